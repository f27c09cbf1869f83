package evrilio.common;

import java.util.Date;

/**
 * Stand-in for the maker's licence client evrilio.common.DllLink, which talks to a hardware key
 * through a native licensing library that is not part of this build. It finds no key: every login
 * is refused with a LicenseException, whatever the key, setting, date or environment, so the
 * program runs in its demonstration mode.
 */
public final class DllLink
{
	/** Licence server error code for "no key found". */
	private static final int KEY_NOT_FOUND = 7;

	/**
	 * Kinds of licence that a login asks for.
	 */
	public enum LicenseType
	{
		PROFESSIONAL_LICENSE_WITH_LDK
	}

	/**
	 * What a key tells about itself. No key is ever read here, so nothing implements it.
	 */
	public interface KeyInfo
	{
		Long getKeyId();

		String getMachineName();

		String getCompanyName1();

		String getCompanyName2();

		Date getExpirationDate();
	}

	private DllLink()
	{
	}

	/**
	 * Opens a session for a feature of the key; always refused here, with no key info.
	 *
	 * @throws LicenseException always: no key is found
	 */
	public static void login(LicenseType licenseType, int featureCode) throws LicenseException
	{
		throw new LicenseException("No licence key found for feature " + featureCode, KEY_NOT_FOUND, null);
	}

	/**
	 * Closes every session; none is ever open here.
	 */
	public static void logout()
	{
	}

	/**
	 * Closes the session of a feature; none is ever open here.
	 */
	public static void logout(int featureCode)
	{
	}

	/**
	 * Returns the info of the key of the open session: null, since no session is ever open.
	 */
	public static KeyInfo getKeyInfo()
	{
		return null;
	}
}
