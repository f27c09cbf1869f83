/*
 * Editable table of the soil layers of a FondprofVariant's terrain, one row per layer, read from
 * and written to the Terrain on every call so the model keeps no copy. The variant's isPressio
 * flag picks one of two 9-column header and tooltip sets, which differ only in columns 6 and 7,
 * and the same flag routes reads and writes of those two columns to pressiometric or penetrometric
 * layer values. setValueAt clamps coefficient inputs and fires a single-cell change event. addRow
 * first creates the layer in the terrain one unit below the deepest base level, then writes the
 * filled row through setValueAt. removeRow snapshots a row before removing its layer.
 */
package evrilio.foxta.gui.tablemodel;

import java.awt.Color;
import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

public class FondprofSoilTableModel extends DirectTableModel implements DynamicDirectTableModel
{
    /**
     * Source of the terrain, the pressio/penetro switch and the database-sync flag; all three are
     * read on every call, so changes show without rebuilding the model.
     */
    private final FondprofVariant variant;

    // pressiometric headers
    private static final String[] HEADERS_PRESSIO =
    {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("frottement_lateral_unitaire_symbole"),
        Resource.getLabel("coeff_rho_s"),
        Resource.getLabel("pression_limite_nette_symbole"),
        Resource.getLabel("facteur_portance_symbole"),
        Resource.getLabel("coeff_rho_p") };

    // pressiometric tooltips
    private static final String[] TOOLTIPS_PRESSIO =
    {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
        Resource.getLabel("tip_coeff_rho_s"),
        Resource.getLabel("tip_pression_limite_nette_symbole"),
        Resource.getLabel("tip_facteur_portance_symbole"),
        Resource.getLabel("tip_coeff_rho_p") };

    // penetrometric headers
    private static final String[] HEADERS_PENETRO =
    {
        Resource.getLabel("num_header"),
        Resource.getLabel("name_header"),
        Resource.getLabel("couleur_symbole"),
        Resource.getLabel("cote_base_symbole"),
        Resource.getLabel("frottement_lateral_unitaire_symbole"),
        Resource.getLabel("coeff_rho_s"),
        Resource.getLabel("resistance_pointe_penetro"),
        Resource.getLabel("facteur_kc"),
        Resource.getLabel("coeff_rho_p") };

    // penetrometric tooltips
    private static final String[] TOOLTIPS_PENETRO =
    {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("name_header_tooltip"),
        Resource.getLabel("tip_couleur_symbole"),
        Resource.getLabel("tip_cote_base_symbole"),
        Resource.getLabel("tip_frottement_lateral_unitaire_symbole"),
        Resource.getLabel("tip_coeff_rho_s"),
        Resource.getLabel("tip_resistance_pointe_penetro"),
        Resource.getLabel("tip_facteur_kc"),
        Resource.getLabel("tip_coeff_rho_p") };

    // ////////////////////////////////////
    // METHODS //////////////////////////
    // ////////////////////////////////////

    public FondprofSoilTableModel(FondprofVariant variant)
    {
        // Template new row by column: 0 a placeholder number, 1 a name, 2 a random colour, 3 base
        // level 0, 4 friction 0, 5 to 8 set to 1; addRow replaces entries 1 to 3 and writes only
        // the first getColumnCount entries, so the tenth entry is never applied.
        super(new NewRowProvider()
        {
            public Object[] getNewRow()
            {
                return new Object[] { Integer.valueOf(0), Resource.getLabel("couche"), Tools.getRandomizedColor(), Double.valueOf(0), Double.valueOf(0),
                        Double.valueOf(1), Double.valueOf(1), Double.valueOf(1), Double.valueOf(1), Double.valueOf(0) };
            }
        });
        // The variant is kept for the model's lifetime; each accessor dereferences it, so it must
        // not be null.
        this.variant = variant;
    }

