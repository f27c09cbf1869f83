package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;

/**
 * A cell renderer for decimal values to display like:
 * <ul>
 * <li>decimal part limited to the given decimals count</li>
 * <li>for values greater than one thousands, the value will display like <i>3.0E3</i></li>
 * </ul>
 */
public class DecimalRenderer extends FoxtaRenderer {
    protected NumberFormat _format;
    protected NumberFormat _formatScientifique;

    /**
     * Constructor.
     *
     * @param decimalsCount number of fraction digits displayed
     */
    public DecimalRenderer(final int decimalsCount) {
        this(null, false, false, decimalsCount);
    }

    /**
     * Constructor.
     *
     * @param colors table of color for this renderer, can be null
     * @param negativeColor italic is applied
     * @param zeroColor bold
     * @param decimalsCount number of fraction digits displayed
     */
    public DecimalRenderer(
            final Color[] colors,
            final boolean negativeColor,
            final boolean zeroColor,
            final int decimalsCount
    ) {
        // The format is the default locale number instance, and its fraction digits are fixed at
        // construction.
        super(colors, negativeColor, zeroColor);
        this._format = NumberFormat.getNumberInstance();

        // Change the character '.' by the local decimal separator
        ((DecimalFormat) this._format).getDecimalFormatSymbols().setDecimalSeparator(
                DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

        // Minimum equals maximum so every value shows exactly decimalsCount digits, for example 2
        // gives 1.50.
        this._format.setMaximumFractionDigits(decimalsCount);
        this._format.setMinimumFractionDigits(decimalsCount);

        // The pattern "0.#E0" keeps at most one fraction digit, so 3000 shows as 3E3 and 3456 as
        // 3.5E3.
        this._formatScientifique = new DecimalFormat("0.#E0");

        // Change the character '.' by the local decimal separator
        ((DecimalFormat) this._formatScientifique).getDecimalFormatSymbols().setDecimalSeparator(
                DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
    }

    /**
     * Renders the cell using _format.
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
    public Component getTableCellRendererComponent(
            final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column
    ) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The value must be a non-null Double, otherwise the cast throws.
        final double v = (Double) value;
        // Values with magnitude over 1000 use scientific notation; a value of exactly 1000 still
        // uses the plain format.
        if ((v > 1000) || (v < -1000)) {
            setText(_formatScientifique.format(v));
        } else { // in other case, format
            // Nonzero values with magnitude under 0.001 are also scientific, so 0.0005 shows as
            // 5E-4; zero itself keeps the plain format.
            if (((v < 0.001) && (v > 0)) || ((v < 0) && (v > -0.001))) {
                setText(_formatScientifique.format(v));
            } else // in other case, format
            {
                setText(_format.format(v));
            }
        }
        return this;
    }
}
