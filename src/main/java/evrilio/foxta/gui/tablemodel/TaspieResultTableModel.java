/*
 * Read-only table of calculation results taken from a decoded B06 result file, one row per depth.
 * The constructor takes thirteen lists from the decoder, one for each result code, and keeps them
 * in fields. The depth list sets the row count, and each column reads the element at rowIndex from
 * its own list, so every list needs at least as many elements as the depth list. Depth is shown
 * with its sign reversed; all other values are returned as decoded. Each column gets its own
 * number format, matched by header label.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.DecimalFormat;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.B06Decoder;

/**
 * Table modeling the calculation results for a TASPIE calculation </p>
 */
@SuppressWarnings("serial")
public class TaspieResultTableModel extends ReadOnlyDirectTableModel {

	/**
	 * Parallel result lists, all indexed by the same row. They are filled once in the constructor
	 * and then only read.
	 */
	private final List2<Double> _tabProfondeurs;
	private final List2<Double> _tabTassementPieu;
	private final List2<Double> _tabTassementImposeSol;
	private final List2<Double> _tabEffortNormalPieu;
	private final List2<Double> _tabFrottementMobilise;
	private final List2<Double> _tabContrainteNormalePieu;
	private final List2<Double> _tabEffortNormalSol;
	private final List2<Double> _tabContrainteVerticaleSol;
	private final List2<Double> _tabFrottementLimite;
	private final List2<Double> _tabPoidsTotalCouchesRapportees;
	private final List2<Double> _tabPoidsTotalCouches;
	private final List2<Double> _tabSigmaV0;
	private final List2<Double> _tabSigmaVMax;

	private static final String[] HEADERS = new String[] { Resource.getLabel("profondeur_taspie_resultat"),
			Resource.getLabel("tassement_pieu_taspie_resultat"),
			Resource.getLabel("tassement_impose_sol_taspie_resultat"),
			Resource.getLabel("effort_normal_pieu_taspie_resultat"),
			Resource.getLabel("frottement_mobilise_taspie_resultat"),
			Resource.getLabel("contrainte_normale_pieu_taspie_resultat"),
			Resource.getLabel("effort_normal_sol_taspie_resultat"),
			Resource.getLabel("contrainte_verticale_sol_taspie_resultat"),
			Resource.getLabel("frottement_limite_taspie_resultat"),
			Resource.getLabel("poids_total_couches_rapportees_taspie_resultat"),
			Resource.getLabel("poids_total_couches_taspie_resultat"),
			Resource.getLabel("sigmav0_taspie_resultat"),
			Resource.getLabel("sigmavmax_taspie_resultat"),
	};

	private static final String[] TOOLTIPS = new String[] { Resource.getLabel("tip_profondeur_taspie_resultat"),
			Resource.getLabel("tip_tassement_pieu_taspie_resultat"),
			Resource.getLabel("tip_tassement_impose_sol_taspie_resultat"),
			Resource.getLabel("tip_effort_normal_pieu_taspie_resultat"),
			Resource.getLabel("tip_frottement_mobilise_taspie_resultat"),
			Resource.getLabel("tip_contrainte_normale_pieu_taspie_resultat"),
			Resource.getLabel("tip_effort_normal_sol_taspie_resultat"),
			Resource.getLabel("tip_contrainte_verticale_sol_taspie_resultat"),
			Resource.getLabel("tip_frottement_limite_taspie_resultat"),
			Resource.getLabel("tip_poids_total_couches_rapportees_taspie_resultat"),
			Resource.getLabel("tip_poids_total_couches_taspie_resultat"),
			Resource.getLabel("tip_sigmav0_taspie_resultat"),
			Resource.getLabel("tip_sigmavmax_taspie_resultat"),
	};

	/**
	 * The pattern shows two to four decimals: 1.5 becomes "1.50" and 0.012345 becomes "0.0123".
	 */
	private static final Formatter DECIMAL_FORMATTER_0000_ETC = new GUIFactory.SmartNumberFormatter(
			new DecimalFormat("0.00##"));

