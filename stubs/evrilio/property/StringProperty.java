/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * String property that can be read and written.
 */
public interface StringProperty extends Property
{
	String get();

	void set(String value);
}
