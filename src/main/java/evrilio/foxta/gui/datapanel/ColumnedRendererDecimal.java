package evrilio.foxta.gui.datapanel;

import java.awt.Component;
import java.util.Map;

import javax.swing.JTable;

/**
 * A cell renderer for decimal values to display like:
 * <ul>
 * <li>decimal part limited to the column's decimals count</li>
 * <li>for values greater than one thousands, the value will display like <i>3.0E3</i></li>
 * </ul>
 * every columned decimal have different decimals count
 */
public class ColumnedRendererDecimal extends DecimalRenderer {

    /** default decimals count */
    private static final int DEFAULT_DECIMALS_COUNT = 1;

    /** the number of decimals for each column */
    private final Map<Integer, Integer> nbDecimalesHashMap;

    /**
     * Constructor
     *
     * @param nbDecimalesHashMap the number of decimals for each column
     */
    public ColumnedRendererDecimal(final Map<Integer, Integer> nbDecimalesHashMap) {
        // The decimals count given here is overridden per column on each render, so zero only
        // matters until the first cell is painted.
        super(0);
        this.nbDecimalesHashMap = nbDecimalesHashMap;
    }

    /**
     * Renders the cell specifying the columned '_format'.
     *
     * @param table JTable
     * @param value value to render
     * @param isSelected JTable param
     * @param hasFocus JTable param
     * @param row JTable param
     * @param column JTable param
     * @return this renderer
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // Minimum and maximum are both set so that, with 2 decimals, 3.5 shows as 3.50 and 3.456
        // as 3.46.
        _format.setMinimumFractionDigits(getDecimalsCountFor(column));
        _format.setMaximumFractionDigits(getDecimalsCountFor(column));

        // The superclass already sets text with the new digit counts; the branches below then
        // replace that text.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The value must be a Double, since a null or another type throws here.
        final double v = (Double) value;
        if ((v > 1000) || (v < -1000)) {
            setText(_formatScientifique.format(v));

        } else { // in other case, format
            if (((v < 0.001) && (v > 0)) || ((v < 0) && (v > -0.001))) {
                setText(_formatScientifique.format(v));

            } else { // in other case, format
                setText(_format.format(v));
            }

        }
        return this;
    }

    /**
     * A column that is absent from the map unboxes a null Integer, which is caught and mapped to
     * the default of 1 decimal.
     */
    private int getDecimalsCountFor(final int column) {
        try {
            return this.nbDecimalesHashMap.get(column);
        } catch (final NullPointerException ex) {
            return DEFAULT_DECIMALS_COUNT;
        }
    }

}
