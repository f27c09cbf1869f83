/* Stand-in for the maker's library type evrilio.common.MessagedThrowable, written from its callers. */
package evrilio.common;

/**
 * Wraps a throwable with a message that tells what was being done when it occurred.
 */
public class MessagedThrowable extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what was being done
	 * @param cause the throwable caught meanwhile
	 */
	public MessagedThrowable(String message, Throwable cause)
	{
		super(message, cause);
	}
}
