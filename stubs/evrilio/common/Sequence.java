/* Stand-in for the maker's library type evrilio.common.Sequence, written from its callers. */
package evrilio.common;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * An ordered collection of elements that callers read by index or iteration (the lists handed out
 * as sequences are copies). SmartList is its implementation.
 */
public interface Sequence<T> extends Collection<T>
{
	/**
	 * @param index position of the element, from 0
	 * @return the element at this position
	 */
	T get(int index);

	/**
	 * @return the first element (the sequence must not be empty)
	 */
	default T getFirst()
	{
		return get(0);
	}

	/**
	 * @return the last element (the sequence must not be empty)
	 */
	default T getLast()
	{
		return get(size() - 1);
	}

	/**
	 * @return the position of the first element equal to the given one, or -1
	 */
	int indexOf(Object element);

	/**
	 * Typed form of indexOf.
	 * @return the position of the first element equal to the given one, or -1
	 */
	default int indexOf2(T element)
	{
		for (int i = 0; i < size(); i++)
		{
			if (Objects.equals(get(i), element))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Typed form of contains.
	 * @return true when an element equal to the given one is present
	 */
	default boolean contains2(T element)
	{
		return indexOf2(element) >= 0;
	}

	/**
	 * @return a new list holding, in order, the elements that the predicate accepts
	 */
	default List2<T> filter(Predicate<? super T> predicate)
	{
		SmartList<T> result = new SmartList<T>();
		for (T element : this)
		{
			if (predicate.test(element))
			{
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * @return a copy of this sequence, independent of later changes to it
	 */
	default Sequence<T> cloneSequence()
	{
		return new SmartList<T>(this);
	}
}
