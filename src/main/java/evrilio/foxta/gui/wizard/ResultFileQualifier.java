package evrilio.foxta.gui.wizard;

/**
 * Gives the text that shows a result file in the list of a {@link ModulePanel}.
 */
public interface ResultFileQualifier
{
	/**
	 * @return the text shown for the file
	 */
	String getQualifyingString(ImportResultFile importResultFile);
}
