/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * Boolean property holding its value.
 */
public class DefaultBooleanProperty extends AbstractProperty implements InternalBooleanProperty
{
	private boolean value;

	/** Starts at false. */
	public DefaultBooleanProperty(String propertyName)
	{
		this(propertyName, false);
	}

	public DefaultBooleanProperty(String propertyName, boolean initialValue)
	{
		super(propertyName);
		value = initialValue;
	}

	@Override
	public boolean get()
	{
		return value;
	}

	@Override
	public void set(boolean newValue)
	{
		if (value != newValue)
		{
			value = newValue;
			fireModified(ModificationType.SET);
		}
	}

	@Override
	public void initialize(boolean newValue)
	{
		value = newValue;
	}
}
