/*
 * Reads a whitespace-separated text table into immutable Result records, one per line, where each
 * row holds two integer indices followed by six doubles. The constructor reads the whole stream up
 * front, stops at the first empty line or at end of stream, and closes the stream. Afterwards the
 * rows are only read back, either by position or filtered by load index. Any row that does not
 * have exactly eight number-shaped fields aborts decoding with a DecodingException that carries
 * the offending line.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofRES02Decoder extends Decoder {

    /**
     * Immutable row whose constructor is private, so only the decoder creates instances, always in
     * file column order.
     */
    public static class Result {
        private final int loadIndex;
        private final int elementIndex;
        private final double z;
        private final double w;
        private final double rf;
        private final double rt;
        private final double t;
        private final double m;

        private Result(int loadIndex, int elementIndex, double z, double w, double rf, double rt, double t, double m) {
            this.loadIndex = loadIndex;
            this.elementIndex = elementIndex;
            this.z = z;
            this.w = w;
            this.rf = rf;
            this.rt = rt;
            this.t = t;
            this.m = m;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getZ() {
            return z;
        }

        public double getW() {
            return w;
        }

        public double getRf() {
            return rf;
        }

        public double getRt() {
            return rt;
        }

        public double getT() {
            return t;
        }

        public double getM() {
            return m;
        }
    }

    /**
     * Rows in the order they appear in the stream, added only by the constructor.
     */
    private final List2<Result> results = new SmartList<>();

    public SemiprofRES02Decoder(InputStream stream, SemiprofVariant variant) throws IOException {
        try (BufferedReader statemReader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            // Each of the eight groups accepts an optional sign, digits with a dot or comma as the
            // decimal mark and an optional exponent, or else Infinity, NaN, #VALUE! or a run of
            // asterisks. The pattern checks shape only and leaves conversion to the parse helpers.
            // For example, "  2   7  0,5  1.2E-3 ..." gives group 1 "2", group 2 "7", group 3
            // "0,5" and group 4 "1.2E-3".
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            // An empty line ends the table even when more text follows it in the stream.
            while ((line = statemReader.readLine()) != null && !line.isEmpty()) {
                // A line of exactly two spaces is skipped instead of ending the table or failing
                // as a bad row.
                if (line.equals("  ")) {
                    continue;
                }

                Matcher matcher = pattern.matcher(line);
                // matches() needs the whole line to fit, so a row with a missing or ninth field
                // fails here.
                if (!matcher.matches()) {
                    throw new DecodingException("Unable to read RES02 results", line);
                }
                // Columns map by position: groups 1 and 2 are the load and element indices, and
                // groups 3 to 8 fill z, w, rf, rt, t and m in that order.
                results.add(new Result(smartParseInteger(matcher.group(1)),
                                       smartParseInteger(matcher.group(2)),
                                       smartParseDouble(matcher.group(3)),
                                       smartParseDouble(matcher.group(4)),
                                       smartParseDouble(matcher.group(5)),
                                       smartParseDouble(matcher.group(6)),
                                       smartParseDouble(matcher.group(7)),
                                       smartParseDouble(matcher.group(8))));
            }
        }
    }

    public Result getResult(int index) {
        return results.get(index);
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * Scans every row and returns a new list in file order; a load index with no rows gives an
     * empty sequence, not null.
     */
    public Sequence<Result> getResultsForLoad(int loadIndex) {
        List2<Result> result = new SmartList<>();
        for (Result rres : results) {
            if (rres.getLoadIndex() == loadIndex) {
                result.add(rres);
            }
        }
        return result;
    }
}
