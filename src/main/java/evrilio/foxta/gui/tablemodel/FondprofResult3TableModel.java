/*
 * Shows a depth-wise result table whose data is a list of columns: list element k is the array for
 * column k and each array entry is one row. The first five columns are fixed and one more is added
 * per load combination, so the column count is 5 plus the number of combinations. Headers and
 * tooltips are static fields rebuilt by the constructor and by setData, and every instance
 * therefore shows the most recently built set. Row count is the length of the first column array.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;

public class FondprofResult3TableModel extends ReadOnlyDirectTableModel
{
    /**
     * Placeholder until refreshHeadersAndTooltips runs; static and non-final, so it is shared by
     * all instances and replaced on every rebuild.
     */
    private static String[] HEADERS  = {""};

    /**
     * Rebuilt together with HEADERS and kept at the same length.
     */
    private static String[] TOOLTIPS = {""};

    /**
     * Column-major data: get(c)[r] is the cell at row r, column c; the list needs at least as many
     * arrays as there are headers.
     */
    private List2<double[]> _zQsQpQSQPQus;

    public FondprofResult3TableModel(List2<double[]> zQsQpQSQPQus, String[] combinations)
    {
        // Headers are built before the data is stored, and the constructor does no validation of
        // either argument.
        refreshHeadersAndTooltips(combinations);
        _zQsQpQSQPQus = zQsQpQSQPQus;
    }

    private static void refreshHeadersAndTooltips(String[] combinations)
    {
        // E.g. combinations {"A", "B"} gives 7 headers; index 5 becomes an HTML title for "Q-A" in
        // kN and index 6 for "Q-B".
        HEADERS = new String[5 + combinations.length];
        HEADERS[0] = Resource.getLabel("z_symbole");
        HEADERS[1] = Resource.getLabel("qs_symbole");
        HEADERS[2] = Resource.getLabel("qp_symbole_fondprof");
        HEADERS[3] = Resource.getLabel("qs_non_ponderee_symbole");
        HEADERS[4] = Resource.getLabel("qp_non_ponderee_symbole");
        for (int i = 0; i < combinations.length; i++)
            HEADERS[5 + i] = "<html><center>Q-" + combinations[i] + "<br/>[kN]</center></html>";

        // Tooltips are sized the same way so they stay index-aligned with HEADERS.
        TOOLTIPS = new String[5 + combinations.length];
        TOOLTIPS[0] = Resource.getLabel("tip_z_symbole");
        TOOLTIPS[1] = Resource.getLabel("tip_qs_symbole");
        TOOLTIPS[2] = Resource.getLabel("tip_qp_symbole");
        TOOLTIPS[3] = Resource.getLabel("tip_qs_non_ponderee_symbole");
        TOOLTIPS[4] = Resource.getLabel("tip_qp_non_ponderee_symbole");

        for (int i = 0; i < combinations.length; i++)
            TOOLTIPS[5 + i] = Resource.getLabel("charge_limite_combi") + " \"" + combinations[i] + "\" (kN)";
    }

    public void setData(List2<double[]> zQsQpQSQPQus, String[] combinations)
    {
        // Requires more than five column arrays, a non-empty first column and at least one
        // combination; otherwise the call is ignored and both data and headers stay as they were.
        if ((zQsQpQSQPQus == null) || (zQsQpQSQPQus.size() <= 5) ||(zQsQpQSQPQus.getFirst().length <= 0) || 
            (combinations == null) || (combinations.length <= 0))
            return;
        
        _zQsQpQSQPQus = zQsQpQSQPQus;
        // Headers are rebuilt only after the data is accepted, so a rejected call never changes
        // the column layout.
        refreshHeadersAndTooltips(combinations);
    }

    /*** @see evrilio.common.model.DirectTableModel#getFormatterFor */
    public Formatter getFormatterFor(String header)
    {
        // Headers are compared with fresh label lookups; z, qs and qp get their own formatters,
        // and every other header, including the unweighted and combination columns, falls back to
        // DECIMAL_FORMATTER_0.
        if (header.equals(Resource.getLabel("z_symbole")))
            return GUIFactory.DECIMAL_FORMATTER_000;
        if (header.equals(Resource.getLabel("qs_symbole")))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(Resource.getLabel("qp_symbole_fondprof")))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return GUIFactory.DECIMAL_FORMATTER_0;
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
        // Follows the static HEADERS, so it reflects the latest combinations given to any
        // instance.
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
        // All columns are taken to have the first column's length; a shorter later array would
        // fail in getValueAt.
        return _zQsQpQSQPQus.getFirst().length;
    }

    /*** @see javax.swing.table.TableModel#getValueAt */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if ((!isValidColumnIndex(columnIndex)) || (!isValidRowIndex(rowIndex)))
            return null;
        // List element by column, then array entry by row.
        return _zQsQpQSQPQus.get(columnIndex)[rowIndex];
    }

    /*** @see evrilio.common.model.DirectTableModel#getStringForRow */
    public String getStringForRow(int rowIndex)
    {
        return "";
    }
}
