package evrilio.common.task;

/**
 * Stand-in for the maker's task library: what a box on the whiteboard does when it is selected.
 */
public interface BoxSelectionAction
{
	/** Panel shown under the box's texts while it is selected. */
	AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel();

	/** Run when the box is selected. */
	void action();
}
