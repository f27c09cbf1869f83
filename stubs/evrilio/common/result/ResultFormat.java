package evrilio.common.result;

/**
 * Stand-in for the maker's library type evrilio.common.result.ResultFormat: the software whose
 * results the containers hold, written in each {@link ResultContainer} file.
 */
public final class ResultFormat
{
	private static String softwareExtension = "";
	private static String softwareVersion = "";

	private ResultFormat()
	{
	}

	/** @param extension the extension of the result files of the software, such as "F4R" */
	public static void setSoftwareExtension(String extension)
	{
		softwareExtension = extension;
	}

	/** @param version the version of the software that writes the results */
	public static void setSoftwareVersion(String version)
	{
		softwareVersion = version;
	}

	/** @return the text identifying the format, written as comment of the container files */
	static String getDescription()
	{
		return softwareExtension + " results, version " + softwareVersion;
	}
}
