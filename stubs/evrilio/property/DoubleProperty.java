/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Double property that can also be written.
 */
public interface DoubleProperty extends ReadOnlyDoubleProperty
{
	/** Stores the value and tells the listeners when it differs from the current one. */
	void set(double value);
}
