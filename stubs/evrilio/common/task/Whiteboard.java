package evrilio.common.task;

/**
 * Stand-in for the maker's task library: the board a task writes to. A variable text stays
 * "wet" (its variable part can be changed through its key) until the ink is dried.
 */
public interface Whiteboard extends Container
{
	/** Sets the variable part of the wet texts written with this key. */
	void setVariableText(VariableText.Key key, String text);

	/** Fixes the texts written so far: their variable part no longer changes. */
	void dryInk();
}
