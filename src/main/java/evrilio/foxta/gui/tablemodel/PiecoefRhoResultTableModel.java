/*
 * Shows five scalar results fixed at construction as a single-row, read-only table of Doubles,
 * with the formatter chosen by header label. The row index is never consulted, so the one row
 * always returns the same five values.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class PiecoefRhoResultTableModel extends ReadOnlyDirectTableModel {
	private static final String[] HEADERS = { 
		Resource.getLabel("ro1_symbole"), 
		Resource.getLabel("ro2_symbole"), 
		Resource.getLabel("ro3_symbole"), 
		Resource.getLabel("t0_symbole"), 
		Resource.getLabel("m0_symbole") 
	};
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_ro1_piecoef_symbole"),
		Resource.getLabel("tip_ro2_piecoef_symbole"), 
		Resource.getLabel("tip_ro3_piecoef_symbole"),
		Resource.getLabel("tip_t0_piecoef_symbole"), 
		Resource.getLabel("tip_m0_piecoef_symbole") 
	};
	/**
	 * Final, so new results need a new model.
	 */
	private final double rho1;
	private final double rho2;
	private final double rho3;
	private final double t0;
	private final double m0;

	public PiecoefRhoResultTableModel(double rho1, double rho2, double rho3, double t0, double m0) {
		this.rho1 = rho1;
		this.rho2 = rho2;
		this.rho3 = rho3;
		this.t0 = t0;
		this.m0 = m0;
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// The three rho columns use SCIENTIFIC_FORMATTER_0000E00, and t0 and m0 use the
		// two-decimal formatter.
		if (header.equals(HEADERS[0]))
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		else if (header.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		else if (header.equals(HEADERS[2]))
			return GUIFactory.SCIENTIFIC_FORMATTER_0000E00;
		else if (header.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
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
		// Always exactly one row.
		return 1;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex is ignored; columns 0 to 4 map to rho1, rho2, rho3, t0 and m0, and any other
		// column gives null.
		if (columnIndex == 0)
			return rho1;
		else
			if (columnIndex == 1)
				return rho2;
			else
				if (columnIndex == 2)
					return rho3;
				else
					if (columnIndex == 3)
						return t0;
					else
						if (columnIndex == 4)
							return m0;
		return null;
	}

	public String getStringForRow(int rowIndex) {
		return "";
	}
}
