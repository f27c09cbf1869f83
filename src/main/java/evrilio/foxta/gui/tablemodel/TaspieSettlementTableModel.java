/*
 * Exposes the variant's list of SettlementLevel objects as an editable four-column table without
 * keeping a copy. Every read, edit, insert and delete goes straight to variant.getSettlements(),
 * and each change fires fireTableModelChanged so views refresh. Column 0 is the zero-based row
 * position, not stored data; columns 1 to 3 map to level, ys and sigv of the settlement at that
 * position. While the variant's imposed settlement flag is off, the table reports no rows,
 * although this class leaves the list itself untouched.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Table model for the imposed settlement levels of a Taspie variant.
 * Column count is fixed; all columns except the index are editable.
 * Rows are only shown while the imposed settlement is active.
 *
 */
public class TaspieSettlementTableModel extends DirectTableModel implements DynamicDirectTableModel {
    /**
     * The variant owns the settlement list that this model reads and writes.
     */
    private final TaspieVariant variant;
    /**
     * The labels are resolved once, when the class loads. getFormatterFor compares incoming header
     * text against these exact strings.
     */
    private static final String[] HEADERS = {Resource.getLabel("num_header"), Resource.getLabel("cote_symbole"),
            Resource.getLabel("ys_libre_m_header"), Resource.getLabel("sigv_kPa_header")};
    /**
     * The first entry is null, so the index column has no tooltip.
     */
    private static final String[] TOOLTIPS = {null, Resource.getLabel("tip_cote"),
            Resource.getLabel("ys_libre_m_header_tooltip"), Resource.getLabel("sigv_kPa_header_tooltip")};


    public TaspieSettlementTableModel(TaspieVariant variant) {
        // Gives the parent one value per column, matching the column classes Integer, Double,
        // Double and Double.
        super(new Object[]{0, 0.0, 0.0, 0.0});
        this.variant = variant;
    }

    /**
     * Chooses by header text, not by column index. Level gets the two-decimal formatter, ys and
     * sigv get scientific notation, and the index column or any unknown header gets null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (header.equals(HEADERS[2])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else
            if (header.equals(HEADERS[3])) {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            } else
                return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // When imposed settlement is inactive, this reports zero rows without clearing the list.
        if (variant.isTassementImposeActive())
            return variant.getSettlements().size();
        else
            return 0;
    }

    public Object[] addRow(Object[] row){
        // row[0] is ignored because the index column is derived. The other three entries must be
        // Double, or the cast throws ClassCastException. The new level is appended, so it becomes
        // the last row.
        variant.getSettlements().add(new SettlementLevel((Double) row[1], (Double) row[2], (Double) row[3]));
        // Row bounds are computed after the append. With the flag on and three settlements before
        // the call, both bounds are 3, the index of the new row.
        fireTableModelChanged(new int[]{getRowCount()-1,getRowCount()-1,-1,1});
        return row;
    }

    public Object[] removeRow(int rowIndex){
        // An invalid index leaves the list unchanged, fires no event and returns null.
        if (isValidRowIndex(rowIndex)) {
            // The row is read before removal because afterwards the same index points at the next
            // settlement, or is out of range if it was the last one.
            Object[] row = getRow(rowIndex);
            variant.getSettlements().remove(rowIndex);
            fireTableModelChanged(new int[]{rowIndex,rowIndex,-1,-1});
            return row;
        } else
            return null;
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex))
            return HEADERS[columnIndex];
        else
            return null;
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else
            return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only columns 1 to 3 are editable; the index column is computed and has nothing to store.
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnIndex > 0;
        } else
            return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Zero-based, so the first settlement shows 0.
                return rowIndex;
            } else if (columnIndex == 1) {
                return ((SettlementLevel) variant.getSettlements().get(rowIndex)).getLevel();
            } else if (columnIndex == 2) {
                return ((SettlementLevel) variant.getSettlements().get(rowIndex)).getYs();
            } else if (columnIndex == 3) {
                return ((SettlementLevel) variant.getSettlements().get(rowIndex)).getSigv();
            } else
                return null;
        } else
            return null;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is never written, yet the event below still fires for any valid cell.
            // Values must be Double, matching getColumnClass.
            if (columnIndex == 1) {
                ((SettlementLevel) variant.getSettlements().get(rowIndex)).setLevel((Double) value);
            } else if (columnIndex == 2) {
                ((SettlementLevel) variant.getSettlements().get(rowIndex)).setYs((Double) value);
            } else if (columnIndex == 3) {
                ((SettlementLevel) variant.getSettlements().get(rowIndex)).setSigv((Double) value);
            }
            fireTableModelChanged(new int[]{rowIndex,rowIndex,columnIndex});
        }
    }

    /**
     * Joins the three data columns with single spaces and leaves out the index column. Each cell
     * is converted through getStringForCell.
     */
    public String getStringForRow(int rowIndex){
        String s = getStringForCell(rowIndex,1);
        s += " " + getStringForCell(rowIndex,2);
        s += " " + getStringForCell(rowIndex,3);
        return s;
    }
    
    /**
     * Returns an empty array, so this table offers no sorters.
     */
    public Sorter<?>[] getAvailableSorters(){
        return new Sorter<?>[0];
    }
}
