/*
 * Builds a read-only two-column table of moment results from a decoded file, with one row per
 * entry of the decoder's moment series. The constructor fills both columns once, with keys as
 * positions and values as moments. The table methods then read those lists by row index.
 * Formatters are chosen by matching the column name against the two resource labels.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplanSCIDecoder;

public class TasplanResult3TableModel extends ReadOnlyDirectTableModel {

	private final List2<Double> xm = new SmartList<Double>();
	
	private final List2<Double> mx = new SmartList<Double>();
	
	private static final String[] HEADERS = { 
		Resource.getLabel("xm_tasplan_resultat"), 
		Resource.getLabel("mx_tasplan_resultat") 
	};
	
	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_xm_tasplan_resultat"), 
		Resource.getLabel("tip_mx_tasplan_resultat") 
	};
	
	public TasplanResult3TableModel(TasplanSCIDecoder decoder) {
		// Entries are added in the order the decoder's entry list returns them, and no sorting is
		// done here.
		for (Map.Entry<Double, Double> point : decoder.getMomentsX().entryList()) {
			xm.add(point.getKey());
			mx.add(point.getValue());
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Position uses the two-decimal formatter and moment the one-decimal one, and any other
		// name yields null.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} 
		return null;
	}
	
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	@Override
	public int getRowCount() {
		return xm.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int colIdx) {
		if (isValidColumnIndex(colIdx)) {
			return HEADERS[colIdx];
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass(int colIdx) {
		if (isValidColumnIndex(colIdx)) {
			return Double.class;
		}
		return null;
	}

	@Override
	public Object getValueAt(int rowIdx, int colIdx) {
		if (isValidRowIndex(rowIdx) && isValidColumnIndex(colIdx)) {
			// Column 0 is position and column 1 is moment, and an index that fails the base
			// class's checks falls through to null.
			if (colIdx == 0) {
				return xm.get(rowIdx);
			} else if (colIdx == 1) {
				return mx.get(rowIdx);
			} 
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIdx) {
		// Every row gives an empty string as its text form.
		return "";
	}
	
}
