/*
 * Decodes a whitespace-separated text table from a stream into immutable Result rows, and does all
 * the reading in the constructor. Each line must match one fixed eleven-column pattern. Column 1
 * goes through smartParseInteger and columns 2 to 11 go through smartParseDouble, and the values
 * reach the Result constructor in column order. Reading stops at end of stream or at the first
 * empty line, and any other line that does not match aborts construction with a DecodingException.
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

public class TaspieRes01Decoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TaspieRes01Decoder(InputStream inputStream) throws IOException {
        // Closing the BufferedReader at the end of this block also closes the caller's stream, so
        // the stream cannot be reused once the constructor returns. No charset is given, so bytes
        // are decoded with the platform default.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            // One numeric column per field: element index followed by ten values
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
                    "\\s*");
            String line;
            Matcher m;
            // The loop stops at end of stream or at the first zero-length line, so nothing after a
            // blank line is read. A line of only spaces is not empty: it reaches the matcher,
            // fails because every column needs at least one character, and throws.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                m = resultPattern.matcher(line);
                // The whole line must fit, with optional whitespace at both ends, so a line of ten
                // or twelve tokens fails. A column is a signed decimal using '.' or ',' with an
                // optional exponent, such as 12, -3,5 or .5E-2. It may also be an optionally
                // signed Infinity, NaN, #VALUE! or a run of asterisks.
                if (m.matches()) {
                    // Group n feeds constructor argument n. Reordering these lines would store
                    // values under the wrong fields without any error.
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
                            smartParseDouble(m.group(11))));
                } else {
                    // Rows decoded before this line are lost along with the unfinished decoder.
                    throw new DecodingException("Unable to read RES01 results", line);
                }
            }
        }
    }

    /**
     * The index is a position in the decoded list, not the elementIndex value read from the row.
     */
    public Result getResult(int index) {
        return results.get(index);
    }

    /**
     * Returns zero when the stream is empty or starts with an empty line.
     */
    public int getResultCount() {
        return results.size();
    }

    /**
     * Only the enclosing decoder can create rows, because the constructor is private, and every
     * field is final.
     */
    public static class Result {
        private final int elementIndex;
        private final double h;
        private final double xl;
        private final double ea;
        private final double ppieu;
        private final double spieu;
        private final double esol;
        private final double tmax;
        private final double tmin;
        private final double txtmin;
        private final double txtmax;

        /**
         * The parameters follow the column order of a line: elementIndex is column 1 and txtmax is
         * column 11.
         */
        private Result(
                int elementIndex,
                double h,
                double xl,
                double ea,
                double ppieu,
                double spieu,
                double esol,
                double tmax,
                double tmin,
                double txtmin,
                double txtmax) {
            this.elementIndex = elementIndex;
            this.h = h;
            this.xl = xl;
            this.ea = ea;
            this.ppieu = ppieu;
            this.spieu = spieu;
            this.esol = esol;
            this.tmax = tmax;
            this.tmin = tmin;
            this.txtmin = txtmin;
            this.txtmax = txtmax;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getH() {
            return h;
        }

        public double getXl() {
            return xl;
        }

        public double getEa() {
            return ea;
        }

        public double getPpieu() {
            return ppieu;
        }

        public double getSpieu() {
            return spieu;
        }

        public double getEsol() {
            return esol;
        }

        public double getTmax() {
            return tmax;
        }

        public double getTmin() {
            return tmin;
        }

        public double getTxtmin() {
            return txtmin;
        }

        public double getTxtmax() {
            return txtmax;
        }
    }
}
