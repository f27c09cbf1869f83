/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Object property that can also be written.
 */
public interface ObjectProperty<T> extends ReadOnlyObjectProperty<T>
{
	/** Stores the object and tells the listeners when it differs (equals) from the current one. */
	void set(T value);
}
