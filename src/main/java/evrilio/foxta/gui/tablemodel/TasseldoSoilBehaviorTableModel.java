/*
 * Edits the soil layers of a variant's terrain as a fifteen-column table, with one row per layer.
 * Which cells apply depends on each layer's behavior law (linear elastic, non-linear elastic or
 * oedometric). isCellEditable opens only those cells, and getValueAt shows "-" or an empty cell
 * elsewhere. Numeric cells travel as StringNumber text, formatted per column on the way out.
 * setValueAt parses that text back with Decoder.smartParseDouble, writes it to the layer and then
 * fires a change for the cell. Choosing a predefined soil type also overwrites kmax and beta from
 * fixed preset tables. getStringForRow relies on isCellEditable to pick which values describe a
 * layer.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.Decoder;

public class TasseldoSoilBehaviorTableModel extends PassiveDirectTableModel
{
    /**
     * Every cell reads and writes the layer at the same row index in variant.getTerrain(), so rows
     * follow the terrain's layer order.
     */
    private final TasseldoVariant variant;
    /**
     * The order of these labels fixes the column indices used throughout getValueAt, setValueAt,
     * isCellEditable and getFormatterFor.
     */
    private static final String [] HEADERS ={
            Resource.getLabel("num_header"),
            Resource.getLabel("name_header"),
            Resource.getLabel("loi_de_comportement_header"),
            Resource.getLabel("poids_volumique_header"),
            Resource.getLabel("module_sol_header"),
            Resource.getLabel("coeff_poisson_header"),
            Resource.getLabel("module_pressio_header"),
            Resource.getLabel("type_de_sol_header"),
            Resource.getLabel("k0_header"),
            Resource.getLabel("c_alpha_header"),
            Resource.getLabel("espilon0_header"),
            Resource.getLabel("t0_header"),
            Resource.getLabel("coeff_compressibilite_recompression_header"),
            Resource.getLabel("coeff_surconsolidation_header"),
            Resource.getLabel("coeff_compressibilite_vierge_header")
    };
    /**
     * Tooltip entries are shown by matching index against HEADERS.
     */
    private static final String [] TOOLTIPS ={
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("loi_de_comportement_header_tooltip"),
            Resource.getLabel("poids_volumique_header_tooltip"),
            Resource.getLabel("module_sol_header_tooltip"),
            Resource.getLabel("coeff_poisson_header_tooltip"),
            Resource.getLabel("module_pressio_header_tooltip"),
            Resource.getLabel("type_de_sol_header_tooltip"),
            Resource.getLabel("k0_header_tooltip"),
            Resource.getLabel("c_alpha_header_tooltip"),
            Resource.getLabel("espilon0_header_tooltip"),
            Resource.getLabel("t0_header_tooltip"),
            Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"),
            Resource.getLabel("coeff_compressibilite_vierge_header_tooltip"),
            Resource.getLabel("coeff_surconsolidation_header_tooltip"),

    };

    //constructor
    public TasseldoSoilBehaviorTableModel(TasseldoVariant variant)
    {
        super();
        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String property)
    {
        // Lookup is keyed by header label. Columns 2 to 4, 6 to 8 and 10 to 12 get a formatter,
        // and columns 0, 1, 5, 9, 13 and 14 get null.
        if (property.equals(HEADERS[2])) return GUIFactory.DECIMAL_FORMATTER_0;
        else if (property.equals(HEADERS[3])) return GUIFactory.DECIMAL_FORMATTER_0;
        else if (property.equals(HEADERS[4])) return GUIFactory.DECIMAL_FORMATTER_0;
        else if (property.equals(HEADERS[6])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if(property.equals(HEADERS[7])) return GUIFactory.DECIMAL_FORMATTER_00;
        else if(property.equals(HEADERS[8])) return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else if(property.equals(HEADERS[10])) return GUIFactory.DECIMAL_FORMATTER_000;
        else if(property.equals(HEADERS[11])) return GUIFactory.DECIMAL_FORMATTER_00;
        else if(property.equals(HEADERS[12])) return GUIFactory.DECIMAL_FORMATTER_000;


        return null;
    }

    @Override
    public String [] getTooltips() {return TOOLTIPS;}

    /**
     * The row count is read live from the terrain, so adding or removing layers changes the table
     * without any cached count.
     */
    @Override
    public int getRowCount() {return variant.getTerrain().getSoilLayerCount();}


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
            // Column 0 is the row number and column 1 the name; column 2 is the law enum, column 7
            // the soil type enum, and every other index gets StringNumber.
            if (column == 0) return Integer.class;
            else if (column == 1) return String.class;
        }
        if (column == 2) return BehaviorLawType.class;
        else if(column == 7) return TasseldoSoilType.class;
        else return StringNumber.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
        if (!isValidRowIndex(row) || !isValidColumnIndex(column)) return false;

        // Linear elastic layers open the law, unit weight, soil modulus and Poisson coefficient,
        // which are columns 2 to 5.
        if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
        {
            return column >= 2 && column <= 5;
        }
        else if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
        {
            // Non-linear elastic layers open columns 2, 3 and 5 to 7. Kmax (8) and beta (10) open
            // only for PERSONALIZED, because any other type gets those values from the presets
            // when it is chosen.
            return (column >= 2 && column <= 3)||(column >= 5 && column <= 7) || (column==8 && variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType()== TasseldoSoilType.PERSONALIZED) ||
                    (column==10 && variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType()== TasseldoSoilType.PERSONALIZED);
        }
        else if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
        {
            // Oedometric opens law, unit weight, C alpha and the columns from 11 to 14.
            return (column >= 2 && column <= 3) || column == 9 || (column >= 11 && column <= 14);

        }
        // A layer with any other law, or none, is entirely read-only.
        return false;

    }

    @Override
    public Object getValueAt(int row, int column)
    {
        if (!isValidRowIndex(row) || !isValidColumnIndex(column)) return null;

        // The displayed number is 1-based, so row 0 shows as 1.
        if (column == 0) return row + 1;
        else if (column == 1) return variant.getTerrain().getSoilLayerAt(row).getName();
        else if (column == 2) return variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType();
        else if (column == 3) return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getVolumicWeight(),
                GUIFactory.DECIMAL_FORMATTER_0));
        else if (column == 4)
        {
            // Only linear elastic layers show a modulus here; other laws get a plain "-" String
            // rather than a StringNumber.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.LINEAR_ELASTICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getYoungModulus(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            }
            else return "-";
        }
        else if (column == 5) return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getPoissonCoefficient(), GUIFactory.DECIMAL_FORMATTER_00));
        else if (column == 6)
        {
            // The oedometric modulus applies only to non-linear elastic layers.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getOedometricalModulus(), GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            }
            else return "-";
        }
        else if (column == 7)
        {
            // Other laws leave the soil type cell empty rather than showing "-".
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)
            {
                return variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType();
            }
            else return null;

        }
        else if (column == 8)
        {
            // Type _8 maps to preset class 0, whose kmax and beta come out as NaN, so its kmax is
            // hidden like that of the other laws.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL &&
                    variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType() != TasseldoSoilType._8)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getKMax(),GUIFactory.DECIMAL_FORMATTER_00));
            }
            else return "-";
        }
        else if (column == 9)
        {
            // C alpha applies only to oedometric layers.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getCalpha(), GUIFactory.DECIMAL_FORMATTER_00));
            }
            else return "-";
        }
        else if (column == 10)
        {
            // Beta shows here only for non-linear elastic layers whose type is not _8.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL  &&
                    variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType() != TasseldoSoilType._8)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getBeta(), GUIFactory.DECIMAL_FORMATTER_0));
            }
            else return "-";
        }
        else if (column == 11)
        {
            // Columns 10 and 11 both read the layer's beta: column 10 for non-linear elastic
            // layers and column 11 for oedometric ones, so a layer shows it in at most one.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getBeta(), GUIFactory.DECIMAL_FORMATTER_0));
            }
            else return "-";
        }
        else if (column == 12)
        {
            // Columns 12 to 14 apply only to oedometric layers and are shown with three decimals.
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getCompressibilityCoefficientInRecompression(), GUIFactory.DECIMAL_FORMATTER_000));
            }
            else return "-";
        }
        else if (column == 13)
        {
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getOverconsolidationCoefficient(), GUIFactory.DECIMAL_FORMATTER_000));
            }
            else return "-";
        }
        else if (column == 14)
        {
            if (variant.getTerrain().getSoilLayerAt(row).getBehaviorLawType() == BehaviorLawType.OEDOMETRICAL)
            {
                return new StringNumber(Tools.formatValue(variant.getTerrain().getSoilLayerAt(row).getVirginCompressibilityCoefficient(), GUIFactory.DECIMAL_FORMATTER_000));
            }
            else return "-";
        }
        return null;
    }

    public double stringToDouble(String valueString)
    {
        // Parsing of the edited text, including malformed input, is left entirely to
        // Decoder.smartParseDouble.
        double result = Decoder.smartParseDouble(valueString);
        return result;
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
        if (!isValidRowIndex(row) || !isValidColumnIndex(column)) return;

        // The casts assume the editors return the enum for columns 2 and 7 and a StringNumber for
        // every numeric column.
        if (column == 2) variant.getTerrain().getSoilLayerAt(row).setBehaviorLawType( (BehaviorLawType) value);
        else if (column ==3) variant.getTerrain().getSoilLayerAt(row).setVolumicWeight(stringToDouble(((StringNumber)value).get()));
        else if (column == 4) variant.getTerrain().getSoilLayerAt(row).setYoungModulus(stringToDouble(((StringNumber)value).get()));
        else if (column ==5) variant.getTerrain().getSoilLayerAt(row).setPoissonCoefficient(stringToDouble(((StringNumber)value).get()));
        else if (column == 6) variant.getTerrain().getSoilLayerAt(row).setOedometricalModulus(stringToDouble(((StringNumber)value).get()));
        else if (column == 7)
        {
            // The type is stored first, so the preset lookup below reads the value just set.
            variant.getTerrain().getSoilLayerAt(row).setTasseldoSoilType( (TasseldoSoilType) value);
            // predefined soil types get their preset kmax and beta
            if (variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType() != TasseldoSoilType.PERSONALIZED)
            {
                // For example, type _4 maps to class 3, which sets kmax 3.13 and beta 68.8.
                variant.getTerrain().getSoilLayerAt(row).setKMax(getKmaxForSoilType(variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType()));
                variant.getTerrain().getSoilLayerAt(row).setBeta(getBetaForSoilType(variant.getTerrain().getSoilLayerAt(row).getTasseldoSoilType()));
            }
        }
        else if (column == 8) variant.getTerrain().getSoilLayerAt(row).setKMax(stringToDouble(((StringNumber)value).get()));
        else if (column == 9) variant.getTerrain().getSoilLayerAt(row).setCalpha(stringToDouble(((StringNumber)value).get()));
        else if (column == 10) variant.getTerrain().getSoilLayerAt(row).setBeta(stringToDouble(((StringNumber)value).get()));
        else if (column == 11) variant.getTerrain().getSoilLayerAt(row).setBeta(stringToDouble(((StringNumber)value).get()));
        else if (column == 12) variant.getTerrain().getSoilLayerAt(row).setCompressibilityCoefficientInRecompression(stringToDouble(((StringNumber)value).get()));
        else if (column == 13) variant.getTerrain().getSoilLayerAt(row).setOverconsolidationCoefficient(stringToDouble(((StringNumber)value).get()));
        else if (column == 14) variant.getTerrain().getSoilLayerAt(row).setVirginCompressibilityCoefficient(stringToDouble(((StringNumber)value).get()));
        // After the layer is updated, a change is fired for this row and column.
        fireTableModelChanged(row, row, column);
    }

    /**
     * Maps the soil types onto four preset classes: _1 and _7 give 1, _2 and _3 give 2, _4 and _6
     * give 3, and _5 gives 4. _8 and any unlisted type such as PERSONALIZED fall through to 0.
     */
    private int getSoilType(TasseldoSoilType _tasseldoSoilType)
    {
        switch(_tasseldoSoilType)
        {
            case _1: return 1;
            case _2: return 2;
            case _3: return 2;
            case _4: return 3;
            case _5: return 4;
            case _6: return 3;
            case _7: return 1;
            case _8: return 0;
        }
        return 0;
    }

    /**
     * Classes 1 to 4 give a falling kmax, and class 0 or any other value gives NaN.
     */
    private double getKmaxValue(int soilType)    {
        switch(soilType){
            case    1 :return 6.67;
            case    2 :return 4.55;
            case    3 :return 3.13;
            case    4 :return 1.67;
            default:  return Double.NaN;
        }
    }

    /**
     * Beta falls from class 1 to 4 in step with kmax, and unknown classes give NaN.
     */
    private double getBetaValue(int soilType)    {
        switch(soilType){
            case    1 :return 200.0;
            case    2 :return 122.7;
            case    3 :return 68.8;
            case    4 :return 25.0;
            default:  return Double.NaN;
        }
    }

    private double getKmaxForSoilType(TasseldoSoilType _tasseldoSoilType)
    {
        return getKmaxValue(getSoilType(_tasseldoSoilType));
    }

    private double getBetaForSoilType(TasseldoSoilType _tasseldoSoilType)
    {
        return getBetaValue(getSoilType(_tasseldoSoilType));
    }

    @Override
    public String getStringForRow(int row)
    {
        // The row's text is the layer name followed by every editable cell from column 2 on; for
        // example, a linear elastic layer contributes its name plus columns 2 to 5.
        String retour =  variant.getTerrain().getSoilLayerAt(row).getName();
        for (int col = 2; col < getColumnCount(); col++)
        {
            if (isCellEditable(row, col)) retour += " " + getStringForCell(row, col);
        }
        return retour;
    }

    /**
     * The empty array offers no sorters, so rows keep the terrain's layer order.
     */
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters()    {return new DirectTableModel.Sorter[] {};}
}
