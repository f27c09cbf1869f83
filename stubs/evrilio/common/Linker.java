/* Stand-in for the maker's library type evrilio.common.Linker, written from its callers. */
package evrilio.common;

/**
 * Links a value to another one, for instance an item to its icon or its displayed name.
 */
public interface Linker<S, T>
{
	/**
	 * @return the value linked to the given one
	 */
	T link(S source);
}
