package evrilio.common.task;

/**
 * Stand-in for the maker's task library: a job that runs on a worker thread, writes its progress
 * to a whiteboard and can be stopped.
 */
public interface Task extends Runnable
{
	/** Sets the board that receives the task's messages; returns the task. */
	Task setWhiteboard(Whiteboard whiteboard);

	/** True once the task has run to its end. */
	boolean isFinished();

	/** True when the task met an error. */
	boolean isOnError();

	/** Asks the task to stop as soon as it can. */
	void stop();

	/** Refreshes the messages the task shows on its whiteboard. */
	void updateMessages();
}
