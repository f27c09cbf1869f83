/*
 * Presents the plate's material zones as editable table rows, one per zone, reading and writing
 * each zone's bounds and mechanical values through variant.getPlate().getCaracsMeca(row). The
 * plate mode picks the layout. In 3D the columns are number, X range, Y range, modulus, Poisson
 * coefficient and thickness, plus a ninth group column when hasGroup finds a zone with a non-zero
 * producible set serial. Otherwise the Y columns are dropped and columns 3 to 5 become modulus,
 * Poisson coefficient and thickness. Column count, names, classes, tooltips, editability and
 * sorters all recompute this choice on each call, and each add, remove or edit calls
 * fireTableModelChanged after the plate is updated.
 */
package evrilio.foxta.gui.tablemodel;

import java.util.Comparator;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqPlateTableModel extends AbstractTasplaqTableModel implements DynamicDirectTableModel {
    /**
     * Positions 5 to 7 of this array also serve as the text keys that getFormatterFor matches for
     * the modulus, Poisson and thickness headers.
     */
    private static final String[] TASPLAQ_3D_HEADERS = {
        Resource.getLabel("zone_n_symbole"),
        Resource.getLabel("minx_symbole"),
        Resource.getLabel("maxx_symbole"),
        Resource.getLabel("miny_symbole"),
        Resource.getLabel("maxy_symbole"),
        Resource.getLabel("module_plaque_symbole"),
        Resource.getLabel("coeff_poisson_header"),
        Resource.getLabel("epaisseur_symbole"),
    };
    private static final String[] TASPLAQ_3D_TOOLTIPS = {
        Resource.getLabel("tip_zone_symbole"),
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
        Resource.getLabel("tip_miny_symbole_element"),
        Resource.getLabel("tip_maxy_symbole_element"),
        Resource.getLabel("tip_module_plaque_symbole"),
        Resource.getLabel("tip_coeff_poisson_symbole"),
        Resource.getLabel("tip_epaisseur_symbole"),
    };
    /**
     * The same as the 3D headers plus a trailing group column at index 8, used only while hasGroup
     * is true.
     */
    private static final String[] TASPLAQ_3D_WITH_GROUP_HEADERS = {
        Resource.getLabel("zone_n_symbole"),
        Resource.getLabel("minx_symbole"),
        Resource.getLabel("maxx_symbole"),
        Resource.getLabel("miny_symbole"),
        Resource.getLabel("maxy_symbole"),
        Resource.getLabel("module_plaque_symbole"),
        Resource.getLabel("coeff_poisson_header"),
        Resource.getLabel("epaisseur_symbole"),
        Resource.getLabel("groupe_symbole"),
    };
    private static final String[] TASPLAQ_3D_WITH_GROUP_TOOLTIPS = {
        Resource.getLabel("tip_zone_symbole"),
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
        Resource.getLabel("tip_miny_symbole_element"),
        Resource.getLabel("tip_maxy_symbole_element"),
        Resource.getLabel("tip_module_plaque_symbole"),
        Resource.getLabel("tip_coeff_poisson_symbole"),
        Resource.getLabel("tip_epaisseur_symbole"),
        Resource.getLabel("tip_groupe_symbole"),
    };
    /**
     * The 2D headers reuse the 3D labels, so getFormatterFor's text comparison matches them as
     * well.
     */
    private static final String[] TASPLAQ_2D_HEADERS = {
        Resource.getLabel("zone_n_symbole"),
        Resource.getLabel("minx_symbole"),
        Resource.getLabel("maxx_symbole"),
        Resource.getLabel("module_plaque_symbole"),
        Resource.getLabel("coeff_poisson_header"),
        Resource.getLabel("epaisseur_symbole"),
    };
    private static final String[] TASPLAQ_2D_TOOLTIPS = {
        Resource.getLabel("tip_zone_symbole"),
        Resource.getLabel("tip_minx_symbole_element"),
        Resource.getLabel("tip_maxx_symbole_element"),
        Resource.getLabel("tip_module_plaque_symbole"),
        Resource.getLabel("tip_coeff_poisson_symbole"),
        Resource.getLabel("tip_epaisseur_symbole"),
    };
    public TasplaqPlateTableModel(TasplaqVariant variant) {
        // Default rows follow the current layout: number 1, X range 0 to 1, Y range 0 to 1 in 3D,
        // zero modulus, Poisson and thickness, and an empty group string when the group column is
        // shown.
        super(new TasplaqPlateTableModel.VariantedNewRowProvider<TasplaqVariant>(variant) {
            @Override
            public Object[] getNewRow() {
                if (getVariant().getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    if (hasGroup(getVariant())) {
                        return new Object[] {1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0, ""};
                    }
                    return new Object[] {1, 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, 0.0};
                } else {
                    return new Object[] {1, 0.0, 1.0, 0.0, 0.0, 0.0};
                }
            }
        }, variant);
    }
    /**
     * Returns false for any mode usable in 2D before looking at zones. Otherwise it scans indices
     * 0 to getNbZonesMateriau()-1 and returns true at the first zone of getPlateZone() whose
     * producible set serial is non-zero. Serial 0 is what setValueAt stores for no group, so a
     * plate whose zones are all ungrouped shows no group column.
     */
    private static boolean hasGroup(TasplaqVariant variant) {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
            return false;
        }
        for (int iZone = 0; iZone < variant.getPlate().getNbZonesMateriau(); iZone++) {
            if (variant.getPlateZone().getZone(iZone).getProducibleSetSerial() != 0L) {
                return true;
            }
        }
        return false;
    }
    @Override
    public Formatter getFormatterFor(String header) {
        // Headers are matched by text, so the modulus column gets the scientific formatter in both
        // layouts. Every other column, including Poisson and thickness, gets the two-decimal
        // formatter.
        if (header.equals(TASPLAQ_3D_HEADERS[5])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (header.equals(TASPLAQ_3D_HEADERS[6])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (header.equals(TASPLAQ_3D_HEADERS[7])) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
    }
    @Override
    public String[] getTooltips() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            if (hasGroup(variant)) {
                return TASPLAQ_3D_WITH_GROUP_TOOLTIPS;
            }
            return TASPLAQ_3D_TOOLTIPS;
        } else {
            return TASPLAQ_2D_TOOLTIPS;
        }
    }
    @Override
    public int getRowCount() {
        // Any NullPointerException on the way to the plate yields zero rows instead of
        // propagating.
        try {
            return variant.getPlate().getNbZonesMateriau();
        } catch (NullPointerException e) {
            return 0;
        }
    }
    @Override
    public int getColumnCount() {
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            if (hasGroup(variant)) {
                return TASPLAQ_3D_WITH_GROUP_HEADERS.length;
            } else {
            return TASPLAQ_3D_HEADERS.length;
            }
        } else {
            return TASPLAQ_2D_HEADERS.length;
        }
    }
    @Override
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                if (hasGroup(variant)) {
                    return TASPLAQ_3D_WITH_GROUP_HEADERS[columnIndex];
                } else {
                    return TASPLAQ_3D_HEADERS[columnIndex];
                }
            } else {
                return TASPLAQ_2D_HEADERS[columnIndex];
            }
        } else {
            return null;
        }
    }
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // In the group layout the last column, getColumnCount()-1, is String, because getValueAt
        // returns the group number as text or "" for none. Column 0 is the Integer zone number and
        // the rest are Double.
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            } else if (hasGroup(variant) && (columnIndex == getColumnCount()-1)) {
                return String.class;
            } else {
                return Double.class;
            }
        } else {
            return null;
        }
    }
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // While groups are shown, the group column at the end is read-only along with the zone
            // number; otherwise every column except the number is editable.
            if (hasGroup(variant)) {
                return columnIndex > 0 && columnIndex < getColumnCount()-1;
            }
            return columnIndex > 0;
        } else {
            return false;
        }
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column meaning shifts with the mode: in 3D, columns 3 and 4 are the Y bounds and 5
            // is the modulus, while in 2D columns 3, 4 and 5 are modulus, Poisson and thickness.
            // Columns 6 to 8 exist only in 3D.
            if (columnIndex == 0) {
                return rowIndex + 1;
            } else if (columnIndex == 1) {
                return variant.getPlate().getCaracsMeca(rowIndex).getMinX();
            } else if (columnIndex == 2) {
                return variant.getPlate().getCaracsMeca(rowIndex).getMaxX();
            } else if (columnIndex == 3) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getCaracsMeca(rowIndex).getMinY();
                } else {
                    return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.MODULE_ZONE);
                }
            } else if (columnIndex == 4) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getCaracsMeca(rowIndex).getMaxY();
                } else {
                    return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.NU_ZONE);
                }
            } else if (columnIndex == 5) {
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.MODULE_ZONE);
                } else {
                    return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.EPAISSEUR_ZONE);
                }
            } else if (columnIndex == 6) {
                return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.NU_ZONE);
            } else if (columnIndex == 7) {
                return variant.getPlate().getCaracsMeca(rowIndex).get(ZoneValue.ValueType.EPAISSEUR_ZONE);
            } else if (columnIndex == 8) {
                // Serial 0 means the zone has no producible set and shows as empty. Otherwise the
                // set is looked up by serial and its zero-based index in the plate is shown
                // one-based, so index 0 displays as "1".
                long idGroup = variant.getPlate().getCaracsMeca(rowIndex).getProducibleSetSerial();
                if (idGroup != 0L) {
                    return "" + (variant.getPlate().getIndexOfProducibleSet(variant.getPlate().getProducibleSet(idGroup))+1);
                } else {
                    return "";
                }
            }
        }
        return null;
    }
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                // Numeric columns require a Double; any other type fails the cast.
                double dubValue = (double)(double)(Double)aValue;
                variant.getPlate().getCaracsMeca(rowIndex).setZone(0, dubValue);
                // Bound edits keep min below max: entering minX 4 on a range of 1 to 3 sets maxX
                // to 5, and entering maxX 0 on that range moves minX to -1. In 3D the Y bounds
                // follow the same rule.
                if (dubValue >= variant.getPlate().getCaracsMeca(rowIndex).getMaxX()) {
                    variant.getPlate().getCaracsMeca(rowIndex).setZone(1, dubValue+1);
                }
            } else if (columnIndex == 2) {
                double dubValue = (double)(double)(Double)aValue;
                variant.getPlate().getCaracsMeca(rowIndex).setZone(1, dubValue);
                if (dubValue <= variant.getPlate().getCaracsMeca(rowIndex).getMinX()) {
                    variant.getPlate().getCaracsMeca(rowIndex).setZone(0, dubValue-1);
                }
            } else if (columnIndex == 3) {
                double dubValue = (double)(double)(Double)aValue;
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getCaracsMeca(rowIndex).setZone(2, dubValue);
                    if (dubValue >= variant.getPlate().getCaracsMeca(rowIndex).getMaxY()) {
                        variant.getPlate().getCaracsMeca(rowIndex).setZone(3, dubValue+1);
                    }
                } else {
                    variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.MODULE_ZONE, dubValue);
                }
            } else if (columnIndex == 4) {
                double dubValue = (double)(double)(Double)aValue;
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getCaracsMeca(rowIndex).setZone(3, dubValue);
                    if (dubValue <= variant.getPlate().getCaracsMeca(rowIndex).getMinY()) {
                        variant.getPlate().getCaracsMeca(rowIndex).setZone(2, dubValue-1);
                    }
                } else {
                    variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.NU_ZONE, dubValue);
                }
            } else if (columnIndex == 5) {
                double dubValue = (double)(double)(Double)aValue;
                if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
                    variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.MODULE_ZONE, dubValue);
                } else {
                    variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.EPAISSEUR_ZONE, dubValue);
                }
            } else if (columnIndex == 6) {
                double dubValue = (double)(double)(Double)aValue;
                variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.NU_ZONE, dubValue);
            } else if (columnIndex == 7) {
                double dubValue = (double)(double)(Double)aValue;
                variant.getPlate().getCaracsMeca(rowIndex).set(ZoneValue.ValueType.EPAISSEUR_ZONE, dubValue);
            } else if (columnIndex == 8) {
                // The group cell takes text. An empty string clears the link by storing serial 0;
                // otherwise the one-based number becomes a zero-based index, so "2" looks up set
                // 1. Non-numeric text makes Integer.parseInt throw NumberFormatException.
                String strValue = (String)aValue;
                if (strValue.isEmpty()) {
                    variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0);
                } else {
                    int idGroup = Integer.parseInt(strValue)-1;
                    ProducibleSet g = variant.getPlate().getProducibleSet(idGroup);
                    // When no set exists at that index, the attempt is logged with the index and
                    // the set count, and the zone is left ungrouped.
                    if (g != null) {
                        variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(g.getSerial());
                    } else {
                        Common.getLogger().warn("An invalid producible set index was used (" + idGroup + "/" + variant.getPlate().getProducibleSetCount() +")");
                        variant.getPlate().getCaracsMeca(rowIndex).setProducibleSetSerial(0);
                    }
                }
            }
            // Fired after the write and names only the edited cell.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }
    @Override
    public Object[] addRow(Object[] row) {
        // Row cells 1 to 4 overwrite the 0, 1, 0, 1 defaults as {minX, maxX, minY, maxY}, and
        // cells 5 to 7 follow in the modulus, Poisson and thickness positions. The last argument
        // to addCaracsMeca is 0.0 in both branches.
        if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
            double mats[] = new double[] {0.0, 1.0, 0.0, 1.0};
            for (int iMat = 0; iMat < mats.length; iMat++) {
                mats[iMat] = (double)(Double)row[iMat+1];
            }
            variant.getPlate().addCaracsMeca(mats, (double)(Double)row[5], (double)(Double)row[6], (double)(Double)row[7], 0.0);
        } else {
            // In 2D only the X range comes from the row, and the Y range is fixed at 0 to 1. For
            // {1, 2.0, 6.0, 210.0, 0.3, 0.1} the zone gets X range 2 to 6, Y range 0 to 1, and
            // 210.0, 0.3 and 0.1 from the modulus, Poisson and thickness cells.
            double mats[] = new double[] {(double)(Double)row[1], (double)(Double)row[2], 0, 1.0};
            variant.getPlate().addCaracsMeca(mats, (double)(Double)row[3], (double)(Double)row[4], (double)(Double)row[5], 0.0);
        }
        // The event names the last row index after the addition, with trailing values -1 and 1.
        fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
        return row;
    }
    @Override
    public Object[] removeRow(int row) {
        if (isValidRowIndex(row)) {
            // The row is captured before removal, so the returned values belong to the removed
            // zone.
            Object[] removedRow = getRow(row);
            variant.getPlate().removeCaracsMeca(row);
            // Listeners are notified once the zone is removed.
            fireTableModelChanged(new int[] {row, row, -1, -1});
            return removedRow;
        } else {
            return null;
        }
    }
    @Override
    public String getStringForRow(int rowIndex) {
        // The row text is the zone prefix followed by the formatted modulus, Poisson and thickness
        // cells, at columns 5, 6 and 7 in 3D and 3, 4 and 5 in 2D.
        String result = getRowZonePrefix(variant, rowIndex, variant.getPlate().getCaracsMeca(rowIndex));
        result += " " + getStringForCell(rowIndex, (variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 5 : 3));
        result += " " + getStringForCell(rowIndex, (variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 6 : 4));
        result += " " + getStringForCell(rowIndex, (variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 7 : 5));
        return result;
    }
    @Override
    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // The group-order sorter is offered only while the group column exists, because it sorts
        // column 8.
        if (hasGroup(variant)) {
            return new DirectTableModel.Sorter<?>[] {
                new DirectTableModel.Sorter<String>() {
                    @Override
                    public String getName() {
                        return Resource.getLabel("trier_groupes_croissants");
                    }
                    @Override
                    public int getColumnToSort() {
                        return 8;
                    }
                    @Override
                    public Comparator<String> getComparator() {
                        return new Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                // An empty group sorts before every numbered group
                                int i1 = s1.isEmpty() ? -1 : (Integer.parseInt(s1)-1);
                                int i2 = s2.isEmpty() ? -1 : (Integer.parseInt(s2)-1);
                                // Subtracting the zero-based indices orders rows by group number:
                                // "" against "2" gives -1 - 1 = -2, so the empty group comes
                                // first.
                                return i1-i2;
                            }
                        };
                    }
                },
            };
        } else {
            // Without groups there is no column 8, so no sorter is offered.
            return new DirectTableModel.Sorter<?>[] {};
        }
    }
}
