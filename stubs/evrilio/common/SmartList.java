/* Stand-in for the maker's library type evrilio.common.SmartList, written from its callers. */
package evrilio.common;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An ArrayList that implements List2 and Sequence.
 */
public class SmartList<T> extends ArrayList<T> implements List2<T>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty list.
	 */
	public SmartList()
	{
		super();
	}

	/**
	 * Creates an empty list with room for the given number of elements.
	 */
	public SmartList(int initialCapacity)
	{
		super(initialCapacity);
	}

	/**
	 * Creates a list holding the elements of the given collection or sequence, in their order.
	 */
	public SmartList(Iterable<? extends T> elements)
	{
		super();
		for (T element : elements)
		{
			add(element);
		}
	}

	/**
	 * Creates a list holding the elements of the given array, in their order.
	 */
	public SmartList(T[] elements)
	{
		super(Arrays.asList(elements));
	}

	@Override
	public SmartList<T> add2(T element)
	{
		add(element);
		return this;
	}

	@Override
	public SmartList<T> cloneList()
	{
		return new SmartList<T>(this);
	}
}
