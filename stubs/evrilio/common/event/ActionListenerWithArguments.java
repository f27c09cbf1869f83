/* Stand-in for the maker's library type evrilio.common.event.ActionListenerWithArguments, written from its callers. */
package evrilio.common.event;

/**
 * An action listener that keeps objects given at its creation (see InterfaceWithArgumentsImpl).
 */
public abstract class ActionListenerWithArguments extends InterfaceWithArgumentsImpl<ActionListenerWithArguments> implements ActionListener
{
	/**
	 * @param arguments the objects kept by the listener
	 */
	public ActionListenerWithArguments(Object... arguments)
	{
		super(arguments);
	}
}
