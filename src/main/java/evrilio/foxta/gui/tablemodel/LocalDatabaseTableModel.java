/*
 * Shows a Terrain's soil layers as table rows, with the columns picked by a ColumnsFilter whose
 * Column entries read and write the terrain directly. Each edit goes through setValueAt. When the
 * edit is to the layer-origin column, checkIgUnder runs again: it recomputes the row from which
 * that column is locked and marks deeper layers as EXISTING_LAYER. addRow and removeRow change the
 * terrain itself and then fire change events, so the row count always follows getSoilLayerCount.
 */
package evrilio.foxta.gui.tablemodel;

import java.text.ParseException;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.Terrain;

public class LocalDatabaseTableModel extends AbstractDatabaseTableModel {

    /**
     * Sole backing store: rows, values and the row count are all read from this terrain on each
     * call.
     */
    private final Terrain terrain;

    /**
     * Index de la ligne à partir de laquelle les IG sont grises
     */
    private int _ligneAPartirDeLaquelleIgEstGrise;

    public LocalDatabaseTableModel(Terrain terrain, ColumnsFilter columnFilter) {
        super(columnFilter);
        this.terrain = terrain;
        _ligneAPartirDeLaquelleIgEstGrise = 1;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Column 0 is never editable. The origin column is editable only on rows below the
        // threshold, and every other valid cell is editable.
        return isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)
                && !(columnsFilter.getColumns()[columnIndex] == Column.LAYER_ORIGIN
                && rowIndex >= _ligneAPartirDeLaquelleIgEstGrise)
                && columnIndex > 0;
    }

    /**
     * Case by case: with 0 or 1 layers nothing changes. If the top layer is EXISTING_LAYER, every
     * layer below it is forced to EXISTING_LAYER and only row 0 stays editable. Otherwise the
     * first existing layer below the top stays editable, and all layers after it are forced to
     * existing and locked. Example with 4 layers whose origins are [other, other, existing,
     * other]: the existing layer is found at index 2, the threshold becomes 3, and layer 3 is set
     * to existing.
     */
    public void checkIgUnder() {
        int nbSoilLayers = terrain.getSoilLayerCount();
        if (nbSoilLayers <= 1) {
            return;
        }
        if (terrain.getSoilLayerAt(0).getLayerOrigin()
                == SoilLayer.LayerOrigin.EXISTING_LAYER) {
            for (int currentIdxSoilLayer = 1;
                    currentIdxSoilLayer < nbSoilLayers;
                    currentIdxSoilLayer++) {
                terrain.getSoilLayerAt(currentIdxSoilLayer).
                        setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
            }
            _ligneAPartirDeLaquelleIgEstGrise = 1;
            return;
        } else if (nbSoilLayers <= 2) {
            // With exactly two layers the threshold of 3 is beyond the last row, so both origins
            // stay editable.
            _ligneAPartirDeLaquelleIgEstGrise = nbSoilLayers + 1;
            return;
        } else {
            // Default when no deeper existing layer is found: equal to the row count, so no row is
            // locked.
            _ligneAPartirDeLaquelleIgEstGrise = nbSoilLayers;
            boolean oDerniereNappeTrouvee = false;
            for (int currentIdxSoilLayer = 1;
                    currentIdxSoilLayer < nbSoilLayers;
                    currentIdxSoilLayer++) {
                if (!oDerniereNappeTrouvee) {
                    if (terrain.getSoilLayerAt(currentIdxSoilLayer).
                            getLayerOrigin() ==
                            SoilLayer.LayerOrigin.EXISTING_LAYER) {
                        // The existing layer itself stays editable; only the rows after it are
                        // locked.
                        _ligneAPartirDeLaquelleIgEstGrise =
                                currentIdxSoilLayer + 1;
                        oDerniereNappeTrouvee = true;
                    }
                } else {
                    // Once an existing layer has been found, every deeper layer is forced to match
                    // it.
                    terrain.getSoilLayerAt(currentIdxSoilLayer).
                            setLayerOrigin(SoilLayer.LayerOrigin.EXISTING_LAYER);
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        return terrain.getSoilLayerCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnsFilter.getColumns()[columnIndex].getValue(terrain, rowIndex);
        }
        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            AbstractDatabaseTableModel.Column column = columnsFilter.getColumns()[columnIndex];
            column.setValue(terrain, rowIndex, aValue);
            if (column == Column.LAYER_ORIGIN) {
                checkIgUnder();
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    /**
     * Column 3 holds the cotation. A new layer is placed 1 below the last layer, or 1 below the
     * reference cotation when the table is empty. For example, a last layer at -4.0 gives -5.0.
     * Any exception is swallowed, which leaves the caller's newRow[3] in place; the cast on the
     * next lines still needs that value to be a Double.
     */
    @Override
    public Object[] addRow(Object[] newRow) {
        try {
            if (getRowCount() == 0) {
                newRow[3] = terrain.getReferenceCotation() - 1;
            } else {
                newRow[3] = ((Double) getValueAt(getRowCount() - 1, 3)) - 1;
            }
        } catch (Exception ex) {
        }
        // Column 2 gets a random colour, whatever the caller passed.
        newRow[2] = Tools.getRandomizedColor();
        terrain.addSoilLayerAtCotation(((Double) newRow[3]).doubleValue());
        /**
         * Modifie seulement les colonnes existant réellement
         */
        for (int i = 0; i < Math.min(getColumnCount(), newRow.length); i++) {
            setValueAt(newRow[i], getRowCount() - 1, i);
        }
        // The name in column 1 is always overwritten with the label followed by the new row count;
        // for instance a third layer gets "<label> 3".
        setValueAt(Resource.getLabel("couche") + " " + getRowCount(), getRowCount() - 1, 1);
        fireTableModelChanged(new int[]{getRowCount() - 1, getRowCount() - 1, -1, 1});
        return newRow;
    }

    @Override
    public Object[] removeRow(int row) {
        if (isValidRowIndex(row)) {
            // getRow reads the row before its removal, and listeners are told once it is removed.
            Object[] removedRow = getRow(row);
            terrain.removeSoilLayerAt(row);
            fireTableModelChanged(new int[]{row, row, -1, -1});
            return removedRow;
        } else {
            return null;
        }
    }

    /**
     * Summary: the name, then the layer's top and bottom cotations in brackets, then columns 4
     * onward. Row 0's top is the reference cotation; any other row's top is the previous layer's
     * cotation.
     */
    @Override
    public String getStringForRow(int row) {
        String description = terrain.getSoilLayerAt(row).getName() + " [";
        double p_lowerBound;
        if (row == 0) {
            p_lowerBound = terrain.getReferenceCotation();
        } else {
            p_lowerBound = terrain.getCotationAt(row - 1);
        }
        try {
            Formatter formatter = getFormatterFor(getColumnName(3));
            // When column 3's name has no formatter, two-decimal formatting is used.
            if (formatter == null) {
                formatter = GUIFactory.DECIMAL_FORMATTER_00;
            }
            description += formatter.valueToString(p_lowerBound) + "~"
                    + formatter.valueToString(terrain.getCotationAt(row));
        } catch (ParseException ex) {
            // A formatting failure keeps the brackets but shows "#~#" in place of the bounds.
            description += "#~#";
        }
        description += "] ";
        for (int i = 4; i < getColumnCount(); i++) {
            description += " " + getStringForCell(row, i);
        }
        return description;
    }

    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // The only sort offered is on column 3, the cotation.
        return new DirectTableModel.Sorter[]{
            new SoilSorter(3)
        };
    }
}
