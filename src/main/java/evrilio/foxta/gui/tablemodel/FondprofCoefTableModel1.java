/*
 * Fixed read-only table of pile safety coefficients, with 8 rows and 2 columns. Column 0 holds
 * HTML labels, which Swing renders with Greek letters and subscripts. Column 1 holds numbers
 * chosen from the variant's pile category, its compression or traction state, its pressio flag and
 * its chalk-anchoring flag. Each getValueAt call reads the variant again, so the table follows
 * changes to the pile without being rebuilt.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofCoefTableModel1 extends ReadOnlyDirectTableModel {

    private final FondprofVariant variant;

    public FondprofCoefTableModel1(FondprofVariant variant) {
        this.variant = variant;
    }

    /**
     * Every tooltip is null: the array has one slot per column, and no slot is filled.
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
        return 8;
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
     * Labels and values share the row index, so a row added to one switch must be added to the
     * other and to getRowCount.
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        if (colIndex == 0) {
            switch (rowIndex) {
                case 0: return "<html>&beta;<sub>p</sub> ELS</html>";
                case 1: return "<html>&beta;<sub>s</sub> ELS</html>";
                case 2: return "<html>&gamma;<sub>R;d1</sub></html>";
                case 3: return "<html>&gamma;<sub>R;d2</sub></html>";
                // Rows 4 to 7 use the plain symbol for a pile in compression and the "s;" symbol
                // for traction. This matches the compression and traction values in the same rows
                // of column 1.
                case 4: {
                    if (variant.getPile().isEnCompression()) {
                        return "<html>&gamma;<sub>cr</sub> ELS<sub>qp</sub></html>";
                    } else {
                        return "<html>&gamma;<sub>s;cr</sub> ELS<sub>qp</sub></html>";
                    }
                }
                case 5: {
                    if (variant.getPile().isEnCompression()) {
                        return "<html>&gamma;<sub>cr</sub> ELS<sub>cara</sub></html>";
                    } else {
                        return "<html>&gamma;<sub>s;cr</sub> ELS<sub>cara</sub></html>";
                    }
                }
                case 6: {
                    if (variant.getPile().isEnCompression()) {
                        return "<html>&gamma;<sub>t</sub> ELU<sub>fond</sub></html>";
                    } else {
                        return "<html>&gamma;<sub>s;t</sub> ELU<sub>fond</sub></html>";
                    }
                }
                case 7: {
                    if (variant.getPile().isEnCompression()) {
                        return "<html>&gamma;<sub>t</sub> ELU<sub>acc</sub></html>";
                    } else {
                        return "<html>&gamma;<sub>s;t</sub> ELU<sub>acc</sub></html>";
                    }
                }
                // Unreachable while getRowCount is 8, but it gives an empty string instead of null
                // for any other row.
                default:
                    return "";
            }
        } else {
            // The category is read on every value call. The reduced-category test below is only
            // consulted by row 2.
            EC7PileCategory pileCategory = variant.getPile().getPileCategory();
            // catégories concernées par les coefficients réduits de gamma R;d1
            boolean reducedCategory = pileCategory == EC7PileCategory._1 || pileCategory == EC7PileCategory._2
                    || pileCategory == EC7PileCategory._3 || pileCategory == EC7PileCategory._4
                    || pileCategory == EC7PileCategory._5 || pileCategory == EC7PileCategory._6
                    || pileCategory == EC7PileCategory._7 || pileCategory == EC7PileCategory._8
                    || pileCategory == EC7PileCategory._9 || pileCategory == EC7PileCategory._11
                    || pileCategory == EC7PileCategory._12 || pileCategory == EC7PileCategory._13
                    || pileCategory == EC7PileCategory._14 || pileCategory == EC7PileCategory._16;
            switch (rowIndex) {
                case 0: {
                    if (variant.getPile().isEnCompression()) {
                        // A compressed pile in categories 1 to 6 or 17 to 20 gets 0.5. Any other
                        // category in compression gets 0.7.
                        if (pileCategory == EC7PileCategory._1 || pileCategory == EC7PileCategory._2
                                || pileCategory == EC7PileCategory._3 || pileCategory == EC7PileCategory._4
                                || pileCategory == EC7PileCategory._5 || pileCategory == EC7PileCategory._6
                                || pileCategory == EC7PileCategory._17 || pileCategory == EC7PileCategory._18
                                || pileCategory == EC7PileCategory._19 || pileCategory == EC7PileCategory._20) {
                            return 0.5;
                        }
                        return 0.7;
                    }
                    return 0d; // pas de coefficient en traction ?
                }
                case 1: {
                    return 0.7;
                }
                // Row 2 depends on four inputs. Any category outside the reduced list gives 2.0 in
                // every case. For a reduced category, the values are: pressio compression 1.15, or
                // 1.4 in chalk; pressio traction 1.4, or 1.7 in chalk; non-pressio compression
                // 1.18, or 1.45 in chalk; non-pressio traction 1.45, or 1.75 in chalk. Example:
                // pressio, compression, category _3, anchored in chalk gives 1.4. The same case
                // with category _10 gives 2.0.
                case 2: {
                    if (variant.isPressio()) {
                        if (variant.getPile().isEnCompression()) {
                            if (reducedCategory) {
                                if (variant.isAnchorInChalk()) {
                                    return 1.4;
                                }
                                return 1.15;
                            }
                            return 2d;
                        } else {
                            if (reducedCategory) {
                                if (variant.isAnchorInChalk()) {
                                    return 1.7;
                                }
                                return 1.4;
                            }
                            return 2d;
                        }
                    } else {
                        if (variant.getPile().isEnCompression()) {
                            if (reducedCategory) {
                                if (variant.isAnchorInChalk()) {
                                    return 1.45;
                                }
                                return 1.18;
                            }
                            return 2d;
                        } else {
                            if (reducedCategory) {
                                if (variant.isAnchorInChalk()) {
                                    return 1.75;
                                }
                                return 1.45;
                            }
                            return 2d;
                        }
                    }
                }
                case 3:
                    return 1.1;
                // Rows 4 to 7 take the first value in compression and the second in traction:
                // 1.1/1.5, 0.9/1.1, 1.1/1.15 and 1.0/1.05.
                case 4:
                    if (variant.getPile().isEnCompression()) {
                        return 1.1;
                    }
                    return 1.5;
                case 5:
                    if (variant.getPile().isEnCompression()) {
                        return 0.9;
                    }
                    return 1.1;
                case 6:
                    if (variant.getPile().isEnCompression()) {
                        return 1.1;
                    }
                    return 1.15;
                case 7:
                    if (variant.getPile().isEnCompression()) {
                        return 1.0;
                    }
                    return 1.05;
                // Returns a String in the Double column. This only happens for rows outside 0 to
                // 7, which the row count does not produce.
                default:
                    return "";
            }
        }
    }
}
