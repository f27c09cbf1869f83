/*
 * Shows a PiecoefVariant's concentrated loads as rows whose columns depend on isFlambement. There
 * are six columns normally: number, base cotation, lateral force, moment and two spring
 * stiffnesses. There are four when the calculation type is flambement or erroneous, and then
 * columns 2 and 3 hold the two stiffnesses. getValueAt, setValueAt, isCellEditable and
 * getStringForRow all branch on that choice, so the meaning of a column index changes with the
 * variant's calculation type. On row 0, force and moment are shown as 0 and locked when the
 * variant forces translation or rotation, or has several head loads.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefConcentratedLoadTableModel extends PassiveDirectTableModel implements DynamicDirectTableModel {

    private final PiecoefVariant variant;
    /**
     * The order of these labels fixes the column indices used throughout the class.
     */
    private static final String[] HEADERS_NON_FLAMBEMENT = {
        Resource.getLabel("num_header"),
        Resource.getLabel("cote_base_charge_symbole"),
        Resource.getLabel("effort_lateral_ponctuel_symbole"),
        Resource.getLabel("moment_flechissant_ponctuel_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole")
    };
    private static final String[] TOOLTIPS_NON_FLAMBEMENT = {
        Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_base_charge_symbole"),
        Resource.getLabel("tip_effort_lateral_ponctuel_symbole"),
        Resource.getLabel("tip_moment_ponctuel_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole")
    };
    private static final String[] HEADERS_FLAMBEMENT = {
        Resource.getLabel("num_header"),
        Resource.getLabel("cote_base_charge_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("raideur_rappel_ponctuelle_rotation_symbole")
    };
    private static final String[] TOOLTIPS_FLAMBEMENT = {
        Resource.getLabel("tip_numero_charge_symbole"),
        Resource.getLabel("tip_cote_base_charge_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_symbole"),
        Resource.getLabel("tip_raideur_rappel_ponctuelle_rotation_symbole")
    };

    public PiecoefConcentratedLoadTableModel(PiecoefVariant variant) {
        this.variant = variant;
    }

    /**
     * Only the six-column headers are matched. The four-column headers reuse the same labels, so
     * they get the same formatters. Stiffness columns are scientific, the others two-decimal, and
     * column 0 or an unknown name gives null.
     */
    public Formatter getFormatterFor(String columnName) {
        if (columnName.equals(HEADERS_NON_FLAMBEMENT[1])) { // cote_base_charge_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[2])) { // effort_lateral_ponctuel_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[3])) { // moment_flechissant_ponctuel_symbole
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[4])) { // raideur_rappel_ponctuelle_symbole
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (columnName.equals(HEADERS_NON_FLAMBEMENT[5])) { // raideur_rappel_ponctuelle_rotation_symbole
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else {
            return null;
        }
    }

    /**
     * An erroneous calculation type falls back to the reduced four-column layout.
     */
    private boolean isFlambement() {
        return variant.getTypeCalcul().isFlambement() || variant.getTypeCalcul().isErroneous();
    }

    public String[] getTooltips() {
        if (!isFlambement()) {
            return TOOLTIPS_NON_FLAMBEMENT;
        } else {
            return TOOLTIPS_FLAMBEMENT;
        }
    }

    public int getRowCount() {
        return variant.getChargesPonctuellesGroupe().getLoadCount();
    }

    /**
     * The count is 6 or 4 depending on isFlambement, and is recomputed on each call.
     */
    public int getColumnCount() {
        if (!isFlambement()) {
            return HEADERS_NON_FLAMBEMENT.length;
        } else {
            return HEADERS_FLAMBEMENT.length;
        }
    }

    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (!isFlambement()) {
                return HEADERS_NON_FLAMBEMENT[columnIndex];
            } else {
                return HEADERS_FLAMBEMENT[columnIndex];
            }
        } else {
            return null;
        }
    }

    /**
     * Column 0 is Integer and every other column is Double in both layouts.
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

    /**
     * Columns 0 and 1 are never editable. In the six-column layout, && binds tighter than ||, so
     * row 0 column 2 is editable only when translation isn't forced and there aren't several head
     * loads, and column 3 likewise with rotation. Example: row 0, column 4 passes both tests and
     * is editable; row 0, column 2 with translation forced is not.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (!isFlambement()) {
                return columnIndex >= 2 && (rowIndex != 0
                        || (columnIndex != 2
                        || (!variant.isTranslationForced() && !variant.isMultipleHeadLoads()))
                        && (columnIndex != 3 || !variant.isRotationForced() && !variant.isMultipleHeadLoads()));
            } else {
                return columnIndex >= 2;
            }
        } else {
            return false;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Numbering here starts at 0.
            if (columnIndex == 0) {// n° charge
                return rowIndex;
            } else if (columnIndex == 1) {  // base_charge_symbole
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getCoteBase();
            } else if (columnIndex == 2) {  // EffortLateral
                if (!isFlambement()) {
                    // While the lock applies, 0 is shown in place of the stored value; the stored
                    // value itself is not changed.
                    if (rowIndex == 0 && (variant.isTranslationForced() || variant.isMultipleHeadLoads())) {
                        return 0d;
                    } else {
                        return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getEffortLateralPonctuel();
                    }
                } else {
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
                }
            } else if (columnIndex == 3) {  // Moment
                if (!isFlambement()) {
                    if (rowIndex == 0 && (variant.isRotationForced() || variant.isMultipleHeadLoads())) {
                        return 0d;
                    } else {
                        return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getMomentFlechissantPonctuel();
                    }
                } else {
                    return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
                }
            } else if (columnIndex == 4) {
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleTranslation();
            } else if (columnIndex == 5) {
                return variant.getChargesPonctuellesGroupe().getLoad(rowIndex).getRaideurRappelPonctuelleRotation();
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // aValue must be a Double for columns 2 to 5. Columns 0 and 1 are never written, but
            // the change event still fires for them.
            if (columnIndex == 2) {
                if (!isFlambement()) {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setEffortLateralPonctuel((Double) aValue);
                } else {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation((Double) aValue);
                }
            } else if (columnIndex == 3) {
                if (!isFlambement()) {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setMomentFlechissantPonctuel((Double) aValue);
                } else {
                    variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation((Double) aValue);
                }
            } else if (columnIndex == 4) {
                variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleTranslation((Double) aValue);
            } else if (columnIndex == 5) {
                variant.getChargesPonctuellesGroupe().getLoad(rowIndex).setRaideurRappelPonctuelleRotation((Double) aValue);
            }
            fireTableModelChanged(new int[]{rowIndex, rowIndex, columnIndex});
        }
    }

    public String getStringForRow(int row) {
        // Force and moment are added only in the six-column layout. The stiffness columns are then
        // picked from getTypeCalcul().isFlambement() alone: 2 and 3 when it is true, otherwise 4
        // and 5.
        String layerDescription = getStringForCell(row, 1);
        if (!isFlambement()) {
            layerDescription += " " + getStringForCell(row, 2);
            layerDescription += " " + getStringForCell(row, 3);
        }
        return layerDescription
                + " " + getStringForCell(row, (variant.getTypeCalcul().isFlambement() ? 2 : 4))
                + " " + getStringForCell(row, (variant.getTypeCalcul().isFlambement() ? 3 : 5));
    }

    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        // No sorting is offered for these rows.
        return new DirectTableModel.Sorter[0];
    }
}
