/* Stand-in for the maker's library type evrilio.common.List2, written from its callers. */
package evrilio.common;

import java.util.Arrays;
import java.util.List;

/**
 * A java.util.List that is also a Sequence, with a chaining add, an add of arrays and a copy
 * method. SmartList is its implementation.
 */
public interface List2<T> extends List<T>, Sequence<T>
{
	/**
	 * Appends the elements of the array, in their order.
	 * @return true when the list changed
	 */
	default boolean addAll(T[] elements)
	{
		return addAll(Arrays.asList(elements));
	}

	/**
	 * Appends the element and returns this list, so that calls can be chained.
	 */
	default List2<T> add2(T element)
	{
		add(element);
		return this;
	}

	/**
	 * @return a copy of this list, independent of later changes to it
	 */
	default List2<T> cloneList()
	{
		return new SmartList<T>(this);
	}
}
