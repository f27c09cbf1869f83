/*
 * Shows, read-only, rows of Double arrays handed in through setValues, each cell taken by its
 * column position in the HEADERS order. Until setValues is called, or after it is given null, the
 * table has no rows. The list is kept by reference and read on every call, so later changes to it
 * show up, though setValues fires no change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class TasplaqDishomogenizedDataTableModel extends ReadOnlyDirectTableModel {

	private static final String[] HEADERS = { Resource.getLabel("symbole_abscisse"),
			Resource.getLabel("symbole_ordonnee"), Resource.getLabel("moment_x_symbole_ml"),
			Resource.getLabel("moment_y_symbole_ml"), Resource.getLabel("effort_x"),
			Resource.getLabel("effort_y"), Resource.getLabel("h_beton")

	};
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_abscisses"),
			Resource.getLabel("tip_ordonnees"), Resource.getLabel("tip_moment_x_deshomo_symbole"),
			Resource.getLabel("tip_moment_y_deshomo_symbole"), Resource.getLabel("tip_effort_x"),
			Resource.getLabel("tip_effort_y"), Resource.getLabel("tip_h_beton") };
	private List2<Double[]> _xyMxMyExEyHb = null;

	@Override
	public Formatter getFormatterFor(String header) {
		// Matching is by header text: columns 2 to 5 get one decimal, the first two and the last
		// get two.
		if (header.equals(HEADERS[2]) || header.equals(HEADERS[3])
				|| header.equals(HEADERS[4]) || header.equals(HEADERS[5])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		return GUIFactory.DECIMAL_FORMATTER_00;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// No index check is made, unlike getValueAt.
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount() {
		if (_xyMxMyExEyHb == null) {
			return 0;
		}
		return _xyMxMyExEyHb.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		if (isValidColumnIndex(colIndex) && isValidRowIndex(rowIndex)) {
			if (_xyMxMyExEyHb == null) {
				return null;
			}
			// Each array needs at least seven entries, one per header; a shorter array throws
			// ArrayIndexOutOfBoundsException.
			return _xyMxMyExEyHb.get(rowIndex)[colIndex];
		}
		return null;
	}

	public void setValues(List2<Double[]> valuesToSet) {
		_xyMxMyExEyHb = valuesToSet;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}

}
