package evrilio.common.result;

import evrilio.common.xml.SmartElement;

/**
 * Stand-in for the maker's library type evrilio.common.result.UnavailableResultContainerException:
 * a result container is already open, here or elsewhere.
 */
public class UnavailableResultContainerException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final transient SmartElement lockInfo;

	/**
	 * @param message the description of the failure
	 * @param lockInfo the lock written by the holder of the container (userName and systemName
	 *            attributes), or null when unknown
	 */
	public UnavailableResultContainerException(String message, SmartElement lockInfo)
	{
		super(message);
		this.lockInfo = lockInfo;
	}

	/** @return the lock written by the holder of the container, or null when unknown */
	public SmartElement getLockInfo()
	{
		return lockInfo;
	}
}