    /*** @see evrilio.common.model.DirectTableModel#getFormatterFor */
    public Formatter getFormatterFor(String header)
    {
        // Both header sets are checked so either mode formats correctly; every numeric column (3
        // to 8) gets DECIMAL_FORMATTER_00, while number, name and colour get null.
        if (header.equals(HEADERS_PRESSIO[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PRESSIO[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PRESSIO[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PRESSIO[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PRESSIO[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PRESSIO[8]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        if (header.equals(HEADERS_PENETRO[8]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }

    /*** @see evrilio.common.model.DirectTableModel#getTooltips */
    public String[] getTooltips()
    {
        // Chosen per call, so switching the variant's mode switches the tooltips too.
        return variant.isPressio() ? TOOLTIPS_PRESSIO : TOOLTIPS_PENETRO;
    }

    /*** @see javax.swing.table.TableModel#getRowCount() */
    public int getRowCount()
    {
        // Live count from the terrain; it grows as soon as addSoilLayerAtCotation runs.
        return variant.getTerrain().getSoilLayerCount();
    }

    /*** @see javax.swing.table.TableModel#getColumnCount() */
    public int getColumnCount()
    {
        return variant.isPressio() ? HEADERS_PRESSIO.length : HEADERS_PENETRO.length;
    }

    /*** @see javax.swing.table.TableModel#getColumnName */
    public String getColumnName(int columnIndex)
    {
        // Same index in either set; columns 0 to 5 and 8 have identical titles in both.
        if (isValidColumnIndex(columnIndex))
            return variant.isPressio() ? HEADERS_PRESSIO[columnIndex] : HEADERS_PENETRO[columnIndex];
        return null;
    }

    /*** @see javax.swing.table.TableModel#getColumnClass */
    public Class<?> getColumnClass(int columnIndex)
    {
        // Column types: 0 the row number, 1 the name, 2 the colour, 3 and above doubles; invalid
        // indices give null.
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
                return Integer.class;
            if (columnIndex == 1)
                return String.class;
            if (columnIndex == 2)
                return Color.class;
            return Double.class;
        }
        return null;
    }

    /*** @see javax.swing.table.TableModel#isCellEditable */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // When the variant is database-synchronized only the base level (column 3) is
            // editable; otherwise every column except the row number is.
            if (variant.isDatabaseSynchronized())
            {
                if (columnIndex == 3)
                    return true;
                else
                    return false;
            }

            return columnIndex > 0;
        }
        return false;
    }

    /*** @see javax.swing.table.TableModel#getValueAt */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            boolean pressio = variant.isPressio();
            Terrain terrain = variant.getTerrain();

            // One-based display number computed from the position, not stored, so rows renumber
            // after a removal.
            if (columnIndex == 0)
                return Integer.valueOf(rowIndex + 1);

            if (columnIndex == 1)
                return terrain.getSoilLayerAt(rowIndex).getName();
            if (columnIndex == 2)
                return terrain.getSoilLayerAt(rowIndex).getColor();
            // The base level comes from the terrain's cotation at that index, not from the layer
            // object.
            if (columnIndex == 3)
                return Double.valueOf(terrain.getCotationAt(rowIndex));
            if (columnIndex == 4)
                return Double.valueOf(terrain.getSoilLayerAt(rowIndex).getLateralFriction());
            if (columnIndex == 5)
                return Double.valueOf(terrain.getSoilLayerAt(rowIndex).getRhoS());
            // Column 6 is limit pressure in pressio mode and point resistance otherwise; column 7
            // follows the same split for the bearing factor.
            if (columnIndex == 6)
                return pressio ? Double.valueOf(terrain.getSoilLayerAt(rowIndex).getLimitPressure()) : Double.valueOf(terrain.getSoilLayerAt(rowIndex)
                        .getPenetrometricalPointResistance());
            if (columnIndex == 7)
                return pressio ? Double.valueOf(terrain.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient()) : Double.valueOf(terrain.getSoilLayerAt(rowIndex)
                        .getPenetrometricalBearingCoefficient());
            if (columnIndex == 8)
                return Double.valueOf(terrain.getSoilLayerAt(rowIndex).getRhoP());
        }
        // Invalid indices, or a column beyond 8, give null.
        return null;
    }

    /*** @see javax.swing.table.TableModel#setValueAt */
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Read once so columns 6 and 7 write to the setters that match the current mode.
            boolean pressio = variant.isPressio();
            
            double doubleValue;
            // Column 0 has no branch, so writes to it change nothing; the other branches cast
            // value to String, Color or Double, and any other type throws ClassCastException.
            if (columnIndex == 1)
                variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) value); 
            else if (columnIndex == 2)
                variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) value);
            else if (columnIndex == 3) 
                variant.getTerrain().setCotationAt(rowIndex, ((Double) value).doubleValue());
            else if (columnIndex == 4)
                variant.getTerrain().getSoilLayerAt(rowIndex).setLateralFriction(((Double) value).doubleValue());
            else if (columnIndex == 5)
            {
                // rhoS is clamped to [0, 1]; e.g. 1.3 is stored as 1.0 and -0.2 as 0.0.
                doubleValue = ((Double) value).doubleValue();
                if (doubleValue < 0.0) 
                    doubleValue = 0.0;
                else if (doubleValue > 1.0) 
                    doubleValue = 1.0;
                variant.getTerrain().getSoilLayerAt(rowIndex).setRhoS(doubleValue); 
            }
            else if (columnIndex == 6)
            {
                if (pressio) 
                    variant.getTerrain().getSoilLayerAt(rowIndex).setLimitPressure(((Double) value).doubleValue()); 
                else 
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalPointResistance(((Double) value).doubleValue());
            }
            else if (columnIndex == 7)
            {
                // Bearing factors are clamped only from below; -2 becomes 0 while 25 stays 25.
                doubleValue = ((Double) value).doubleValue();
                if (doubleValue < 0.0) 
                    doubleValue = 0.0;

                if (pressio)
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient(doubleValue);
                else 
                    variant.getTerrain().getSoilLayerAt(rowIndex).setPenetrometricalBearingCoefficient(doubleValue);
            }
            else if (columnIndex == 8)
            {
                // rhoP uses the same [0, 1] clamp as rhoS.
                doubleValue = ((Double) value).doubleValue();
                if (doubleValue < 0.0) 
                    doubleValue = 0.0;
                else if (doubleValue > 1.0) 
                    doubleValue = 1.0;
                variant.getTerrain().getSoilLayerAt(rowIndex).setRhoP(doubleValue); 
            }

