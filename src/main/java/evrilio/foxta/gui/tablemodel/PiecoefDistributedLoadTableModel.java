/*
 * Shows a PiecoefVariant's distributed loads as five columns: a 1-based number, the top and base
 * cotations (z1, z2), and the top and base load values. Only the two load values can be edited,
 * and each read or write goes straight to the variant's distributed-load group. The row summary
 * takes its bounds from the variant's terrain cotations at the same index, not from the load's own
 * z values.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefDistributedLoadTableModel extends PassiveDirectTableModel {

    private final PiecoefVariant variant;
    private static final String[] HEADERS = {
        Resource.getLabel("num_header"),
        Resource.getLabel("cote_toit_symbole"),
        Resource.getLabel("cote_base_symbole_2"),
        Resource.getLabel("charge_toit_symbole"),
        Resource.getLabel("charge_base_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_toit_symbole"),
        Resource.getLabel("tip_cote_base_symbole_2"),
        Resource.getLabel("tip_charge_toit_symbole"),
        Resource.getLabel("tip_charge_base_symbole")
    };

    public PiecoefDistributedLoadTableModel(PiecoefVariant variant) {
        this.variant = variant;
    }

    /**
     * Every data column uses two-decimal formatting; column 0 and unknown names get null.
     */
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS[1])) { // cote_toit_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[2])) { // cote_base_symbole_2
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[3])) { // charge_toit_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS[4])) { // charge_base_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            return null;
        }
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getChargesRepartiesGroupe().getLoadCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        } else {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Cotations come from the load group and are read only here; only the two load
            // columns, 3 and 4, accept edits.
            return columnIndex >= 3;
        } else {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {// n° charge
                // Numbering starts at 1.
                return rowIndex + 1;
            } else if (columnIndex == 1) {  // top_charge
                return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getZ1();
            } else if (columnIndex == 2) {
                return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getZ2();
            } else if (columnIndex == 3) {
                return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getCharge1();
            } else if (columnIndex == 4) {
                return variant.getChargesRepartiesGroupe().getLoad(rowIndex).getCharge2();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // aValue must be a Double. Writes to columns 0 to 2 are ignored, but the change event
            // still fires.
            if (columnIndex == 3) {
                variant.getChargesRepartiesGroupe().getLoad(rowIndex).setCharge1((Double) aValue);
            } else if (columnIndex == 4) {
                variant.getChargesRepartiesGroupe().getLoad(rowIndex).setCharge2((Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public String getStringForRow(int row) {
        String desc = "[";
        double p_topLevel;
        // Row 0 spans from the terrain's reference cotation to the cotation at index 0; row n
        // spans from the cotation at n-1 to the cotation at n.
        if (row == 0) {
            p_topLevel = variant.getTerrain().getReferenceCotation();
        } else {
            p_topLevel = variant.getTerrain().getCotationAt(row - 1);
        }
        try {
            // Column 1's name always maps to the two-decimal formatter, so no null check is needed
            // here.
            Formatter formatter = getFormatterFor(getColumnName(1));
            desc += formatter.valueToString(p_topLevel) + "~"
                    + formatter.valueToString(variant.getTerrain().getCotationAt(row));
        } catch (ParseException ex) {
            desc += "#~#";
        }
        desc += "] ";
        // The bracketed range is followed by the top and base load values.
        return desc
                + getStringForCell(row, 3)
                + " " + getStringForCell(row, 4);
    }

    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // No sorting is offered for these rows.
        return new DirectTableModel.Sorter[0];
    }
}
