/*
 * Presents three result values as a single read-only table row, with column titles and tooltips
 * read from resource labels. Column i shows array element i, so the array must follow HEADERS
 * order (p, s, teta), and setData accepts only an array of the same length as the current one.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class FondprofResult2TableModel extends ReadOnlyDirectTableModel
{
    private static final String[] HEADERS =
    { 
        Resource.getLabel("p_symbole"),
        Resource.getLabel("s_symbole"), 
        Resource.getLabel("teta_symbole") 
    };

    /**
     * Tooltips indexed like HEADERS.
     */
    private static final String[] TOOLTIPS =
    {
        Resource.getLabel("tip_p_symbole"),
        Resource.getLabel("tip_s_symbole"),
        Resource.getLabel("tip_teta_symbole") 
    };

    /**
     * Element i feeds column i; the length set at construction is the one setData requires.
     */
    private double[] _sPTeta;

    public FondprofResult2TableModel(double[] sPTeta)
    {
        // Stored by reference without checks; a null here makes later setData calls fail on the
        // length comparison.
        _sPTeta = sPTeta;
    }

    /*** @see evrilio.common.model.DirectTableModel#getFormatterFor */
    public Formatter getFormatterFor(String header)
    {
        // Each of the three headers maps to the same scientific formatter; unknown headers give
        // null.
        if (header.equals(HEADERS[0]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[1]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        return null;
    }
    
    public void setData(double[] sPTeta)
    {
        // Null, empty or length-mismatched input is dropped, keeping the old values; e.g. a
        // 2-value array against 3 is ignored.
        if ((sPTeta == null) || (sPTeta.length == 0) || (sPTeta.length != _sPTeta.length))
            return;
        _sPTeta = sPTeta;
    }

    /*** @see evrilio.common.model.DirectTableModel#getTooltips */
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    /*** @see javax.swing.table.TableModel#getColumnClass */
    public Class<?> getColumnClass(int columnIndex)
    {
        return Double.class;
    }

    /*** @see javax.swing.table.TableModel#getColumnCount */
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    /*** @see javax.swing.table.TableModel#getColumnName */
    public String getColumnName(int columnIndex)
    {
        return HEADERS[columnIndex];
    }

    /*** @see javax.swing.table.TableModel#getRowCount */
    public int getRowCount()
    {
        // One row only; getValueAt reads the array by column.
        return 1;
    }

    /*** @see javax.swing.table.TableModel#getValueAt */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if ((!isValidColumnIndex(columnIndex)) || (!isValidRowIndex(rowIndex)))
            return null;

        // Row index only needs to pass validation; the value comes from the column index alone.
        return _sPTeta[columnIndex];
    }

    /*** @see evrilio.common.model.DirectTableModel#getStringForRow */
    public String getStringForRow(int rowIndex)
    {
        // No summary text for any row.
        return "";
    }
}
