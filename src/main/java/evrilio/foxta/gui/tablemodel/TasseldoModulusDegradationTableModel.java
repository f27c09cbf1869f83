/*
 * Shows decoded DEGR results as a read-only six-column table, with one row per result held by the
 * decoder. Each cell is read on demand from decoder.getResult(row), so the decoder must hold its
 * results before the table asks for rows. The first two columns are labels: they turn the 1-based
 * point and layer indices stored in each result into entries from the variant's calculation point
 * group and terrain. The other columns pass the decoder's numbers through unchanged. Header labels
 * also serve as property keys for getFormatterFor, so any change to a label changes which
 * formatter a column gets.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TasseldoDEGRDecoder;

//DEGR table in Tasseldo
public class TasseldoModulusDegradationTableModel extends ReadOnlyDirectTableModel
{
    /**
     * variant supplies the calculation points and soil layers used to label rows, and decoder
     * supplies the rows themselves.
     */
    private final TasseldoVariant variant;
    private final TasseldoDEGRDecoder decoder;
    /**
     * The order of these labels fixes the column indices that getValueAt, getColumnClass and
     * getFormatterFor rely on.
     */
    private static final String [] HEADERS = {
            Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("couche"),
            Resource.getLabel("epsilon"),
            Resource.getLabel("k_egal_e_sur_em"),
            Resource.getLabel("cote_tasseldo_result_symbole"),
            Resource.getLabel("module_young_kpa")
    };
    /**
     * Entries line up with HEADERS by index, and the point-number column has no tooltip.
     */
    private static final String [] TOOLTIPS = {
            null,
            Resource.getLabel("couche"),
            Resource.getLabel("tip_epsilon"),
            Resource.getLabel("tip_k_egal_e_sur_em"),
            Resource.getLabel("tip_cote_symbole"),
            Resource.getLabel("tip_e")
    };

    //constructor
    public TasseldoModulusDegradationTableModel(TasseldoDEGRDecoder decoded, TasseldoVariant variant)
    {
        super();

        this.decoder = decoded;
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String property)
    {
        // Properties are matched against header labels: epsilon (HEADERS[2]) and Young's modulus
        // (HEADERS[5]) use scientific notation, and every other column uses two decimals.
        if (property.equals(HEADERS[2])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if (property.equals(HEADERS[5])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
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
            // Columns 0 and 1 are built text (point label and layer name), and columns 2 to 5 hold
            // decoder numbers.
            if (column < 2) return String.class;
            else return Double.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (!isValidRowIndex(row) || !isValidColumnIndex(column)) return null;

        // Columns 0 and 1 resolve stored 1-based indices against the variant, and the remaining
        // columns read the result's fields directly.
        if (column == 0)
        {
            final int index = decoder.getResult(row).getCalculationPointIndex();

            String retour = String.valueOf(index);

            // Stored indices are 1-based, so index 3 reads element 2 of the group; if no point
            // comes back, the label is just the number.
            CalculationPoint cp = ((CalculationPointGroup) variant.calculationPointsProperty().get()).getCalculationPoint(index - 1);
            if (cp != null)
            {
                try
                {
                    // The label becomes the index followed by the point's x;y;z in parentheses,
                    // each with two decimals.
                    retour += " (" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getX()) +
                            ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getY()) +
                            ";" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(cp.getZ()) + ")";
                }
                catch (ParseException e)
                {
                    // If any coordinate fails to format, placeholders stand in for all three, and
                    // the index still shows.
                    retour += " (#;#;#)";
                }
            }

            return retour;
        }
        else if (column == 1) return ((Terrain) variant.terrainProperty().get()).getSoilLayerAt(decoder.getResult(row).getSoilLayerIndex() - 1).getName();
        else if (column == 2) return decoder.getResult(row).getEpsilon();
        else if (column == 3) return decoder.getResult(row).getK();
        else if (column == 4) return decoder.getResult(row).getCotation();
        else if (column == 5) return decoder.getResult(row).getE();
        return null;
    }

    @Override
    public String getStringForRow(int row) {return "";}
}
