/*
 * Presents the soil layers of a semiprof variant's terrain as a five-column table, one row per
 * layer, in which only the two distributed-load densities can be edited. Every read and write goes
 * straight to the terrain, so the model stores no layer data and the row count follows the
 * terrain's layer count. The top and base levels of each layer are worked out from the terrain's
 * cotation list. getStringForRow uses the same rule to format a row as a bracketed level range
 * followed by the two densities.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofDistributedLoadTableModel extends PassiveDirectTableModel {
    
    
    /**
     * Source of every row and cell; this field is the only state the model holds.
     */
    private final SemiprofVariant variant;
    
    
    /**
     * Column labels, also used as lookup keys by getFormatterFor, so their order fixes the column
     * indices used in every method below.
     */
    private static final String[] HEADERS = 
        new String[] {
            Resource.getLabel("num_header"),
            Resource.getLabel("cote_toit_symbole"),
            Resource.getLabel("cote_base_symbole_2"),
            Resource.getLabel("charge_toit_2_symbole"),
            Resource.getLabel("charge_base_2_symbole")
        };
    
    
    private static final String[] TOOLTIPS = 
        new String[] {
            Resource.getLabel("tip_numero_charge_symbole"),
            Resource.getLabel("tip_cote_toit_symbole"),
            Resource.getLabel("tip_cote_base_symbole_2"),
            Resource.getLabel("p1_kN_ml_tooltip"),
            Resource.getLabel("p2_kN_ml_tooltip")
        };
    
    
    public SemiprofDistributedLoadTableModel(SemiprofVariant variant) {
        super();
        this.variant = variant;
    }
    
    
    /**
     * Keys are header texts: columns 1 to 4 all get the two-decimal formatter, and the row-number
     * column or any other key gets null.
     */
    @Override
    public Formatter getFormatterFor(String key) {
        if (key.equals(HEADERS[1]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[2]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[3]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (key.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        return null;
    }
    
    
    public String[] getTooltips() {
        return TOOLTIPS;
    }
    
    
    /**
     * One row per soil layer; this model has no add or remove methods, so rows change only when
     * the terrain's layer count changes.
     */
    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }
    
    
    public int getColumnCount() {
        return HEADERS.length;
    }
    
    
    public String getColumnName(int columnIndex) {
        return (isValidColumnIndex(columnIndex)? HEADERS[columnIndex]: null);
    }
    
    
    public Class<?> getColumnClass(int columnIndex) {
        if (!isValidColumnIndex(columnIndex))
            return null;
        if (columnIndex == 0)
            return Integer.class;
        else
            return Double.class;
    }
    
    
    /**
     * Only columns 3 and 4, the top and base densities, are editable, because the row number and
     * both levels are derived from the terrain.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)? columnIndex >= 3: false);
    }
    
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return null;
        // Row numbers are 1-based, so row 0 shows 1. Layer i spans from cotation i-1 to cotation
        // i: column 1 uses the reference cotation for row 0 and cotation i-1 otherwise, and column
        // 2 uses cotation i. For row 2, the top is cotation 1 and the base is cotation 2.
        if (columnIndex == 0)
            return rowIndex + 1;
        else if (columnIndex == 1)
            if (rowIndex == 0)
                return variant.getTerrain().getReferenceCotation();
            else
                return variant.getTerrain().getCotationAt(rowIndex - 1);
        else if (columnIndex == 2)
            return variant.getTerrain().getCotationAt(rowIndex);
        else if (columnIndex == 3)
            return variant.getTerrain().getSoilLayerAt(rowIndex).getDistributedLoadTopDensity();
        else if (columnIndex == 4)
            return variant.getTerrain().getSoilLayerAt(rowIndex).getDistributedLoadBaseDensity();
        else
            return null;
    }
    
    
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex))
            return;
        // Columns other than 3 and 4 have no branch, so their values are dropped, but the change
        // event below still fires for any valid cell.
        if (columnIndex == 3)
            variant.getTerrain().getSoilLayerAt(rowIndex).setDistributedLoadTopDensity((Double)value);
        else if (columnIndex == 4)
            variant.getTerrain().getSoilLayerAt(rowIndex).setDistributedLoadBaseDensity((Double)value);
        fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
    }
    
    
    public String getStringForRow(int rowIndex) {
        String str = "[";
        // Repeats the column 1 rule from getValueAt, with the reference cotation as the top of the
        // first layer.
        double top = (rowIndex == 0? variant.getTerrain().getReferenceCotation() :
            variant.getTerrain().getCotationAt(rowIndex - 1));
        try {
            // The formatter is the two-decimal one, found through column 1's header. A
            // ParseException from either level turns the whole range into #~#, so a row reads
            // [top~base] p1 p2 normally and [#~#] p1 p2 on failure.
            Formatter formatter = getFormatterFor(getColumnName(1));
            String t = formatter.valueToString(top);
            String b = formatter.valueToString(variant.getTerrain().getCotationAt(rowIndex));
            str = str + t + "~" + b;
        } catch (ParseException ex) {
            str = str + "#~#";
        }
        str = str + "] " + getStringForCell(rowIndex, 3);
        return (str + " " + getStringForCell(rowIndex, 4));
    }
    
    
    /**
     * No sort options are offered, so rows stay in the terrain's layer order.
     */
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] {};
    }
    
}
