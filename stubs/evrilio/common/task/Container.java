package evrilio.common.task;

/**
 * Stand-in for the maker's task library: receives the texts and boxes written by tasks.
 */
public interface Container
{
	/** Adds a text or a box at the end. */
	void addContent(Content content);
}
