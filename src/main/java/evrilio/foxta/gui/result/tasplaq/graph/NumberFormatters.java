/*
 * Gives shared number formatters, one constant for each DecimalFormat pattern. The scientific
 * constants fix the number of mantissa digits, the decimal constants fix the number of fraction
 * digits, and INTEGER_FORMATTER shows no fraction. Each constant works both as a Swing
 * NumberFormatter and as the project's Formatter, so one object can serve a text field and a chart
 * label alike.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import evrilio.common.Formatter;

public class NumberFormatters
{
   /**
    * With "0.000E00", 12345.678 becomes "1.235E04": three mantissa decimals, rounded, and a
    * two-digit exponent.
    */
   public static final NumberFormatter SCIENTIFIC_FORMATTER_0000E00 = new NumberFormatter(new DecimalFormat("0.0000E00"));
   public static final NumberFormatter SCIENTIFIC_FORMATTER_000E00 = new NumberFormatter(new DecimalFormat("0.000E00"));
   public static final NumberFormatter SCIENTIFIC_FORMATTER_00E00 = new NumberFormatter(new DecimalFormat("0.00E00"));
   public static final NumberFormatter SCIENTIFIC_FORMATTER_0E00 = new NumberFormatter(new DecimalFormat("0.0E00"));
   /**
    * "0.00" style patterns always show the fixed number of fraction digits, so 2 becomes "2.00"
    * and 3.14159 becomes "3.14". The decimal separator follows the default locale.
    */
   public static final NumberFormatter DECIMAL_FORMATTER_00000000 = new NumberFormatter(new DecimalFormat("0.00000000"));
   public static final NumberFormatter DECIMAL_FORMATTER_000000 = new NumberFormatter(new DecimalFormat("0.000000"));
   public static final NumberFormatter DECIMAL_FORMATTER_00000 = new NumberFormatter(new DecimalFormat("0.00000"));
   public static final NumberFormatter DECIMAL_FORMATTER_0000 = new NumberFormatter(new DecimalFormat("0.0000"));
   public static final NumberFormatter DECIMAL_FORMATTER_000 = new NumberFormatter(new DecimalFormat("0.000"));
   public static final NumberFormatter DECIMAL_FORMATTER_00 = new NumberFormatter(new DecimalFormat("0.00"));
   public static final NumberFormatter DECIMAL_FORMATTER_0 = new NumberFormatter(new DecimalFormat("0.0"));
   public static final NumberFormatter INTEGER_FORMATTER = new NumberFormatter(new DecimalFormat("0"));

   /**
    * The constants are the only instances; the class itself is never instantiated.
    */
   private NumberFormatters() {}

   public static class NumberFormatter extends javax.swing.text.NumberFormatter implements Formatter
   {
      private final NumberFormat format;

      /**
       * Private, so only the constants declared above exist.
       */
      private NumberFormatter(NumberFormat format)
      {
         this.format = format;
      }

      @Override
      public String valueToString(double value) throws ParseException
      {
         // Delegates straight to DecimalFormat.format, which raises no ParseException, so tooltip
         // "#" fallbacks do not come from these formatters.
         return format.format(value);
      }
   }
}
