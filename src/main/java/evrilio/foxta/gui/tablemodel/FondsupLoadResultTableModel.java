/*
 * Shows the computed results for each load case, read-only, with rows taken from the decoder and
 * columns chosen from the variant. Every method reads the variant's regulatory framework again on
 * each call. F62 uses a five-column layout fed by decoder.getLoadsCount/getLoad. Any other
 * framework uses getLoadsCount2/getLoad2 and picks between an eleven-column layout (pressuremeter
 * data origin) and a ten-column layout without settlement. Headers, tooltips, classes and values
 * all share the same column index for a given variant state, and formatters are matched by header
 * text rather than by index.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.FondsupSCIDecoder;

/**
 * TableModel class for Fondsup load case results.
 */
public class FondsupLoadResultTableModel extends ReadOnlyDirectTableModel {

	/** The decoder */
	private final FondsupSCIDecoder decoder;
	
	/** The variant */
	private final FondsupVariant variant;

	/** The default headers. */
	private final static String[] HEADERS = { 
		Resource.getLabel("numero_cas_charge_fondsup"), 
		Resource.getLabel("contrainte_reference_sous_semelle"),
		Resource.getLabel("contrainte_admissible_elu"), 
		Resource.getLabel("contrainte_admissible_els"), 
		Resource.getLabel("tassement_sous_qref") 
	};

	/** The default tooltips. */
	private final static String[] TOOLTIPS = { 
		Resource.getLabel("tip_numero_cas_charge_fondsup"), 
		Resource.getLabel("tip_contrainte_reference_sous_semelle"),
		Resource.getLabel("tip_contrainte_admissible_elu"), 
		Resource.getLabel("tip_contrainte_admissible_els"), 
		Resource.getLabel("tip_tassement_sous_qref") 
	};
	
	/** The EC7 headers (if pressuremeter). */
	private final static String[] HEADERS_EC7 = { 
		Resource.getLabel("numero_cas_charge_fondsup"), 
		Resource.getLabel("combinaison_fondsup_ec7"),
		Resource.getLabel("qvd_fondsup_ec7"), 
		Resource.getLabel("deltad_fondsup_ec7"), 
		Resource.getLabel("ebd_fondsup_ec7"), 
		Resource.getLabel("eld_fondsup_ec7"),
		Resource.getLabel("rvd_fondsup_ec7"), 
		Resource.getLabel("r0_fondsup_ec7"), 
		Resource.getLabel("poinconement_fondsup_ec7"), 
		Resource.getLabel("renversement_fondsup_ec7"),
		Resource.getLabel("tassement_fondsup_ec7") 
	};

	/** The EC7 tooltips (if pressuremeter). */
	private final static String[] TOOLTIPS_EC7 = { 
		Resource.getLabel("tip_numero_cas_charge_fondsup"), 
		Resource.getLabel("tip_combinaison_fondsup_ec7"),
		Resource.getLabel("tip_qvd_fondsup_ec7"), 
		Resource.getLabel("tip_deltad_fondsup_ec7"), 
		Resource.getLabel("tip_ebd_fondsup_ec7"), 
		Resource.getLabel("tip_eld_fondsup_ec7"),
		Resource.getLabel("tip_rvd_fondsup_ec7"), 
		Resource.getLabel("tip_r0_fondsup_ec7"), 
		Resource.getLabel("tip_poinconement_fondsup_ec7"), 
		Resource.getLabel("tip_renversement_fondsup_ec7"),
		Resource.getLabel("tip_tassement_fondsup_ec7") 
	};
	
	/** The EC7 headers (other data origins, without settlement). */
	private final static String[] HEADERS_EC7_PENETRO = { 
		Resource.getLabel("numero_cas_charge_fondsup"), 
		Resource.getLabel("combinaison_fondsup_ec7"),
		Resource.getLabel("qvd_fondsup_ec7"), 
		Resource.getLabel("deltad_fondsup_ec7"), 
		Resource.getLabel("ebd_fondsup_ec7"), 
		Resource.getLabel("eld_fondsup_ec7"),
		Resource.getLabel("rvd_fondsup_ec7"), 
		Resource.getLabel("r0_fondsup_ec7"), 
		Resource.getLabel("poinconement_fondsup_ec7"), 
		Resource.getLabel("renversement_fondsup_ec7")
	};

	/** The EC7 tooltips (other data origins, without settlement). */
	private final static String[] TOOLTIPS_EC7_PENETRO = { 
		Resource.getLabel("tip_numero_cas_charge_fondsup"), 
		Resource.getLabel("tip_combinaison_fondsup_ec7"),
		Resource.getLabel("tip_qvd_fondsup_ec7"), 
		Resource.getLabel("tip_deltad_fondsup_ec7"), 
		Resource.getLabel("tip_ebd_fondsup_ec7"), 
		Resource.getLabel("tip_eld_fondsup_ec7"),
		Resource.getLabel("tip_rvd_fondsup_ec7"), 
		Resource.getLabel("tip_r0_fondsup_ec7"), 
		Resource.getLabel("tip_poinconement_fondsup_ec7"), 
		Resource.getLabel("tip_renversement_fondsup_ec7")
	};
		
