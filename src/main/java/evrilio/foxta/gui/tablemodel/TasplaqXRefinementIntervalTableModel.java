/*
 * Shows the x refinement intervals of a Tasplaq variant as a table of row number, two bounds and a
 * ratio. Reads and writes go to the interval objects that the variant returns by row index.
 * setValueAt keeps each interval's first coordinate strictly below its second by moving the other
 * bound one unit when an edit would cross them. Each change is followed by a fireTableModelChanged
 * notice for the affected row and column.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementInterval;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqXRefinementIntervalTableModel extends DirectTableModel {

    private final static String[] HEADERS = { Resource.getLabel("num_header"),                // 0
                                              Resource.getLabel("coordonnee1_symbole"),       // 1
                                              Resource.getLabel("coordonnee2_symbole"),       // 2
                                              Resource.getLabel("ratio_symbole") };     // 3

    private final static String[] TOOLTIPS = { Resource.getLabel("tip_groupe_symbole"),       // 0
                                               Resource.getLabel("tip_coordonnee1_symbole"),   // 1
                                               Resource.getLabel("tip_coordonnee2_symbole"),   // 2
                                               Resource.getLabel("tip_ratio_symbole") }; // 3

    private final TasplaqVariant variant;

    public TasplaqXRefinementIntervalTableModel(final TasplaqVariant variant) {
        // Four values, one per column in HEADERS order.
        super(new Object[] {0, 0.0, 1.0, 2.0});
        this.variant = variant;
    }

    public Formatter getFormatterFor(final String label) {
        // Both bounds get two decimals and the ratio gets one decimal. Any other label, including
        // the row number, gets null.
        if (label.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (label.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (label.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_0;
        else
            return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        try {
            // A NullPointerException during counting, for example when variant is null, yields
            // zero rows.
            return variant.getXRefinementIntervalCount();
        }
        catch (NullPointerException e) {
            return 0;
        }
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            else {
                return Double.class;
            }
        }
        return null;
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is a computed row number and cannot be edited.
            if (columnIndex > 0) {
                return true;
            }
        }
        return false;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The 1-based number follows the position, so the rows after a removed interval
                // are renumbered.
                return Integer.valueOf(rowIndex + 1);
            }
            else if (columnIndex == 1) {
                return Double.valueOf(variant.getXRefinementInterval(rowIndex).getCoordinate1());
            }
            else if (columnIndex == 2) {
                return Double.valueOf(variant.getXRefinementInterval(rowIndex).getCoordinate2());
            }
            else if (columnIndex == 3) {
                return Double.valueOf(variant.getXRefinementInterval(rowIndex).getRatio());
            }
            else {
                return null;
            }
        }
        return null;
    }

    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                // A null value or any type other than Double fails at this cast or at unboxing.
                final double coord1 = ((Double)value).doubleValue();
                variant.getXRefinementInterval(rowIndex).setCoordinate1(coord1);
                // If the new first coordinate reaches or passes the second, the second is moved to
                // one unit past it. For example, coord1 = 5 with coord2 = 3 makes coord2 6.
                if (variant.getXRefinementInterval(rowIndex).getCoordinate2() <= coord1) {
                    variant.getXRefinementInterval(rowIndex).setCoordinate2(coord1 + 1);
                }
            }
            else if (columnIndex == 2) {
                final double coord2 = ((Double)value).doubleValue();
                variant.getXRefinementInterval(rowIndex).setCoordinate2(coord2);
                // Mirror rule: coord2 = 2 with coord1 = 4 moves coord1 down to 1.
                if (variant.getXRefinementInterval(rowIndex).getCoordinate1() >= coord2) {
                    variant.getXRefinementInterval(rowIndex).setCoordinate1(coord2 - 1);
                }
            }
            else if (columnIndex == 3) {
                variant.getXRefinementInterval(rowIndex).setRatio(((Double)value).doubleValue());
            }
            // Sent for any valid cell, including column 0, which stores nothing.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] { };
    }

    public Object[] addRow(final Object[] rowData) {
        // The blank interval is appended, and the rest of the method treats it as the last row.
        variant.addXRefinementInterval(new StandardRefinementInterval());
        // Starts at 1 to skip the derived row number, and writes the columns in order. Because of
        // that order, rowData {0, 5.0, 3.0, 2.0} first sets coord1 to 5 (coord2 moves to at least
        // 6), then sets coord2 to 3, which pulls coord1 down to 2, ending as [2, 3] with ratio 2.
        for (int i=1; i < rowData.length; i++) {
            setValueAt(rowData[i], getRowCount()-1, i);
        }
        // A notice for the whole new row follows the per-cell notices. Its fourth element is 1
        // here and -1 in removeRow.
        fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
        // Returns the caller's array, which does not reflect any bound adjustment made above.
        return rowData;
    }

    public Object[] removeRow(final int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // Read before removal, so the returned values belong to the deleted interval.
            final Object[] rowData = getRow(rowIndex);
            variant.removeXRefinementInterval(rowIndex);
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            return rowData;
        }
        return null;
    }

    public String getStringForRow(final int rowIndex) {
        // Joins the formatted bounds and ratio, separated by single spaces.
        String result = getStringForCell(rowIndex, 1);
        result += " "+getStringForCell(rowIndex, 2);
        result += " "+getStringForCell(rowIndex, 3);
        return result;
    }
}
