/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * String property as kept by its owner, which alone may initialize it without telling anyone.
 */
public interface InternalStringProperty extends StringProperty
{
	/** Stores the value without telling the listeners (loading, cloning). */
	void initialize(String value);
}
