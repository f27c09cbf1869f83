/* Stand-in for the maker's library type evrilio.common.VetoException, written from its callers. */
package evrilio.common;

/**
 * An operation is refused, the message telling the user why.
 */
public class VetoException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param message why the operation is refused
	 */
	public VetoException(String message)
	{
		super(message);
	}
}
