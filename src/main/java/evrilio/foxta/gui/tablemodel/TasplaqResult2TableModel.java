/*
 * Turns one decoder's FlecheValue list into a single read-only row of four extremes. The
 * constructor makes four passes over decoder.getFlecheValues(): largest and smallest non-zero W,
 * then largest and smallest non-zero Ras. It stores the results in final fields. getValueAt
 * returns those fields by column index. getFormatterFor uses the HEADERS labels as keys to choose
 * scientific notation for W and the decimal formatter for Ras.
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
public class TasplaqResult2TableModel extends ReadOnlyDirectTableModel{

    /**
     * The constructor stores the smallest non-zero W in wmaxPlus and the largest in wmaxMoins.
     */
    private final double wmaxPlus;
    private final double wmaxMoins;
    private final double rasmaxPlus;
    private final double rasmaxMoins;

    /**
     * A label's position is its column index, and the same strings are the keys in
     * getFormatterFor.
     */
    private final static String HEADERS[] = new String[]{
        Resource.getLabel("wmax_plus"),
        Resource.getLabel("wmax_moins"),
        Resource.getLabel("rasmax_plus"),
        Resource.getLabel("rasmax_moins")
    };

    private final static String TOOLTIPS[] = new String[]{
        Resource.getLabel("tip_wmax_plus"),
        Resource.getLabel("tip_wmax_moins"),
        Resource.getLabel("tip_rasmax_plus"),
        Resource.getLabel("tip_rasmax_moins")
    };

    public TasplaqResult2TableModel(TasplaqSCIDecoder2 decoder) {
        // -Integer.MIN_VALUE overflows in int arithmetic to Integer.MIN_VALUE, so the maximum
        // search starts at -2147483648.0.
        double calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.FlecheValue val : decoder.getFlecheValues()) {
            if (val.getW() != 0 && val.getW() > calc) {
                calc = val.getW();
            }
        }
        // The W results get no reset to 0. If every W is zero, or there are no values, wmaxMoins
        // stays -2147483648.0 and wmaxPlus stays 2147483647.0.
        wmaxMoins = calc;

        calc = Integer.MAX_VALUE;
        for (TasplaqSCIDecoder2.FlecheValue val : decoder.getFlecheValues()) {
            // Zero W values are skipped. For example, W values 0, -0.004 and 0.001 give -0.004
            // here and 0.001 in the previous pass.
            if (val.getW() != 0 && val.getW() < calc) {
                calc = val.getW();
            }
        }
        wmaxPlus = calc;

        calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.FlecheValue val : decoder.getFlecheValues()) {
            if (val.getRas() != 0 && val.getRas() > calc) {
                calc = val.getRas();
            }
        }
        // If no non-zero Ras replaced the start value, the field is stored as 0.
        if (calc == -Integer.MIN_VALUE) {
            calc = 0;
        }
        rasmaxPlus = calc;

        calc = Integer.MAX_VALUE;
        for (TasplaqSCIDecoder2.FlecheValue val : decoder.getFlecheValues()) {
            if (val.getRas() != 0 && val.getRas() < calc) {
                calc = val.getRas();
            }
        }
        // When every Ras is zero or the list is empty, calc is still Integer.MAX_VALUE and becomes
        // 0.
        if (calc == Integer.MAX_VALUE) {
            calc = 0;
        }
        rasmaxMoins = calc;
    }

    /**
     * The first header that equals fieldName decides the formatter. Unknown names return null, and
     * a null name throws NullPointerException from equals.
     */
    public Formatter getFormatterFor(String fieldName) {
        if (fieldName.equals(HEADERS[0])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (fieldName.equals(HEADERS[1])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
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
     * Returns the shared static array itself, not a per-instance array.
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
     * Fields are autoboxed to Double. Indices refused by the inherited checks give null.
     */
    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                return wmaxPlus;
            }
            if (column == 1) {
                return wmaxMoins;
            }
            if (column == 2) {
                return rasmaxPlus;
            }
            if (column == 3) {
                return rasmaxMoins;
            }
            return null;
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        return "";
    }
}
