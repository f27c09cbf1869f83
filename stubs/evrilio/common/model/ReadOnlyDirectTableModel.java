package evrilio.common.model;

/**
 * Stand-in for the maker's library type evrilio.common.model.ReadOnlyDirectTableModel: a table
 * model that only shows the business objects (results...): no cell can be edited and no row added
 * or removed.
 */
public abstract class ReadOnlyDirectTableModel extends PassiveDirectTableModel
{
	/** @return false: no cell can be edited */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	/** Does nothing: no cell can be edited. */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
	}
}
