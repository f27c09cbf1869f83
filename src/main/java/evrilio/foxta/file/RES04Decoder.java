/*
 * Reads a five-column text table of per-element results into ElementResult rows, one line per
 * element, during construction. Each row holds the element number, x, y and two further values.
 * After that, rows are read by file position, by element number with a direct-index fast path, or
 * as a stream.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class RES04Decoder extends Decoder {

  private final List2<ElementResult> elementResults;


  public RES04Decoder(InputStream is) throws IOException {
    this.elementResults = new SmartList<>();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    // Five whitespace-separated capture groups, each a signed decimal with dot or comma, optional
    // exponent, Infinity, NaN, #VALUE! or asterisks.
    Pattern p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
    Matcher m;
    String line;
    int lineNumber = 0;

    while ((line = br.readLine()) != null) {
      lineNumber++;
      // Whole-line match after trimming; a blank line or a wrong column count raises IOException,
      // while an empty stream just gives an empty list.
      m = p.matcher(line.trim());

      if (!m.matches()) {
        throw new IOException("Bad element result found");
      } else {
        int n;
        Decoder.ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
        // a starred number is replaced by the line position
        if (parsedInteger.isStar()) {
          n = lineNumber;
        } else {
          n = parsedInteger.get();
        }
        this.elementResults.add(new ElementResult(
            n,
            smartParseDouble(m.group(2)),
            smartParseDouble(m.group(3)),
            smartParseDouble(m.group(4)),
            smartParseDouble(m.group(5))
        ));
      }
    }

    // Closing the reader also closes the caller's stream.
    br.close();
  }

  public int getElementResultCount() {
    return this.elementResults.size();
  }

  public ElementResult getElementResult(int i) {
    return elementResults.get(i);
  }

  /**
   * Uses index elementNumber-1 when that row carries the requested number, and otherwise falls
   * back to a linear scan returning the first match or null. Example: rows numbered 2, 3, 4 and a
   * request for 3; index 2 holds 4, so the scan returns index 1.
   */
  public ElementResult getElementResultWithNumber(int elementNumber) {
    if (elementNumber >= 1 && elementNumber <= elementResults.size()
        && elementResults.get(elementNumber - 1).getElementNumber() == elementNumber) {
      return elementResults.get(elementNumber - 1);
    } else {
      for (ElementResult anElementResult : elementResults) {
        if (anElementResult.getElementNumber() == elementNumber) {
          return anElementResult;
        }
      }
      return null;
    }
  }

  public Stream<ElementResult> getElementResultStream() {
    return this.elementResults.stream();
  }


  /**
   * Immutable row of number, x, y and two further values, built only by the decoder.
   */
  static public class ElementResult implements ResultCoordinates {

    private final int elementNumber;

    private final double x, y, tx, ty;

    private ElementResult(int elementNumber, double x, double y, double tx, double ty) {
      this.elementNumber = elementNumber;
      this.x = x;
      this.y = y;
      this.tx = tx;
      this.ty = ty;
    }

    public int getElementNumber() {
      return this.elementNumber;
    }

    public double getX() {
      return this.x;
    }

    public double getY() {
      return this.y;
    }

    public double getTx() {
      return this.tx;
    }

    public double getTy() {
      return this.ty;
    }
  }

}
