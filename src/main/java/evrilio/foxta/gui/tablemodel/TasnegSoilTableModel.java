/*
 * Edits the soil layers of a TasnegVariant's terrain as a table whose columns depend on the
 * variant's calculation model type. The linear elastic layout has nine columns and the oedometric
 * layout has ten, and they share the first seven. No row data is cached: every read and write goes
 * through variant.getTerrain(), so the row count and the values follow the terrain and the current
 * model type. Edits, additions and removals change the terrain first and then fire a change event.
 * New rows come from the provider given to the superclass, and addRow places each one 1.0 below
 * the last layer's base.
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
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

public class TasnegSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * The only state this model holds; layers, cotations and the model type are read through it at
     * call time, so switching the model type changes the columns without rebuilding the model.
     */
    private final TasnegVariant variant;

    /**
     * Positions 7 and 8 hold the Young modulus and the Poisson coefficient, matching getValueAt
     * and setValueAt; each tooltip array is indexed like its header array.
     */
    private static final String[] LINEAR_ELASTICAL_HEADERS = new String[] {
            Resource.getLabel("num_header"), 
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("ktandelta_symbole"),
            Resource.getLabel("gamma_symbole"),
            Resource.getLabel("diametre_forage_symbole"),
            Resource.getLabel("module_sol_header"),
            Resource.getLabel("coeff_poisson_header") };

    private static final String[] LINEAR_ELASTICAL_TOOLTIPS = new String[] {
            Resource.getLabel("tip_numero_symbole"), 
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_tasneg"),
            Resource.getLabel("tip_ktandelta_symbole"),
            Resource.getLabel("tip_poids_volumique_symbole"),
            Resource.getLabel("tip_diametre_forage_symbole"),
            Resource.getLabel("tip_module_sol_symbole_tasneg"),
            Resource.getLabel("coeff_poisson_header_tooltip") };

    /**
     * Positions 7 to 9 hold the recompression compressibility, overconsolidation and virgin
     * compressibility coefficients.
     */
    private static final String[] OEDOMETRICAL_HEADERS = new String[] {
            Resource.getLabel("num_header"), 
            Resource.getLabel("name_header"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("ktandelta_symbole"),
            Resource.getLabel("gamma_symbole"),
            Resource.getLabel("diametre_forage_symbole"),
            Resource.getLabel("coeff_compressibilite_recompression_header"),
            Resource.getLabel("coeff_surconsolidation_header"),
            Resource.getLabel("coeff_compressibilite_vierge_header") };

    private static final String[] OEDOMETRICAL_TOOLTIPS = new String[] {
            Resource.getLabel("tip_numero_symbole"), 
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_tasneg"),
            Resource.getLabel("tip_ktandelta_symbole"),
            Resource.getLabel("tip_poids_volumique_symbole"),
            Resource.getLabel("tip_diametre_forage_symbole"),
            Resource.getLabel("coeff_compressibilite_recompression_header_tooltip"),
            Resource.getLabel("coeff_surconsolidation_header_tooltip"),
            Resource.getLabel("coeff_compressibilite_vierge_header_tooltip") };

    public TasnegSoilTableModel(TasnegVariant variant) {
        super(
              new VariantedNewRowProvider<TasnegVariant>(variant) {
                  @Override
                  public Object[] getNewRow() {
                      // The row length must match getColumnCount for the model type in force when
                      // the row is requested: ten values for the oedometric model, nine otherwise.
                      // The color and cotation set here are replaced in addRow.
                      if (getVariant().getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
                          return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
                      else
                          return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
                  }
              });

        this.variant = variant;
    }

    @Override
    public Formatter getFormatterFor(String columnName) {
        // Checks run in order by header text and the first match wins. Both layouts share their
        // first seven labels, so the checks on positions 3 to 6 serve both layouts, while
        // positions 7 to 9 of each layout get their own check. Columns 0 to 2 and unknown names
        // return null.
        if (columnName.equals(OEDOMETRICAL_HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[5]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[6]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[7]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[8]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        if (columnName.equals(OEDOMETRICAL_HEADERS[9]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        // Only the linear elastic modulus column uses the scientific formatter; every other
        // numeric column uses DECIMAL_FORMATTER_00.
        if (columnName.equals(LINEAR_ELASTICAL_HEADERS[7]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;

        if (columnName.equals(LINEAR_ELASTICAL_HEADERS[8]))
            return GUIFactory.DECIMAL_FORMATTER_00;

        return null;
    }

    @Override
    public String[] getTooltips() {
        if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
            return OEDOMETRICAL_TOOLTIPS;
        else
            return LINEAR_ELASTICAL_TOOLTIPS;
    }

    @Override
    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }

    @Override
    public int getColumnCount() {
        if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
            return OEDOMETRICAL_HEADERS.length;
        else
            return LINEAR_ELASTICAL_HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
                return OEDOMETRICAL_HEADERS[columnIndex];
            else
                return LINEAR_ELASTICAL_HEADERS[columnIndex];
        }

        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            // Column 0 is the computed row number, 1 the name and 2 the color; all remaining
            // columns of either layout hold doubles.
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

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (variant.isDatabaseSynchronized()) {
                // Only the base cotation and the hole diameter stay editable for synchronized layers
                if (columnIndex == 3 || columnIndex == 6)
                    return true;

                return false;
            } else {
                // Unsynchronized layers allow every column except 0, whose number is derived from
                // the row index and has no setter.
                return columnIndex > 0;
            }
        }

        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Row numbers are 1-based and computed, so row index 0 shows 1.
            if (columnIndex == 0)
                return rowIndex + 1;
            if (columnIndex == 1)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
            if (columnIndex == 2)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getColor();
            // The cotation is read from the terrain by row index rather than from the layer.
            // getStringForRow shows each layer spanning from the previous row's cotation, or from
            // the reference cotation for row 0, to this one.
            if (columnIndex == 3)
                return variant.getTerrain().getCotationAt(rowIndex);
            if (columnIndex == 4)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getKTanDelta();
            if (columnIndex == 5)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
            if (columnIndex == 6)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getHoleDiameter();
            // Columns 7 and 8 hold different properties for each model type, and column 9 exists
            // only in the ten-column oedometric layout.
            if (columnIndex == 7 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
            if (columnIndex == 7 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
            if (columnIndex == 8 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
            if (columnIndex == 8 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
            if (columnIndex == 9)
                return variant.getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();

            return null;
        }

        return null;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 has no branch, so writing it changes nothing but still fires the event
            // below; numeric columns expect a Double, and any other type fails the cast.
            if (columnIndex == 1) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setName((String) value);
            } else if (columnIndex == 2) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setColor((Color) value);
            } else if (columnIndex == 3) {
                variant.getTerrain().setCotationAt(rowIndex, (Double) value);
            } else if (columnIndex == 4) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setKTanDelta((Double) value);
            } else if (columnIndex == 5) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double) value);
            } else if (columnIndex == 6) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setHoleDiameter((Double) value);
            } else if (columnIndex == 7 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression((Double) value);
            } else if (columnIndex == 7 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double) value);
            } else if (columnIndex == 8 && variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double) value);
            } else if (columnIndex == 8 && variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) value);
            } else if (columnIndex == 9) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double) value);
            }

            // Listeners are notified once per call, with the row and column, after the terrain has
            // been updated.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, columnIndex });
        }
    }

    @Override
    public Object[] addRow(Object[] rowToAdd) {
        // The new base lies 1.0 below the last layer's base, or 1.0 below the reference cotation
        // when the table is empty; with a reference of 10.0, the first layer gets 9.0 and the
        // second 8.0.
        if (getRowCount() == 0)
            rowToAdd[3] = variant.getTerrain().getReferenceCotation() - 1.0;
        else
            rowToAdd[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1.0;

        // The provider's color is replaced, so each added layer gets a fresh random color.
        rowToAdd[2] = Tools.getRandomizedColor();

        // The layer must exist before the loop below writes to it, and the loop targets the last
        // row, so it relies on the new layer becoming the terrain's last one.
        variant.getTerrain().addSoilLayerAtCotation((Double) rowToAdd[3]);

        // Copies every cell of rowToAdd into the new layer, so rowToAdd needs at least
        // getColumnCount entries; column 0 is ignored, and column 3 is rewritten with the same
        // cotation.
        for (int indexOfColumn = 0; indexOfColumn < getColumnCount(); indexOfColumn++) {
            setValueAt(rowToAdd[indexOfColumn], getRowCount() - 1, indexOfColumn);
        }

        // Replaces the provider's name with the label followed by the new row count, so the third
        // layer gets " 3" appended; rowToAdd keeps the provider's name.
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);

        // The trailing -1 and 1 match the ALL_COLUMNS and INSERT values of Swing's
        // TableModelEvent, and removeRow ends with -1, the DELETE value.
        fireTableModelChanged(new int[] { getRowCount() - 1, getRowCount() - 1, -1, 1 });

        return rowToAdd;
    }

    @Override
    public Object[] removeRow(int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The row is read before removal, since afterwards the same index points to the next
            // layer or falls out of range.
            Object[] result = getRow(rowIndex);
            variant.getTerrain().removeSoilLayerAt(rowIndex);

            // The removal event is fired once the layer has left the terrain.
            fireTableModelChanged(new int[] { rowIndex, rowIndex, -1, -1 });

            return result;
        }

        return null;
    }

    @Override
    public String getStringForRow(int index) {
        // Builds "name [from~to]" followed by the cells from column 4 onward; for row 0 with a
        // reference cotation of 10.0 and a base of 9.0, the range runs from 10.0 to 9.0.
        String result = variant.getTerrain().getSoilLayerAt(index).getName() + " [";

        double from;
        if (index == 0)
            from = variant.getTerrain().getReferenceCotation();
        else
            from = variant.getTerrain().getCotationAt(index - 1);

        try {
            // The range uses the cotation column's formatter. The text is appended only after both
            // values are formatted, so a ParseException leaves the placeholder "#~#" rather than a
            // partial range.
            Formatter formatter = getFormatterFor(getColumnName(3));
            result += formatter.valueToString(from) + "~" + formatter.valueToString(variant.getTerrain().getCotationAt(index));
        } catch (ParseException e) {
            result += "#~#";
        }

        result += "]";

        // Starts at column 4 because the name and cotations are already in the text; the upper
        // bound follows the current layout of nine or ten columns.
        for (int i = 4; i < getColumnCount(); i++) {
            result += " " + getStringForCell(index, i);
        }

        return result;
    }

    @Override
    public Sorter<?>[] getAvailableSorters() {
        // A single sorter, built on column 3, the base cotation.
        return new Sorter<?>[] { new SoilSorter(3) };
    }
}
