/*
 * Turns a whitespace-separated text table read from a stream into immutable Result rows, and
 * finishes all reading in the constructor. Each line has to match a fixed twelve-column pattern.
 * Column 1 is parsed by smartParseInteger, columns 2 to 12 by smartParseDouble, and they are
 * handed to the Result constructor in the same order. A missing line or the first empty line ends
 * the table, and any other non-matching line aborts construction with a DecodingException.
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

public class TaspieRes03Decoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TaspieRes03Decoder(InputStream inputStream) throws IOException {
        // Leaving this block closes the BufferedReader, the InputStreamReader and the caller's
        // stream together, so the caller cannot read further from that stream. No charset is
        // passed, so the platform default is used.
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
            // The loop ends at end of stream or at the first zero-length line, and content after
            // that blank line is ignored. Whitespace-only lines are not empty: they go to the
            // matcher, fail and throw.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                m = resultPattern.matcher(line);
                // Requires the entire line to fit twelve columns separated by whitespace, with
                // optional whitespace at both ends, so a short or long row throws. A column is a
                // signed decimal using '.' or ',' with an optional exponent, for example 3, +4,0
                // or -.2E5. It may instead be an optionally signed Infinity, NaN, #VALUE! or
                // asterisks.
                if (m.matches()) {
                    // Groups map one to one onto constructor arguments. Moving a line here
                    // silently shifts values into the wrong fields.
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
                    // The failing line travels with the exception, and rows read before it are
                    // lost with the decoder.
                    throw new DecodingException("Unable to read RES03 results", line);
                }
            }
        }
    }

    /**
     * A position in the decoded list, not the elementIndex value of the row.
     */
    public Result getResult(int index) {
        return results.get(index);
    }

    /**
     * Returns zero if the stream is empty or its first line is empty.
     */
    public int getResultCount() {
        return results.size();
    }

    /**
     * Immutable row type: fields are final, and the private constructor means only the enclosing
     * decoder creates instances.
     */
    public static class Result {
        private final int elementIndex;
        private final double zn;
        private final double xn;
        private final double sigma0;
        private final double sigmaS;
        private final double sigmaMax;
        private final double tmob;
        private final double tmax;
        private final double tmin;
        private final double np;
        private final double ntotal;
        private final double ntotalP0;

        /**
         * The arguments follow column order, with elementIndex in column 1 and ntotalP0 in column
         * 12.
         */
        private Result(
                int elementIndex,
                double zn,
                double xn,
                double sigma0,
                double sigmaS,
                double sigmaMax,
                double tmob,
                double tmax,
                double tmin,
                double np,
                double ntotal,
                double ntotalP0) {
            this.elementIndex = elementIndex;
            this.zn = zn;
            this.xn = xn;
            this.sigma0 = sigma0;
            this.sigmaS = sigmaS;
            this.sigmaMax = sigmaMax;
            this.tmob = tmob;
            this.tmax = tmax;
            this.tmin = tmin;
            this.np = np;
            this.ntotal = ntotal;
            this.ntotalP0 = ntotalP0;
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

        public double getSigma0() {
            return sigma0;
        }

        public double getSigmaS() {
            return sigmaS;
        }

        public double getSigmaMax() {
            return sigmaMax;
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

        public double getNtotal() {
            return ntotal;
        }

        public double getNtotalP0() {
            return ntotalP0;
        }
    }
}
