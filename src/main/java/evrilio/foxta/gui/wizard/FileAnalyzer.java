package evrilio.foxta.gui.wizard;

/**
 * Tells which files of a result container a {@link ModulePanel} can import, and which variant
 * each of them belongs to.
 */
public interface FileAnalyzer
{
	/**
	 * @return true when the file of that name can be imported by the panel
	 */
	boolean acceptFileName(String fileName);

	/**
	 * @return the serial of the variant whose results the file holds, or -1 when the name has none
	 */
	int getVariantNumber(String fileName);
}
