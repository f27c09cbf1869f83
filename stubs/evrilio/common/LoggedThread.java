/* Stand-in for the maker's library type evrilio.common.LoggedThread, written from its callers. */
package evrilio.common;

import java.awt.Window;

/**
 * A thread whose work, written in run2, is watched: whatever it throws is logged and, when the
 * thread belongs to a Swing window, shown to the user over that window.
 */
public abstract class LoggedThread extends Thread
{
	private final Window owner;

	/**
	 * @param owner the Swing window the errors are shown over, or null to only log them
	 */
	public LoggedThread(Window owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Creates a thread that belongs to a JavaFX window: its errors are logged only, since Swing
	 * dialogs cannot be shown over a JavaFX window.
	 * @param owner the JavaFX window that started the thread
	 * @param name name of the thread
	 */
	public LoggedThread(javafx.stage.Window owner, String name)
	{
		super(name);
		this.owner = null;
	}

	/**
	 * Runs run2 and reports what it throws.
	 */
	@Override
	public void run()
	{
		try
		{
			run2();
		}
		catch (Throwable throwable)
		{
			MessagedThrowable error = new MessagedThrowable("Error in thread " + getName(), throwable);
			if (owner != null)
			{
				Common.getLogger().error(error, owner);
			}
			else
			{
				Common.getLogger().error(error);
			}
		}
	}

	/**
	 * The work of the thread.
	 * @throws Exception any failure, reported by run
	 */
	public abstract void run2() throws Exception;
}
