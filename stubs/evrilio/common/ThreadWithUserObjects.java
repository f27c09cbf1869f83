/* Stand-in for the maker's library type evrilio.common.ThreadWithUserObjects, written from its callers. */
package evrilio.common;

import java.awt.Window;

/**
 * A LoggedThread that carries objects given at its creation, which its run2 reads back by index.
 */
public abstract class ThreadWithUserObjects extends LoggedThread
{
	private final Object[] userObjects;

	/**
	 * @param userObjects the objects the thread works on
	 */
	public ThreadWithUserObjects(Object... userObjects)
	{
		super((Window) null);
		this.userObjects = userObjects;
	}

	/**
	 * @return the object given at the given position
	 */
	public Object getUserObject(int index)
	{
		return userObjects[index];
	}
}
