/*
 * Decodes a RES04 result table into one Result per line, with a column layout chosen from the
 * FondsupVariant. The constructor does all the work. It picks an 11-, 6- or 5-column regular
 * expression, then reads lines until end of stream or the first empty line. Each whole line must
 * match, and its captured groups become a Result through the inherited smartParseInteger and
 * smartParseDouble. Results keep file order and are read afterwards through getResult and
 * getResultCount.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes04Decoder extends Decoder {

  /**
   * One decoded row. Each constructor fills the fields of one column layout and sets every other
   * field to 0, so a getter for a column the layout lacks returns 0.
   */
  public static class Result {
    private final int elementIndex;
    private final double cf, izp1, izp2;
    private final double lambdac, lambdad, alpha, ec, ed, q0, qref, sc, sd, stot;

    /**
     * Eleven-column layout, used for pressuremeter data or the F62 framework: element index, then
     * lambdac, lambdad, alpha, ec, ed, q0, qref, sc, sd, stot in file order. cf, izp1 and izp2
     * stay 0.
     */
    private Result(int elementIndex, double lambdac, double lambdad, double alpha, double ec, double ed, double q0,
        double qref, double sc,
        double sd, double stot) {
      this.elementIndex = elementIndex;
      this.lambdac = lambdac;
      this.lambdad = lambdad;
      this.alpha = alpha;
      this.ec = ec;
      this.ed = ed;
      this.q0 = q0;
      this.qref = qref;
      this.sc = sc;
      this.sd = sd;
      this.stot = stot;
      cf = 0d;
      izp1 = 0d;
      izp2 = 0d;
    }

    /**
     * Six-column layout, used for penetrometer data: element index, izp1, izp2, q0, qref, stot.
     */
    private Result(int elementIndex, double izp1, double izp2, double q0, double qref, double stot) {
      this.elementIndex = elementIndex;
      this.izp1 = izp1;
      this.izp2 = izp2;
      this.q0 = q0;
      this.qref = qref;
      this.stot = stot;
      cf = 0d;
      lambdac = 0d;
      lambdad = 0d;
      alpha = 0d;
      ec = 0d;
      ed = 0d;
      sc = 0d;
      sd = 0d;
    }

    /**
     * Five-column layout, used for every other variant: element index, cf, q0, qref, stot. Only
     * the number of double arguments tells this constructor from the six-column one, so adding one
     * double to a call switches it to the other layout.
     */
    private Result(int elementIndex, double cf, double q0, double qref, double stot) {
      this.elementIndex = elementIndex;
      this.cf = cf;
      this.q0 = q0;
      this.qref = qref;
      this.stot = stot;
      izp1 = 0d;
      izp2 = 0d;
      lambdac = 0d;
      lambdad = 0d;
      alpha = 0d;
      ec = 0d;
      ed = 0d;
      sc = 0d;
      sd = 0d;
    }

    /**
     * Index read from the first column, which need not equal the row position passed to getResult.
     */
    public int getElementIndex() {
      return elementIndex;
    }

    public double getCf() {
      return cf;
    }

    public double getIzp1() {
      return izp1;
    }

    public double getIzp2() {
      return izp2;
    }

    public double getLambdac() {
      return lambdac;
    }

    public double getLambdad() {
      return lambdad;
    }

    public double getAlpha() {
      return alpha;
    }

    public double getEc() {
      return ec;
    }

    public double getEd() {
      return ed;
    }

    public double getQ0() {
      return q0;
    }

    public double getQref() {
      return qref;
    }

    public double getSc() {
      return sc;
    }

    public double getSd() {
      return sd;
    }

    public double getStot() {
      return stot;
    }
  }

  private final List2<Result> results = new SmartList<>();

  /**
   * Reads the whole stream eagerly, so a non-matching line throws DecodingException and no decoder
   * is returned. The reader uses the platform default charset, and closing it at the end of the
   * try also closes the given stream.
   */
  public FondSupRes04Decoder(InputStream in, FondsupVariant variant) throws IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      // Each group is one column: a number, or an invalid value such as #VALUE! or ***
      Pattern pattern;
      // Pressuremeter or F62 is tested first, so an F62 variant uses the eleven-column layout even
      // when its data origin is the penetrometer.
      if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER
          || variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
        // Eleven capturing groups separated by at least one whitespace character, with leading and
        // trailing whitespace allowed. A token is a signed number with a dot or comma separator
        // and an optional exponent, so 12, 1,5, -.5 and 2.0E-3 all match. Infinity, -Infinity,
        // NaN, #VALUE! and any run of asterisks match as well.
        pattern = Pattern.compile("\\s*("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s*");
      } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
        // Six columns, with the same token rules.
        pattern = Pattern.compile("\\s*("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s*");
      } else {
        // Five columns, for every remaining variant.
        pattern = Pattern.compile("\\s*("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
            + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s*");
      }
      String line;
      // Reading stops at end of stream or at the first empty line, and later lines are ignored. A
      // line holding only spaces is not empty, so it reaches the matcher, fails and throws.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        Matcher matcher = pattern.matcher(line);
        // matches() needs the whole line to fit, so a line with one column too many or too few is
        // rejected rather than partly read.
        if (!matcher.matches()) {
          throw new DecodingException("Unable to read RES04 results", line);
        }
        // These conditions must stay identical to the pattern choice above. Each pattern defines
        // only as many groups as its layout, and group(11) on a five-group matcher throws
        // IndexOutOfBoundsException.
        if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER
            || variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
          results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
              smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)),
              smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)),
              smartParseDouble(matcher.group(9)), smartParseDouble(matcher.group(10)), smartParseDouble(matcher.group(11))));
        } else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
          // Example for penetrometer data: the line "3 1,5 2E1 4 5 6" gives index 3, then izp1,
          // izp2, q0, qref and stot from the next five tokens.
          results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
              smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)),
              smartParseDouble(matcher.group(6))));
        } else {
          results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
              smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5))));
        }
      }
    }
  }

  /**
   * Looks up by position in file order, from 0 to getResultCount() - 1, not by element index.
   */
  public Result getResult(int row) {
    return results.get(row);
  }

  public int getResultCount() {
    return results.size();
  }

}
