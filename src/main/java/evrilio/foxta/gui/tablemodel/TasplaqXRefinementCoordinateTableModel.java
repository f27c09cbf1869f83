/*
 * Exposes the x refinement coordinates of a Tasplaq variant as a two-column table: a derived row
 * number and one editable coordinate. Every read and write goes directly to the variant by row
 * index. Each edit, addition or removal is followed by a fireTableModelChanged notice naming the
 * affected row and column.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.StandardRefinementCoordinate;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqXRefinementCoordinateTableModel extends DirectTableModel {

    private final static String[] HEADERS = { Resource.getLabel("num_header"),                // 0
                                              Resource.getLabel("coordonnee_symbole") };      // 1

    private final static String[] TOOLTIPS = { Resource.getLabel("tip_groupe_symbole"),       // 0
                                               Resource.getLabel("tip_coordonnee_symbole") }; // 1

    private final TasplaqVariant variant;

    public TasplaqXRefinementCoordinateTableModel(final TasplaqVariant variant) {
        // Two values, one per column in HEADERS order.
        super(new Object[] {0, 0.0});
        this.variant = variant;
    }

    public Formatter getFormatterFor(final String label) {
        // Only the coordinate column has a formatter (two decimals). Any other label, including
        // the row number, gets null.
        if (label.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else
            return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // A NullPointerException during counting, such as when variant is null, yields zero rows.
        try {
            return variant.getXRefinementCoordinateCount();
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
        // Column 0 is a computed row number, so only the coordinate column can be edited.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex > 0) {
                return true;
            }
        }
        return false;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // The 1-based number is derived from the position, so rows are renumbered after a
                // removal.
                return Integer.valueOf(rowIndex + 1);
            }
            else if (columnIndex == 1) {
                return Double.valueOf(variant.getXRefinementCoordinate(rowIndex).getCoordinate());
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
                // Expects a non-null Double, since any other value fails at the cast.
                variant.getXRefinementCoordinate(rowIndex).setCoordinate((Double)value);
            }
            // Sent for every valid cell, including column 0, where nothing is stored.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] { };
    }

    public Object[] addRow(final Object[] rowData) {
        // A blank coordinate is appended and then filled. This relies on the new entry becoming
        // the last row, at index getRowCount()-1.
        variant.addXRefinementCoordinate(new StandardRefinementCoordinate());
        // Only rowData[1] is used, because the row number in rowData[0] is derived.
        setValueAt(rowData[1], getRowCount()-1, 1);
        fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
        return rowData;
    }

    public Object[] removeRow(final int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The row is read before removal, so the returned values are those of the coordinate
            // being deleted.
            final Object[] rowData = getRow(rowIndex);
            variant.removeXRefinementCoordinate(rowIndex);
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            return rowData;
        }
        return null;
    }

    public String getStringForRow(final int rowIndex) {
        // The row's text is just the formatted coordinate.
        return getStringForCell(rowIndex, 1);
    }
}
