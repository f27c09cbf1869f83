/*
 * Copies three series from a TasdisqSCIDecoder into four parallel lists, once, in the constructor,
 * and serves them as a read-only four-column table of Double values. The first column holds the
 * keys of getFleches, and the other three hold the values of getFleches, getEffortsTranchants and
 * getReactionAppuisSurfaciques, matched by position. Headers and tooltips are static Resource
 * labels shared by every instance. getFormatterFor picks a number format by comparing a header's
 * text with those labels.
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

public class TasdisqResult1TableModel extends ReadOnlyDirectTableModel {
	// attributs
	private final List2<Double> xe = new SmartList<>();
	/**
	 * The constructor is the only place that fills these lists, and all four are read with the
	 * same row index.
	 */
	private final List2<Double> w = new SmartList<>();
	private final List2<Double> tr = new SmartList<>();
	private final List2<Double> ras = new SmartList<>();

	/**
	 * The order here sets the column order: indices 0 to 3 map to xe, w, tr and ras in both
	 * getValueAt and getFormatterFor.
	 */
	private static final String[] HEADERS = new String[] {
			Resource.getLabel("xe_tasdisq_resultat"), Resource.getLabel("w_tasdisq_resultat"),
			Resource.getLabel("tr_tasdisq_resultat"), Resource.getLabel("ras_tasdisq_resultat") };

	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_xe_tasdisq_resultat"),
			Resource.getLabel("tip_w_tasdisq_resultat"), Resource.getLabel("tip_tr_tasdisq_resultat"),
			Resource.getLabel("tip_ras_tasdisq_resultat") };

	// constructeurs
	public TasdisqResult1TableModel(TasdisqSCIDecoder sci) {
		// Only this series supplies keys, which become the xe column.
		for (Map.Entry<Double, Double> e : sci.getFleches().entryList()) {
			this.xe.add(e.getKey());
			this.w.add(e.getValue());
		}
		// The keys of this series and the next are dropped, so row i of tr or ras is simply the
		// i-th entry in entryList order.
		for (Map.Entry<Double, Double> e : sci.getEffortsTranchants().entryList()) {
			this.tr.add(e.getValue());
		}
		for (Map.Entry<Double, Double> e : sci.getReactionAppuisSurfaciques().entryList()) {
			this.ras.add(e.getValue());
		}
	}

	// methodes
	@Override
	public Formatter getFormatterFor(String header) {
		if (header.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (header.equals(HEADERS[1])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		if (header.equals(HEADERS[2])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		if (header.equals(HEADERS[3])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		// Any header text other than the four labels gets null, not a default format.
		return null;
	}

	@Override
	public String[] getTooltips() {
		return TasdisqResult1TableModel.TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The row count follows xe alone, so tr and ras are read at every index that xe allows.
		return this.xe.size();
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
		// An out-of-range row or column gives null instead of reaching the lists.
		if (!this.isValidRowIndex(rowIndex) || !this.isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			return this.xe.get(rowIndex);
		}
		if (columnIndex == 1) {
			return this.w.get(rowIndex);
		}
		if (columnIndex == 2) {
			return this.tr.get(rowIndex);
		}
		if (columnIndex == 3) {
			return this.ras.get(rowIndex);
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
