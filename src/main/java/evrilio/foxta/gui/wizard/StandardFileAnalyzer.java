package evrilio.foxta.gui.wizard;

/**
 * File analyzer of the result files named "bigram.serial.extension" in the result container,
 * e.g. "PC.3.pgr" for the variant of serial 3.
 */
public class StandardFileAnalyzer implements FileAnalyzer
{
	private final String bigram;
	private final String extension;

	/**
	 * @param bigram bigram of the module that wrote the files
	 * @param extension extension of the files, with its dot
	 */
	public StandardFileAnalyzer(final String bigram, final String extension)
	{
		this.bigram = bigram;
		this.extension = extension;
	}

	@Override
	public boolean acceptFileName(final String fileName)
	{
		// Only the prefix and the suffix are checked; the serial is read apart.
		return fileName.startsWith(bigram) && fileName.endsWith(extension);
	}

	@Override
	public int getVariantNumber(final String fileName)
	{
		// "PC.3.pgr" with ".pgr" is cut from index 3 to 8 - 4 = 4, which gives "3".
		try
		{
			// The serial sits between the first dot and the extension's dot.
			return Integer.parseInt(fileName.substring(fileName.indexOf('.') + 1, fileName.length() - extension.length()));
		}
		catch (RuntimeException e)
		{
			// A serial that is not an integer, such as "3.1", or a name too short for the cut
			// gives -1.
			return -1;
		}
	}
}
