/*
 * Fixed read-only table of six pile safety coefficients. Labels come from resource keys and values
 * from flags. The constructor derives the pile-category and compression flags once from the
 * variant. Changing the variant's pile later has no effect on this model until a new one is built.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofCoefTableModel2 extends ReadOnlyDirectTableModel {

    private final boolean soilSpecificPile;
    private final boolean refoulantPile;
    private final boolean compression;

    /**
     * refoulantPile is true for categories 1 to 6 and 17 to 20. compression copies the pile's
     * state at construction time.
     */
    public FondprofCoefTableModel2(FondprofVariant variant) {
        soilSpecificPile = variant.getPile().getPileCategory() == EC7PileCategory._10 || variant.getPile().getPileCategory() == EC7PileCategory._15 ||
                variant.getPile().getPileCategory() == EC7PileCategory._17 || variant.getPile().getPileCategory() == EC7PileCategory._18 ||
                variant.getPile().getPileCategory() == EC7PileCategory._19 || variant.getPile().getPileCategory() == EC7PileCategory._20;
        refoulantPile = variant.getPile().getPileCategory() == EC7PileCategory._1 || variant.getPile().getPileCategory() == EC7PileCategory._2 ||
                variant.getPile().getPileCategory() == EC7PileCategory._3 || variant.getPile().getPileCategory() == EC7PileCategory._4 ||
                variant.getPile().getPileCategory() == EC7PileCategory._5 || variant.getPile().getPileCategory() == EC7PileCategory._6 ||
                variant.getPile().getPileCategory() == EC7PileCategory._17 || variant.getPile().getPileCategory() == EC7PileCategory._18 ||
                variant.getPile().getPileCategory() == EC7PileCategory._19 || variant.getPile().getPileCategory() == EC7PileCategory._20;
        compression = variant.getPile().isEnCompression();
    }

    /**
     * Every tooltip is null: one empty slot per column.
     */
    @Override
    public String[] getTooltips() {
        return new String[getColumnCount()];
    }

    @Override
    public Formatter getFormatterFor(String attribute) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    public String getStringForRow(int row) {
        return "";
    }

    public int getRowCount() {
        return 6;
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int i) {
        if (i == 0) {
            return Resource.getLabel("coefficient");
        } else {
            return Resource.getLabel("valeur");
        }
    }

    @Override
    public Class<?> getColumnClass(int i) {
        if (i == 0) {
            return String.class;
        } else {
            return Double.class;
        }
    }

    /**
     * Column 0 returns localized labels and column 1 returns numbers. Both switches use the same
     * row order, so rows must stay aligned with each other and with getRowCount.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        if (colIndex == 0) {
            switch (rowIndex) {
                case 0: return Resource.getLabel("beta_s_els");
            	case 1: return Resource.getLabel("beta_p_els");
            	// Rows 2 to 5 pick a compression or traction resource key from the stored flag, so
            	// the label always matches the value chosen in column 1.
            	case 2: {
                    if (compression)
                        return Resource.getLabel("gamma_cr_els_qp_compression");
                    else
                        return Resource.getLabel("gamma_s_cr_els_qp_traction");
            	}
            	case 3: {
                    if (compression)
                        return Resource.getLabel("gamma_cr_els_cara_compression");
                    else
                        return Resource.getLabel("gamma_s_cr_els_cara_traction");
            	}
            	case 4: {
                    if (compression)
                        return Resource.getLabel("gamma_t_elu_fond_compression");
                    else
                        return Resource.getLabel("gamma_s_t_elu_fond_traction");
            	}
            	case 5: {
                    if (compression)
                        return Resource.getLabel("gamma_t_elu_acc_compression");
                    else
                        return Resource.getLabel("gamma_s_t_elu_acc_traction");
            	}
            	default:
                    return "";
            }
        } else {
            switch (rowIndex) {
                case 0:
                    return 0.7;
                // Only this row depends on the pile category: 0.5 for refoulant categories, 0.7
                // otherwise. Example: category _18 gives 0.5 and category _10 gives 0.7.
                case 1:
                    if (refoulantPile)
                        return 0.5;
                    return 0.7;
                // Rows 2 to 5 give compression/traction values of 1.1/1.5, 0.9/1.1, 1.1/1.15 and
                // 1.0/1.05.
                case 2:
                    if (compression)
                        return 1.1;
                    return 1.5;
                case 3:
                    if (compression)
                        return 0.9;
                    return 1.1;
                case 4:
                    if (compression)
                        return 1.1;
                    return 1.15;
                case 5:
                    if (compression)
                        return 1.0;
                    return 1.05;
                // Returns a String in the Double column, but only for rows outside 0 to 5, which
                // the row count does not produce.
                default:
                    return "";
            }
        }
    }
}
