/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Integer property that can also be written.
 */
public interface IntegerProperty extends ReadOnlyIntegerProperty
{
	/** Stores the value and tells the listeners when it differs from the current one. */
	void set(int value);
}
