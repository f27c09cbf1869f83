/*
 * Shows the variant's terrain soil layers as a two-column, read-only table. Each row index is used
 * both to fetch the layer's name and to fetch the terrain's level at that same index, so the two
 * terrain lookups stay in step. The model stores nothing; every call reads the terrain again.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.taspie.TaspieVariant;

/**
 * Table model for soil data in Taspie input mode. This provides a read-only
 * view of the terrain's soil layers with their names and levels. Column count
 * is fixed.
 *
 */
public class TaspieSoil2TableModel extends ReadOnlyDirectTableModel {
    private final TaspieVariant variant;
    private static final String[] HEADERS = {
            Resource.getLabel("name_header"),
            Resource.getLabel("cote_taspie_symbole")
    };
    private static final String[] TOOLTIPS = {
            Resource.getLabel("name_header_tooltip"),
            Resource.getLabel("tip_cote_base_couche")
    };

    public TaspieSoil2TableModel(TaspieVariant variant) {
        this.variant = variant;
    }

    /**
     * Only the level column gets a formatter, two decimals; the name column and unknown headers
     * get null.
     */
    public Formatter getFormatterFor(String header) {
        if (header.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            return null;
        }
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // The row count follows the terrain's layer count, so levels are requested only for
        // indexes below that count.
        return variant.getTerrain().getSoilLayerCount();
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
                return String.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return variant.getTerrain().getSoilLayerAt(rowIndex).getName();
            } else if (columnIndex == 1) {
                // The level comes from the terrain itself, not from the layer object, using the
                // same row index.
                return variant.getTerrain().getCotationAt(rowIndex);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getStringForRow(int rowIndex) {
        // Returns an empty string for every row, so this table yields no per-row text.
        return "";
    }
    
}
