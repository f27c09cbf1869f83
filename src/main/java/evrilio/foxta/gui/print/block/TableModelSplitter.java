/*
 * Presents a contiguous slice of another table model's rows as a read-only model: row indices are
 * shifted by the offset, the row count is the given size, and columns, formatters and tooltips
 * come from the wrapped model. TableBlock's truncation methods build one per page slice.
 */
package evrilio.foxta.gui.print.block;

import evrilio.common.Formatter;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class TableModelSplitter extends ReadOnlyDirectTableModel
{
	private final DirectTableModel tableModel;
	private final int rowOffset;
	private final int sizeInRows;
	
	public TableModelSplitter(DirectTableModel wrappedModel, int offset, int size)
	{
		this.tableModel = wrappedModel;
		this.rowOffset = offset;
		this.sizeInRows = size;
	}
	
	@Override
	public Formatter getFormatterFor(String columnName)
	{
		return tableModel.getFormatterFor(columnName);
	}
	
	@Override
	public String getStringForRow(int rowIndex)
	{
		return tableModel.getStringForRow(rowIndex + rowOffset);
	}
	
	@Override
	public String[] getTooltips()
	{
		return tableModel.getTooltips();
	}
	
	@Override
	public Class<?> getColumnClass(int index)
	{
		return tableModel.getColumnClass(index);
	}
	
	@Override
	public int getColumnCount()
	{
		return tableModel.getColumnCount();
	}
	
	@Override
	public String getColumnName(int index)
	{
		return tableModel.getColumnName(index);
	}
	
	@Override
	public int getRowCount()
	{
		// The stored size, not the wrapped count, so callers see only this slice.
		return sizeInRows;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Slice row i reads wrapped row i + rowOffset; with offset 20, row 0 is wrapped row 20.
		return tableModel.getValueAt(rowIndex + rowOffset, columnIndex);
	}
}
