package evrilio.foxta.gui.wizard.importwizard;

/**
 * Imports one column of the imported text into one field of the created objects.
 *
 * @param <N> the class that is imported
 */
public interface FieldWorker<N>
{
	/**
	 * @return the name of the field, shown in the column's combo box
	 */
	String getName();

	/**
	 * @return the text of the cell as the field shows it
	 */
	String formatValue(String inputValue);

	/**
	 * Reads the cell's text into the field of the object; what cannot be read is told in the
	 * report.
	 *
	 * @return the object, changed or replaced
	 */
	N setValueOnObject(String value, N object, ImportReport importReport);
}
