/*
 * Formats numbers for display, writing "-" for null and "NaN" for NaN doubles and passing every
 * other value to the parent SmartNumberFormatter.
 */
package evrilio.foxta.gui.resultpanel;

import java.text.DecimalFormat;
import java.text.ParseException;

import evrilio.common.GUIFactory;

/**
 * A number formatter which displays "-" instead of null value and "NaN" instead of {@link Double#NaN} value.
 */
public class OptionalNumberFormatter extends GUIFactory.SmartNumberFormatter {

  private final DecimalFormat decimalFormat;

  public OptionalNumberFormatter(DecimalFormat decimalFormat) {
    super(decimalFormat);
    this.decimalFormat = decimalFormat;
  }

  @Override
  public String valueToString(Object object) throws ParseException {
    // DecimalFormat is not thread-safe, so the lock on the shared format is held through the
    // parent call as well.
    synchronized (decimalFormat) {
      if (object == null)
        return "-";
      if (object instanceof Double && Double.isNaN((Double) object))
        return "NaN";
      return super.valueToString(object);
    }
  }

  @Override
  public String valueToString(double v) throws ParseException {
    // The primitive overload can't be null and only needs the NaN check, done without taking the
    // lock.
    if (Double.isNaN(v))
      return "NaN";
    return super.valueToString(v);
  }
}
