/* Stand-in for the maker's library type evrilio.common.event.ItemListenerWithArguments, written from its callers. */
package evrilio.common.event;

/**
 * An item listener that keeps objects given at its creation (see InterfaceWithArgumentsImpl).
 */
public abstract class ItemListenerWithArguments extends InterfaceWithArgumentsImpl<ItemListenerWithArguments> implements java.awt.event.ItemListener
{
	/**
	 * @param arguments the objects kept by the listener
	 */
	public ItemListenerWithArguments(Object... arguments)
	{
		super(arguments);
	}
}
