/*
 * Adapts a list of StandardDataColumn objects to DirectTableModel. Each column supplies its
 * header, class, editability, formatter and cell access by row index, while the row count is asked
 * of a supplier on every call. Cell reads and writes are checked against the inherited index
 * validators, and a successful write notifies listeners for that one cell. addRow hands back its
 * argument and removeRow returns null, so neither changes the data here.
 */
package evrilio.foxta.gui.tablemodel.utilities;

import java.util.function.IntSupplier;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.model.DirectTableModel;

public class StandardDataTableModel<T> extends DirectTableModel {
	
	private final List2<StandardDataColumn> columns;
	
	private String[] tooltips;

	private final IntSupplier rowCountSupplier;
	
	public StandardDataTableModel(List2<StandardDataColumn> columns, NewRowProvider newRowProvider, IntSupplier rowCountSupplier) {
		super(newRowProvider);		
		
		this.columns = columns;
		
		// Sized and filled once from the columns' tooltips; getTooltips returns this same array,
		// not a copy.
		tooltips = new String[columns.size()];
		this.rowCountSupplier = rowCountSupplier; 
		for (int i = 0; i < columns.size(); i++) {
			tooltips[i] = columns.get(i).getTooltip();
		}
	}

	@Override
	public Object[] addRow(Object[] line) {
		return line;
	}
	
	@Override
	public Object[] removeRow(int rowIndex) {
		return null;
	}

	@Override
	public String[] getTooltips() {
		return tooltips;		
	}
	
	@Override
	public Formatter getFormatterFor(String header) {
		// Picks the first column whose header equals the given text, so two columns whose keys
		// resolve to the same label both get the first one's formatter.
		return columns.filter(c -> c.getHeader().equals(header)).getFirst().getFormatter();
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

	@Override
	public int getRowCount() {
		// Queried on each call, so the table follows the underlying data's size without being told
		// when rows come or go.
		return rowCountSupplier.getAsInt();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columns.get(columnIndex).getHeader();
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {		
		return columns.get(columnIndex).getColumnClass();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
			return columns.get(columnIndex).getValue(rowIndex);
		} else {
			return null;
		}
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		return new Sorter[0];		
	}
		
	
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The row index goes to the column's predicate unchanged, so each row can be editable or
		// not.
		return columns.get(columnIndex).getIsEditable(rowIndex);
	}

	@SuppressWarnings("unchecked")
	@Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
		if (isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
			// The raw column type lets any Object reach the column's setter; a value of the wrong
			// type only fails where that setter uses it.
			columns.get(columnIndex).setValue(rowIndex, value);
			
			// Listeners are notified only after the setter has run, with the edited row index
			// given twice followed by the column index.
			fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
		}
    }

}
