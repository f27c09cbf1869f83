package evrilio.common;

/**
 * Stand-in for the maker's evrilio.common.LicenseException: a licence refusal with the licence
 * server's error code and, when a key answered, that key's info.
 */
public class LicenseException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int haspError;
	private final transient DllLink.KeyInfo keyInfo;

	/**
	 * @param message why the licence is refused
	 * @param haspError the licence server's error code
	 * @param keyInfo the info of the key that answered, or null when no key was found
	 */
	public LicenseException(String message, int haspError, DllLink.KeyInfo keyInfo)
	{
		super(message);
		this.haspError = haspError;
		this.keyInfo = keyInfo;
	}

	public int getHaspError()
	{
		return haspError;
	}

	/**
	 * Returns the info of the key that answered, or null when no key was found.
	 */
	public DllLink.KeyInfo getKeyInfo()
	{
		return keyInfo;
	}
}
