/* Stand-in for the maker's library type evrilio.common.event.InterfaceWithArgumentsImpl, written from its callers. */
package evrilio.common.event;

/**
 * Base of the listeners that keep objects given at their creation, read back by index from their
 * methods (anonymous listeners so need no final local variables).
 * @param <T> the concrete listener type
 */
public abstract class InterfaceWithArgumentsImpl<T extends InterfaceWithArgumentsImpl<T>>
{
	private final Object[] arguments;

	/**
	 * @param arguments the objects kept by the listener
	 */
	protected InterfaceWithArgumentsImpl(Object... arguments)
	{
		this.arguments = arguments;
	}

	/**
	 * @return the object given at the given position
	 */
	public Object getArgument(int index)
	{
		return arguments[index];
	}
}
