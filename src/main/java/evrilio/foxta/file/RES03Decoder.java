/*
 * Reads a six-column text table of element results in which each element takes several consecutive
 * lines: four per element for a rectangular mesh, three otherwise. The constructor turns every
 * line into an ElementResult holding the number, x, y and three further values. The
 * lines-per-element count is used only to number starred lines and to size the lookup that
 * collects all rows sharing one element number.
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
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class RES03Decoder extends Decoder {

  private final List2<ElementResult> elementResults;


  /**
   * rectangularMesh fixes the group size for both star numbering and getElementResultsWithNumber,
   * so it must match how the file was laid out.
   */
  public RES03Decoder(InputStream is, boolean rectangularMesh) throws IOException {
    this.rectangularMesh = rectangularMesh;
    this.elementResults = new SmartList<>();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    // Six whitespace-separated capture groups, each a signed decimal with dot or comma, optional
    // exponent, Infinity, NaN, #VALUE! or asterisks.
    Pattern p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
    Matcher m;
    String line;
    int lineNumber = 0;

    while ((line = br.readLine()) != null) {
      lineNumber++;
      // Every trimmed line must match in full; otherwise IOException is thrown and no decoder is
      // produced.
      m = p.matcher(line.trim());

      if (!m.matches()) {
        throw new IOException("Bad element result found");
      } else {
        int n;
        Decoder.ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
        // each element spans 4 lines (rectangular mesh) or 3 lines
        if (parsedInteger.isStar()) {
          n = (lineNumber + (rectangularMesh ? 3 : 2)) / (rectangularMesh ? 4 : 3);
        } else {
          n = parsedInteger.get();
        }
        this.elementResults.add(new ElementResult(
            n,
            smartParseDouble(m.group(2)),
            smartParseDouble(m.group(3)),
            smartParseDouble(m.group(4)),
            smartParseDouble(m.group(5)),
            smartParseDouble(m.group(6))
        ));
      }
    }

    br.close();
  }

  public int getElementResultCount() {
    return this.elementResults.size();
  }

  public ElementResult getElementResult(int i) {
    return elementResults.get(i);
  }

  /**
   * Builds a new list on each call, walking the rows in file order. It keeps rows with number n
   * and stops once the group size is reached, so further duplicates are ignored. It returns an
   * empty sequence, not null, when nothing matches.
   */
  public Sequence<ElementResult> getElementResultsWithNumber(int n) {
    List2<ElementResult> elementResults = new SmartList<>(rectangularMesh ? 4 : 3);
    for (ElementResult anElementResult : this.elementResults) {
      if (anElementResult.getElementNumber() == n) {
        elementResults.add(anElementResult);
        if (elementResults.size() == (rectangularMesh ? 4 : 3)) {
          break;
        }
      }
    }
    return elementResults;
  }

  public Stream<ElementResult> getElementResultStream() {
    return this.elementResults.stream();
  }


  static public class ElementResult implements ResultCoordinates {

    private final int elementNumber;

    private final double x, y, mx, my, mxy;

    private ElementResult(int elementNumber, double x, double y, double mx, double my, double mxy) {
      this.elementNumber = elementNumber;
      this.x = x;
      this.y = y;
      this.mx = mx;
      this.my = my;
      this.mxy = mxy;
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

    public double getMx() {
      return this.mx;
    }

    public double getMy() {
      return this.my;
    }

    public double getMxy() {
      return this.mxy;
    }
  }

  /**
   * Assigned once in the constructor and read by the lookup to know how many rows belong to one
   * element.
   */
  private final boolean rectangularMesh;

}
