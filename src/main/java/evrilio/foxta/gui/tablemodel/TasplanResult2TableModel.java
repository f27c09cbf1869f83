/*
 * Builds a read-only three-column table of settlement results from a decoded file. The constructor
 * copies each entry of the decoder's settlement series into the first and third columns. It puts
 * only the values of the elastic-reaction series into the second column, so the two series are
 * paired by position in their entry lists, not by matching keys. Column names come from resource
 * labels, and each column's formatter is found by matching that name.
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

public class TasplanResult2TableModel extends ReadOnlyDirectTableModel {

	private final List2<Double> xn = new SmartList<Double>();
	
	private final List2<Double> r = new SmartList<Double>();

	private final List2<Double> s = new SmartList<Double>();
	
	private static final String[] HEADERS = { 
		Resource.getLabel("xn_tasplan_resultat"), 
		Resource.getLabel("r_tasplan_resultat"),
		Resource.getLabel("s_tasplan_resultat")
	};
	
	private static final String[] TOOLTIPS = { 
		Resource.getLabel("tip_xn_tasplan_resultat"), 
		Resource.getLabel("tip_r_tasplan_resultat"),
		Resource.getLabel("tip_s_tasplan_resultat")
	};
	
	public TasplanResult2TableModel(TasplanSCIDecoder decoder) {
		// Each settlement entry gives one row: its key goes to the position column and its value
		// to the settlement column.
		for (Map.Entry<Double, Double> point : decoder.getTassement().entryList()) {
			xn.add(point.getKey());
			s.add(point.getValue());
		}
		// Only the values of the reaction entries are kept and their keys are dropped, so the n-th
		// reaction sits beside the n-th settlement.
		for (Map.Entry<Double, Double> point : 
			decoder.getReactionMassifElastique().entryList()) {
			r.add(point.getValue());
		}
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// Matching is by header text, so a name that is none of the three labels gets null.
		if (columnName.equals(HEADERS[0])) {
			return GUIFactory.DECIMAL_FORMATTER_00;
		} else if (columnName.equals(HEADERS[1])) {
			return GUIFactory.DECIMAL_FORMATTER_0;
		} else if (columnName.equals(HEADERS[2])) {
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		}
		return null;
	}
	
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	@Override
	public int getRowCount() {
		// The row count follows the settlement series alone.
		return xn.size();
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
			if (colIdx == 0) {
				return xn.get(rowIdx);
			} else if (colIdx == 1) {
				return r.get(rowIdx);
			} else if (colIdx == 2) {
				return s.get(rowIdx);
			} 
		}
		return null;
	}

	@Override
	public String getStringForRow(int rowIdx) {
		// Rows have no text form here, so every row gives an empty string.
		return "";
	}
	
}
