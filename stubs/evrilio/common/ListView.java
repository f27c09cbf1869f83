/*
 * Stand-in for the maker's typed list view (evrilio.common.ListView, not served), written from the
 * calls of the first commit.
 */
package evrilio.common;

import java.util.AbstractList;
import java.util.List;

/**
 * Vue vivante, en lecture seule, des éléments d'une liste qui sont d'une classe donnée, dans leur
 * ordre : chaque lecture suit l'état présent de la liste source.
 *
 * @param <E> Classe des éléments retenus.
 */
public class ListView<E> extends AbstractList<E> implements List2<E>
{
	private final Class<E> elementClass;
	private final List<?> source;

	public ListView(final Class<E> elementClass, final List<?> source)
	{
		this.elementClass = elementClass;
		this.source = source;
	}

	@Override
	public E get(final int index)
	{
		int count = 0;
		for (final Object element : source)
		{
			if (elementClass.isInstance(element) && count++ == index)
			{
				return elementClass.cast(element);
			}
		}
		throw new IndexOutOfBoundsException("Index " + index + ", size " + count);
	}

	@Override
	public int size()
	{
		int count = 0;
		for (final Object element : source)
		{
			if (elementClass.isInstance(element))
			{
				count++;
			}
		}
		return count;
	}
}
