/*
 * Reads a whitespace-separated text table of per-element results into an in-memory list. The
 * constructor does all the work, making one ElementResult per line. Every line must hold eight
 * number-like columns: the first gives the element number, the next six become doubles and the
 * last selects an ElementStatus. After construction the list is only read, by position, by element
 * number or as a stream.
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

public class RES01Decoder extends Decoder {

  /**
   * Rows in file order; duplicate or missing element numbers are kept exactly as read.
   */
  private final List2<ElementResult> elementResults;


  public RES01Decoder(InputStream is) throws IOException {
    this.elementResults = new SmartList<>();

    // InputStreamReader without a charset decodes with the platform default; closing br at the end
    // also closes the caller's stream.
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    // Eight capture groups, one per column, separated by at least one whitespace character. Each
    // group takes an optional sign and digits with a dot or comma as decimal mark plus an optional
    // exponent, or else Infinity, NaN, #VALUE! or a run of asterisks.
    Pattern p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
    Matcher m;
    String line;
    int lineNumber = 0;

    while ((line = br.readLine()) != null) {
      lineNumber++;
      // Trimming tolerates leading and trailing spaces, but matches() needs the whole line to fit.
      // A blank line or a ninth column therefore raises IOException and aborts construction, while
      // an empty stream simply yields an empty list.
      m = p.matcher(line.trim());

      if (!m.matches()) {
        throw new IOException("Bad element result found");
      } else {
        int n;
        Decoder.ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
        // a starred number is replaced by the line position
        if (parsedInteger.isStar()) {
          // Since every line read must match, lineNumber equals the row's one-based position; a
          // star on the third line gives element 3.
          n = lineNumber;
        } else {
          n = parsedInteger.get();
        }
        // The last column reuses n only after n was already passed as the first argument, because
        // arguments are evaluated left to right. A value of 0 gives ELASTICAL, 1 gives UNSTUCK,
        // and any other value, such as 2 or -1, gives PLASTICIZED.
        this.elementResults.add(new ElementResult(
            n,
            smartParseDouble(m.group(2)),
            smartParseDouble(m.group(3)),
            smartParseDouble(m.group(4)),
            smartParseDouble(m.group(5)),
            smartParseDouble(m.group(6)),
            smartParseDouble(m.group(7)),
            (n = smartParseInteger(m.group(8))) == 0 ? ElementStatus.ELASTICAL :
                n == 1 ? ElementStatus.UNSTUCK : ElementStatus.PLASTICIZED
        ));
      }
    }

    br.close();
  }

  public int getElementResultCount() {
    return this.elementResults.size();
  }

  /**
   * i is a zero-based position in file order, not an element number.
   */
  public ElementResult getElementResult(int i) {
    return elementResults.get(i);
  }

  /**
   * First tries position elementNumber-1, which hits when the file lists elements 1, 2, 3 and so
   * on in order. Otherwise it scans and returns the first match, or null. Example: numbers 10, 20,
   * 30 and a request for 20; 20 exceeds size 3, so the scan finds it at index 1.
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
   * Immutable row holding the number, three coordinates, three further values and a status; only
   * the decoder constructs it.
   */
  static public class ElementResult implements ResultCoordinates {

    private final int elementNumber;

    private final double x, y, z, inertiaProduct, poissonCoefficient, area;

    private final ElementStatus status;

    private ElementResult(int elementNumber, double x, double y, double z, double inertiaProduct, double poissonCoefficient, double area, ElementStatus status) {
      this.elementNumber = elementNumber;
      this.x = x;
      this.y = y;
      this.z = z;
      this.inertiaProduct = inertiaProduct;
      this.poissonCoefficient = poissonCoefficient;
      this.area = area;
      this.status = status;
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

    public double getZ() {
      return this.z;
    }

    public double getInertiaProduct() {
      return this.inertiaProduct;
    }

    public double getPoissonCoefficient() {
      return this.poissonCoefficient;
    }

    public double getArea() {
      return this.area;
    }

    public ElementStatus getStatus() {
      return this.status;
    }
  }


  public enum ElementStatus {

    ELASTICAL, UNSTUCK, PLASTICIZED

  }

}
