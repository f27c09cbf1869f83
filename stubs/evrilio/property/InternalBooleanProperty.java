/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Boolean property as kept by its owner, which alone may initialize it without telling anyone.
 */
public interface InternalBooleanProperty extends BooleanProperty
{
	/** Stores the value without telling the listeners (loading, cloning). */
	void initialize(boolean value);
}
