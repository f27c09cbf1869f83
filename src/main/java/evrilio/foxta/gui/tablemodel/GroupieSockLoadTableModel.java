/*
 * Exposes the external loads of a GroupieVariant as an editable seven-column table: a 1-based row
 * number followed by Tx, My, Ty, Mx, Tz and Mz for each load. No rows are held here; every read,
 * write, add and remove goes straight to the variant, so the row count follows the variant's
 * external-load count. Edits cast the value to Double, write it through the matching load setter
 * and fire a change for that cell, and addRow appends a blank ExternalLoad before filling it
 * column by column through setValueAt.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class GroupieSockLoadTableModel extends DirectTableModel {
    private final GroupieVariant variant;

    /**
     * Force and moment components are interleaved; getValueAt, setValueAt and getStringForRow
     * index columns by these same positions, so a reorder here needs the same change there.
     */
    private static final String[] HEADERS = {
        Resource.getLabel("num_header"),
        Resource.getLabel("tx_symbole"),
        Resource.getLabel("my_symbole"),
        Resource.getLabel("ty_symbole"),
        Resource.getLabel("mx_symbole"),
        Resource.getLabel("tz_symbole"),
        Resource.getLabel("mz_symbole"),
    };

    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_effort_exterieur_symbole"),
        Resource.getLabel("tip_tx_symbole"),
        Resource.getLabel("tip_my_symbole"),
        Resource.getLabel("tip_ty_symbole"),
        Resource.getLabel("tip_mx_symbole"),
        Resource.getLabel("tip_tz_symbole"),
        Resource.getLabel("tip_mz_symbole"),
    };

    public GroupieSockLoadTableModel(GroupieVariant variant) {
        // One entry per column, an Integer for the row number and a Double for each component,
        // matching the classes getColumnClass reports.
        super(new Object[] {0, 0d, 0d, 0d, 0d, 0d, 0d});
        this.variant = variant;
    }

    /**
     * Matches by header text rather than by index; every component column gets
     * DECIMAL_FORMATTER_00, while the row-number column or any unknown header gets null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[4])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[5])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getExternalLoadCount();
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
            // Column 0 is the derived row number, so only the six component columns are editable.
            return column > 0;
        }
        return false;
    }

    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                // The number is derived, not stored: row 0 shows 1, row 4 shows 5, and removing a
                // row renumbers every row after it.
                return row + 1;
            } else if (column == 1) {
                return variant.getExternalLoad(row).getTx();
            } else if (column == 2) {
                return variant.getExternalLoad(row).getMy();
            } else if (column == 3) {
                return variant.getExternalLoad(row).getTy();
            } else if (column == 4) {
                return variant.getExternalLoad(row).getMx();
            } else if (column == 5) {
                return variant.getExternalLoad(row).getTz();
            } else if (column == 6) {
                return variant.getExternalLoad(row).getMz();
            }
        }
        return null;
    }

    public void setValueAt(Object newValue, int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            // Each cast needs a Double, and any other value type throws ClassCastException; column
            // 0 writes nothing but still fires the change event below.
            if (column == 1) {
                variant.getExternalLoad(row).setTx((Double)newValue);
            } else if (column == 2) {
                variant.getExternalLoad(row).setMy((Double)newValue);
            } else if (column == 3) {
                variant.getExternalLoad(row).setTy((Double)newValue);
            } else if (column == 4) {
                variant.getExternalLoad(row).setMx((Double)newValue);
            } else if (column == 5) {
                variant.getExternalLoad(row).setTz((Double)newValue);
            } else if (column == 6) {
                variant.getExternalLoad(row).setMz((Double)newValue);
            }
            fireTableModelChanged(new int[] {row, row, column});
        }
    }

    public Object[] addRow(Object[] newRowContent) {
        // The blank load must be appended first, because getRowCount() - 1 only points at it once
        // the variant's count has grown. newRowContent needs at least seven entries, and its first
        // is dropped because setValueAt ignores column 0. Each cell write fires its own event
        // before the final one for the whole row.
        variant.addExternalLoad(new ExternalLoad());
        for (int i = 0; i < getColumnCount(); i++) {
            setValueAt(newRowContent[i], getRowCount() - 1, i);
        }
        fireTableModelChanged(new int[] {getRowCount() - 1, getRowCount() - 1, -1, 1});
        return newRowContent;
    }

    public Object[] removeRow(int rowIndex) {
        // An out-of-range index removes nothing, fires no event and returns null.
        if (isValidRowIndex(rowIndex)) {
            // getRow reads the row's content before the variant drops it, and the removal event is
            // fired after.
            Object[] ret = getRow(rowIndex);
            variant.removeExternalLoad(rowIndex);
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            return ret;
        }
        return null;
    }

    public String getStringForRow(int index) {
        // Joins columns 1 to 6 with single spaces and leaves out the row number, giving Tx My Ty
        // Mx Tz Mz.
        String buffer = "";
        buffer += getStringForCell(index, 1);
        buffer += " " + getStringForCell(index, 2);
        buffer += " " + getStringForCell(index, 3);
        buffer += " " + getStringForCell(index, 4);
        buffer += " " + getStringForCell(index, 5);
        buffer += " " + getStringForCell(index, 6);
        return buffer;
    }

    public Sorter<?>[] getAvailableSorters() {
        // An empty array: this table offers no sorters.
        return new Sorter<?>[] {
        };
    }
}
