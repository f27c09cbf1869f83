/*
 * Reads a plain-text result listing in two consecutive sections, element lines and then node
 * lines, and keeps each parsed row as an immutable record in file order. The constructor consumes
 * the whole stream at once. It switches from the element section to the node section at the first
 * line that does not match the element layout. From then on, any line that fits neither layout
 * stops decoding with an IOException. The lookup methods read the two lists by position, or by the
 * number carried in each row, trying a direct position guess before a linear scan.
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

/**
 * Both result lists are filled only by the constructor, so a decoder is fully populated once it
 * has been created.
 */
public class RES07Decoder extends Decoder {

    /**
     * Element rows in file order, each added as soon as its line is parsed.
     */
    private final List2<ElementResult> elementResults;

    /**
     * Node rows in file order, all read after the last element row.
     */
    private final List2<NodeResult> nodeResults;

    public RES07Decoder(InputStream inputStream, boolean rectangularMesh) throws IOException {

        elementResults = new SmartList<>();

        nodeResults = new SmartList<>();

        BufferedReader resultReader = new BufferedReader(new InputStreamReader(inputStream));

        // Each capture group accepts one token: a signed integer or decimal using a point or a
        // comma, with an optional exponent, or Infinity, NaN, #VALUE! or a run of asterisks.
        // Rectangular meshes expect six tokens per element line (the number plus five values),
        // other meshes five. Because matches() must cover the whole trimmed line, a line with any
        // other token count fails.
        Pattern pattern = rectangularMesh ? Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)") : Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");

        String line;
        // Counts the lines read so far. It supplies the row number when the first token is
        // asterisks, and it restarts at the node section.
        int globalLineIndex = 0;

        // Holds 0 while element lines are read and 1 once the first node line has been accepted;
        // it never goes back to 0.
        int currentTABShallowCount = 0;

        int currentElementNumber;
        double currentElement_rkzs;
        double currentElement_rkzl1;
        double currentElement_rkzl2;
        double currentElement_rkzl3;
        double currentElement_rkzl4;

        int currentNodeNumber;
        double currentNode_rkz;
        double currentNode_rcx;
        double currentNode_rcy;

        Matcher matcher;

        // Every line is trimmed before matching, so leading and trailing spaces do not affect the
        // token count.
        while ((line = resultReader.readLine()) != null) {
            ++globalLineIndex;
            matcher = pattern.matcher(line.trim());
            if (currentTABShallowCount == 0) {
                if (matcher.matches()) {
                    Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                    // An asterisk number falls back to the line position, so an asterisk on the
                    // third line of the file gives element 3.
                    currentElementNumber = parsedInteger.isStar() ? globalLineIndex : parsedInteger.get();
                    if (rectangularMesh) {
                        currentElement_rkzs = smartParseDouble(matcher.group(2));
                        currentElement_rkzl1 = smartParseDouble(matcher.group(3));
                        currentElement_rkzl2 = smartParseDouble(matcher.group(4));
                        currentElement_rkzl3 = smartParseDouble(matcher.group(5));
                        currentElement_rkzl4 = smartParseDouble(matcher.group(6));
                        elementResults.add(new ElementResult(currentElementNumber, currentElement_rkzs, currentElement_rkzl1, currentElement_rkzl2, currentElement_rkzl3, currentElement_rkzl4));
                    } else {
                        currentElement_rkzs = smartParseDouble(matcher.group(2));
                        currentElement_rkzl1 = smartParseDouble(matcher.group(3));
                        currentElement_rkzl2 = smartParseDouble(matcher.group(4));
                        currentElement_rkzl3 = smartParseDouble(matcher.group(5));
                        // The triangular layout has four values, and this constructor sets rkzl4
                        // to 0.
                        elementResults.add(new ElementResult(currentElementNumber, currentElement_rkzs, currentElement_rkzl1, currentElement_rkzl2, currentElement_rkzl3));
                    }
                } else {
                    // the first line that is not an element result starts the node results
                    pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
                    // The node pattern replaces the element pattern for every later line, and the
                    // current line is matched again against it. The line that ended the element
                    // section must therefore be the first node row itself.
                    matcher = pattern.matcher(line.trim());
                    if (matcher.matches()) {
                        // Restarting the count at 1 makes asterisk numbering for nodes begin at
                        // the first node line; the next node line gets 2 after the increment at
                        // the top of the loop.
                        globalLineIndex = 1;
                        Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                        currentNodeNumber = parsedInteger.isStar() ? globalLineIndex : parsedInteger.get();
                        currentNode_rkz = smartParseDouble(matcher.group(2));
                        currentNode_rcx = smartParseDouble(matcher.group(3));
                        currentNode_rcy = smartParseDouble(matcher.group(4));
                        nodeResults.add(new NodeResult(currentNodeNumber, currentNode_rkz, currentNode_rcx, currentNode_rcy));
                        currentTABShallowCount = 1;
                    } else {
                        // A line that fits neither layout, including an empty line, stops the
                        // whole decode. An empty stream leaves both lists empty without error.
                        throw new IOException("Bad element result found");
                    }
                }
            } else {
                // Every line after the first node line must be a four-token node row; element rows
                // are no longer accepted here.
                if (matcher.matches()) {
                    Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                    currentNodeNumber = parsedInteger.isStar() ? globalLineIndex : parsedInteger.get();
                    currentNode_rkz = smartParseDouble(matcher.group(2));
                    currentNode_rcx = smartParseDouble(matcher.group(3));
                    currentNode_rcy = smartParseDouble(matcher.group(4));
                    nodeResults.add(new NodeResult(currentNodeNumber, currentNode_rkz, currentNode_rcx, currentNode_rcy));
                } else {
                    throw new IOException("Bad node result found");
                }
            }

        }

        // Reached only after the whole stream has been read. Closing the buffered reader also
        // closes the passed-in stream.
        resultReader.close();

    }

    public int getElementResultCount() {
        return elementResults.size();
    }

    /**
     * The index is the zero-based position in file order, not the element number.
     */
    public ElementResult getElementResult(int index) {
        return elementResults.get(index);
    }

    /**
     * Tries position number - 1 first, which succeeds when elements are numbered 1, 2, 3 in order.
     * Otherwise it scans all rows and returns the first with that number, or null. The first check
     * reads position number - 1, so number must lie between 1 and the row count.
     */
    public ElementResult getElementResultWithNumber(int number) {
        if (elementResults.get(number - 1).getElementNumber() == number) {
            return elementResults.get(number - 1);
        } else {
            for (ElementResult elementResult : elementResults) {
                if (elementResult.getElementNumber() == number) {
                    return elementResult;
                }
            }
            return null;
        }
    }

    public Stream<ElementResult> getElementResultStream() {
        return elementResults.stream();
    }

    public int getNodeResultCount() {
        return nodeResults.size();
    }

    public NodeResult getNodeResult(int index) {
        return nodeResults.get(index);
    }

    /**
     * Uses the same direct-position-then-scan lookup as for elements, over node rows, whose
     * numbering starts again from the node section.
     */
    public NodeResult getNodeResultWithNumber(int number) {
        if (nodeResults.get(number - 1).getNodeNumber() == number) {
            return nodeResults.get(number - 1);
        } else {
            for (NodeResult nodeResult : nodeResults) {
                if (nodeResult.getNodeNumber() == number) {
                    return nodeResult;
                }
            }
            return null;
        }
    }

    public Stream<NodeResult> getNodeResultStream() {
        return nodeResults.stream();
    }

    /**
     * One node row: its number and the three values that follow it on the line.
     */
    public static class NodeResult {

        private final int nodeNumber;

        private final double rkz;
        private final double rcx;
        private final double rcy;

        private NodeResult(int nodeNumber, double rkz, double rcx, double rcy) {
            this.nodeNumber = nodeNumber;
            this.rkz = rkz;
            this.rcx = rcx;
            this.rcy = rcy;
        }

        public int getNodeNumber() {
            return nodeNumber;
        }

        public double getRkz() {
            return rkz;
        }

        public double getRcx() {
            return rcx;
        }

        public double getRcy() {
            return rcy;
        }

    }

    /**
     * One element row. The four-value constructor serves triangular meshes and the five-value one
     * rectangular meshes, and the flag records which one was used.
     */
    public static class ElementResult {

        private final int elementNumber;

        private final double rkzs;
        private final double rkzl1;
        private final double rkzl2;
        private final double rkzl3;
        private final double rkzl4;

        /**
         * True only when the row was built with five values, telling whether rkzl4 came from the
         * file or was set to 0.
         */
        private final boolean rectangularMesh;

        private ElementResult(int elementNumber, double rkzs, double rkzl1, double rkzl2, double rkzl3) {
            this.elementNumber = elementNumber;
            this.rkzs = rkzs;
            this.rkzl1 = rkzl1;
            this.rkzl2 = rkzl2;
            this.rkzl3 = rkzl3;
            // Set to 0 because the triangular layout has no fourth rkzl column.
            this.rkzl4 = 0.;
            this.rectangularMesh = false;
        }

        private ElementResult(int elementNumber, double rkzs, double rkzl1, double rkzl2, double rkzl3, double rkzl4) {
            this.elementNumber = elementNumber;
            this.rkzs = rkzs;
            this.rkzl1 = rkzl1;
            this.rkzl2 = rkzl2;
            this.rkzl3 = rkzl3;
            this.rkzl4 = rkzl4;
            this.rectangularMesh = true;
        }

        public int getElementNumber() {
            return elementNumber;
        }

        public double getRkzs() {
            return rkzs;
        }

        public double getRkzl1() {
            return rkzl1;
        }

        public double getRkzl2() {
            return rkzl2;
        }

        public double getRkzl3() {
            return rkzl3;
        }

        public double getRkzl4() {
            return rkzl4;
        }

        public boolean isRectangularMesh() {
            return rectangularMesh;
        }

    }

}
