/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Integer property holding its value.
 */
public class DefaultIntegerProperty extends AbstractProperty implements InternalIntegerProperty
{
	private int value;

	public DefaultIntegerProperty(String propertyName, int initialValue)
	{
		super(propertyName);
		value = initialValue;
	}

	@Override
	public int get()
	{
		return value;
	}

	@Override
	public void set(int newValue)
	{
		if (value != newValue)
		{
			value = newValue;
			fireModified(ModificationType.SET);
		}
	}

	@Override
	public void initialize(int newValue)
	{
		value = newValue;
	}
}
