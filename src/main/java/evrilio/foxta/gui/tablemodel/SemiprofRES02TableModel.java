/*
 * Displays decoded RES02 records as an eight-column read-only table, one row per record in the
 * decoder. Each row holds a load case number and an element number, followed by six values: Z, W,
 * Rf, Rt, T and M. Every cell read fetches its record again from the decoder. Formatting is chosen
 * by header text, and getStringForRow joins all formatted cells with spaces.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES02Decoder;

public class SemiprofRES02TableModel extends ReadOnlyDirectTableModel {
    
    
    /**
     * Source of the row count and of every cell value.
     */
    private final SemiprofRES02Decoder decoder;
    
    
    private static final String[] HEADERS =
        new String[] {
            Resource.getLabel("numero_cas_charge2"),
            Resource.getLabel("numero_element"),
            Resource.getLabel("z_symbole2"),
            Resource.getLabel("w_symbole"),
            Resource.getLabel("rf_symbole"),
            Resource.getLabel("rt_symbole"),
            Resource.getLabel("t_symbole"),
            Resource.getLabel("m_symbole")
        };
    
    
    private static final String[] TOOLTIPS =
        new String[] {
            Resource.getLabel("tip_numero_cas_charge"),
            Resource.getLabel("numero_element_tooltip"),
            Resource.getLabel("tip_z_symbole"),
            Resource.getLabel("tip_w_symbole"),
            Resource.getLabel("tip_rf_symbole"),
            Resource.getLabel("tip_rt_symbole"),
            Resource.getLabel("tip_t_symbole2"),
            Resource.getLabel("tip_m_symbole2")
        };
    
    
    public SemiprofRES02TableModel(SemiprofRES02Decoder decoder) {
        super();
        this.decoder = decoder;
    }
    
    
    /**
     * The two index columns get null. W in column 3 uses scientific notation, and columns 2 and 4
     * to 7 use two decimals.
     */
    @Override
    public Formatter getFormatterFor(String key) {
        if (key.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[3]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (key.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }
    
    
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    
    
    public int getRowCount() {
        return decoder.getResultCount();
    }
    
    
    public int getColumnCount() {
        return HEADERS.length;
    }
    
    
    public String getColumnName(int columnIndex) {
        return (isValidColumnIndex(columnIndex)? HEADERS[columnIndex]: null);
    }
    
    
    /**
     * Columns 0 and 1, the load case and element numbers, are Integer; columns 2 to 7 are Double.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (!isValidColumnIndex(columnIndex))
            return null;
        if (columnIndex <= 1)
            return Integer.class;
        else
            return Double.class;
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return null;
        // Both index columns are read from the record itself rather than derived from the row
        // position.
        if (columnIndex == 0)
            return decoder.getResult(rowIndex).getLoadIndex();
        else if (columnIndex == 1)
            return decoder.getResult(rowIndex).getElementIndex();
        else if (columnIndex == 2)
            return decoder.getResult(rowIndex).getZ();
        else if (columnIndex == 3)
            return decoder.getResult(rowIndex).getW();
        else if (columnIndex == 4)
            return decoder.getResult(rowIndex).getRf();
        else if (columnIndex == 5)
            return decoder.getResult(rowIndex).getRt();
        else if (columnIndex == 6)
            return decoder.getResult(rowIndex).getT();
        else if (columnIndex == 7)
            return decoder.getResult(rowIndex).getM();
        else
            return null;
    }
    
    
    /**
     * Joins the eight cells in column order with single spaces, from the load case number through
     * to M.
     */
    public String getStringForRow(int rowIndex) {
        String str = getStringForCell(rowIndex, 0);
        for (int c = 1; c < getColumnCount(); c++)
            str = str + " " + getStringForCell(rowIndex, c);
        return str;
    }
    
}
