/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * List property as kept by its owner, which alone may initialize it without telling anyone.
 */
public interface InternalListProperty<T> extends ListProperty<T>
{
	/** Replaces the elements with the given ones, in order, without telling the listeners. */
	void initialize(Iterable<? extends T> elements);
}