	/**
	 * Constructeur TaspieResultTableModel.
	 * </p>
	 * Reads the calculation results from the decoded result file
	 * 
	 * @param decoder
	 *            Decoded results
	 */
	public TaspieResultTableModel(B06Decoder decoder) {
		// Each decoder code feeds one field, and getValueAt maps those fields to columns in
		// HEADERS order.
		_tabProfondeurs = decoder.get(B06Decoder.Codes.CODE_PROFONDEUR);
		_tabTassementPieu = decoder.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU);
		_tabTassementImposeSol = decoder.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL);
		_tabEffortNormalPieu = decoder.get(B06Decoder.Codes.CODE_EFFORT_PIEU);
		_tabFrottementMobilise = decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE);
		_tabContrainteNormalePieu = decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_PIEU);
		_tabEffortNormalSol = decoder.get(B06Decoder.Codes.CODE_EFFORT_SOL);
		_tabContrainteVerticaleSol = decoder.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL);
		_tabFrottementLimite = decoder.get(B06Decoder.Codes.CODE_FROTTEMENT_LIMITE);
		_tabPoidsTotalCouchesRapportees = decoder.get(B06Decoder.Codes.CODE_EFFORT_APPORTE);
		_tabPoidsTotalCouches = decoder.get(B06Decoder.Codes.CODE_EFFORT_TOTAL);
		_tabSigmaV0 = decoder.get(B06Decoder.Codes.CODE_SIGMA_0);
		_tabSigmaVMax = decoder.get(B06Decoder.Codes.CODE_SIGMA_MAX);
	}

	@Override
	public Formatter getFormatterFor(String headerName) {
		// Settlement columns use the two-to-four-decimal format; pile normal stress and limit
		// friction use the integer format.
		if (headerName.equals(HEADERS[0])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[1])) {
			// Decimal 00 to 0000
			return DECIMAL_FORMATTER_0000_ETC;
		}
		if (headerName.equals(HEADERS[2])) {
			return DECIMAL_FORMATTER_0000_ETC;
		}
		if (headerName.equals(HEADERS[3])) {
			// Decimal 0
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		if (headerName.equals(HEADERS[4])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[5])) {
			// Integer
			return GUIFactory.INTEGER_FORMATTER;
		}
		if (headerName.equals(HEADERS[6])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[7])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[8])) {
			// Integer
			return GUIFactory.INTEGER_FORMATTER;
		}
		if (headerName.equals(HEADERS[9])) {
			// Decimal 0
			return GUIFactory.DECIMAL_FORMATTER_0;
		}
		if (headerName.equals(HEADERS[10])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[11])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}
		if (headerName.equals(HEADERS[12])) {
			// Decimal 00
			return GUIFactory.DECIMAL_FORMATTER_00;
		}

		return null;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// Only the depth list sets the row count.
		return _tabProfondeurs.size();
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			return HEADERS[columnIndex];
		} else {
			return null;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			// Every valid column is reported as Double, because all values come from Double lists.
			return Double.class;
		} else {
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
			return null;
		}
		if (columnIndex == 0) {
			// Depths are shown with their sign reversed: a stored 12.5 is shown as -12.5.
			return -_tabProfondeurs.get(rowIndex);
		}
		if (columnIndex == 1) {
			// All columns after depth return the decoded value unchanged.
			return _tabTassementPieu.get(rowIndex);
		}
		if (columnIndex == 2) {
			return _tabTassementImposeSol.get(rowIndex);
		}
		if (columnIndex == 3) {
			return _tabEffortNormalPieu.get(rowIndex);
		}
		if (columnIndex == 4) {
			return _tabFrottementMobilise.get(rowIndex);
		}
		if (columnIndex == 5) {
			return _tabContrainteNormalePieu.get(rowIndex);
		}
		if (columnIndex == 6) {
			return _tabEffortNormalSol.get(rowIndex);
		}
		if (columnIndex == 7) {
			return _tabContrainteVerticaleSol.get(rowIndex);
		}
		if (columnIndex == 8) {
			return _tabFrottementLimite.get(rowIndex);
		}
		if (columnIndex == 9) {
			return _tabPoidsTotalCouchesRapportees.get(rowIndex);
		}
		if (columnIndex == 10) {
			return _tabPoidsTotalCouches.get(rowIndex);
		}
		if (columnIndex == 11) {
			return _tabSigmaV0.get(rowIndex);
		}
		if (columnIndex == 12) {
			return _tabSigmaVMax.get(rowIndex);
		}

		// This point is reached only if HEADERS has more entries than the branches above handle.
		return null;
	}

	@Override
	public String getStringForRow(int row) {
		// Every row gives an empty string.
		return "";
	}

}