            // Fired for any valid cell, including column 0, with start row, end row and column.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    /*** @see evrilio.common.model.DynamicDirectTableModel#addRow */
    public Object[] addRow(Object[] newRowFilled)
    {
        // overrides default values
        newRowFilled[1] = Resource.getLabel("couche") + " " + (getRowCount() + 1);
        // A fresh random colour is drawn here even though the template already holds one.
        newRowFilled[2] = Tools.getRandomizedColor();
        // New base level is one unit below the deepest existing base, or below the reference level
        // when there are no layers; e.g. a last base of -4.5 gives -5.5.
        if (variant.getTerrain().isEmpty())
            newRowFilled[3] = Double.valueOf(variant.getTerrain().getReferenceCotation() - 1);
        else
            newRowFilled[3] = Double.valueOf(variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) - 1);
        // The layer must exist before the loop, because the loop addresses it as getRowCount() -
        // 1; the loop then writes column 3 again with the same value.
        variant.getTerrain().addSoilLayerAtCotation(((Double) newRowFilled[3]).doubleValue());

        // sets filled row
        for (int i = 0; i < getColumnCount(); i++)
            setValueAt(newRowFilled[i], getRowCount() - 1, i);

        // Unlike the single-cell event in setValueAt, this one carries four entries: column -1 and
        // a final 1, where removeRow passes -1.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });

        // The caller's array is returned after the overrides above.
        return newRowFilled;
    }

    /*** @see evrilio.common.model.DynamicDirectTableModel#removeRow */
    public Object[] removeRow(int rowIndex)
    {
        if (isValidRowIndex(rowIndex))
        {
            // The snapshot is taken first, because after removal the index points to the next
            // layer or becomes invalid.
            Object[] row = getRow(rowIndex);
            variant.getTerrain().removeSoilLayerAt(rowIndex);
            // The event fires once the layer is removed.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });
            return row;
        }
        // An invalid index removes nothing and returns null.
        return null;
    }

    /*** @see evrilio.common.model.DirectTableModel#getStringForRow */
    public String getStringForRow(int rowIndex)
    {
        // Builds "name [top~base]" followed by the cells of columns 4 to 8; the top of row 0 is
        // the reference level and the top of any later row is the previous row's base.
        String result = variant.getTerrain().getSoilLayerAt(rowIndex).getName() + " [";
        double ref = 0;

        if (rowIndex == 0)
            ref = variant.getTerrain().getReferenceCotation();
        else
            ref = variant.getTerrain().getCotationAt(rowIndex - 1);

        try
        {
            // Column 3 has a formatter in both modes, so f is not null for valid rows; on
            // ParseException the range is written as "#~#".
            Formatter f = getFormatterFor(getColumnName(3));
            result += f.valueToString(ref) + "~" + f.valueToString(variant.getTerrain().getCotationAt(rowIndex));
        }
        catch (ParseException e)
        {
            result += "#~#";
        }

        // getStringForCell is inherited; the cells are joined with single spaces after the
        // bracket.
        result += "] " + getStringForCell(rowIndex, 4);
        result += " " + getStringForCell(rowIndex, 5);
        result += " " + getStringForCell(rowIndex, 6);
        result += " " + getStringForCell(rowIndex, 7);
        result += " " + getStringForCell(rowIndex, 8);

        return result;
    }
    
    public Sorter<?>[] getAvailableSorters()
    {
        // A single sorter is offered, built on column 3, the base level.
        return new Sorter<?>[]{new SoilSorter(3)};
    }
}
