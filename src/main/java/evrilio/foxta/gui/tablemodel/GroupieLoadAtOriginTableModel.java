/*
 * Shows the loads at the origin of every pile in a GroupieVariant, one row per pile. Each row has
 * a computed 1-based pile number followed by six editable Double columns read from and written to
 * the pile through paired getters and setters such as getTx0/setTx0 and getMy0/setMy0. The row
 * count and each cell are fetched from the variant on every call, so the table follows the
 * variant's current pile list. Formatter choice relies on matching the header labels, and each
 * accepted edit fires a change event for the edited cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

/**
 * Table model for the loads at the origin of each pile of a groupie variant.
 */
public class GroupieLoadAtOriginTableModel extends PassiveDirectTableModel {
	/**
	 * Only the variant is held; piles are looked up by row index through getPile when needed,
	 * never cached.
	 */
	private final GroupieVariant variant;
	
	/**
	 * The column order Tx0, My0, Ty0, Mx0, Tz0, Mz0 must stay aligned with TOOLTIPS, the
	 * getValueAt and setValueAt branches, and the formatter checks.
	 */
	private static final String[] HEADERS = { 
		Resource.getLabel("num_header"),
		Resource.getLabel("tx0_symbole"),
		Resource.getLabel("my0_symbole"),
		Resource.getLabel("ty0_symbole"),
		Resource.getLabel("mx0_symbole"),
		Resource.getLabel("tz0_symbole"),
		Resource.getLabel("mz0_symbole")
	};

	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_numero_pieu"),
		Resource.getLabel("tip_tx0_symbole"),
		Resource.getLabel("tip_my0_symbole"),
		Resource.getLabel("tip_ty0_symbole"),
		Resource.getLabel("tip_mx0_symbole"),
		Resource.getLabel("tip_tz0_symbole"),
		Resource.getLabel("tip_mz0_symbole")
	};

	
	/**
	 * Constructs a new table model for the given groupie variant.
	 */
	public GroupieLoadAtOriginTableModel(GroupieVariant variant) {
		this.variant = variant;
	}

	/* (non-Javadoc)
	 * @see evrilio.common.model.PassiveDirectTableModel#getFormatterFor(java.lang.String)
	 */
	@Override
	public Formatter getFormatterFor(String columnName) {
		// Matches on the header label text, so the six load columns get two decimals; the
		// pile-number column or an unknown name yields null. A null name would throw at equals.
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
		// Read from the variant on each call, so piles added to or removed from the variant change
		// the row count at once.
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
		// The number column is declared Integer because getValueAt returns the boxed int rowIndex
		// + 1.
		if (isValidColumnIndex(columnIndex))
			return columnIndex == 0 ? Integer.class : Double.class;
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The pile number is derived from the row position, so only the six load columns are
		// editable.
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
			// Pile numbers are 1-based: row 0 shows 1, and row 4 shows 5.
			if (columnIndex == 0)
				return rowIndex + 1;
			if (columnIndex == 1)
				return variant.getPile(rowIndex).getTx0();
			if (columnIndex == 2)
				return variant.getPile(rowIndex).getMy0();
			if (columnIndex == 3)
				return variant.getPile(rowIndex).getTy0();
			if (columnIndex == 4)
				return variant.getPile(rowIndex).getMx0();
			if (columnIndex == 5)
				return variant.getPile(rowIndex).getTz0();
			if (columnIndex == 6)
				return variant.getPile(rowIndex).getMz0();
			
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			// Each branch casts the value to Double and hands it to the matching setter of the
			// pile at that row.
			if (columnIndex == 1)
				variant.getPile(rowIndex).setTx0((Double)aValue);
			else if (columnIndex == 2)
				variant.getPile(rowIndex).setMy0((Double)aValue);
			else if (columnIndex == 3)
				variant.getPile(rowIndex).setTy0((Double)aValue);
			else if (columnIndex == 4)
				variant.getPile(rowIndex).setMx0((Double)aValue);
			else if (columnIndex == 5)
				variant.getPile(rowIndex).setTz0((Double)aValue);
			else if (columnIndex == 6)
				variant.getPile(rowIndex).setMz0((Double)aValue);
			// The event lists the row twice, as start and end, followed by the edited column.
			fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
		}
	}

	/**
	 * Creates a string value for the given row, without the pile number.
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// Leaves out column 0 and joins the six load cells in column order, separated by single
		// spaces.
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
		// No sorters are offered; a new empty array is returned each time.
		return new DirectTableModel.Sorter[0];
	}

}
