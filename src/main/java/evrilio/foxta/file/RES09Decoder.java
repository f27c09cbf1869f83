/*
 * Decodes per-element result blocks for a triangular or rectangular mesh, where each element owns
 * a fixed run of lines: seven per triangle and nine per rectangle. Each line yields an x, y
 * position and a value. At certain positions in the block, the position is taken from the mesh's
 * nodes or from the rectangle's center instead of from the file. The constructor reads the whole
 * stream, and getElementResultsWithNumber later gathers an element's rows back together by number.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;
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
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES09Decoder extends Decoder {

    /**
     * Fixes the block size, 9 or 7, used both while decoding and when regrouping rows by element.
     */
    private final boolean rectangularMesh;

    private final List2<ElementResult> elementResults;

    public RES09Decoder(InputStream inputStream, TasplaqVariant variant, boolean rectangularMesh) throws IOException {

        this.rectangularMesh = rectangularMesh;

        elementResults = new SmartList<>();

        BufferedReader resultReader = new BufferedReader(new InputStreamReader(inputStream));

        // Each line has four tokens: element number, x, y and value.
        Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");

        String line;
        int globalLineIndex = 0;

        int currentElementNumber;
        double currentElement_tt;

        Matcher matcher;

        double gx, gy;

        // Only the list for the chosen mesh kind is fetched and the other stays null. Every branch
        // below that reads a list checks rectangularMesh first.
        Sequence<Triangle> triangles = rectangularMesh ? null : variant.mesh1.getTriangles();
        Sequence<Rectangle> rectangles = rectangularMesh ? variant.mesh2.getRectangles() : null;

        while ((line = resultReader.readLine()) != null) {
            ++globalLineIndex;
            matcher = pattern.matcher(line.trim());
            if (matcher.matches()) {
                Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                currentElementNumber = parsedInteger.isStar() ? ((globalLineIndex + (rectangularMesh ? 8 : 6)) / (rectangularMesh ? 9 : 7)) : parsedInteger.get();
                // position of this line within the block of lines of its element
                int i = globalLineIndex - (currentElementNumber - 1) * (rectangularMesh ? 9 : 7);
                if (i == 1) {
                    if (rectangularMesh) {
                        gx = rectangles.get(currentElementNumber - 1).getNode1().getX();
                        gy = rectangles.get(currentElementNumber - 1).getNode1().getY();
                    } else {
                        gx = triangles.get(currentElementNumber - 1).getNode1().getX();
                        gy = triangles.get(currentElementNumber - 1).getNode1().getY();
                    }
                } else if (i == 2) {
                    if (rectangularMesh) {
                        gx = rectangles.get(currentElementNumber - 1).getNode4().getX();
                        gy = rectangles.get(currentElementNumber - 1).getNode4().getY();
                    } else {
                        gx = triangles.get(currentElementNumber - 1).getNode2().getX();
                        gy = triangles.get(currentElementNumber - 1).getNode2().getY();
                    }
                } else if (i == 3) {
                    if (rectangularMesh) {
                        gx = rectangles.get(currentElementNumber - 1).getNode2().getX();
                        gy = rectangles.get(currentElementNumber - 1).getNode2().getY();
                    } else {
                        gx = triangles.get(currentElementNumber - 1).getNode3().getX();
                        gy = triangles.get(currentElementNumber - 1).getNode3().getY();
                    }
                } else if (rectangularMesh && i == 4) {
                    gx = rectangles.get(currentElementNumber - 1).getNode3().getX();
                    gy = rectangles.get(currentElementNumber - 1).getNode3().getY();
                } else if (rectangularMesh && i == 7) {
                    Point2D center = rectangles.get(currentElementNumber - 1).computeCenter();
                    gx = center.getX();
                    gy = center.getY();
                } else {
                    gx = smartParseDouble(matcher.group(2));
                    gy = smartParseDouble(matcher.group(3));
                }
                // The fourth token is read on every line, whichever source gave the position.
                currentElement_tt = smartParseDouble(matcher.group(4));
                elementResults.add(new ElementResult(currentElementNumber, gx, gy, currentElement_tt));
            } else {
                // A line that is not exactly four tokens, including an empty line, stops decoding.
                throw new IOException("Bad element result found");
            }
        }

        resultReader.close();

    }

    public int getElementResultCount() {
        return elementResults.size();
    }

    public ElementResult getElementResult(int index) {
        return elementResults.get(index);
    }

    /**
     * Scans in file order and returns the rows with this number, stopping as soon as a full block
     * of 9 or 7 has been found. An unknown number gives an empty sequence.
     */
    public Sequence<ElementResult> getElementResultsWithNumber(int number) {
        List2<ElementResult> elementResults2 = new SmartList<>(rectangularMesh ? 9 : 7);
        for (ElementResult elementResult : elementResults) {
            if (elementResult.getElementNumber() == number) {
                elementResults2.add(elementResult);
                if (elementResults2.size() == (rectangularMesh ? 9 : 7)) {
                    return elementResults2;
                }
            }
        }
        return elementResults2;
    }

    public Stream<ElementResult> getElementResultStream() {
        return elementResults.stream();
    }

    /**
     * One line of an element block: its element number, position and value w.
     */
    public static class ElementResult implements ResultCoordinates {

        private final int elementNumber;

        private final double x;
        private final double y;
        private final double w;

        private ElementResult(int elementNumber, double x, double y, double w) {
            this.elementNumber = elementNumber;
            this.x = x;
            this.y = y;
            this.w = w;
        }

        public int getElementNumber() {
            return elementNumber;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        public double getW() {
            return w;
        }

    }

}
