/*
 * Presents a Result2D as a read-only two-column table of Double values, one row per entry, with
 * the formatter chosen by header label; getValueAt returns the entry's two stored components in
 * reverse order.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.result.Result2D;

public class PiecoefResult4TableModel extends ReadOnlyDirectTableModel {
	private static final String[] HEADERS = { Resource.getLabel("x_symbole"), Resource.getLabel("deformee_flambement_symbole") };
	private static final String[] TOOLTIPS = { Resource.getLabel("tip_x_symbole"), Resource.getLabel("tip_deformee_flambement_symbole") };
	/**
	 * Column 0 shows stored component 1 and column 1 shows stored component 0, so the displayed
	 * order is the reverse of the stored one.
	 */
	private final Result2D _chargeCritiqueFlambement;

	public PiecoefResult4TableModel(Result2D chargeCritiqueFlambement) {
		_chargeCritiqueFlambement = chargeCritiqueFlambement;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// The first column uses two decimals and the second uses scientific notation.
		if (header.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	public Class<?> getColumnClass(int columnIndex) {
		return Double.class;
	}

	public int getColumnCount() {
		return HEADERS.length;
	}

	public String getColumnName(int columnIndex) {
		return HEADERS[columnIndex];
	}

	public int getRowCount() {
		return _chargeCritiqueFlambement.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Out-of-range indices return null instead of throwing.
		if(isValidColumnIndex(columnIndex) && isValidRowIndex(rowIndex)) {
			if (columnIndex == 0) {
				return _chargeCritiqueFlambement.get(rowIndex, 1);
			}
			else {
				if (columnIndex == 1) {
					return _chargeCritiqueFlambement.get(rowIndex, 0);
				}
				else {
					return null;
				}
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Every row gives an empty summary.
	 */
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