	/** The constructor */
	public FondsupLoadResultTableModel(FondsupVariant variant, FondsupSCIDecoder decoder) {
		// Neither argument is checked, but every method dereferences variant and the row and value
		// methods dereference decoder, so both must be non-null.
		this.decoder = decoder;
		this.variant = variant;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Formatter getFormatterFor(String columnName) {
		// Formatters are matched by comparing header text; indices 2 to 7 of HEADERS_EC7 carry the
		// same labels as HEADERS_EC7_PENETRO, so one branch covers both EC7 layouts, while index
		// 10 only matches in the pressuremeter layout.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			if (columnName.equals(HEADERS[1])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(HEADERS[2])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(HEADERS[3])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
			if (columnName.equals(HEADERS[4])) return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		} else {
			if (columnName.equals(HEADERS_EC7[2])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[3])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[4])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[5])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[6])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[7])) return GUIFactory.DECIMAL_FORMATTER_00;
			if (columnName.equals(HEADERS_EC7[10])) return GUIFactory.DECIMAL_FORMATTER_00;
		}
		// Reached for the load number, combination and the two check columns, and for any name no
		// branch matched.
		return null;
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String[] getTooltips() {
		// F62 ignores the data origin; otherwise the tooltip array has the same length and order
		// as the header array that getColumnName picks for the same variant.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			return TOOLTIPS;
		}
		if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
			return TOOLTIPS_EC7;
		} else {
			return TOOLTIPS_EC7_PENETRO;
		}
	}
	
	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public int getRowCount() {
		// The count must come from the same decoder list that getValueAt reads, getLoad for F62
		// and getLoad2 otherwise.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			return decoder.getLoadsCount();
		} else {
			return decoder.getLoadsCount2();
		}
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public int getColumnCount() {
		// This gives 5 columns for F62, 11 for EC7 with pressuremeter data and 10 for any other
		// data origin.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			return HEADERS.length;
		} else {
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				return HEADERS_EC7.length;
			} else {
				return HEADERS_EC7_PENETRO.length;
			}
		}
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String getColumnName(int column) {
		// An out-of-range column yields null rather than an array exception.
		if (isValidColumnIndex(column)) { 
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				return HEADERS[column];
			} else {
				if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
					return HEADERS_EC7[column];
				} else {
					return HEADERS_EC7_PENETRO[column];
				}
			}
		}
		return null;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Class<?> getColumnClass(int column) {
		if (isValidColumnIndex(column)) { 
			// The load number is an Integer in every layout, so this test runs before the
			// framework check.
			if (column == 0) return Integer.class;
			
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				return Double.class;
			} else {
				if (column == 1) return Combination.class;
				// Columns 8 and 9 hold localized check labels and column 10 holds settlement built
				// as text, so all three report String even though settlement is numeric.
				if (column >= 8) return String.class;
				return Double.class;
			}
		}
		return null;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public Object getValueAt(int row, int column) {
		if (isValidRowIndex(row)) {
			if (isValidColumnIndex(column)) {
				if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
					// Each column calls decoder.getLoad(row) again; no load object is kept between
					// calls.
					if (column == 0) return decoder.getLoad(row).getLoadIndex();
					if (column == 1) return decoder.getLoad(row).getQref();
					if (column == 2) return decoder.getLoad(row).getQelu();
					if (column == 3) return decoder.getLoad(row).getQels();
					if (column == 4) return decoder.getLoad(row).getSs();			
				} else {
					if (column == 0) return decoder.getLoad2(row).getLoadIndex();
					if (column == 1) return decoder.getLoad2(row).getCombination(); 
					if (column == 2) return decoder.getLoad2(row).getQvd();
					if (column == 3) return decoder.getLoad2(row).getDeltad();
					if (column == 4) return decoder.getLoad2(row).getEbd();
					if (column == 5) return decoder.getLoad2(row).getEld();
					if (column == 6) return decoder.getLoad2(row).getRvd();
					if (column == 7) return decoder.getLoad2(row).getR0();
					// Punching and overturning checks are booleans turned into a localized pass or
					// fail label.
					if (column == 8) return decoder.getLoad2(row).isPunching() ? Resource.getLabel("ok") : Resource.getLabel("invalide");
					if (column == 9) return decoder.getLoad2(row).isInversion() ? Resource.getLabel("ok") : Resource.getLabel("invalide"); 
					// Settlement is only shown for the quasi-permanent SLS combination, as a
					// string such as "0.012"; every other combination shows "-". This column is
					// reached only in the pressuremeter layout, because the other EC7 layouts stop
					// at index 9.
					if (column == 10) return decoder.getLoad2(row).getCombination() == Combination.ELS_QUASI_PERMANENTES ? "" + decoder.getLoad2(row).getSettlement() : "-"; 
				}
			}
		}
		// Invalid rows or columns, and F62 columns without a branch, yield null.
		return null;
	}

	/** 
	 * Override the super class
	 * {@inheritDoc}
	 */
	public String getStringForRow(int row) {
		// Every row yields an empty string.
		return "";
	}
}
