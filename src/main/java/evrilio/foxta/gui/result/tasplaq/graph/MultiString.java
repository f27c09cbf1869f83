package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * An ordered list of strings, walked from getFirst through getNextAfter until null.
 */
public interface MultiString
{
	/**
	 * @return the first string, or null when there is none
	 */
	String getFirst();

	/**
	 * @param string a string of the list
	 * @return the string that follows it, or null after the last one
	 */
	String getNextAfter(String string);
}
