/*
 * Reads a five-column, whitespace-separated text table from a stream into immutable Result rows,
 * all within the constructor. Column 1 goes through smartParseInteger and columns 2 to 5 through
 * smartParseDouble, in column order. Decoding stops at end of stream or at the first empty line,
 * and any other line that does not match throws a DecodingException.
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

public class TaspieRes04Decoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TaspieRes04Decoder(InputStream inputStream) throws IOException {
        // Closing the reader here also closes the caller's stream, and bytes are decoded with the
        // platform default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            // One numeric column per field: element index followed by four values
            Pattern resultPattern = Pattern.compile("\\s*" +
                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" +
                    "\\s*");
            String line;
            Matcher m;
            // Nothing after the first zero-length line is read. A line of only spaces is not
            // empty, so it fails the match and throws.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                m = resultPattern.matcher(line);
                // The whole line must hold exactly five whitespace-separated columns, each a
                // signed decimal using '.' or ',' with an optional exponent, or Infinity, NaN,
                // #VALUE! or asterisks.
                if (m.matches()) {
                    // Group n becomes constructor argument n, so this order must follow the Result
                    // parameters.
                    results.add(new Result(
                            smartParseInteger(m.group(1)),
                            smartParseDouble(m.group(2)),
                            smartParseDouble(m.group(3)),
                            smartParseDouble(m.group(4)),
                            smartParseDouble(m.group(5))));
                } else {
                    throw new DecodingException("Unable to read RES04 results", line);
                }
            }
        }
    }

    /**
     * A position in the decoded list, not the row's elementIndex.
     */
    public Result getResult(int index) {
        return results.get(index);
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * Immutable: fields are final, and only the decoder can construct rows.
     */
    public static class Result {
        private final int elementIndex;
        private final double ytete;
        private final double qtotal;
        private final double qp;
        private final double qs;

        private Result(
                int elementIndex,
                double ytete,
                double qtotal,
                double qp,
                double qs) {
            this.elementIndex = elementIndex;
            this.ytete = ytete;
            this.qtotal = qtotal;
            this.qp = qp;
            this.qs = qs;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getYtete() {
            return ytete;
        }

        public double getQtotal() {
            return qtotal;
        }

        public double getQp() {
            return qp;
        }

        public double getQs() {
            return qs;
        }
    }
}
