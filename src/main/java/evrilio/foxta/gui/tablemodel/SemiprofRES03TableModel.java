/*
 * Displays decoded RES03 records as a four-column read-only table of integers, one row per decoder
 * record: load case number, element number, F state and T state. Each cell read fetches its record
 * again from the decoder. getStringForRow joins all four cells with spaces.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES03Decoder;

public class SemiprofRES03TableModel extends ReadOnlyDirectTableModel {
    
    
    /**
     * Source of the row count and of every cell.
     */
    private final SemiprofRES03Decoder decoder;
    
    
    private static final String[] HEADERS =
        new String[] {
            Resource.getLabel("numero_cas_charge2"),
            Resource.getLabel("numero_element"),
            Resource.getLabel("etat_f_symbole"),
            Resource.getLabel("etat_t_symbole")
        };
    
    
    private static final String[] TOOLTIPS =
        new String[] {
            Resource.getLabel("tip_numero_cas_charge"),
            Resource.getLabel("numero_element_tooltip"),
            Resource.getLabel("tip_etat_f_symbole"),
            Resource.getLabel("tip_etat_t_symbole")
        };
    
    
    public SemiprofRES03TableModel(SemiprofRES03Decoder decoder) {
        super();
        this.decoder = decoder;
    }
    
    
    /**
     * No column has a formatter; null is returned for every key.
     */
    @Override
    public Formatter getFormatterFor(String key) {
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
     * Every valid column is Integer; an invalid index gives null.
     */
    public Class<?> getColumnClass(int columnIndex) {
        return (!isValidColumnIndex(columnIndex)? null: Integer.class);
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return null;
        // Column 2 holds the F state and column 3 the T state, both read from the same record as
        // the two index columns.
        if (columnIndex == 0)
            return decoder.getResult(rowIndex).getLoadIndex();
        else if (columnIndex == 1)
            return decoder.getResult(rowIndex).getElementIndex();
        else if (columnIndex == 2)
            return decoder.getResult(rowIndex).getFState();
        else if (columnIndex == 3)
            return decoder.getResult(rowIndex).getTState();
        else
            return null;
    }
    
    
    /**
     * Joins the four cells with single spaces: load case, element, F state, T state.
     */
    public String getStringForRow(int rowIndex) {
        String str = getStringForCell(rowIndex, 0);
        for (int c = 1; c < getColumnCount(); c++)
            str = str + " " + getStringForCell(rowIndex, c);
        return str;
    }
    
}
