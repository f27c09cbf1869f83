package evrilio.common.model;

/**
 * Stand-in for the maker's library type evrilio.common.model.PassiveDirectTableModel: a table
 * model whose cells can be edited but whose rows are set by the business objects, never added or
 * removed through the table.
 */
public abstract class PassiveDirectTableModel extends DirectTableModel
{
	/** @throws UnsupportedOperationException always: the rows are fixed */
	@Override
	public Object[] addRow(Object[] row)
	{
		throw new UnsupportedOperationException("rows cannot be added to " + getClass().getSimpleName());
	}

	/** @throws UnsupportedOperationException always: the rows are fixed */
	@Override
	public Object[] removeRow(int rowIndex)
	{
		throw new UnsupportedOperationException("rows cannot be removed from " + getClass().getSimpleName());
	}
}
