/*
 * Copies the getTassement and getReactionMassifElastique series of a TasdisqSCIDecoder into three
 * parallel lists in the constructor and serves them as a read-only three-column table of Double
 * values. Column 0 holds the keys of getTassement, and the other columns pair values by position,
 * not by key. The column order follows HEADERS, which puts r before s, even though the fields and
 * the constructor handle s first.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasdisqSCIDecoder;

public class TasdisqResult2TableModel extends ReadOnlyDirectTableModel {
	// attributs
	private final List2<Double> xn = new SmartList<>();
	private final List2<Double> s = new SmartList<>();
	private final List2<Double> r = new SmartList<>();

	/**
	 * Column 1 is r and column 2 is s. getValueAt and getFormatterFor both follow this order, so
	 * any change here must be made in both as well.
	 */
	private static final String[] HEADERS = new String[] {
			Resource.getLabel("xn_tasdisq_resultat"), Resource.getLabel("r_tasdisq_resultat"), Resource.getLabel("s_tasdisq_resultat") };

	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_xn_tasdisq_resultat"),
			Resource.getLabel("tip_r_tasdisq_resultat"), Resource.getLabel("tip_s_tasdisq_resultat") };

	// constructeurs
	public TasdisqResult2TableModel(TasdisqSCIDecoder sci) {
		for (Map.Entry<Double, Double> e : sci.getTassement().entryList()) {
			this.xn.add(e.getKey());
			this.s.add(e.getValue());
		}
		// Only the values are kept, so row i of r is the i-th entry of this series, whatever its
		// key.
		for (Map.Entry<Double, Double> e : sci.getReactionMassifElastique().entryList()) {
			this.r.add(e.getValue());
		}
	}

	// methodes
	@Override
	public Formatter getFormatterFor(String header) {
		if (header.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (header.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		if (header.equals(HEADERS[2])) {
			// The s column, at index 2, is the one given the scientific formatter.
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TasdisqResult2TableModel.TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// Rows are counted from xn, which has one entry for each getTassement entry.
		return this.xn.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (!this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		return HEADERS[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (!this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		return Double.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!this.isValidRowIndex(rowIndex) || !this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			return this.xn.get(rowIndex);
		}
		if (columnIndex == 1) {
			return this.r.get(rowIndex);
		}
		if (columnIndex == 2) {
			return this.s.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
