/*
 * Edits a PiecoefVariant's list of head loads as rows of number, T and M. Unlike the two other
 * piecoef models, it supports adding and removing rows, which change the variant's list first and
 * then fire change events. It also offers ascending and descending sorters on T and on M. The
 * constructor passes a default row to the superclass: null for the number and 0.0 for T and M.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefHeadLoadTableModel extends DirectTableModel {

    private final PiecoefVariant variant;
    private static final String[] HEADERS = {
        Resource.getLabel("numero_chargement_tete"),
        Resource.getLabel("t_symbole"),
        Resource.getLabel("m_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_chargement_tete"),
        Resource.getLabel("tip_t_symbole"),
        Resource.getLabel("tip_m_symbole")
    };

    public PiecoefHeadLoadTableModel(PiecoefVariant variant) {
        super(new Object[]{null, Double.valueOf(0.0), Double.valueOf(0.0)});
        this.variant = variant;
    }

    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) { // t_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) { // m_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            return null;
        }
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    /**
     * A NullPointerException while counting yields an empty table instead of an error.
     */
    public int getRowCount() {
        try {
            return variant.getHeadLoadsCount();
        } catch (NullPointerException npe) {
            return 0;
        }
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Only T and M are editable; the number in column 0 is derived.
            return columnIndex > 0;
        } else {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {// n° charge
                // Numbering starts at 1.
                return rowIndex + 1;
            } else if (columnIndex == 1) {  // t_symbole
                return variant.getHeadLoadAt(rowIndex).getT();
            } else if (columnIndex == 2) {  // m_symbole
                return variant.getHeadLoadAt(rowIndex).getM();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // aValue must be a Double. Column 0 is ignored, but the change event still fires.
            if (columnIndex == 1) {
                variant.getHeadLoadAt(rowIndex).setT((Double) aValue);
            } else if (columnIndex == 2) {
                variant.getHeadLoadAt(rowIndex).setM((Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    @Override
    public Object[] addRow(Object[] newRow) {
        // The load is appended first, so the new row is at getHeadLoadsCount() - 1 when its values
        // are written. newRow needs at least three entries. Its column 0 entry, null in the
        // default row, is passed to setValueAt, which ignores column 0.
        variant.addHeadLoad();
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(newRow[i], variant.getHeadLoadsCount() - 1, i);
        }
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return newRow;
    }

    @Override
    public Object[] removeRow(int row) {
        if (isValidRowIndex(row)) {
            // The row is read before the load is removed, so the removed values can be returned.
            Object[] removedRow = getRow(row);
            variant.removeHeadLoadAt(row);
            // The event is fired once the load is removed.
            fireTableModelChanged(new int[]{row, row, -1, -1});
            return removedRow;
        } else {
            return null;
        }
    }

    public String getStringForRow(int row) {
        return getStringForCell(row, 1)
                + " " + getStringForCell(row, 2);
    }

    /**
     * Four sorters are returned, in this order: T ascending, T descending, M ascending, M
     * descending. Each descending one wraps its ascending sorter in a ReversedSorter with its own
     * label.
     */
    public Sorter<?>[] getAvailableSorters() {
        Sorter<Double> tSorter = new Sorter<Double>() {

            public String getName() {
                return Resource.getLabel("trier_t_croissants");
            }

            public int getColumnToSort() {
                return 1;
            }

            public Comparator<Double> getComparator() {
                return new Comparator<Double>() {

                    public int compare(Double o1, Double o2) {
                        // Each value is multiplied by 1000 and truncated to int before
                        // subtracting, so values equal to three decimals compare as equal. For
                        // example, 1.2345 and 1.2349 both become 1234 and compare as 0.
                        return (int) (o1.doubleValue() * 1000) - (int) (o2.doubleValue() * 1000);
                    }
                };
            }
        };
        Sorter<Double> mSorter = new Sorter<Double>() {

            public String getName() {
                return Resource.getLabel("trier_m_croissants");
            }

            public int getColumnToSort() {
                return 2;
            }

            public Comparator<Double> getComparator() {
                return new Comparator<Double>() {

                    public int compare(Double o1, Double o2) {
                        // Same scaled, truncated comparison as for T, applied to column 2.
                        return (int) (o1.doubleValue() * 1000) - (int) (o2.doubleValue() * 1000);
                    }
                };
            }
        };
        return new Sorter[]{
                    tSorter,
                    new ReversedSorter<Double>(tSorter) {

                        public String getName() {
                            return Resource.getLabel("trier_t_decroissants");
                        }
                    },
                    mSorter,
                    new ReversedSorter<Double>(mSorter) {

                        public String getName() {
                            return Resource.getLabel("trier_m_decroissants");
                        }
                    }
                };
    }
}
