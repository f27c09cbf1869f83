/*
 * Turns one decoder's TassementReactionValue list into a single read-only table row of four
 * extremes. The constructor makes four passes over decoder.getTassementReactionValues(): largest
 * S, smallest S, largest non-zero R and smallest non-zero R. It stores them in final fields that
 * never change afterwards. The getters serve those fields by column index. HEADERS gives the
 * column names and also the keys that getFormatterFor matches, so both S extremes use scientific
 * notation and both R extremes use the decimal formatter.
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
public class TasplaqResult1TableModel extends ReadOnlyDirectTableModel{

    /**
     * The constructor assigns the smallest S found to tassmaxPlus and the largest S found to
     * tassmaxMoins.
     */
    private final double tassmaxPlus;
    private final double tassmaxMoins;
    private final double pmaxPlus;
    private final double pmaxMoins;

    /**
     * Labels are resolved once, when the class loads. A label's index is its column index, and
     * getFormatterFor compares against these same strings.
     */
    private final static String HEADERS[] = new String[]{
        Resource.getLabel("tassmax_plus"),
        Resource.getLabel("tassmax_moins"),
        Resource.getLabel("pmax_plus"),
        Resource.getLabel("pmax_moins")
    };

    /**
     * Parallel to HEADERS by index: entry n is the tooltip of column n.
     */
    private final static String TOOLTIPS[] = new String[]{
        Resource.getLabel("tip_tassmax_plus"),
        Resource.getLabel("tip_tassmax_moins"),
        Resource.getLabel("tip_pmax_plus"),
        Resource.getLabel("tip_pmax_moins")
    };

    public TasplaqResult1TableModel(TasplaqSCIDecoder2 decoder) {
        // -Integer.MIN_VALUE overflows in int arithmetic back to Integer.MIN_VALUE, so the search
        // starts at -2147483648.0 and any S above that replaces it.
        double calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.TassementReactionValue val : decoder.getTassementReactionValues()) {
            if (val.getS() > calc) {
                calc = val.getS();
            }
        }
        // With an empty list the loop never runs, and the start value is what gets stored.
        tassmaxMoins = calc;

        // Tassements 
        calc = Integer.MAX_VALUE;
        // A second pass over the same list finds the smallest S. For example, S values -0.002, 0.0
        // and 0.001 give tassmaxMoins 0.001 and tassmaxPlus -0.002.
        for (TasplaqSCIDecoder2.TassementReactionValue val : decoder.getTassementReactionValues()) {
            if (val.getS() < calc) {
                calc = val.getS();
            }
        }
        tassmaxPlus = calc;

        // Pressions
        calc = -Integer.MIN_VALUE;
        for (TasplaqSCIDecoder2.TassementReactionValue val : decoder.getTassementReactionValues()) {
            // Zero R values are skipped. For example, R values 0, 120 and 80 give 120, and the
            // zero never takes part.
            if (val.getR() != 0 && val.getR() > calc) {
                calc = val.getR();
            }
        }
        // If no non-zero R replaced the start value, the field is stored as 0 rather than as the
        // start bound.
        if (calc == -Integer.MIN_VALUE) {
            calc = 0;
        }
        pmaxPlus = calc;
        // Et les pressions
        calc = Integer.MAX_VALUE;
        for (TasplaqSCIDecoder2.TassementReactionValue val : decoder.getTassementReactionValues()) {
            if (val.getR() != 0 && val.getR() < calc) {
                calc = val.getR();
            }
        }
        // When every R is zero or the list is empty, calc is still Integer.MAX_VALUE here and is
        // reset to 0.
        if (calc == Integer.MAX_VALUE) {
            calc = 0;
        }
        pmaxMoins = calc;
    }

    /**
     * Compares the column name with HEADERS in order, and the first match wins. A name that
     * matches none returns null, and a null fieldName throws NullPointerException from equals.
     */
    public Formatter getFormatterFor(String fieldName) {
        if (fieldName.equals(HEADERS[0])) {
            // Tassmaxplus
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (fieldName.equals(HEADERS[1])) {
            // TassmaxMoins
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (fieldName.equals(HEADERS[2])) {
            // pmaxplus
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        if (fieldName.equals(HEADERS[3])) {
            // pmaxMoins
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }

    /**
     * Returns the shared static array itself, so a change made through it is seen by every
     * instance.
     */
    @Override
    public String[] getTooltips() {
        return TOOLTIPS;
    }

    public int getRowCount() {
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
     * Each double field is autoboxed to Double, which matches getColumnClass. Indices rejected by
     * the inherited checks give null.
     */
    public Object getValueAt(int row, int column) {
        if (isValidRowIndex(row) && isValidColumnIndex(column)) {
            if (column == 0) {
                return tassmaxPlus;
            }
            if (column == 1) {
                return tassmaxMoins;
            }
            if (column == 2) {
                return pmaxPlus;
            }
            if (column == 3) {
                return pmaxMoins;
            }
            return null;
        }
        return null;
    }

    public String getStringForRow(int rowIndex) {
        return "";
    }
}
