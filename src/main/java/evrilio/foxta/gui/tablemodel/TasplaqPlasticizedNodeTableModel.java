/*
 * Presents the plate's plasticized nodes as editable table rows: a row number, then the X range,
 * plus the Y range only when the plate mode is usable in 3D. Every getter and setter reads or
 * writes node zones through variant.getPlate(), so the model stores no row data of its own, and
 * the row count follows getNbNoeudsPlastiques. Column count, headers and tooltips all depend on
 * the same 3D check, so they switch together when the plate mode changes. Edits keep each min
 * below its max, and each add, remove or edit calls fireTableModelChanged after the plate has been
 * updated.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqPlasticizedNodeTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {
    /**
     * Column labels for 3D mode, in the order getValueAt and setValueAt use: group number, X
     * bounds, then Y bounds.
     */
    private static final String[] HEADERS_3D = {
        Resource.getLabel("groupe_symbole"),
        Resource.getLabel("minx_symbole"),
        Resource.getLabel("maxx_symbole"),
        Resource.getLabel("miny_symbole"),
        Resource.getLabel("maxy_symbole"),
    };
    private static final String[] TOOLTIPS_3D = {
        Resource.getLabel("tip_groupe_symbole"),
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
        Resource.getLabel("tip_miny_symbole_element"),
        Resource.getLabel("tip_maxy_symbole_element"),
    };
    private static final String[] HEADERS_2D = {
        Resource.getLabel("groupe_symbole"),
        Resource.getLabel("minx_symbole"),
        Resource.getLabel("maxx_symbole"),
    };
    private static final String[] TOOLTIPS_2D = {
        Resource.getLabel("tip_groupe_symbole"),
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
    };
    /**
     * Default new rows match the current column count: number 1, X range 0 to 1 and, in 3D, Y
     * range 0 to 1.
     */
    public TasplaqPlasticizedNodeTableModel(TasplaqVariant variant) {
        super(new TasplaqPlasticizedNodeTableModel.VariantedNewRowProvider<TasplaqVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return new Object[] {1, 0.0, 1.0, 0.0, 1.0};
                }
                return new Object[] {1, 0.0, 1.0};
            }
        }, variant);
    }
    /**
     * Every column, including the integer group number, uses the two-decimal formatter whatever
     * the header.
     */
    @Override
    public Formatter getFormatterFor(String header) {
        return GUIFactory.DECIMAL_FORMATTER_00;
    }
    /**
     * Turns a table row into the zone array {minX, maxX, minY, maxY} passed to addNoeudPlastique.
     * Cell 0 is ignored because the displayed number comes from the row index. In 2D the Y range
     * is fixed at 0 to 1, so {1, 2.0, 5.0} becomes {2.0, 5.0, 0.0, 1.0}. Numeric cells must be
     * Double or the cast throws.
     */
    public Object[] addRow(Object[] row) {
        double newNodeZone[] = new double[4];
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            newNodeZone[0] = (double)(Double)row[1];
            newNodeZone[1] = (double)(Double)row[2];
            newNodeZone[2] = (double)(Double)row[3];
            newNodeZone[3] = (double)(Double)row[4];
        } else {
            newNodeZone[0] = (double)(Double)row[1];
            newNodeZone[1] = (double)(Double)row[2];
            newNodeZone[2] = 0.0;
            newNodeZone[3] = 1.0;
        }
        variant.getPlate().addNoeudPlastique(newNodeZone);
        // The event names getRowCount()-1, the last row once the node has been added, with
        // trailing values -1 and 1.
        fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
        return row;
    }
    @Override
    public String[] getTooltips() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            return TOOLTIPS_3D;
        } else {
            return TOOLTIPS_2D;
        }
    }
    @Override
    public Object[] removeRow(int row) {
        if (isValidRowIndex(row)) {
            // The row is captured before the node is removed, so the returned values are those of
            // the removed node.
            Object[] removedRow = getRow(row);
            variant.getPlate().removeNoeudsPlastiques(row);
            // Listeners are notified once the node is removed.
            fireTableModelChanged(new int[] {row, row, -1, -1});
            return removedRow;
        } else {
            return null;
        }
    }
    /**
     * Column 0 is the Integer row number and every other valid column is Double, matching what
     * getValueAt returns; invalid indices give null.
     */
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
    public int getColumnCount() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            return HEADERS_3D.length;
        } else {
            return HEADERS_2D.length;
        }
    }
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                return HEADERS_3D[columnIndex];
            } else {
                return HEADERS_2D[columnIndex];
            }
        } else {
            return null;
        }
    }
    /**
     * A NullPointerException anywhere on the way to the plate counts as zero rows, so a missing
     * variant or plate shows an empty table instead of failing.
     */
    public int getRowCount() {
        try {
            return variant.getPlate().getNbNoeudsPlastiques();
        } catch (NullPointerException e) {
            return 0;
        }
    }
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The group column shows rowIndex + 1, a one-based number computed from the position
            // rather than stored on the node.
            if (columnIndex == 0) {
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.getPlate().getNoeudsPlastiques(rowIndex).getMinX();
            } else if (columnIndex == 2) {
                return variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxX();
            } else if (columnIndex == 3) {
                return variant.getPlate().getNoeudsPlastiques(rowIndex).getMinY();
            } else if (columnIndex == 4) {
                return variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxY();
            }
        }
        return null;
    }
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            return columnIndex > 0;
        } else {
            return false;
        }
    }
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // The value must be a Double, or the cast throws ClassCastException.
            double dubValue = (double)(double)(Double)aValue;
            if (columnIndex == 1) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, dubValue);
                // Setting a min at or above its max pushes the max to min + 1: with X range 2 to
                // 3, entering minX 5 gives 5 to 6. Max edits mirror this: entering maxX 1 on 2 to
                // 3 moves minX to 0.
                if (dubValue >= variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxX()) {
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, dubValue+1);
                }
            } else if (columnIndex == 2) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(1, dubValue);
                if (dubValue <= variant.getPlate().getNoeudsPlastiques(rowIndex).getMinX()) {
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(0, dubValue-1);
                }
            } else if (columnIndex == 3) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, dubValue);
                if (dubValue >= variant.getPlate().getNoeudsPlastiques(rowIndex).getMaxY()) {
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, dubValue+1);
                }
            } else if (columnIndex == 4) {
                variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(3, dubValue);
                if (dubValue <= variant.getPlate().getNoeudsPlastiques(rowIndex).getMinY()) {
                    variant.getPlate().getNoeudsPlastiques(rowIndex).setZone(2, dubValue-1);
                }
            }
            // Fired after the write and names only the edited cell; a partner bound that also
            // moved lies in the same row.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }
    @Override
    public String getStringForRow(int rowIndex) {
        // The row text is only the zone prefix, built from the matching entry of
        // getZonesNoeudsPlastifies cast to ZoneValue.
        final String rowPrefix = getRowZonePrefix(variant, rowIndex, (ZoneValue) variant.getPlate().getZonesNoeudsPlastifies().get(rowIndex));
        String result = rowPrefix;
        return result;
    }
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // No sorters are offered, so rows stay in plate order.
        return new DirectTableModel.Sorter<?>[] {};
    }
}
