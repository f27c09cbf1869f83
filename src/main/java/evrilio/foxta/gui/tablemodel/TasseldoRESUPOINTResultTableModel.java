/*
 * Shows decoded RESUPOINT results as a read-only seven-column table, with one row per result held
 * by the decoder. Cells are read on demand through decoder.getResult(row), so the row count and
 * the values follow whatever the decoder holds at the time of the call. Column 0 labels each row
 * with the 1-based calculation point index and, when the variant's point group has that point, its
 * formatted coordinates. Columns 1 to 6 pass the result's coordinates, settlement and x/y
 * displacements through as numbers. Every column is formatted with two decimals.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;

//RESUPOINT table in Tasseldo
public class TasseldoRESUPOINTResultTableModel extends ReadOnlyDirectTableModel
{
    /**
     * variant is used only to look up calculation points for the row labels, and decoder supplies
     * every row.
     */
    private final TasseldoVariant variant;
    private final TasseldoRESUPOINTDecoder decoder;
    /**
     * The order of these labels fixes the column indices used in getValueAt and getColumnClass.
     */
    private static final String [] HEADERS = {
            Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("xp_m"),
            Resource.getLabel("yp_m"),
            Resource.getLabel("zp_m"),
            Resource.getLabel("tassement_mm2"),
            Resource.getLabel("deplacement_x_mm"),
            Resource.getLabel("deplacement_y_mm")
    };
    /**
     * Tooltips follow HEADERS index by index, with none for the point-number column.
     */
    private static final String [] TOOLTIPS = {
            null,
            Resource.getLabel("xp_m_tooltip"),
            Resource.getLabel("yp_m_tooltip"),
            Resource.getLabel("zp_m_tooltip"),
            Resource.getLabel("tassement_mm_tooltip"),
            Resource.getLabel("deplacement_x_mm_tooltip"),
            Resource.getLabel("deplacement_y_mm_tooltip")
    };

    //constructor
    public TasseldoRESUPOINTResultTableModel(TasseldoRESUPOINTDecoder decoded, TasseldoVariant variant)
    {
        super();

        this.decoder = decoded;
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String property)
    {
        // A single two-decimal formatter applies whatever the property, so adding a column needs
        // no change here.
        return GUIFactory.DECIMAL_FORMATTER_00;
    }

    @Override
    public String [] getTooltips() {return TOOLTIPS;}

    @Override
    public int getRowCount() {return decoder.getResultCount();}

    @Override
    public int getColumnCount() {return HEADERS.length;}

    @Override
    public String getColumnName(int column)
    {
        if (isValidColumnIndex(column)) return HEADERS[column];
        return null;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        if (isValidColumnIndex(column))
        {
            // Only the point label is text, and the coordinate and displacement columns are
            // Double.
            if (column == 0) return String.class;
            else return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (!isValidRowIndex(row) || !isValidColumnIndex(column)) return null;

        // Column 0 combines the result's own index with the variant's point data, while the other
        // columns read result fields.
        if (column == 0)
        {
            final int index = decoder.getResult(row).getCalculationPointIndex();

            String retour = String.valueOf(index);

            // Stored indices are 1-based, so index 1 reads the group's first point; a null point
            // leaves just the index as the label.
            CalculationPoint cp = ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPoint(index - 1);
            if (cp != null)
            {
                try
                {
                    // The label takes the form of the index followed by x;y;z in parentheses, each
                    // with two decimals.
                    retour += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getX()) +
                            ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getY()) +
                            ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getZ()) + ")";
                }
                catch (ParseException e)
                {
                    // A formatting failure on any coordinate swaps all three for placeholders and
                    // keeps the index visible.
                    retour += " (#;#;#)";
                }
            }

            return retour;
        }
        else if (column == 1) return decoder.getResult(row).getX();
        else if (column == 2) return decoder.getResult(row).getY();
        else if (column == 3) return decoder.getResult(row).getZ();
        else if (column == 4) return decoder.getResult(row).getSettlement();
        else if (column == 5) return decoder.getResult(row).getXDisplacement();
        else if (column == 6) return decoder.getResult(row).getYDisplacement();
        return null;
    }

    @Override
    public String getStringForRow(int row) {return "";}
}
