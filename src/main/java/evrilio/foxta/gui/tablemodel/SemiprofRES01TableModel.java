/*
 * Displays the records of a decoded RES01 result as a ten-column read-only table, one row per
 * record held by the decoder. Each cell read fetches the record again from the decoder, and the
 * column index picks the value: the element number, then Xl, then four K and P pairs.
 * getFormatterFor gives the K columns scientific notation and the other value columns two
 * decimals. getStringForRow joins every formatted cell.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.SemiprofRES01Decoder;

public class SemiprofRES01TableModel extends ReadOnlyDirectTableModel {
    
    
    /**
     * Holds the decoded records; the row count and every cell value come from it.
     */
    private final SemiprofRES01Decoder decoder;
    
    
    /**
     * The order here fixes both the indices used in getValueAt and the formatter chosen for each
     * header text.
     */
    private static final String[] HEADERS =
        new String[] {
            Resource.getLabel("numero_element"),
            Resource.getLabel("xl_symbole"),
            Resource.getLabel("kf1_symbole"),
            Resource.getLabel("pf1_symbole"),
            Resource.getLabel("kf2_symbole"),
            Resource.getLabel("pf2_symbole"),
            Resource.getLabel("kt1_2_symbole"),
            Resource.getLabel("pt1_2_symbole"),
            Resource.getLabel("kt2_2_symbole"),
            Resource.getLabel("pt2_2_symbole")
        };
    
    
    private static final String[] TOOLTIPS =
        new String[] {
            Resource.getLabel("numero_element_tooltip"),
            Resource.getLabel("tip_xl_symbole"),
            Resource.getLabel("tip_kf1_symbole"),
            Resource.getLabel("tip_pf1_symbole"),
            Resource.getLabel("tip_kf2_symbole"),
            Resource.getLabel("tip_pf2_symbole"),
            Resource.getLabel("tip_kt1_2_symbole"),
            Resource.getLabel("tip_pt1_2_symbole"),
            Resource.getLabel("tip_kt2_2_symbole"),
            Resource.getLabel("tip_pt2_2_symbole")
        };
    
    
    public SemiprofRES01TableModel(SemiprofRES01Decoder decoder) {
        super();
        this.decoder = decoder;
    }
    
    
    /**
     * Keys are header texts. Columns 2, 4, 6 and 8, the K values, get scientific notation. Columns
     * 1, 3, 5, 7 and 9 get two decimals. The element-number column and any unknown key get null.
     */
    @Override
    public Formatter getFormatterFor(String key) {
        if (key.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (key.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (key.equals(HEADERS[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[6]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (key.equals(HEADERS[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[8]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (key.equals(HEADERS[9]))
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
     * Only the element number is Integer; the other nine columns are Double.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (!isValidColumnIndex(columnIndex))
            return null;
        if (columnIndex == 0)
            return Integer.class;
        else
            return Double.class;
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return null;
        // Column 0 shows the element index stored in the record, not the row position.
        if (columnIndex == 0)
            return decoder.getResult(rowIndex).getElementIndex();
        else if (columnIndex == 1)
            return decoder.getResult(rowIndex).getXl();
        else if (columnIndex == 2)
            return decoder.getResult(rowIndex).getKf1();
        else if (columnIndex == 3)
            return decoder.getResult(rowIndex).getPf1();
        else if (columnIndex == 4)
            return decoder.getResult(rowIndex).getKf2();
        else if (columnIndex == 5)
            return decoder.getResult(rowIndex).getPf2();
        else if (columnIndex == 6)
            return decoder.getResult(rowIndex).getKt1();
        else if (columnIndex == 7)
            return decoder.getResult(rowIndex).getPt1();
        else if (columnIndex == 8)
            return decoder.getResult(rowIndex).getKt2();
        else if (columnIndex == 9)
            return decoder.getResult(rowIndex).getPt2();
        else
            return null;
    }
    
    
    /**
     * Joins all ten cells in column order with single spaces, from the element number and Xl
     * through Kf1, Pf1 and so on to Pt2.
     */
    public String getStringForRow(int rowIndex) {
        String str = getStringForCell(rowIndex, 0);
        for (int c = 1; c < getColumnCount(); c++)
            str = str + " " + getStringForCell(rowIndex, c);
        return str;
    }
    
}
