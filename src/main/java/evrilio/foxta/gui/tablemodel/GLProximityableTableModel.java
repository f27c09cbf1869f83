/*
 * Adapts an array of GLProximityable items to a three-column table: a read-only name column, then
 * two editable Double columns backed by getTernat1/setTernat1 and getTernat2/setTernat2. Column
 * count, headers and tooltips come from two parallel static label arrays. Every accessor checks
 * its indices with the inherited validators before touching the array. Edits are written straight
 * into the items and then announced through fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.GLProximityable;

/**
 * Table model displaying the natural ground levels of the given pieces of data.
 */
public class GLProximityableTableModel extends PassiveDirectTableModel {
	/**
	 * Stored by reference without copying, so edits made through setValueAt change the caller's
	 * objects, and the row count is fixed at the array's length.
	 */
	private final GLProximityable[] glProximityables;
	
	/**
	 * Labels are resolved once, when the class is initialised; position i must match TOOLTIPS[i]
	 * and the column branches in getValueAt and setValueAt.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("nom"),
		Resource.getLabel("ternat1"),
		Resource.getLabel("ternat2")
	};

	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_nom"),
		Resource.getLabel("terrain_naturel_1"),
		Resource.getLabel("terrain_naturel_2")
	};
	
	/**
	 * Constructs a new table model encapsulating the given pieces of data.
	 */
	public GLProximityableTableModel(GLProximityable[] glProximityables) {
		this.glProximityables = glProximityables;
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
		// The column name is ignored, so every column, the name column included, gets the
		// two-decimal formatter.
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getStringForRow(int)
	 */
	@Override
	public String getStringForRow(int row) {
		// Joins all cells of the row in column order with single spaces, for example "name value1
		// value2" for the three columns here.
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
		// A new empty array on each call, so no sorting is offered.
		return new DirectTableModel.Sorter[0];
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return glProximityables.length;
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
		// The name column is a String and the rest are Double, which is the type the casts in
		// setValueAt expect.
		if (isValidColumnIndex(columnIndex))
			return columnIndex == 0 ? String.class : Double.class;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only the numeric columns accept edits, so setValueAt never has to handle a value for the
		// name column.
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
			return columnIndex > 0;
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0)
				return glProximityables[rowIndex].getGLProximityableName();
			if (columnIndex == 1)
				return glProximityables[rowIndex].getTernat1();
			if (columnIndex == 2)
				return glProximityables[rowIndex].getTernat2();
		}
		// Reached when either index is out of range.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if (columnIndex == 1)
				glProximityables[rowIndex].setTernat1((Double)aValue);
			else if (columnIndex == 2)
				glProximityables[rowIndex].setTernat2((Double)aValue);
			// The edited row is passed as both first and last row, followed by the column index.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}
	
}
