/*
 * Shows the movements at the origin of every pile in a GroupieVariant, one row per pile. Column 0
 * is a 1-based pile number computed from the row index; the six Double columns read and write the
 * pile's DeltaX, OmegaY, DeltaY, OmegaX, DeltaZ and OmegaZ. Piles are fetched from the variant
 * through getPile on every access, so nothing is cached between calls. Header labels drive both
 * the column count and the formatter lookup, and each valid edit is followed by a single-cell
 * change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Table model for the movements at the origin of each pile of a groupie variant.
 */
public class GroupieMovementAtOriginTableModel extends PassiveDirectTableModel {
	/**
	 * Only the variant reference is kept; the row count and cell values come from it on demand.
	 */
	private final GroupieVariant variant;
	
	/**
	 * This column order, alternating a Delta column with an Omega column, must match TOOLTIPS and
	 * both if-chains below.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("num_header"),
		Resource.getLabel("dx_symbole"),
		Resource.getLabel("dwy_symbole"),
		Resource.getLabel("dy_symbole"),
		Resource.getLabel("dwx_symbole"),
		Resource.getLabel("dz_symbole"),
		Resource.getLabel("dwz_symbole")
	};

	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_numero_pieu"),
		Resource.getLabel("tip_dx_symbole"),
		Resource.getLabel("tip_dwy_symbole"),
		Resource.getLabel("tip_dy_symbole"),
		Resource.getLabel("tip_dwx_symbole"),
		Resource.getLabel("tip_dz_symbole"),
		Resource.getLabel("tip_dwz_symbole")
	};

	
	/**
	 * Constructs a new table model for the given groupie variant.
	 * @param variant
	 */
	public GroupieMovementAtOriginTableModel(GroupieVariant variant) {
		this.variant = variant;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getFormatterFor(java.lang.String)
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Compares the requested name with each movement header, giving two decimals for all six;
		// the number column and unrecognised names return null. A null name would throw at equals.
		if (columnName.equals(HEADERS[1]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		if (columnName.equals(HEADERS[6]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		return null;

	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getTooltips()
	 */
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Recomputed on every call, so the table tracks the current number of piles in the
		// variant.
		return variant.getPileCount();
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
		// Integer for the computed pile number in column 0, and Double for the movement values,
		// which is also the type the casts in setValueAt assume.
		if (isValidColumnIndex(columnIndex))
			return columnIndex == 0 ? Integer.class : Double.class;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The pile-number column cannot be edited because it is derived from the row position, not
		// stored.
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
			// Column 0 gives rowIndex + 1, so the first row is pile 1.
			if (columnIndex == 0)
				return rowIndex + 1;
			if (columnIndex == 1)
				return variant.getPile(rowIndex).getDeltaX();
			if (columnIndex == 2)
				return variant.getPile(rowIndex).getOmegaY();
			if (columnIndex == 3)
				return variant.getPile(rowIndex).getDeltaY();
			if (columnIndex == 4)
				return variant.getPile(rowIndex).getOmegaX();
			if (columnIndex == 5)
				return variant.getPile(rowIndex).getDeltaZ();
			if (columnIndex == 6)
				return variant.getPile(rowIndex).getOmegaZ();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Column 2 maps to OmegaY and column 4 to OmegaX, following the HEADERS order and not
			// the axis order.
			if (columnIndex == 1)
				variant.getPile(rowIndex).setDeltaX((Double)aValue);
			else if (columnIndex == 2)
				variant.getPile(rowIndex).setOmegaY((Double)aValue);
			else if (columnIndex == 3)
				variant.getPile(rowIndex).setDeltaY((Double)aValue);
			else if (columnIndex == 4)
				variant.getPile(rowIndex).setOmegaX((Double)aValue);
			else if (columnIndex == 5)
				variant.getPile(rowIndex).setDeltaZ((Double)aValue);
			else if (columnIndex == 6)
				variant.getPile(rowIndex).setOmegaZ((Double)aValue);
			// Sends the edited row as start and end plus the column index after the setter has
			// run.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * Creates a string value for the given row, without the pile number.
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// Only columns 1 to 6 are joined with spaces; the pile number is left out.
		return getStringForCell(rowIndex, 1)
				+ " " + getStringForCell(rowIndex, 2)
				+ " " + getStringForCell(rowIndex, 3)
				+ " " + getStringForCell(rowIndex, 4)
				+ " " + getStringForCell(rowIndex, 5)
				+ " " + getStringForCell(rowIndex, 6);
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getAvailableSorters()
	 */
	@Override
	public DirectTableModel.Sorter<?>[] getAvailableSorters() {
		// Sorting is not offered, so an empty sorter array is returned.
		return new DirectTableModel.Sorter[0];
	}

}
