/*
 * Reads a ten-column text table of per-node results into NodeResult rows, one per line, inside the
 * constructor. The x and y values come from the nodes of a mesh chosen from the given
 * TasplaqVariant, not from the file. The first column gives the node number, which also serves as
 * a one-based index into that mesh's node sequence. Columns four to ten fill the remaining values,
 * and the finished list is read by position, by node number or as a stream.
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
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES02Decoder extends Decoder {

  private final List2<NodeResult> nodeResults;


  /**
   * useFineGrid picks mesh2's nodes, otherwise mesh1's; every node number in the file must be a
   * valid one-based position in the chosen mesh.
   */
  public RES02Decoder(InputStream is, TasplaqVariant tasplaqVariant, boolean useFineGrid) throws IOException {
    this.nodeResults = new SmartList<>();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    // Ten capture groups of the same number-like token (signed decimal with dot or comma, optional
    // exponent, Infinity, NaN, #VALUE! or asterisks), separated by whitespace.
    Pattern p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
    Matcher m;
    String line;
    int lineNumber = 0;

    // Fetched once before the loop so every line indexes the same node sequence.
    Sequence<Node> nodes = useFineGrid ? tasplaqVariant.mesh2.getNodes() : tasplaqVariant.mesh1.getNodes();

    while ((line = br.readLine()) != null) {
      lineNumber++;
      // Whole-line match after trimming: any line without exactly ten columns, a blank one
      // included, raises IOException and stops decoding.
      m = p.matcher(line.trim());

      if (!m.matches()) {
        throw new IOException("Bad node result found");
      } else {
        int n;
        Decoder.ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
        // a starred number is replaced by the line position
        if (parsedInteger.isStar()) {
          n = lineNumber;
        } else {
          n = parsedInteger.get();
        }
        // coordinates are taken from the mesh, not from the file
        this.nodeResults.add(new NodeResult(
            n,
            nodes.get(n - 1).getX(),
            nodes.get(n - 1).getY(),
            smartParseDouble(m.group(4)),
            smartParseDouble(m.group(5)),
            smartParseDouble(m.group(6)),
            smartParseDouble(m.group(7)),
            smartParseDouble(m.group(8)),
            smartParseDouble(m.group(9)),
            smartParseDouble(m.group(10))
        ));
      }
    }

    // Also closes the InputStream passed in, and is only reached when every line parsed.
    br.close();
  }

  public int getNodeResultCount() {
    return this.nodeResults.size();
  }

  /**
   * i is a zero-based position in file order, not a node number.
   */
  public NodeResult getNodeResult(int i) {
    return nodeResults.get(i);
  }

  /**
   * Takes position nodeNumber-1 directly when the node stored there carries that number, as with
   * nodes listed 1, 2, 3 in order. Otherwise it scans for the first match and returns null if none
   * is found. Example: nodes 5, 6, 7 and a request for 6: index 5 is out of range for size 3, so
   * the scan returns index 1.
   */
  public NodeResult getNodeResultWithNumber(int nodeNumber) {
    if (nodeNumber >= 1 && nodeNumber <= nodeResults.size()
        && nodeResults.get(nodeNumber - 1).getNodeNumber() == nodeNumber) {
      return nodeResults.get(nodeNumber - 1);
    } else {
      for (NodeResult anElementResult : nodeResults) {
        if (anElementResult.getNodeNumber() == nodeNumber) {
          return anElementResult;
        }
      }
      return null;
    }
  }

  public Stream<NodeResult> getNodeResultStream() {
    return this.nodeResults.stream();
  }


  /**
   * Immutable node row: x and y copy mesh coordinates, and the other seven values are columns four
   * to ten in file order.
   */
  static public class NodeResult implements ResultCoordinates {

    private final int nodeNumber;

    private final double x, y, w, thetaX, thetaY, ysol, rsol, ks, sn;

    private NodeResult(int nodeNumber, double x, double y, double w, double thetaX, double thetaY, double ysol, double rsol, double ks, double sn) {
      this.nodeNumber = nodeNumber;
      this.x = x;
      this.y = y;
      this.w = w;
      this.thetaX = thetaX;
      this.thetaY = thetaY;
      this.ysol = ysol;
      this.rsol = rsol;
      this.ks = ks;
      this.sn = sn;
    }

    public int getNodeNumber() {
      return this.nodeNumber;
    }

    public double getX() {
      return this.x;
    }

    public double getY() {
      return this.y;
    }

    public double getW() {
      return this.w;
    }

    public double getThetaX() {
      return this.thetaX;
    }

    public double getThetaY() {
      return this.thetaY;
    }

    public double getYsol() {
      return this.ysol;
    }

    public double getRsol() {
      return this.rsol;
    }

    public double getKs() {
      return this.ks;
    }

    public double getSn() {
      return this.sn;
    }
  }

}
