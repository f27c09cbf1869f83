/*
 * Shows a read-only table of homogenized data, one row per Double array in the supplied list, with
 * the seven header labels indexing straight into each array.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class TasplaqHomogenizedDataTableModel extends ReadOnlyDirectTableModel {

	private static final String[] HEADERS = {
		Resource.getLabel("symbole_abscisse"),
		Resource.getLabel("symbole_ordonnee"),
		Resource.getLabel("moment_x_symbole_ml"),
		Resource.getLabel("moment_y_symbole_ml"),
		Resource.getLabel("h_equivalente"),
		Resource.getLabel("ei_equivalent"),
		Resource.getLabel("coeff_poisson_equivalent_symbole")
	};

	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_abscisses"),
		Resource.getLabel("tip_ordonnees"),
		Resource.getLabel("tip_moment_x_deshomo_symbole"),
		Resource.getLabel("tip_moment_y_deshomo_symbole"),
		Resource.getLabel("tip_h_equivalente"),
		Resource.getLabel("produit_inertie_equivalent"),
		Resource.getLabel("tip_coeff_poisson_equivalent_symbole")
	};

	/**
	 * Held by reference, so the row count follows the list's current size. Each array must have at
	 * least seven entries, since element i is shown in column i.
	 */
	private final List2<Double[]> _xyMxMyHeqEiNu;

	public TasplaqHomogenizedDataTableModel(List2<Double[]> homogenizedData) {
		this._xyMxMyHeqEiNu = homogenizedData;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The column at HEADERS[5] uses scientific notation, the two moment columns use one
		// decimal, and every other column uses two decimals.
		if (columnName.equals(HEADERS[5]))
		{
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		else if (columnName.equals(HEADERS[2]) || columnName.equals(HEADERS[3]))
		{
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		else
		{
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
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
		// There is no bounds check, unlike getValueAt, so an index out of range throws
		// ArrayIndexOutOfBoundsException.
		return HEADERS[columnIndex];
	}

	@Override
	public int getRowCount() {
		return this._xyMxMyHeqEiNu.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (this.isValidColumnIndex(columnIndex) && this.isValidRowIndex(rowIndex))
		{
			return this._xyMxMyHeqEiNu.get(rowIndex)[columnIndex];
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getStringForRow(int row) {
		// Every row gives an empty summary.
		return "";
	}

}
