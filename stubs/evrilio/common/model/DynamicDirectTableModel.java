package evrilio.common.model;

/**
 * Stand-in for the maker's library type evrilio.common.model.DynamicDirectTableModel: a
 * {@link DirectTableModel} whose rows can be added and removed, and whose columns may change.
 */
public interface DynamicDirectTableModel
{
	/**
	 * Adds a row at the end of the table.
	 *
	 * @param row the values of the new row, by column
	 * @return the values of the added row
	 */
	Object[] addRow(Object[] row);

	/**
	 * @return the values of the removed row, or null when the index is not valid
	 */
	Object[] removeRow(int rowIndex);
}
