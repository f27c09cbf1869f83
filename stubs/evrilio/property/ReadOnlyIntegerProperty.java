/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Integer property that can be read only.
 */
public interface ReadOnlyIntegerProperty extends Property
{
	int get();
}
