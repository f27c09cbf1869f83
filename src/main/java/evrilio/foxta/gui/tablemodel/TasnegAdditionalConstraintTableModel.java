/*
 * Lets the user edit the additional constraint of each soil layer in a variant's terrain, with one
 * row per layer, and reads the terrain again on every call. Column 0 numbers the layers from 1,
 * and column 1 shows the elevation from the terrain and cannot be edited. Column 2 holds the
 * layer's additional constraint, the only value that setValueAt writes back before it fires a
 * change event.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.tasneg.TasnegVariant;

/**
 * Défini l'interface de modification des contraintes additionnelles par couche de sol.
 */
public class TasnegAdditionalConstraintTableModel extends PassiveDirectTableModel {
    /** Variante modifiée par cet objet. */
    private final TasnegVariant variant;
    private static final String[] HEADERS = {
        Resource.getLabel("couche_tasneg"),
        Resource.getLabel("cote_symbole"),
        Resource.getLabel("ds_symbole")
    };
    private static final String[] TOOLTIPS = {
        Resource.getLabel("tip_numero_symbole"),
        Resource.getLabel("tip_z_symbole_tasneg"),
        Resource.getLabel("tip_ds_symbole")
    };

    /**
     * Construit un nouvelle objet TableModel.
     *
     * @param variant la variante associée.
     */
    public TasnegAdditionalConstraintTableModel(final TasnegVariant variant) {
        this.variant = variant;
    }

    /**
     * Both numeric columns use DECIMAL_FORMATTER_00; the layer-number header, and any header not
     * in HEADERS, gets null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (header.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        return variant.getTerrain().getSoilLayerCount();
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    @Override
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

    /**
     * Only column 2 can be edited: among three columns, index > 1 leaves just the last one.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return false;
        } else {
            return columnIndex > 1;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (!isValidRowIndex(rowIndex) || !isValidColumnIndex(columnIndex)) {
            return null;
        } else {
            if (columnIndex == 0) {
                // The layer number is one-based, so row 0 shows 1.
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.getTerrain().getCotationAt(rowIndex);
            } else if (columnIndex == 2) {
                return variant.getTerrain().getSoilLayerAt(rowIndex).getAdditionalConstraint();
            } else {
                return null;
            }
        }
    }

    /**
     * The value is cast to Double, so an editor that hands over any other type throws
     * ClassCastException. The change event fires for any valid cell, even for columns 0 and 1
     * where nothing was written. It carries the row twice and then the column.
     */
    @Override
    public void setValueAt(final Object value, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 2) {
                variant.getTerrain().getSoilLayerAt(rowIndex).setAdditionalConstraint((Double) value);
            }
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Joins the text of cells 1 and 2 with one space and leaves out the layer number.
     */
    public String getStringForRow(int row) {
        String first = this.getStringForCell(row, 1);
        String second = this.getStringForCell(row, 2);
        return first + " " + second;
    }

    /**
     * Returns an empty array, so no sorter is offered for this table.
     */
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] { };
    }
}
