package evrilio.common.task;

import java.awt.Color;

/**
 * Stand-in for the maker's task library: runs its tasks one after the other on the calling
 * thread, each writing into the group's box on the whiteboard, and stops at the first task on
 * error or when stopped.
 */
public abstract class TaskGroup extends SimpleTask
{
	private final Task[] tasks;

	/** Creates a group of tasks, run in array order. */
	protected TaskGroup(Task[] tasks)
	{
		super(false);
		this.tasks = tasks;
	}

	/** Background colour of the group's box. */
	public abstract Color getBoxColor();

	/** Action of the group's box when it is selected. */
	protected abstract BoxSelectionAction getBoxSelectionAction();

	/** Stops every task, the last one first. */
	@Override
	public void stop()
	{
		super.stop();
		for (int i = tasks.length - 1; i >= 0; i--)
			tasks[i].stop();
	}

	@Override
	public void run()
	{
		Box box = new Box(getBoxColor(), getBoxSelectionAction());
		whiteboard.addContent(box);
		for (Task task : tasks)
		{
			if (stopped.get())
				break;
			Whiteboard board = new DefaultWhiteboard(box);
			task.setWhiteboard(board);
			task.run();
			task.updateMessages();
			board.dryInk();
			if (task.isOnError())
			{
				onError = true;
				break;
			}
		}
		box.setConsumed();
		finished = true;
	}

	@Override
	public void updateMessages()
	{
		for (Task task : tasks)
			task.updateMessages();
	}
}
