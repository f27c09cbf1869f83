/*
 * Editable table over the variant's coefficient set. Row 0 holds friction coefficients and row 1
 * holds tip coefficients. Column 0 holds labels, and each further column is one combination. Edits
 * write straight into the coefficient set. The column count is read live from the set, but header
 * and tooltip text come from arrays that only refresh rebuilds. So refresh must run after
 * combinations are added, removed or renamed, or the headers will lag behind the columns.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * Modèle de table dont le contenu représente le(s) combinaison(s) de coefficient(s) de sécurité pour le frottement et la pointe.
 */
public class FondprofCoefficientTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    private final FondprofVariant variant;

    private static final String FROTTEMENT_QS = Resource.getLabel("coefficient_frottement_qs");
    private static final String POINTE_QP = Resource.getLabel("coefficient_pointe_qp");
    private String[] HEADERS = new String[6];
    private String[] TOOLTIPS = new String[6];

    /**
     * With column 0, these setValueAt calls store nothing in the coefficient set, since labels
     * come from constants. At most they fire a change event. refresh then builds the header arrays
     * so the view can show combination names.
     */
    public FondprofCoefficientTableModel(FondprofVariant variant) {
        this.variant = variant;
        setValueAt(FROTTEMENT_QS, 0, 0);
        setValueAt(POINTE_QP, 1, 0);
        refresh();
    }

    @Override
    public Formatter getFormatterFor(String property) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    /**
     * The arrays are replaced, not resized. Slot 0 stays null, and slot i + 1 holds combination
     * i's name. With 3 combinations: length 4, headers [null, n0, n1, n2].
     */
    public synchronized void refresh() {
        // la première colonne (libellés) n'a pas de nom de combinaison
        int length = variant.getCoefficientSet().getCombinationsCount() + 1;
        HEADERS = new String[length];
        TOOLTIPS = new String[length];
        for (int i = 0; i < length - 1; i++) {
            HEADERS[i + 1] = variant.getCoefficientSet().getNom(i);
            TOOLTIPS[i + 1] = variant.getCoefficientSet().getNom(i);
        }
    }

    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public String getStringForRow(int row) {
        return "";
    }

    public int getRowCount() {
        return 2;
    }

    public int getColumnCount() {
        return variant.getCoefficientSet().getCombinationsCount() + 1;
    }

    @Override
    public String getColumnName(int i) {
        // If combinations were added without a refresh, HEADERS is shorter than the live column
        // count. The resulting ArrayIndexOutOfBoundsException is caught, and the new column shows
        // an empty name.
        try {
            if (isValidColumnIndex(i)) {
                return HEADERS[i];
            }
            return null;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * i is a table column index, so combination i - 1 is renamed. The isCellEditable check rejects
     * column 0 and locked coefficient sets. refresh makes the header show the new name at once.
     */
    public void setColumnName(int i, String name) {
        if (isCellEditable(1, i)) {
            variant.getCoefficientSet().setNom(i - 1, name);
            refresh();
        }
    }

    @Override
    public Class<?> getColumnClass(int i) {
        if (isValidColumnIndex(i)) {
            if (i == 0) {
                return String.class;
            } else {
                return Double.class;
            }
        }
        return null;
    }

    /**
     * Editability does not depend on the row, so friction and tip are locked or unlocked together.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex > 0 && variant.getCoefficientSet().isEditable();
    }

    public Object getValueAt(int rowIndex, int colIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(colIndex)) {
            if (colIndex > 0) {
                if (rowIndex == 0) {
                    return variant.getCoefficientSet().getFrottement(colIndex - 1);
                } else {
                    return variant.getCoefficientSet().getPointe(colIndex - 1);
                }
            } else {
                if (rowIndex == 0) {
                    return FROTTEMENT_QS;
                } else {
                    return POINTE_QP;
                }
            }
        }
        return null;
    }

    /**
     * Column c > 0 writes to combination c - 1. The value is cast to Double, so any other type
     * throws ClassCastException. For valid indices, a change event fires even when column 0 was
     * targeted and nothing was stored.
     */
    @Override
    public void setValueAt(Object value, int rowIndex, int colIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(colIndex)) {
            if (colIndex > 0) {
                if (rowIndex == 0) {
                    variant.getCoefficientSet().setFrottement(colIndex - 1, (Double) value);
                } else if (rowIndex == 1) {
                    variant.getCoefficientSet().setPointe(colIndex - 1, (Double) value);
                }
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, colIndex});
        }
    }

    /**
     * An empty array means the table offers no sorting.
     */
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[0];
    }
}
