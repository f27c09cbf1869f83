/*
 * Decodes a whitespace-separated text table from a stream into immutable Result rows, reading
 * everything inside the constructor. Every line must match a fixed twelve-column pattern. The
 * first column is parsed with smartParseInteger, the other eleven with smartParseDouble, and all
 * of them are passed to the Result constructor in column order. Reading ends at end of stream or
 * at the first empty line, and a line that does not match aborts construction with a
 * DecodingException.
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

public class TaspieRes02Decoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TaspieRes02Decoder(InputStream inputStream) throws IOException {
        // When the try block ends, the BufferedReader closes the wrapped reader and the caller's
        // stream with it. The stream is therefore unusable after construction. Decoding uses the
        // platform default charset because none is given.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            // One numeric column per field: element index followed by eleven values
            Pattern resultPattern = Pattern.compile("\\s*" +
                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s*");
            String line;
            Matcher m;
            // The loop exits on end of stream or on the first zero-length line, so lines after a
            // blank one are never read. A line of only spaces counts as non-empty, fails the match
            // and throws.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                m = resultPattern.matcher(line);
                // The match must cover the whole line: exactly twelve whitespace-separated
                // columns, with optional whitespace at both ends, so eleven or thirteen tokens
                // fail. Each column takes a signed decimal with '.' or ',' and an optional
                // exponent, such as 7, -0,25 or 1.5e+3. It also takes an optionally signed
                // Infinity, NaN, #VALUE! or a run of asterisks.
                if (m.matches()) {
                    // Group n is constructor argument n. Keeping this order in step with the
                    // Result parameters is what ties each column to its field.
                    results.add(new Result(
                            smartParseInteger(m.group(1)),
                            smartParseDouble(m.group(2)),
                            smartParseDouble(m.group(3)),
                            smartParseDouble(m.group(4)),
                            smartParseDouble(m.group(5)),
                            smartParseDouble(m.group(6)),
                            smartParseDouble(m.group(7)),
                            smartParseDouble(m.group(8)),
                            smartParseDouble(m.group(9)),
                            smartParseDouble(m.group(10)),
                            smartParseDouble(m.group(11)),
                            smartParseDouble(m.group(12))));
                } else {
                    // The message carries the failing line, and any rows already decoded are
                    // dropped with the decoder.
                    throw new DecodingException("Unable to read RES02 results", line);
                }
            }
        }
    }

    /**
     * The position in the decoded list, which is separate from the elementIndex stored in the row.
     */
    public Result getResult(int index) {
        return results.get(index);
    }

    /**
     * Returns zero for an empty stream or one whose first line is empty.
     */
    public int getResultCount() {
        return results.size();
    }

    /**
     * Rows are immutable: all fields are final, and the private constructor leaves creation to the
     * enclosing decoder.
     */
    public static class Result {
        private final int elementIndex;
        private final double zn;
        private final double xn;
        private final double yp;
        private final double ys;
        private final double tmob;
        private final double tmax;
        private final double tmin;
        private final double np;
        private final double ns;
        private final double dsp;
        private final double dss;

        /**
         * The parameters match the line's column order, from elementIndex in column 1 to dss in
         * column 12.
         */
        private Result(
                int elementIndex,
                double zn,
                double xn,
                double yp,
                double ys,
                double tmob,
                double tmax,
                double tmin,
                double np,
                double ns,
                double dsp,
                double dss) {
            this.elementIndex = elementIndex;
            this.zn = zn;
            this.xn = xn;
            this.yp = yp;
            this.ys = ys;
            this.tmob = tmob;
            this.tmax = tmax;
            this.tmin = tmin;
            this.np = np;
            this.ns = ns;
            this.dsp = dsp;
            this.dss = dss;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getZn() {
            return zn;
        }

        public double getXn() {
            return xn;
        }

        public double getYp() {
            return yp;
        }

        public double getYs() {
            return ys;
        }

        public double getTmob() {
            return tmob;
        }

        public double getTmax() {
            return tmax;
        }

        public double getTmin() {
            return tmin;
        }

        public double getNp() {
            return np;
        }

        public double getNs() {
            return ns;
        }

        public double getDsp() {
            return dsp;
        }

        public double getDss() {
            return dss;
        }
    }
}
