/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Object property that can be read only.
 */
public interface ReadOnlyObjectProperty<T> extends Property
{
	T get();
}
