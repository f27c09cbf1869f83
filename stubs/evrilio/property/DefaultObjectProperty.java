/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.Objects;

/**
 * Object property holding its object.
 */
public class DefaultObjectProperty<T> extends AbstractProperty implements InternalObjectProperty<T>
{
	private T value;

	/** Starts with null. */
	public DefaultObjectProperty(String propertyName)
	{
		this(propertyName, null);
	}

	public DefaultObjectProperty(String propertyName, T initialValue)
	{
		super(propertyName);
		value = initialValue;
	}

	@Override
	public T get()
	{
		return value;
	}

	@Override
	public void set(T newValue)
	{
		if (!Objects.equals(value, newValue))
		{
			value = newValue;
			fireModified(ModificationType.SET);
		}
	}

	@Override
	public void initialize(T newValue)
	{
		value = newValue;
	}
}
