/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Double property holding its value.
 */
public class DefaultDoubleProperty extends AbstractProperty implements InternalDoubleProperty
{
	private double value;

	/** Starts at 0. */
	public DefaultDoubleProperty(String propertyName)
	{
		this(propertyName, 0.0);
	}

	public DefaultDoubleProperty(String propertyName, double initialValue)
	{
		super(propertyName);
		value = initialValue;
	}

	@Override
	public double get()
	{
		return value;
	}

	@Override
	public void set(double newValue)
	{
		if (Double.compare(value, newValue) != 0)
		{
			value = newValue;
			fireModified(ModificationType.SET);
		}
	}

	@Override
	public void initialize(double newValue)
	{
		value = newValue;
	}
}
