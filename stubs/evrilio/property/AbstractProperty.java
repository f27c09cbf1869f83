/*
 * Stand-in for the maker's observable-property library (evrilio.property, not served): written from
 * its callers in this project, with only the members they use.
 */
package evrilio.property;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the default properties: keeps the name and the listeners, and tells them of modifications.
 */
public abstract class AbstractProperty implements Property
{
	/** Name the owner gave this property. */
	protected final String propertyName;
	/** Copied on write, so a listener may unregister itself while being told. */
	private final List<ModificationListener> listeners = new CopyOnWriteArrayList<>();

	protected AbstractProperty(String propertyName)
	{
		this.propertyName = propertyName;
	}

	@Override
	public String getPropertyName()
	{
		return propertyName;
	}

	@Override
	public void addModificationListener(ModificationListener modificationListener)
	{
		listeners.add(modificationListener);
	}

	@Override
	public void removeModificationListener(ModificationListener modificationListener)
	{
		listeners.remove(modificationListener);
	}

	/** Tells every listener, in registration order, of a modification of the given kind. */
	protected void fireModified(ModificationType modificationType)
	{
		for (ModificationListener listener : listeners)
		{
			listener.modified(modificationType);
		}
	}
}
