/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

/**
 * String property holding its value; subclasses decide in {@link #set(String)} which strings they
 * accept and when they tell the listeners.
 */
public abstract class AbstractStringProperty extends AbstractProperty implements StringProperty
{
	/** Current string. */
	protected String object;

	/** Starts with the empty string. */
	protected AbstractStringProperty(String propertyName)
	{
		this(propertyName, "");
	}

	/** Stores the initial string as given, unchecked. */
	protected AbstractStringProperty(String propertyName, String initialString)
	{
		super(propertyName);
		object = initialString;
	}

	@Override
	public String get()
	{
		return object;
	}

	/** Stores the string without telling the listeners (loading, cloning). */
	public void initialize(String newString)
	{
		object = newString;
	}
}
