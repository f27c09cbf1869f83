/*
 * Lists loads as rows: a read-only load number followed by seven editable numeric columns, with
 * labels for origin x0/y0/z0, lengths lx/ly, angle theta and q. Whenever hasGroup reports true for
 * the variant, the header, tooltip, column-count, class, edit and sorter methods switch together
 * to a layout with a ninth, text group column, which can be sorted. The template row given to the
 * parent holds defaults for every column: 0 for the number, 0.0 for the seven numbers and an empty
 * group string. Edits, additions and removals are announced through fireTableModelChanged.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoLoadTableModel extends DirectTableModel implements DynamicDirectTableModel {

	private final TasseldoVariant variant;
	private static final String[] HEADERS = new String[] {
			Resource.getLabel("charge_num_symbole"),
			Resource.getLabel("x0_charge_symbole"),
			Resource.getLabel("y0_charge_symbole"),
			Resource.getLabel("z0_charge_symbole"),
			Resource.getLabel("lx_charge_symbole"),
			Resource.getLabel("ly_charge_symbole"),
			Resource.getLabel("theta_charge_symbole"),
			Resource.getLabel("q_charge_symbole")
	};

	private static final String[] TOOLTIPS = new String[] {
			Resource.getLabel("tip_charge_symbole"),
			Resource.getLabel("tip_x0_charge_symbole"),
			Resource.getLabel("tip_y0_charge_symbole"),
			Resource.getLabel("tip_z0_charge_symbole"),
			Resource.getLabel("tip_lx_charge_symbole"),
			Resource.getLabel("tip_ly_charge_symbole"),
			Resource.getLabel("tip_theta_charge_symbole"),
			Resource.getLabel("tip_q_charge_symbole")
	};

	/**
	 * Matches HEADERS entry for entry, plus the trailing group label, so column indices 0 to 7
	 * mean the same thing in both layouts.
	 */
	private static final String[] HEADERS_WITH_GROUP = new String[] {
			Resource.getLabel("charge_num_symbole"),
			Resource.getLabel("x0_charge_symbole"),
			Resource.getLabel("y0_charge_symbole"),
			Resource.getLabel("z0_charge_symbole"),
			Resource.getLabel("lx_charge_symbole"),
			Resource.getLabel("ly_charge_symbole"),
			Resource.getLabel("theta_charge_symbole"),
			Resource.getLabel("q_charge_symbole"),
			Resource.getLabel("groupe_symbole")
	};

	private static final String[] TOOLTIPS_WITH_GROUP = new String[] {
			Resource.getLabel("tip_charge_symbole"),
			Resource.getLabel("tip_x0_charge_symbole"),
			Resource.getLabel("tip_y0_charge_symbole"),
			Resource.getLabel("tip_z0_charge_symbole"),
			Resource.getLabel("tip_lx_charge_symbole"),
			Resource.getLabel("tip_ly_charge_symbole"),
			Resource.getLabel("tip_theta_charge_symbole"),
			Resource.getLabel("tip_q_charge_symbole"),
			Resource.getLabel("tip_groupe_symbole")
	};

	public TasseldoLoadTableModel(final TasseldoVariant variant) {
		// Default values for a new row, one per column of the grouped layout.
		super(new Object[] { 0,
				0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, ""
		});
		this.variant = variant;
	}

	private static boolean hasGroup(final TasseldoVariant variant) {
		return false;
	}

	@Override
	public Formatter getFormatterFor(final String columnName) {
		// Only the seven numeric headers get the two-decimal formatter; the number and group
		// columns return null. The lookup uses HEADERS, whose labels equal the first eight grouped
		// labels, so it works in both layouts.
		if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[4])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[6])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[7])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		return null;
	}

	@Override
	public String[] getTooltips() {
		if (hasGroup(variant)) {
			return TOOLTIPS_WITH_GROUP;
		}
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColumnCount() {
		if (hasGroup(variant)) {
			return HEADERS_WITH_GROUP.length;
		}
		return HEADERS.length;
	}

	@Override
	public String getColumnName(final int column) {
		if (isValidColumnIndex(column)) {
			if (hasGroup(variant)) {
				return HEADERS_WITH_GROUP[column];
			}
			return HEADERS[column];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(final int column) {
		if (isValidColumnIndex(column)) {
			if (column == 0) {
				return Integer.class;
			} else if (hasGroup(variant)) {
				// In the grouped layout the last column (index 8) holds the group as text.
				if (column == getColumnCount() - 1) {
					return String.class;
				}
			}
			return Double.class;
		}
		return null;
	}

	@Override
	public boolean isCellEditable(final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (hasGroup(variant)) {
				// In the grouped layout both the number column and the group column are read-only;
				// otherwise every column except the number can be edited.
				return column > 0 && column < getColumnCount() - 1;
			}
			return column > 0;
		}
		return false;
	}

	@Override
	public Object getValueAt(final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {
			if (column == 0) {
				// Load numbers are shown starting at 1.
				return row + 1;
			}
		}
		return null;
	}

	@Override
	public void setValueAt(final Object value,
			final int row,
			final int column) {
		if (isValidRowIndex(row) && isValidColumnIndex(column)) {

			fireTableModelChanged(new int[] { row, row, column });
		}
	}

	@Override
	public Object[] addRow(final Object[] values) {

		// values must hold at least getColumnCount() entries; each one is passed through
		// setValueAt for the last row index.
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(values[i], getRowCount() - 1, i);
		}

		// The column is -1 and the fourth element is 1 here, whereas removeRow sends -1 in the
		// fourth element.
		fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
		return values;
	}

	@Override
	public Object[] removeRow(final int row) {
		if (isValidRowIndex(row)) {

			// The event fires before getRow(row) builds the returned values.
			fireTableModelChanged(new int[] { row, row, -1, -1 });
			return getRow(row);
		}
		return null;
	}

	@Override
	public String getStringForRow(final int row) {
		// Joins columns 1 to 7 with spaces, leaving out the load number and the group.
		String rowString = getStringForCell(row, 1);
		rowString += " " + getStringForCell(row, 2);
		rowString += " " + getStringForCell(row, 3);
		rowString += " " + getStringForCell(row, 4);
		rowString += " " + getStringForCell(row, 5);
		rowString += " " + getStringForCell(row, 6);
		rowString += " " + getStringForCell(row, 7);

		return rowString;
	}

	@Override
	public Sorter<?>[] getAvailableSorters() {
		if (hasGroup(variant)) {
			return new Sorter[] { new Sorter<String>() {

				@Override
				public String getName() {
					return Resource.getLabel("trier_groupes_croissants");
				}

				@Override
				public int getColumnToSort() {
					// Column 8 is the group column, which exists only in the grouped layout.
					return 8;
				}

				@Override
				public Comparator<String> getComparator() {
					return new Comparator<String>() {

						@Override
						public int compare(final String o1,
								final String o2) {
							int i1, i2;
							// An empty group maps to -1 and "n" maps to n-1, so ungrouped loads
							// sort before group 1. For example, "" against "2" gives -1 - 1 = -2.
							// Text that is not a number throws NumberFormatException.
							if (o1.isEmpty()) {
								i1 = -1;
							} else {
								i1 = Integer.parseInt(o1) - 1;
							}
							if (o2.isEmpty()) {
								i2 = -1;
							} else {
								i2 = Integer.parseInt(o2) - 1;
							}
							return i1 - i2;
						}
					};
				}
			} };
		}
		return new Sorter[] {};
	}
}
