/*
 * Shows results decoded from a TasplanSCIDecoder as a read-only table with four Double columns:
 * xe, w, tr and ras. The constructor copies the decoder's data once into four parallel lists. The
 * deflection entries supply both xe (keys) and w (values), while the shear-force and
 * surface-reaction entries supply only their values, so row i pairs the i-th entry of each list.
 * The row count comes from xe alone.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Iterator;
import java.util.Map;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplanSCIDecoder;

public class TasplanResult1TableModel extends ReadOnlyDirectTableModel {
	
	/**
	 * Parallel lists indexed by row, filled only in the constructor; later changes to the decoder
	 * are not reflected.
	 */
	private final List2<Double> xe = new SmartList<Double>();
	private final List2<Double> w = new SmartList<Double>();
	private final List2<Double> tr = new SmartList<Double>();
	private final List2<Double> ras = new SmartList<Double>();
	
	private final static String[] HEADERS = { Resource.getLabel("xe_tasplan_resultat"),
												Resource.getLabel("w_tasplan_resultat"),
												Resource.getLabel("tr_tasplan_resultat"),
												Resource.getLabel("ras_tasplan_resultat")};
	
	private final static String[] TOOLTIPS = { Resource.getLabel("tip_xe_tasplan_resultat"),
												Resource.getLabel("tip_w_tasplan_resultat"),
												Resource.getLabel("tip_tr_tasplan_resultat"),
												Resource.getLabel("tip_ras_tasplan_resultat")};

	public TasplanResult1TableModel(final TasplanSCIDecoder handledData) {
		// Each deflection entry adds one row: its key goes to xe and its value to w.
		Iterator<Map.Entry<Double, Double>> deflections = handledData.getFleches().entryList().iterator();
		while(deflections.hasNext()) {
			Map.Entry<Double, Double> e = deflections.next();
			xe.add(e.getKey());
			w.add(e.getValue());
		}
		// Only values are kept; tr lines up with xe by position, not by key.
		Iterator<Map.Entry<Double, Double>> cuttingForces = handledData.getEffortsTranchants().entryList().iterator();
		while(cuttingForces.hasNext()) {
			Map.Entry<Double, Double> e = cuttingForces.next();
			tr.add(e.getValue());
		}
		// ras, like tr, is aligned with xe by position.
		Iterator<Map.Entry<Double, Double>> reactions = handledData.getReactionAppuisSurfaciques().entryList().iterator();
		while(reactions.hasNext()) {
			Map.Entry<Double, Double> e = reactions.next();
			ras.add(e.getValue());
		}
	}
	
	@Override
	public Formatter getFormatterFor(final String headerName) {
		if(headerName.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if(headerName.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if(headerName.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		else if(headerName.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_0;
		return null;
	}
	
	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}
	
	@Override
	public int getRowCount() {
		// Row count follows the deflection entries only.
		return xe.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}
	
	@Override
    public String getColumnName(int columnIndex) {
		if(isValidColumnIndex(columnIndex))
			return HEADERS[columnIndex];
		return null;
    }

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if(isValidColumnIndex(columnIndex))
			return Double.class;
		return null;
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			if(columnIndex == 0)
				return xe.get(rowIndex);
			else if(columnIndex == 1)
				return w.get(rowIndex);
			else if(columnIndex == 2)
				return tr.get(rowIndex);
			else if(columnIndex == 3)
				return ras.get(rowIndex);
		}
		return null;
	}
	
	/**
	 * Returns an empty string for every row.
	 */
	@Override
	public String getStringForRow(int rowIndex) {
		// Not supported
		return "";
    }
}
