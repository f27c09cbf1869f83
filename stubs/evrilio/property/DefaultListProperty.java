/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * List property holding its elements in an array list.
 */
public class DefaultListProperty<T> extends AbstractProperty implements InternalSwitchableListProperty<T>
{
	/** The elements, in order. */
	protected final List<T> elements = new ArrayList<>();

	/** Starts empty. */
	public DefaultListProperty(String propertyName)
	{
		super(propertyName);
	}

	@Override
	public T get(int index)
	{
		return elements.get(index);
	}

	@Override
	public int count()
	{
		return elements.size();
	}

	@Override
	public int indexOf(Object element)
	{
		return elements.indexOf(element);
	}

	@Override
	public boolean contains(Object element)
	{
		return elements.contains(element);
	}

	@Override
	public Stream<T> stream()
	{
		return elements.stream();
	}

	@Override
	public Sequence<T> sequence()
	{
		SmartList<T> copy = new SmartList<>();
		for (T element : elements)
		{
			copy.add(element);
		}
		return copy;
	}

	/** Iterates over the elements; removal through the iterator is refused (UnsupportedOperationException). */
	@Override
	public Iterator<T> iterator()
	{
		return Collections.unmodifiableList(elements).iterator();
	}

	@Override
	public void add(T element)
	{
		elements.add(element);
		fireModified(ModificationType.ADD);
	}

	@Override
	public void add(T element, int index)
	{
		elements.add(index, element);
		fireModified(ModificationType.ADD);
	}

	@Override
	public void remove(T element)
	{
		if (elements.remove(element))
		{
			fireModified(ModificationType.REMOVE);
		}
	}

	@Override
	public void remove(int index)
	{
		elements.remove(index);
		fireModified(ModificationType.REMOVE);
	}

	@Override
	public void clear()
	{
		if (!elements.isEmpty())
		{
			elements.clear();
			fireModified(ModificationType.REMOVE);
		}
	}

	@Override
	public void initialize(Iterable<? extends T> newElements)
	{
		elements.clear();
		for (T element : newElements)
		{
			elements.add(element);
		}
	}
}
