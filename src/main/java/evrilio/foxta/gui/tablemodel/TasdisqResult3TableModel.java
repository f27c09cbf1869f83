/*
 * Copies the getMomentsRadiaux and getMomentsTangentiels series of a TasdisqSCIDecoder into three
 * parallel lists in the constructor and serves them as a read-only three-column table of Double
 * values. Column 0 holds the keys of getMomentsRadiaux, column 1 holds its values, and column 2
 * holds the values of getMomentsTangentiels, matched by position rather than by key. Each column's
 * format comes from getFormatterFor, which compares the header text with the shared HEADERS
 * labels.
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

public class TasdisqResult3TableModel extends ReadOnlyDirectTableModel {
	// attributs
	private final List2<Double> xm = new SmartList<>();
	private final List2<Double> mr = new SmartList<>();
	private final List2<Double> mt = new SmartList<>();

	private static final String[] HEADERS = new String[] {
			Resource.getLabel("xm_tasdisq_resultat"), Resource.getLabel("mr_tasdisq_resultat"), Resource.getLabel("mt_tasdisq_resultat") };

	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_xm_tasdisq_resultat"),
			Resource.getLabel("tip_mr_tasdisq_resultat"), Resource.getLabel("tip_mt_tasdisq_resultat") };

	// constructeurs
	public TasdisqResult3TableModel(TasdisqSCIDecoder sci) {
		// xm and mr are filled from the same entries, so they always have equal length.
		for (Map.Entry<Double, Double> e : sci.getMomentsRadiaux().entryList()) {
			this.xm.add(e.getKey());
			this.mr.add(e.getValue());
		}
		// The keys of this series are dropped, and its i-th value lands in row i.
		for (Map.Entry<Double, Double> e : sci.getMomentsTangentiels().entryList()) {
			this.mt.add(e.getValue());
		}
	}

	// methodes
	@Override
	public Formatter getFormatterFor(String header) {
		// Each header maps to a fixed GUIFactory formatter, and a header that matches none of the
		// labels gets null.
		if (header.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (header.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		if (header.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TasdisqResult3TableModel.TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The row count comes from xm, so any row index valid here is also used to read mt.
		return this.xm.size();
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
			return this.xm.get(rowIndex);
		}
		if (columnIndex == 1) {
			return this.mr.get(rowIndex);
		}
		if (columnIndex == 2) {
			return this.mt.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
