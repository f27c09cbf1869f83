package evrilio.foxta.business.foxtaobject;

import java.text.DecimalFormat;

import javax.swing.text.NumberFormatter;

/**
 * Number formatters of the maps and their ticks; the decimal separator follows the default locale.
 */
public final class NumberFormatters {

	/** One decimal, e.g. 2.54 gives "2.5". */
	public static final NumberFormatter DECIMAL_FORMATTER_0 = new NumberFormatter(new DecimalFormat("0.0"));

	/** Two decimals, e.g. 2.546 gives "2.55". */
	public static final NumberFormatter DECIMAL_FORMATTER_00 = new NumberFormatter(new DecimalFormat("0.00"));

	/**
	 * Nine significant digits in scientific form; a round trip through it removes the floating
	 * point noise, e.g. 0.30000000000000004 gives "3E-01", read back as 0.3.
	 */
	public static final NumberFormatter VARIABLE_SCIENTIFIC_FORMATTER = new NumberFormatter(new DecimalFormat("0.########E00"));

	/**
	 * Never instantiated. The formatters above are shared instances, and DecimalFormat is not
	 * synchronized, so use them from one thread at a time.
	 */
	private NumberFormatters() {
	}
}
