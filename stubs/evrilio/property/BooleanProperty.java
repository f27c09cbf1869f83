/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Boolean property that can be read and written.
 */
public interface BooleanProperty extends Property
{
	boolean get();

	/** Stores the value and tells the listeners when it differs from the current one. */
	void set(boolean value);
}
