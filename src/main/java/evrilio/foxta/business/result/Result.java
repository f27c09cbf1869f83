package evrilio.foxta.business.result;

/**
 * A titled calculation result.
 */
public interface Result
{
	/**
	 * Once a non-empty title is set, setTitle cannot clear it, since null and empty titles are
	 * ignored.
	 */
	String getTitle();

	/**
	 * Sets a new title; a null or empty title is ignored.
	 */
	void setTitle(String title);
}
