/* Stand-in for the maker's library type evrilio.common.event.ChangeListenerWithArguments, written from its callers. */
package evrilio.common.event;

/**
 * A change listener that keeps objects given at its creation (see InterfaceWithArgumentsImpl).
 */
public abstract class ChangeListenerWithArguments extends InterfaceWithArgumentsImpl<ChangeListenerWithArguments> implements javax.swing.event.ChangeListener
{
	/**
	 * @param arguments the objects kept by the listener
	 */
	public ChangeListenerWithArguments(Object... arguments)
	{
		super(arguments);
	}
}
