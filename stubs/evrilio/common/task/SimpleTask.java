package evrilio.common.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the maker's task library: base of a task, and of a group of tasks (TaskGroup). The
 * subclass's run() checks stopped, writes to whiteboard, and sets onError and finished.
 */
public abstract class SimpleTask implements Task
{
	/** Set by stop(); the running task checks it between its steps. */
	protected final AtomicBoolean stopped = new AtomicBoolean(false);
	/** Set by the task at the end of its run. */
	protected volatile boolean finished = false;
	/** Set by the task when it meets an error. */
	protected volatile boolean onError = false;
	/** Board that receives the messages; writes go nowhere until a board is set. */
	protected Whiteboard whiteboard = new DefaultWhiteboard((Container) null);

	/**
	 * @param progressBar true when the task reports a percentage through a progress monitor; no
	 *        view of this stand-in shows a bar, so it is not kept.
	 */
	protected SimpleTask(boolean progressBar)
	{
	}

	@Override
	public Task setWhiteboard(Whiteboard whiteboard)
	{
		this.whiteboard = whiteboard;
		return this;
	}

	@Override
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public boolean isOnError()
	{
		return onError;
	}

	@Override
	public void stop()
	{
		stopped.set(true);
	}
}
