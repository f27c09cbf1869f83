/*
 * Decodes a RES06 table into one Result per line, each holding an element index, six values and a
 * check flag. The constructor reads lines until end of stream or the first empty line. Each line
 * must match exactly eight whitespace-separated tokens. The first and last tokens are parsed with
 * smartParseInteger and the rest with smartParseDouble. Results keep file order and are read
 * through getResult and getResultCount.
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
import evrilio.foxta.business.module.fondsup.FondsupVariant;

public class FondSupRes06Decoder extends Decoder {

  public static class Result {
    private final int elementIndex;
    private final double nmax, fbarre, nbarre, hbarre, mbarre, gcritere;
    /**
     * True only when the eighth column parsed to exactly 1; 0, 2 or any other integer gives false.
     */
    private final boolean check;

    private Result(int elementIndex, double nmax, double fbarre, double nbarre, double hbarre, double mbarre, double gcritere,
        int check) {
      this.elementIndex = elementIndex;
      this.nmax = nmax;
      this.fbarre = fbarre;
      this.nbarre = nbarre;
      this.hbarre = hbarre;
      this.mbarre = mbarre;
      this.gcritere = gcritere;
      this.check = check == 1;
    }

    public double getNmax() {
      return nmax;
    }

    public double getFbarre() {
      return fbarre;
    }

    public double getNbarre() {
      return nbarre;
    }

    public double getHbarre() {
      return hbarre;
    }

    public double getMbarre() {
      return mbarre;
    }

    public double getGcritere() {
      return gcritere;
    }

    public boolean isCheckOk() {
      return check;
    }

    public int getElementIndex() {
      return elementIndex;
    }
  }

  private final List2<Result> results = new SmartList<>();

  public FondSupRes06Decoder(InputStream in, FondsupVariant variant) throws IOException {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
      // Each group is one column: a number, or an invalid value such as #VALUE! or ***
      Pattern pattern = Pattern.compile("\\s*("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s+("
          + "(?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+" + ")\\s*");
      int elementIndex = 0;
      String line;
      // Stops at end of stream or the first empty line. A line of only spaces is not empty, so it
      // fails the match and throws.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        Matcher matcher = pattern.matcher(line);
        // matches() requires the whole line to fit, so a row with seven or nine columns is
        // rejected.
        if (!matcher.matches()) {
          throw new DecodingException("Unable to read RES06 results", line);
        }
        // Group 1 is the element index as written in the file. Groups 2 to 7 map to nmax, fbarre,
        // nbarre, hbarre, mbarre and gcritere, and group 8 is the check integer. For example, "4
        // 10 2 3 1 5 0,8 1" gives index 4 and isCheckOk() true.
        results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)),
            smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)),
            smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseInteger(matcher.group(8))));
        elementIndex++;
      }
    }
  }

  /**
   * Looks up by position in file order, not by element index.
   */
  public Result getResult(int row) {
    return results.get(row);
  }

  public int getResultCount() {
    return results.size();
  }
}
