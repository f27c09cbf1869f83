/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * List property that can also be written; each change is told to the listeners.
 */
public interface ListProperty<T> extends ReadOnlyListProperty<T>
{
	/** Appends the element (ADD). */
	void add(T element);

	/** Removes the first element equal to the given one, if any (REMOVE). */
	void remove(T element);

	/** Removes the element at the position (REMOVE). */
	void remove(int index);

	/** Removes every element (REMOVE, when there was one). */
	void clear();
}
