/*
 * Adapts an array of GroupInfluenceable items to a nine-column table: a read-only name in column
 * 0, then eight editable Double columns mapped one-to-one onto getEffgpe1..8 and setEffgpe1..8.
 * HEADERS fixes the column count, and TOOLTIPS supplies hover text at the same positions. Reads
 * and writes go straight to the array elements after both indices pass the inherited validity
 * checks. Each accepted write is followed by a change event for that single cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.GroupInfluenceable;

/**
 * Table model displaying the group effects of the given pieces of data.
 */
public class GroupInfluenceableTableModel extends PassiveDirectTableModel {
	/**
	 * Kept by reference, not copied, so edits reach the caller's objects, and the row count equals
	 * the array length given at construction.
	 */
	private final GroupInfluenceable[] groupInfluenceables;
	
	/**
	 * Position n in this array, for n from 1 to 8, corresponds to getEffgpeN/setEffgpeN; adding a
	 * column means extending this array, TOOLTIPS and both if-chains.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("nom"),
		Resource.getLabel("effgpe1"),
		Resource.getLabel("effgpe2"),
		Resource.getLabel("effgpe3"),
		Resource.getLabel("effgpe4"),
		Resource.getLabel("effgpe5"),
		Resource.getLabel("effgpe6"),
		Resource.getLabel("effgpe7"),
		Resource.getLabel("effgpe8")
	};

	/**
	 * Parallel to HEADERS: entry i is the tooltip for column i, so both arrays must keep the same
	 * length and order.
	 */
	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_nom"),
		Resource.getLabel("effet_groupe_1"),
		Resource.getLabel("effet_groupe_2"),
		Resource.getLabel("effet_groupe_3"),
		Resource.getLabel("effet_groupe_4"),
		Resource.getLabel("effet_groupe_5"),
		Resource.getLabel("effet_groupe_6"),
		Resource.getLabel("effet_groupe_7"),
		Resource.getLabel("effet_groupe_8")
	};
	
	/**
	 * Constructs a new table model encapsulating the given pieces of data.
	 */
	public GroupInfluenceableTableModel(GroupInfluenceable[] groupInfluenceables) {
		this.groupInfluenceables = groupInfluenceables;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getTooltips()
	 */
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getFormatterFor(java.lang.String)
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Every column, whatever its name, is formatted with three decimals.
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getStringForRow(int)
	 */
	@Override
	public String getStringForRow(int row) {
		// Builds the row text by appending each further cell after a space; for nine columns that
		// gives the name followed by eight values.
		String rowString = getStringForCell(row, 0);
		for (int column = 1; column < getColumnCount(); column++)
			rowString += " " + getStringForCell(row, column);
		return rowString;
	}
	
	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getAvailableSorters()
	 */
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// Returns an empty array, so the table offers no sort choices.
		return new DirectTableModel.Sorter[0];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return groupInfluenceables.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return HEADERS.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// Column 0 is typed String and columns 1 to 8 Double, matching the values getValueAt
		// returns and the casts in setValueAt.
		if (isValidColumnIndex(columnIndex))
			return columnIndex == 0 ? String.class : Double.class;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The name column stays read-only; any valid numeric cell can be edited.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return columnIndex > 0;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Each column index selects its own getter; for example, column 3 reads getEffgpe3 of the
		// item at that row.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return groupInfluenceables[rowIndex].getGroupInfluenceableName();
			if (columnIndex == 1)
				return groupInfluenceables[rowIndex].getEffgpe1();
			if (columnIndex == 2)
				return groupInfluenceables[rowIndex].getEffgpe2();
			if (columnIndex == 3)
				return groupInfluenceables[rowIndex].getEffgpe3();
			if (columnIndex == 4)
				return groupInfluenceables[rowIndex].getEffgpe4();
			if (columnIndex == 5)
				return groupInfluenceables[rowIndex].getEffgpe5();
			if (columnIndex == 6)
				return groupInfluenceables[rowIndex].getEffgpe6();
			if (columnIndex == 7)
				return groupInfluenceables[rowIndex].getEffgpe7();
			if (columnIndex == 8)
				return groupInfluenceables[rowIndex].getEffgpe8();
		}
		// Returned for invalid indices.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// The value is cast to Double, which relies on the editor delivering the type declared
			// by getColumnClass; column 0 matches no branch here.
			if (columnIndex == 1)
				groupInfluenceables[rowIndex].setEffgpe1((Double)aValue);
			else if (columnIndex == 2)
				groupInfluenceables[rowIndex].setEffgpe2((Double)aValue);
			else if (columnIndex == 3)
				groupInfluenceables[rowIndex].setEffgpe3((Double)aValue);
			else if (columnIndex == 4)
				groupInfluenceables[rowIndex].setEffgpe4((Double)aValue);
			else if (columnIndex == 5)
				groupInfluenceables[rowIndex].setEffgpe5((Double)aValue);
			else if (columnIndex == 6)
				groupInfluenceables[rowIndex].setEffgpe6((Double)aValue);
			else if (columnIndex == 7)
				groupInfluenceables[rowIndex].setEffgpe7((Double)aValue);
			else if (columnIndex == 8)
				groupInfluenceables[rowIndex].setEffgpe8((Double)aValue);
			// Fired after any valid index pair, naming the edited row twice and then the column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}
	
}
