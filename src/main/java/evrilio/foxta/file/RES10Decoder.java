/*
 * Reads a text result file with one point per line, a point number followed by five numeric
 * fields, into PointResult objects kept in file order. All parsing happens in the constructor, and
 * the other methods only expose the finished list. x and y come from the variant's mesh nodes when
 * the point number names one, and from the file's own columns otherwise. A line that does not
 * match the six-field layout aborts decoding with an IOException.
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

public class RES10Decoder extends Decoder {

    private final List2<PointResult> pointResults = new SmartList<>();

    public RES10Decoder(InputStream inputStream, TasplaqVariant variant, boolean correction) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        // Matches six whitespace-separated fields, each a signed decimal with point or comma and
        // optional exponent, or Infinity, NaN, #VALUE! or a run of asterisks. The pattern allows
        // no outer whitespace, which is why each line is trimmed before matching.
        Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
        // Any unmatched line throws, so this always equals the 1-based row of the current line.
        int line = 0;
        // correction selects mesh2, otherwise mesh1.
        Sequence<Node> nodes = correction ? variant.mesh2.getNodes() : variant.mesh1.getNodes();
        String str;
        while ((str = bufferedReader.readLine()) != null) {
            line++;
            // A blank line trims to an empty string, fails the match and so throws.
            Matcher matcher = pattern.matcher(str.trim());
            if (matcher.matches()) {
                ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                int i;
                // When isStar() reports the first field as a star, the row number is used instead,
                // e.g. 3 for the third line.
                if (parsedInteger.isStar()) {
                    i = line;
                } else {
                    i = parsedInteger.get();
                }
                double x;
                try {
                    // Point numbers are 1-based, so point 5 reads node index 4; if get throws
                    // IndexOutOfBoundsException, the file's x column is used.
                    x = nodes.get(i - 1).getX();
                } catch (IndexOutOfBoundsException e) {
                    x = smartParseDouble(matcher.group(2));
                }
                double y;
                try {
                    // Same lookup and fallback for y, taken from the third column.
                    y = nodes.get(i - 1).getY();
                } catch (IndexOutOfBoundsException e) {
                    y = smartParseDouble(matcher.group(3));
                }
                // Columns four to six become mx, my and mxy as parsed.
                pointResults.add(new PointResult(i, x, y, smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6))));
            } else {
                throw new IOException("Bad point result found");
            }
        }
        bufferedReader.close();
    }

    public int getPointResultCount() {
        return pointResults.size();
    }

    /**
     * i is the 0-based list position, not the point number read from the file.
     */
    public PointResult getPointResult(int i) {
        return pointResults.get(i);
    }

    public Stream<PointResult> getPointResultStream() {
        return pointResults.stream();
    }

    public static class PointResult implements ResultCoordinates {

        private final int pointNumber;
        private final double x, y;
        private final double mx, my, mxy;

        private PointResult(int pointNumber, double x, double y, double mx, double my, double mxy) {
            this.pointNumber = pointNumber;
            this.x = x;
            this.y = y;
            this.mx = mx;
            this.my = my;
            this.mxy = mxy;
        }

        public int getPointNumber() {
            return pointNumber;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        public double getMx() {
            return mx;
        }

        public double getMy() {
            return my;
        }

        public double getMxy() {
            return mxy;
        }
    }
}
