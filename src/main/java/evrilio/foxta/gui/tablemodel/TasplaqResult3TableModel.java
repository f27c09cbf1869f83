/*
 * Turns one decoder's MomentValue list into a single read-only row holding the extremes of Mx and
 * My. The constructor makes four passes over decoder.getMomentValues(), each ignoring zero values:
 * largest Mx, smallest Mx, largest My and smallest My. It stores the results in final fields.
 * getValueAt serves those fields by column, and getFormatterFor gives every column the same
 * decimal formatter.
 */
package evrilio.foxta.gui.tablemodel;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.file.TasplaqSCIDecoder2;
import evrilio.foxta.gui.wizard.NotExportable;

/**
 * This table model is used to store data of a single given TasplaqSCIDecoder2.
 */
@NotExportable
public class TasplaqResult3TableModel extends ReadOnlyDirectTableModel{

    /**
     * Unlike the other extremes, none of these four is reset to 0 when no non-zero value is found.
     */
    private final double mxmaxPlus;
    private final double mxmaxMoins;
    private final double mymaxPlus;
    private final double mymaxMoins;

    /**
     * Column n shows HEADERS[n]. getFormatterFor compares against these same strings.
     */
    private final static String HEADERS[] = new String[]{
        Resource.getLabel("mxmax_plus"),
        Resource.getLabel("mxmax_moins"),
        Resource.getLabel("mymax_plus"),
        Resource.getLabel("mymax_moins")
    };

    private final static String TOOLTIPS[] = new String[]{
        Resource.getLabel("tip_mxmax_plus"),
        Resource.getLabel("tip_mxmax_moins"),
        Resource.getLabel("tip_mymax_plus"),
        Resource.getLabel("tip_mymax_moins")
    };

    public TasplaqResult3TableModel(TasplaqSCIDecoder2 decoder) {
        // -Integer.MIN_VALUE overflows in int arithmetic to Integer.MIN_VALUE, so the search
        // starts at -2147483648.0.
        double calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.MomentValue val : decoder.getMomentValues()) {
            // Zero Mx values never count. For example, Mx values 0, 35 and -12 give 35 here and
            // -12 in the next pass.
            if (val.getMx() != 0 && val.getMx() > calc) {
                calc = val.getMx();
            }
        }
        // When every Mx is zero or there are no values, mxmaxPlus keeps -2147483648.0 and
        // mxmaxMoins keeps 2147483647.0. The same holds for My below.
        mxmaxPlus = calc;

        calc = Integer.MAX_VALUE;
        for (TasplaqSCIDecoder2.MomentValue val : decoder.getMomentValues()) {
            if (val.getMx() != 0 && val.getMx() < calc) {
                calc = val.getMx();
            }
        }
        mxmaxMoins = calc;

        calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.MomentValue val : decoder.getMomentValues()) {
            // Same search as for Mx, applied to My, again skipping zeros.
            if (val.getMy() != 0 && val.getMy() > calc) {
                calc = val.getMy();
            }
        }
        mymaxPlus = calc;

        calc = Integer.MAX_VALUE;
        for (TasplaqSCIDecoder2.MomentValue val : decoder.getMomentValues()) {
            if (val.getMy() != 0 && val.getMy() < calc) {
                calc = val.getMy();
            }
        }
        mymaxMoins = calc;
    }

    /**
     * Each of the four headers maps to DECIMAL_FORMATTER_0. Other names return null, and a null
     * name throws NullPointerException from equals.
     */
    public Formatter getFormatterFor(String fieldName) {
        if (fieldName.equals(HEADERS[0])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (fieldName.equals(HEADERS[1])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (fieldName.equals(HEADERS[2])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (fieldName.equals(HEADERS[3])) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    /**
     * Returns the shared static array, in the same order as HEADERS.
     */
    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
        // Always one row, holding the four extremes.
        return 1;
    }

    public int getColumnCount() {
        return HEADERS.length;
    }

    public String getColumnName(int column) {
        return isValidColumnIndex(column) ? HEADERS[column] : null;
    }

    public Class<?> getColumnClass(int column) {
        return isValidColumnIndex(column) ? Double.class : null;
    }

    /**
     * Values are autoboxed from double to Double. Invalid indices give null.
     */
    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                return mxmaxPlus;
            }
            if (column == 1) {
                return mxmaxMoins;
            }
            if (column == 2) {
                return mymaxPlus;
            }
            if (column == 3) {
                return mymaxMoins;
            }
            return null;
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        return "";
    }
}
