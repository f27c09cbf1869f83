/*
 * Exposes the piles of a GroupieVariant as a nine-column table: a 1-based pile number followed by
 * mu, rho1 to rho6 and gamma for each pile. No rows are held here; each call reads or writes the
 * pile at that index in the variant, so the row count follows the variant's pile count. Edits cast
 * the new value to Double, write it through the matching pile setter and fire a change for that
 * single cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupieStiffnessTableModel extends PassiveDirectTableModel {
    private final GroupieVariant variant;

    /**
     * The eight data columns are indexed by position in getValueAt, setValueAt and
     * getStringForRow, so this order must stay in step with those methods.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("num_header"),
        Resource.getLabel("mu_symbole"),
        Resource.getLabel("ro1_symbole"),
        Resource.getLabel("ro2_symbole"),
        Resource.getLabel("ro3_symbole"),
        Resource.getLabel("ro4_symbole"),
        Resource.getLabel("ro5_symbole"),
        Resource.getLabel("ro6_symbole"),
        Resource.getLabel("gamma_majuscule_symbole")
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_pieu"),
        Resource.getLabel("tip_mu_symbole"),
        Resource.getLabel("tip_ro1_symbole"),
        Resource.getLabel("tip_ro2_symbole"),
        Resource.getLabel("tip_ro3_symbole"),
        Resource.getLabel("tip_ro4_symbole"),
        Resource.getLabel("tip_ro5_symbole"),
        Resource.getLabel("tip_ro6_symbole"),
        Resource.getLabel("tip_gamma_symbole")
    };

    /**
     * Unlike the load table, no default row is passed to the superclass; rows come only from the
     * piles already in the variant.
     */
    public GroupieStiffnessTableModel(GroupieVariant variant) {
        this.variant = variant;
    }

    /**
     * Lookup is by header text; all eight data columns share SCIENTIFIC_FORMATTER_000E00, and the
     * pile-number column or an unknown header gets null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[3])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[6])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[7])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        if (header.equals(HEADERS[8])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        }
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getPileCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int index) {
        if (isValidColumnIndex(index)) {
            return HEADERS[index];
        }
        return null;
    }

    @SuppressWarnings({"RedundantIfStatement"})
    public Class<?> getColumnClass(int index) {
        if (isValidColumnIndex(index)) {
            if (index == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    public boolean isCellEditable(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            // Only column 0, the derived pile number, is read-only.
            return column > 0;
        }
        return false;
    }

    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                // Derived from the index: the first pile shows 1, so the numbers shift whenever
                // piles are removed or reordered in the variant.
                return row + 1;
            } else if (column == 1) {
                return variant.getPile(row).getMu();
            } else if (column == 2) {
                return variant.getPile(row).getRho1();
            } else if (column == 3) {
                return variant.getPile(row).getRho2();
            } else if (column == 4) {
                return variant.getPile(row).getRho3();
            } else if (column == 5) {
                return variant.getPile(row).getRho4();
            } else if (column == 6) {
                return variant.getPile(row).getRho5();
            } else if (column == 7) {
                return variant.getPile(row).getRho6();
            } else if (column == 8) {
                return variant.getPile(row).getGamma();
            }
        }
        return null;
    }

    public void setValueAt(Object newValue, int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            // A non-Double value throws ClassCastException; column 0 updates nothing, but the
            // change event is still fired.
            if (column == 1) {
                variant.getPile(row).setMu((Double)newValue);
            } else if (column == 2) {
                variant.getPile(row).setRho1((Double)newValue);
            } else if (column == 3) {
                variant.getPile(row).setRho2((Double)newValue);
            } else if (column == 4) {
                variant.getPile(row).setRho3((Double)newValue);
            } else if (column == 5) {
                variant.getPile(row).setRho4((Double)newValue);
            } else if (column == 6) {
                variant.getPile(row).setRho5((Double)newValue);
            } else if (column == 7) {
                variant.getPile(row).setRho6((Double)newValue);
            } else if (column == 8) {
                variant.getPile(row).setGamma((Double)newValue);
            }
            fireTableModelChanged(new int[] {row, row, column});
        }
    }

    public String getStringForRow(int index) {
        // Joins columns 1 to 8 with single spaces and leaves out the pile number: mu, then rho1 to
        // rho6, then gamma.
        String buffer = "";
        buffer += getStringForCell(index, 1);
        buffer += " " + getStringForCell(index, 2);
        buffer += " " + getStringForCell(index, 3);
        buffer += " " + getStringForCell(index, 4);
        buffer += " " + getStringForCell(index, 5);
        buffer += " " + getStringForCell(index, 6);
        buffer += " " + getStringForCell(index, 7);
        buffer += " " + getStringForCell(index, 8);
        return buffer;
    }

    public Sorter<?>[] getAvailableSorters() {
        // An empty array: this table offers no sorters.
        return new Sorter<?>[] {
        };
    }
}
