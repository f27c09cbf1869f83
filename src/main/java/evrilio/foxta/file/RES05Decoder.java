/*
 * Reads a four-column text table of element results in which each element spans consecutive lines:
 * nine for a rectangular mesh, seven otherwise. Each line becomes an ElementResult holding the
 * number, x, y and one further value. The lines-per-element count drives both the numbering of
 * starred lines and the size of the lookup that gathers one element's rows.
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

public class RES05Decoder extends Decoder {

  private final List2<ElementResult> elementResults;


  /**
   * rectangularMesh must reflect the file's layout, since it sets the group size used by star
   * numbering and by getElementResultsWithNumber.
   */
  public RES05Decoder(InputStream is, boolean rectangularMesh) throws IOException {
    this.rectangularMesh = rectangularMesh;
    this.elementResults = new SmartList<>();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    Pattern p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
    Matcher m;
    String line;
    int lineNumber = 0;

    while ((line = br.readLine()) != null) {
      lineNumber++;
      // Each trimmed line must match all four columns exactly or IOException ends decoding.
      m = p.matcher(line.trim());

      if (!m.matches()) {
        throw new IOException("Bad element result found");
      } else {
        int n;
        Decoder.ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
        // each element spans 9 lines (rectangular mesh) or 7 lines
        if (parsedInteger.isStar()) {
          n = (lineNumber + (rectangularMesh ? 8 : 6)) / (rectangularMesh ? 9 : 7);
        } else {
          n = parsedInteger.get();
        }
        this.elementResults.add(new ElementResult(
            n,
            smartParseDouble(m.group(2)),
            smartParseDouble(m.group(3)),
            smartParseDouble(m.group(4))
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
   * Walks the rows in file order and collects those numbered n into a fresh list. It stops at nine
   * or seven rows, so any later duplicates are skipped, and returns an empty sequence when none
   * match.
   */
  public Sequence<ElementResult> getElementResultsWithNumber(int n) {
    List2<ElementResult> elementResults = new SmartList<>(rectangularMesh ? 9 : 7);
    for (ElementResult anElementResult : this.elementResults) {
      if (anElementResult.getElementNumber() == n) {
        elementResults.add(anElementResult);
        if (elementResults.size() == (rectangularMesh ? 9 : 7)) {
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

    private final double x, y, q;

    private ElementResult(int elementNumber, double x, double y, double q) {
      this.elementNumber = elementNumber;
      this.x = x;
      this.y = y;
      this.q = q;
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

    public double getQ() {
      return this.q;
    }
  }

  /**
   * Set once in the constructor; the lookup reads it to size each element's group.
   */
  private final boolean rectangularMesh;

}
