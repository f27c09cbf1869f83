/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.stream.Stream;

import evrilio.common.Sequence;

/**
 * List property that can be read only; its iterator refuses removals.
 */
public interface ReadOnlyListProperty<T> extends Property, Iterable<T>
{
	T get(int index);

	int count();

	/** Index of the first element equal to the given object, or -1. */
	int indexOf(Object element);

	boolean contains(Object element);

	Stream<T> stream();

	/** Copy of the elements, in order; later changes of the property do not show in it. */
	Sequence<T> sequence();
}
