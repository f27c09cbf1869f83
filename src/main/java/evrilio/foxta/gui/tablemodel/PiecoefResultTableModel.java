/*
 * Shows the results for one head-load case from a PiecoefSCIDecoder as a read-only six-column
 * table of Doubles. prepareResults pulls six parallel arrays for the current headLoadIndex and
 * caches them. getRowCount uses the depth array's length, and getValueAt indexes the cached arrays
 * directly. setHeadLoadIndex reloads the cache so the same model can switch cases, but it fires no
 * event itself.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.PiecoefSCIDecoder;

public class PiecoefResultTableModel extends ReadOnlyDirectTableModel {
	private static final String[] HEADERS = { 
		Resource.getLabel("x_symbole"), 
		Resource.getLabel("fleche_symbole"), 
		Resource.getLabel("moment_piecoef_symbole"), 
		Resource.getLabel("effort_tranchant_symbole"), 
		Resource.getLabel("reaction_laterale_symbole"), 
		Resource.getLabel("deformee_libre_symbole") 
	};
	private static final String[] TOOLTIPS = {
		Resource.getLabel("tip_profondeur_symbole"),
		Resource.getLabel("tip_fleche_symbole"), 
		Resource.getLabel("tip_moment_pieu_symbole"),
		Resource.getLabel("tip_effort_tranchant_symbole"), 
		Resource.getLabel("tip_reaction_laterale_symbole"),
		Resource.getLabel("tip_deformee_libre_symbole") 
	};
	private final PiecoefSCIDecoder decoder;
	/**
	 * Starts at the first case; the constructor loads its arrays immediately.
	 */
	private int headLoadIndex = 0;
	/**
	 * getValueAt indexes all six arrays with the same row, and _z's length sets the row count, so
	 * each array must be at least as long as _z.
	 */
	private double[] _z;
	private double[] _fleche;
	private double[] _deformee;
	private double[] _momentsFlechissants;
	private double[] _effortsTranchants;
	private double[] _reactionSol;

	public PiecoefResultTableModel(PiecoefSCIDecoder decoder) {
		this.decoder = decoder;
		this.prepareResults();
	}
	
	public void setHeadLoadIndex(int index) {
		this.headLoadIndex = index;
		this.prepareResults();
	}

	/**
	 * Synchronized on the model while the six arrays are replaced with those of the new case.
	 */
	private synchronized void prepareResults() {
		_z = decoder.getProfondeurs(headLoadIndex);
		_fleche = decoder.getFleches(headLoadIndex);
		_deformee = decoder.getDeformeesGz(headLoadIndex);
		_momentsFlechissants = decoder.getMomentsFlechissants(headLoadIndex);
		_effortsTranchants = decoder.getEffortsTranchants(headLoadIndex);
		_reactionSol = decoder.getReactionsDuSol(headLoadIndex);
	}

	@Override
	public Formatter getFormatterFor(String header) {
		// Depth, moment, shear force and reaction use two decimals, deflection uses scientific
		// notation, and the free deformed shape uses four decimals.
		if (header.equals(HEADERS[0]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[1]))
			return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
		else if (header.equals(HEADERS[2]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[3]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[4]))
			return GUIFactory.DECIMAL_FORMATTER_00;
		else if (header.equals(HEADERS[5]))
			return GUIFactory.DECIMAL_FORMATTER_0000;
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
		return _z.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows are not range-checked, so an index outside the arrays throws. Column 5 reads
		// _deformee, which prepareResults loads third but the table shows last.
		if (columnIndex == 0)
			return _z[rowIndex];
		else
			if (columnIndex == 1)
				return _fleche[rowIndex];
			else
				if (columnIndex == 2)
					return _momentsFlechissants[rowIndex];
				else
					if (columnIndex == 3)
						return _effortsTranchants[rowIndex];
					else
						if (columnIndex == 4)
							return _reactionSol[rowIndex];
						else
							if (columnIndex == 5)
								return _deformee[rowIndex];
							else
								return null;
	}

	/**
	 * Every row gives an empty summary.
	 */
	public String getStringForRow(int rowIndex) {
		return "";
	}
}
