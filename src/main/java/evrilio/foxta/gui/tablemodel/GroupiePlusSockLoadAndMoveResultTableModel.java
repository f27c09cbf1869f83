/*
 * Shows the per-load-case results held by a GP01Decoder as a read-only table of thirteen columns:
 * a load case number, then twelve Double values read from the decoder's LoadResult for that row.
 * The row count and every cell value are asked of the decoder on each call, not cached, so the
 * table always reflects what the decoder currently holds. Headers, tooltips and formatters are
 * tied to columns by their position in the HEADERS and TOOLTIPS arrays.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.GP01Decoder;

public class GroupiePlusSockLoadAndMoveResultTableModel extends ReadOnlyDirectTableModel
{
    /**
     * Supplies both the row count and the cell values; the model keeps no copy of the results.
     */
    private final GP01Decoder decoder;

    /**
     * Labels are resolved once, when the class loads; the array index is the column index, and
     * getFormatterFor matches on these resolved strings.
     */
    private static final String HEADERS[] = { Resource.getLabel("cas_chargement"), Resource.getLabel("tx_symbole"), //$NON-NLS-1$ //$NON-NLS-2$
            Resource.getLabel("my_symbole"), Resource.getLabel("ty_symbole"), Resource.getLabel("mx_symbole"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tz_symbole"), Resource.getLabel("mz_symbole"), Resource.getLabel("ux_groupie_plus"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("rot_y_groupie_plus"), Resource.getLabel("uy_groupie_plus"), Resource.getLabel("rot_x_groupie_plus"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("uz_groupie_plus"), Resource.getLabel("rot_z_groupie_plus") }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Parallel to HEADERS; the null at index 0 gives the load case column no tooltip.
     */
    private static final String TOOLTIPS[] = { null, Resource.getLabel("tip_tx_symbole"), Resource.getLabel("tip_my_symbole"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tip_ty_symbole"), Resource.getLabel("tip_mx_symbole"), Resource.getLabel("tip_tz_symbole"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tip_mz_symbole"), Resource.getLabel("tip_ux_groupie_plus"), Resource.getLabel("tip_rot_y_groupie_plus"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tip_uy_groupie_plus"), Resource.getLabel("tip_rot_x_groupie_plus"), Resource.getLabel("tip_uz_groupie_plus"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tip_rot_z_groupie_plus") }; //$NON-NLS-1$

    public GroupiePlusSockLoadAndMoveResultTableModel(GP01Decoder decoder)
    {
        this.decoder = decoder;
    }

    /**
     * Looks a column up by its label text rather than its index: columns 1 to 6 get two-decimal
     * formatting and columns 7 to 12 scientific notation, while column 0 or any unknown header
     * yields null. If two labels resolved to the same text, the first matching check would decide.
     */
    @Override
    public Formatter getFormatterFor(String header)
    {
        if (header.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[7]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (header.equals(HEADERS[8]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (header.equals(HEADERS[9]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (header.equals(HEADERS[10]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (header.equals(HEADERS[11]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        if (header.equals(HEADERS[12]))
            return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    /**
     * Delegating here means a change in the decoder's result count shows up on the next repaint
     * without any event from this model.
     */
    @Override
    public int getRowCount()
    {
        return decoder.getLoadResultCount();
    }

    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int column)
    {
        if (isValidColumnIndex(column))
            return HEADERS[column];
        return null;
    }

    /**
     * Agrees with getValueAt, where column 0 is a String and every other column a Double;
     * out-of-range columns give null.
     */
    @Override
    public Class<?> getColumnClass(int column)
    {
        if (isValidColumnIndex(column))
        {
            if (column < 1)
                return String.class;
            return Double.class;
        }
        return null;
    }

    /**
     * Column 0 is computed from the row index alone, so row 0 shows "1" without touching the
     * decoder. The other columns follow the header order, so column 8, under the rot_y header,
     * returns getWy.
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
            if (column == 0)
                return "" + (row + 1); //$NON-NLS-1$
            // Fetched only after column 0 is handled, and only once per call, whatever the column.
            GP01Decoder.LoadResult loadResult = decoder.getLoadResult(row);
            if (column == 1)
                return loadResult.getTx();
            if (column == 2)
                return loadResult.getMy();
            if (column == 3)
                return loadResult.getTy();
            if (column == 4)
                return loadResult.getMx();
            if (column == 5)
                return loadResult.getTz();
            if (column == 6)
                return loadResult.getMz();
            if (column == 7)
                return loadResult.getUx();
            if (column == 8)
                return loadResult.getWy();
            if (column == 9)
                return loadResult.getUy();
            if (column == 10)
                return loadResult.getWx();
            if (column == 11)
                return loadResult.getUz();
            if (column == 12)
                return loadResult.getWz();
            return null;
        }
        return null;
    }

    /**
     * This table has no text form for its rows: every row gives an empty string.
     */
    @Override
    public String getStringForRow(int row)
    {
        return ""; //$NON-NLS-1$
    }
}
