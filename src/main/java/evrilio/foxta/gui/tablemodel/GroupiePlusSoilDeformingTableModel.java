/*
 * Edits the SoilDeformingValue entries of a GroupieVariant as a table of four Double columns, and
 * every valid cell can be edited. Reads and writes go straight to the variant's entries, with the
 * model holding no copy, and each change is followed by a fireTableModelChanged call. New rows are
 * made by adding an empty entry to the variant and filling it one column at a time through
 * setValueAt. Rows are removed by index, and a single sorter orders them by column 0, largest
 * first.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.SoilDeformingValue;

public class GroupiePlusSoilDeformingTableModel extends DirectTableModel
{
    /**
     * Owns the rows: row count, reads, writes, additions and removals all go through it.
     */
    private final GroupieVariant variant;

    private static final String HEADERS[] = { Resource.getLabel("cote_gz_symbole"), Resource.getLabel("gx_symbole"), Resource.getLabel("gy_symbole"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("gz_2_symbole") }; //$NON-NLS-1$

    /**
     * One tooltip per header, at the same index.
     */
    private static final String TOOLTIPS[] = { Resource.getLabel("tip_cote_gz_symbole"), Resource.getLabel("tip_gx_symbole"), Resource.getLabel("tip_gy_symbole"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            Resource.getLabel("tip_gz_2_symbole") }; //$NON-NLS-1$

    public GroupiePlusSoilDeformingTableModel(GroupieVariant variant)
    {
        // Four zero Doubles, one for each column, are handed to the superclass.
        super(new Object[] { new Double(0), new Double(0), new Double(0), new Double(0) });
        this.variant = variant;
    }

    /**
     * Matched on label text: column 0 gets two decimals and columns 1 to 3 get four; any other
     * header gives null.
     */
    @Override
    public Formatter getFormatterFor(String header)
    {
        if (header.equals(HEADERS[0]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_0000;
        if (header.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_0000;
        if (header.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_0000;
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount()
    {
        return variant.getSoilDeformingValueCount();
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

    @Override
    public Class<?> getColumnClass(int column)
    {
        if (isValidColumnIndex(column))
            return Double.class;
        return null;
    }

    /**
     * Any in-range cell is editable; indices outside the table give false.
     */
    @Override
    public boolean isCellEditable(int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
            return true;
        return false;
    }

    /**
     * Fetches the row's entry again on each call, so edits made directly on the variant show up at
     * once.
     */
    @Override
    public Object getValueAt(int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
            if (column == 0)
                return variant.getSoilDeformingValue(row).getCotation();
            if (column == 1)
                return variant.getSoilDeformingValue(row).getGx();
            if (column == 2)
                return variant.getSoilDeformingValue(row).getGy();
            if (column == 3)
                return variant.getSoilDeformingValue(row).getGz();
            return null;
        }
        return null;
    }

    /**
     * The value must be a Double or null, or the cast throws ClassCastException. Out-of-range
     * indices are ignored, and no event is fired for them.
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (isValidRowIndex(row) && isValidColumnIndex(column))
        {
            if (column == 0)
                variant.getSoilDeformingValue(row).setCotation((Double) value);
            else if (column == 1)
                variant.getSoilDeformingValue(row).setGx((Double) value);
            else if (column == 2)
                variant.getSoilDeformingValue(row).setGy((Double) value);
            else if (column == 3)
                variant.getSoilDeformingValue(row).setGz((Double) value);
            // Fired after each valid write, with the row given twice followed by the column.
            fireTableModelChanged(new int[] { row, row, column });
        }
    }

    /**
     * The values array must have at least four elements. Each setValueAt call fires its own cell
     * event before the final row event, and the caller gets back the same array it passed in.
     */
    @Override
    public Object[] addRow(Object[] values)
    {
        // The entry is appended before the loop so that count minus one, used as the row index,
        // points at it.
        variant.addSoilDeformingValue(new SoilDeformingValue());
        for (int column = 0; column < getColumnCount(); column++)
            setValueAt(values[column], variant.getSoilDeformingValueCount() - 1, column);
        // getRowCount already includes the new entry, so count minus one is the new row's index.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });
        return values;
    }

    @Override
    public Object[] removeRow(int row)
    {
        if (isValidRowIndex(row))
        {
            // getRow reads the old data before the row is deleted, and the removal event is fired
            // after.
            Object deletedRow[] = getRow(row);
            variant.removeSoilDeformingValue(row);
            fireTableModelChanged(new int[] { row, row, -1, -1 });
            return deletedRow;
        }
        // An invalid row removes nothing, fires nothing and returns null.
        return null;
    }

    /**
     * The four formatted cells are joined with single spaces, in column order.
     */
    @Override
    public String getStringForRow(int row)
    {
        String line = getStringForCell(row, 0);
        line += " " + getStringForCell(row, 1); //$NON-NLS-1$
        line += " " + getStringForCell(row, 2); //$NON-NLS-1$
        return line + " " + getStringForCell(row, 3); //$NON-NLS-1$
    }

    @Override
    public Sorter<?>[] getAvailableSorters()
    {
        return new Sorter<?>[] { new Sorter<Double>()
        {

            @Override
            public String getName()
            {
                return Resource.getLabel("trier_z_decroissants"); //$NON-NLS-1$
            }

            @Override
            public int getColumnToSort()
            {
                return 0;
            }

            @Override
            public Comparator<Double> getComparator()
            {
                return new Comparator<Double>()
                {
                    @Override
                    public int compare(Double o1, Double o2)
                    {
                        // Both values are cut down to whole thousandths before subtracting, so
                        // 1.2341 and 1.2349 compare equal, both giving 1234. With o1 = 2.0 and o2
                        // = 3.5 the result is 3500 - 2000 = 1500, which is positive, so 3.5 sorts
                        // first and the order is descending.
                        return (int) (o2 * 1000) - (int) (o1 * 1000);
                    }
                };
            }
        } };
    }
}
