/*
 * Parses a text file with four whitespace-separated columns per line into a list of Result
 * records, each holding three doubles and an integer. Every line must match the four-token
 * pattern. The first line that does not, including an empty line, closes the reader and aborts
 * construction with an IOException, so no partly filled decoder is returned.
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

public class TasseldoSTRADecoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TasseldoSTRADecoder(InputStream is) throws IOException {
        BufferedReader breader = new BufferedReader(new InputStreamReader(is));
        Matcher matcher;
        String line;
        while ((line = breader.readLine()) != null) {
            // Each token may be an optional sign with digits using a dot or comma as decimal mark
            // and an optional exponent, a signed Infinity, NaN, #VALUE! or a run of asterisks.
            // Whitespace is allowed before the first token and after the last, e.g. "  1,5  2.
            // -3E2  4 " matches. Converting these forms is left to smartParseDouble and
            // smartParseInteger.
            matcher = Pattern.compile(
                    "\\s*"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+"
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s*"
            ).matcher(line);
            if (!matcher.matches()) {
                breader.close();
                throw new IOException("Error when parsing a STRA file line");
            }
            results.add(new Result(
                    smartParseDouble(matcher.group(1)),
                    smartParseDouble(matcher.group(2)),
                    smartParseDouble(matcher.group(3)),
                    smartParseInteger(matcher.group(4))
            ));
        }
        breader.close();
    }

    /**
     * -
     *
     * @return the decoded results
     */
    public List2<Result> getResults() {
        // Returns the decoder's own list rather than a new one, so changes made by a caller are
        // seen by later calls.
        return results;
    }

    /**
     * Immutable point holding the three coordinates and the soil layer index read from the fourth
     * column.
     */
    public static class Result {
        private final double x;
        private final double y;
        private final double z;
        private final int soilLayerIndex;

        /**
         * @param x			the x
         * @param y			the y
         * @param z			the z
         * @param soilLayerIndex		the soil layer index
         */
        public Result(double x, double y, double z, int soilLayerIndex) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.soilLayerIndex = soilLayerIndex;
        }

        /**
         * -
         *
         * @return the x
         */
        public double getX() {
            return x;
        }

        /**
         * -
         *
         * @return the y
         */
        public double getY() {
            return y;
        }

        /**
         * -
         *
         * @return the z
         */
        public double getZ() {
            return z;
        }

        /**
         * -
         *
         * @return the soil layer index
         */
        public int getSoilLayerIndex() {
            return soilLayerIndex;
        }
    }
}
