/*
 * Presents a fixed array of ten result values as a single read-only table row, one column per
 * value. Column names and tooltips are read from resource labels when the class loads. Column
 * index maps straight to array index, so the array order must follow HEADERS. setData swaps in a
 * new array only when its length matches the current one, and every header gets the same
 * scientific formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class FondprofResult1TableModel extends ReadOnlyDirectTableModel
{
    /**
     * Column titles, also used by getFormatterFor as lookup keys; entry i titles the value at
     * array index i.
     */
    private static final String[] HEADERS =
    { 
        Resource.getLabel("ige_symbole"), 
        Resource.getLabel("nga_symbole"), 
        Resource.getLabel("nc_symbole"),
        Resource.getLabel("ic_symbole"), 
        Resource.getLabel("npas_symbole"), 
        Resource.getLabel("pas_symbole"),
        Resource.getLabel("qopt_symbole"), 
        Resource.getLabel("lopt_symbole"), 
        Resource.getLabel("zopt_symbole"),
        Resource.getLabel("im_symbole")
    };

    /**
     * Tooltips in the same index order as HEADERS.
     */
    private static final String[] TOOLTIPS =
    {
        Resource.getLabel("tip_ige_symbole"), 
        Resource.getLabel("tip_nga_symbole"),
        Resource.getLabel("tip_nc_symbole"), 
        Resource.getLabel("tip_ic_symbole"),
        Resource.getLabel("tip_npas_symbole"), 
        Resource.getLabel("tip_pas_symbole"),
        Resource.getLabel("tip_qopt_symbole"), 
        Resource.getLabel("tip_lopt_symbole"),
        Resource.getLabel("tip_zopt_symbole"),
        Resource.getLabel("tip_im_symbole")
    };

    /**
     * Values in HEADERS order; the length given at construction is the only length setData will
     * later accept.
     */
    private double[] _igeNgaNcIcNpasPasQoptLoptZoptIm;

    public FondprofResult1TableModel(double[] igeNgaNcIcNpasPasQoptLoptZoptIm)
    {
        // The caller's array reference is stored as is, with no copy or length check.
        _igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
    }

    /*** @see evrilio.common.model.DirectTableModel#getFormatterFor */
    public Formatter getFormatterFor(String header)
    {
        // Matching is by string equality with the resource labels; all ten headers resolve to the
        // same scientific formatter and any other header gets null.
        if (header.equals(HEADERS[0]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[1]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[2]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[3]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[4]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[5]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[6]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[7]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[8]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        if (header.equals(HEADERS[9]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        return null;
    }
    
    public void setData(double[] igeNgaNcIcNpasPasQoptLoptZoptIm)
    {
        // Null, empty or wrong-length input is ignored silently and the previous values stay; e.g.
        // a 9-value array against the current 10 changes nothing.
        if ((igeNgaNcIcNpasPasQoptLoptZoptIm == null) || (igeNgaNcIcNpasPasQoptLoptZoptIm.length == 0) || (igeNgaNcIcNpasPasQoptLoptZoptIm.length != _igeNgaNcIcNpasPasQoptLoptZoptIm.length))
            return;

        _igeNgaNcIcNpasPasQoptLoptZoptIm = igeNgaNcIcNpasPasQoptLoptZoptIm;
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
        // No bounds check here, so an index outside 0..9 throws ArrayIndexOutOfBoundsException.
        return HEADERS[columnIndex];
    }

    /*** @see javax.swing.table.TableModel#getRowCount */
    public int getRowCount()
    {
        // The table always has exactly one row, whatever the data.
        return 1;
    }

    /*** @see javax.swing.table.TableModel#getValueAt */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // Indices rejected by the inherited validity checks give null instead of reading the
        // array.
        if ((!isValidColumnIndex(columnIndex)) || (!isValidRowIndex(rowIndex))) 
            return null;
        // Only the column index selects the value, since the single row holds the whole array; the
        // double is autoboxed to match getColumnClass.
        return _igeNgaNcIcNpasPasQoptLoptZoptIm[columnIndex];
    }

    /*** @see evrilio.common.model.DirectTableModel#getStringForRow */
    public String getStringForRow(int rowIndex)
    {
        // Every row gets an empty summary string.
        return "";
    }
}
