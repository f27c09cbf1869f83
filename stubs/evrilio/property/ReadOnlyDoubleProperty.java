/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Double property that can be read only.
 */
public interface ReadOnlyDoubleProperty extends Property
{
	double get();

	/** The value times itself. */
	default double squared()
	{
		double value = get();
		return value * value;
	}
}
