/* Stand-in for the maker's library type evrilio.common.Selector, written from its callers. */
package evrilio.common;

/**
 * Tells which elements to keep.
 */
public interface Selector<T>
{
	/**
	 * @return true when the element is to be kept
	 */
	boolean shouldSelect(T element);
}
