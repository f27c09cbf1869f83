/*
 * Presents the vertical lineic loads of a Tasplaq variant as an editable six-column table: a row
 * number, x, the y start and end, the load value and the stiffness. Reads and writes go straight
 * to the load objects that the variant returns by row index, so the table holds no copy of the
 * data. Each edit or structural change is followed by a fireTableModelChanged notice that tells
 * listeners which rows and columns to refresh. Editing either y bound moves the other bound when
 * needed, so that start stays below end.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class TasplaqVerticalLineicLoadTableModel extends AbstractTasplaqTableModel {

    /**
     * The trailing index on each label is the column index used by getValueAt and setValueAt.
     * getFormatterFor matches on the label text, so two equal labels would get the same formatter.
     */
    private final static String[] HEADERS = { Resource.getLabel("charge_num_symbole"),         // 0
                                              Resource.getLabel("x_2_symbole"),                // 1
                                              Resource.getLabel("y_debut_symbole"),            // 2
                                              Resource.getLabel("y_fin_symbole"),              // 3
                                              Resource.getLabel("charge_symbole_lineique"),    // 4
                                              Resource.getLabel("raideur_symbole_lineique") }; // 5

    /**
     * Parallel to HEADERS, with one tooltip per column at the same index, so both arrays must keep
     * the same length and order.
     */
    private final static String[] TOOLTIPS = { Resource.getLabel("tip_charge_symbole"),                    // 0
                                               Resource.getLabel("tip_x_2_symbole"),                        // 1
                                               Resource.getLabel("tip_y_debut_symbole"),                    // 2
                                               Resource.getLabel("tip_y_fin_symbole"),                      // 3
                                               Resource.getLabel("tip_valeur_charge_lineique_symbole"),     // 4
                                               Resource.getLabel("tip_raideur_lineique_symbole") };         // 5

    public TasplaqVerticalLineicLoadTableModel(final TasplaqVariant variant) {
        // The array passed up has one value per column, in HEADERS order: six entries for six
        // columns.
        super(new Object[] {0, 0.0, 0.0, 1.0, 0.0, 0.0}, variant);
    }

    public Formatter getFormatterFor(final String label) {
        // The load column gets two decimals and the stiffness column gets scientific notation. Any
        // other label, including the row number, falls through to two decimals as well.
        if (label.equals(HEADERS[4]))
            return GUIFactory.DECIMAL_FORMATTER_00;
        else if (label.equals(HEADERS[5]))
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        else
            return GUIFactory.DECIMAL_FORMATTER_00;
    }

    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // If counting raises a NullPointerException, for example when variant is null, the table
        // shows zero rows instead of failing.
        try {
            return variant.getVerticalLineicLoadsCount();
        }
        catch (NullPointerException e) {
            return 0;
        }
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return HEADERS[columnIndex];
        }
        return null;
    }

    public Class<?> getColumnClass(final int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                return Integer.class;
            }
            else {
                return Double.class;
            }
        }
        return null;
    }

    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // Column 0 is the row number, which is derived from the index and stored nowhere, so
            // only columns 1 to 5 accept edits.
            if (columnIndex > 0) {
                return true;
            }
        }
        return false;
    }

    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 0) {
                // Because the number is recomputed from the index, the rows after a removed load
                // are renumbered without any gap.
                return Integer.valueOf(rowIndex + 1);
            }
            else if (columnIndex == 1) {
                return Double.valueOf(variant.getVerticalLineicLoad(rowIndex).getParallelPosition());
            }
            else if (columnIndex == 2) {
                return Double.valueOf(variant.getVerticalLineicLoad(rowIndex).getPerpendicularBeginPosition());
            }
            else if (columnIndex == 3) {
                return Double.valueOf(variant.getVerticalLineicLoad(rowIndex).getPerpendicularEndPosition());
            }
            else if (columnIndex == 4) {
                return Double.valueOf(variant.getVerticalLineicLoad(rowIndex).getLineicLoad());
            }
            else if (columnIndex == 5) {
                return Double.valueOf(variant.getVerticalLineicLoad(rowIndex).getLineicStiffness());
            }
            else {
                return null;
            }
        }
        return null;
    }

    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            if (columnIndex == 1) {
                variant.getVerticalLineicLoad(rowIndex).setParallelPosition((Double)value);
            }
            else if (columnIndex == 2) {
                // A null value or any type other than Double fails here at the cast or at
                // unboxing.
                final double newValue = ((Double)value).doubleValue();
                variant.getVerticalLineicLoad(rowIndex).setPerpendicularBeginPosition(newValue);
                // Keeps start below end by pushing end one unit past the new start. For example,
                // setting start to 5 while end is 3 makes end 6, while setting start to 2 with end
                // 3 leaves end unchanged.
                if (newValue >= variant.getVerticalLineicLoad(rowIndex).getPerpendicularEndPosition()) {
                    variant.getVerticalLineicLoad(rowIndex).setPerpendicularEndPosition(newValue + 1);
                }
            }
            else if (columnIndex == 3) {
                final double newValue = ((Double)value).doubleValue();
                variant.getVerticalLineicLoad(rowIndex).setPerpendicularEndPosition(newValue);
                // The mirror rule for end: setting end to 2 while start is 4 pulls start down to
                // 1.
                if (newValue <= variant.getVerticalLineicLoad(rowIndex).getPerpendicularBeginPosition()) {
                    variant.getVerticalLineicLoad(rowIndex).setPerpendicularBeginPosition(newValue - 1);
                }
            }
            else if (columnIndex == 4) {
                variant.getVerticalLineicLoad(rowIndex).setLineicLoad((Double)value);
            }
            else if (columnIndex == 5) {
                variant.getVerticalLineicLoad(rowIndex).setLineicStiffness((Double)value);
            }
            // The notice is sent for any valid cell, including column 0, which has no branch here
            // and so changes nothing.
            fireTableModelChanged(new int[] {rowIndex, rowIndex, columnIndex});
        }
    }

    public DirectTableModel.Sorter<?>[] getAvailableSorters() {
        return new DirectTableModel.Sorter<?>[] { };
    }

    public Object[] addRow(final Object[] rowData) {
        // The new load is added through the plate. The code then treats it as the last row, so it
        // relies on the load appearing at the end of the variant's list.
        variant.getPlate().addVerticalLineicLoad(new StandardLineicLoad(LineicLoad.Direction.ALONG_Y_AXIS));
        // Columns run from 0 to 5 in order. Column 0 is ignored apart from its change notice, and
        // start is written before end. With rowData {0, 0.0, 0.0, 1.0, 0.0, 0.0}, start is set to
        // 0, then end is set to 1, which leaves the pair unadjusted.
        for (int i=0; i < getColumnCount(); i++) {
            setValueAt(rowData[i], getRowCount()-1, i);
        }
        // One notice for the whole new row follows the per-cell notices. Its fourth element is 1
        // here and -1 in removeRow.
        fireTableModelChanged(new int[] {getRowCount()-1, getRowCount()-1, -1, 1});
        // Returns the caller's array, so it does not reflect any change that the start and end
        // rule made to the stored load.
        return rowData;
    }

    public Object[] removeRow(final int rowIndex) {
        if (isValidRowIndex(rowIndex)) {
            // The row is read before the removal, and the removal notice is sent once the load is
            // gone, as in the refinement tables.
            final Object[] rowData = getRow(rowIndex);
            variant.getPlate().removeVerticalLineicLoad(variant.getVerticalLineicLoad(rowIndex));
            fireTableModelChanged(new int[] {rowIndex, rowIndex, -1, -1});
            return rowData;
        }
        return null;
    }

    public String getStringForRow(final int rowIndex) {
        String result = "";
        // Produces text such as "[x:2.0, y:0.0~1.0]" from the raw double values, followed by the
        // formatted load and stiffness cells separated by spaces.
        final LineicLoad vll = variant.getPlate().getZonesVerticalLineicLoads().get(rowIndex);
        result += "[x:"+vll.getParallelPosition()+", y:"+vll.getPerpendicularBeginPosition()+"~"+vll.getPerpendicularEndPosition()+"]";
        result += " "+getStringForCell(rowIndex, 4);
        result += " "+getStringForCell(rowIndex, 5);
        return result;
    }
}
