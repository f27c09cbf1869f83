/*
 * Exposes a read-only two-row grid of EC7 coefficients for the variant's pile, with friction in
 * row 0 and tip resistance in row 1. Column 0 holds the row label and columns 1 to 4 hold one EC7
 * combination each, in the order of HEADERS. Labels and values are recomputed on every getValueAt
 * call from the variant's calculation frame and pile category, so the table reflects the variant's
 * current state without caching.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Modèle de tableau pour les coefficients EC7 d'une variante fondprof.
 */
public class FondprofEC7CoefficientTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
	// Variante
	private final FondprofVariant variant;

	// Libellés spécifiques :
	private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");
	private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");
	private static final String FROTTEMENT_QSK = Resource.getLabel("coefficient_frottement_qsk");
	private static final String POINTE_QPK = Resource.getLabel("coefficient_pointe_qpk");

	// Entêtes :
	private final static String[] HEADERS = { "", EC7Combination.ELS_QP.toString(), EC7Combination.ELS_CARAC.toString(), EC7Combination.ELU_FOND.toString(), EC7Combination.ELU_ACC.toString() };
	private final static String[] TOOLTIPS = { "", Resource.getLabel("tip_ec7_els_qp"), Resource.getLabel("tip_ec7_els_carac"), Resource.getLabel("tip_ec7_elu_fond"), Resource.getLabel("tip_ec7_elu_acc") };

	// Méthodes :

	/**
	 * Constructeur.
	 * 
	 * @param variant
	 *            Variante associée au tableau
	 */
	public FondprofEC7CoefficientTableModel(FondprofVariant variant) {
		this.variant = variant;
	}

	@Override
	public Formatter getFormatterFor(String columnName) {
		// The same three-decimal formatter is returned for every column name, including the label
		// column.
		return GUIFactory.DECIMAL_FORMATTER_000;
	}

	@Override
	public String[] getTooltips() {
		return TOOLTIPS;
	}

	@Override
	public int getRowCount() {
		// The count is fixed at two rows (friction and tip), independent of the variant.
		return 2;
	}

	@Override
	public int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// An out-of-range index yields null instead of throwing.
		return isValidColumnIndex(columnIndex) ? HEADERS[columnIndex] : null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isValidColumnIndex(columnIndex)) {
			if (columnIndex == 0) {
				return String.class;
			} else {
				return Double.class;
			}
		} else {
			return null;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
			Pile pile = variant.getPile();
			if (columnIndex > 0) {
				// Column 1 maps to values()[0], column 4 to values()[3], so reordering the enum or
				// HEADERS would put values under the wrong header.
				EC7Combination ec7Combination = EC7Combination.values()[columnIndex - 1];
				if (pile.getPileCategory() == null) {
					// With no pile category, every combination column shows -1.0 in both rows.
					return -1.0;
				} else if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
					if (rowIndex == 0) {
						// The EC7_NEW frame weights characteristic values using only the
						// compression and experiment flags.
						return pile.getPileCategory().getPonderationOnQsk(pile.isEnCompression(), variant.isExperimentRealized(), ec7Combination).getAsDouble();
					} else {
						return pile.getPileCategory().getPonderationOnQpk(pile.isEnCompression(), variant.isExperimentRealized(), ec7Combination).getAsDouble();
					}
				} else if (rowIndex == 0) {
					// Other frames also pass the pressiometer and chalk-anchoring flags to the
					// weighting.
					return pile.getPileCategory().getPonderationOnQs(pile.isEnCompression(), variant.isPressio(), variant.isAnchorInChalk(), variant.isExperimentRealized(), ec7Combination).getAsDouble();
				}
				else {
					return pile.getPileCategory().getPonderationOnQp(pile.isEnCompression(), variant.isPressio(), variant.isAnchorInChalk(), variant.isExperimentRealized(), ec7Combination).getAsDouble();
				}
			} else {
				// The label follows the same frame test as the values, so the row names stay
				// consistent with the coefficients shown.
				if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
					if (rowIndex == 0) {
						return FROTTEMENT_QSK;
					} else {
						return POINTE_QPK;
					}
				} else if (rowIndex == 0) {
					return FROTTEMENT_QS;
				}
				else {
					return POINTE_QP;
				}
			}
		} else {
			return null;
		}
	}

	@Override
	public String getStringForRow(int rowIndex) {
		// Every row gets an empty row header.
		return "";
	}
}
