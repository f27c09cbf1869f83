/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * List property whose elements can also be placed and removed at a given position.
 */
public interface SwitchableListProperty<T> extends ListProperty<T>
{
	/** Inserts the element at the index, shifting the following ones (ADD). */
	void add(T element, int index);

	/** Removes the element at the index (REMOVE). */
	void remove(int index);
}
