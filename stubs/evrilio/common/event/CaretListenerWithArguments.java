/* Stand-in for the maker's library type evrilio.common.event.CaretListenerWithArguments, written from its callers. */
package evrilio.common.event;

/**
 * A caret listener that keeps objects given at its creation (see InterfaceWithArgumentsImpl).
 */
public abstract class CaretListenerWithArguments extends InterfaceWithArgumentsImpl<CaretListenerWithArguments> implements CaretListener
{
	/**
	 * @param arguments the objects kept by the listener
	 */
	public CaretListenerWithArguments(Object... arguments)
	{
		super(arguments);
	}
}
