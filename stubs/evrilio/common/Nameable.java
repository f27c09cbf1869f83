/* Stand-in for the maker's library type evrilio.common.Nameable, written from its callers. */
package evrilio.common;

/**
 * An object that has a name.
 */
public interface Nameable
{
	/**
	 * @return the name of the object
	 */
	String getName();
}
