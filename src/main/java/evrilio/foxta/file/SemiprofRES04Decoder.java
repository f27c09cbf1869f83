/*
 * Reads a whitespace-separated text table of thirteen-column rows into immutable Result records in
 * file order, where each row is a load index followed by twelve doubles. The constructor reads the
 * stream up to the first empty line or its end and then closes it. getResult and getResultCount
 * then expose the rows by position. Unlike the RES02 and RES03 readers, it keeps no element index
 * and does not pass over lines of two spaces.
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
import evrilio.foxta.business.module.semiprof.SemiprofVariant;

public class SemiprofRES04Decoder extends Decoder {

    /**
     * One row per line of the table; the getters are declared in a different order from the
     * fields, so pair them up by name, not by position.
     */
    public static class Result {
        private final int loadIndex;
        private final double v;
        private final double t;
        private final double m;
        private final double w;
        private final double theta;
        private final double s;
        private final double qMax;
        private final double qMin;
        private final double ac;
        private final double vp;
        private final double hp;
        private final double mp;

        private Result(int loadIndex, double v, double t, double m, double w, double theta, double s, double qMax, double qMin, double ac, double vp, double hp, double mp) {
            this.loadIndex = loadIndex;
            this.v = v;
            this.t = t;
            this.m = m;
            this.w = w;
            this.theta = theta;
            this.s = s;
            this.qMax = qMax;
            this.qMin = qMin;
            this.ac = ac;
            this.vp = vp;
            this.hp = hp;
            this.mp = mp;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public double getW() {
            return w;
        }

        public double getTheta() {
            return theta;
        }

        public double getS() {
            return s;
        }

        public double getQMax() {
            return qMax;
        }

        public double getQMin() {
            return qMin;
        }

        public double getAc() {
            return ac;
        }

        public double getVp() {
            return vp;
        }

        public double getM() {
            return m;
        }

        public double getT() {
            return t;
        }

        public double getV() {
            return v;
        }

        public double getHp() {
            return hp;
        }

        public double getMp() {
            return mp;
        }
    }

    /**
     * Rows in stream order, filled only by the constructor and never changed afterwards.
     */
    private final List2<Result> results = new SmartList<>();

    public SemiprofRES04Decoder(InputStream stream, SemiprofVariant variant) throws IOException {
        try (BufferedReader statemReader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            // Thirteen fields, each an optional sign with digits using a dot or comma as the
            // decimal mark and an optional exponent, or Infinity, NaN, #VALUE! or a run of
            // asterisks. Fields are separated by at least one whitespace character, and leading
            // and trailing whitespace is allowed. For example, "3  1.0  -2,5E+1 ..." gives group 1
            // "3", group 2 "1.0" and group 3 "-2,5E+1".
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            // A line made only of spaces is not skipped here; it cannot satisfy the pattern, which
            // needs at least one field, so it reaches the exception below.
            while ((line = statemReader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = pattern.matcher(line);
                // The whole line must match, so twelve or fourteen fields end decoding with the
                // offending line in the exception.
                if (!matcher.matches()) {
                    throw new DecodingException("Unable to read RES04 results", line);
                }
                // Group 1 is the load index, and groups 2 to 13 fill v, t, m, w, theta, s, qMax,
                // qMin, ac, vp, hp and mp in constructor parameter order, so reordering those
                // parameters would silently swap columns.
                results.add(new Result(smartParseInteger(matcher.group(1)),
                                       smartParseDouble(matcher.group(2)),
                                       smartParseDouble(matcher.group(3)),
                                       smartParseDouble(matcher.group(4)),
                                       smartParseDouble(matcher.group(5)),
                                       smartParseDouble(matcher.group(6)),
                                       smartParseDouble(matcher.group(7)),
                                       smartParseDouble(matcher.group(8)),
                                       smartParseDouble(matcher.group(9)),
                                       smartParseDouble(matcher.group(10)),
                                       smartParseDouble(matcher.group(11)),
                                       smartParseDouble(matcher.group(12)),
                                       smartParseDouble(matcher.group(13))));
            }
        }
    }

    /**
     * The argument is a position in file order starting at 0, not a load index, and rows sharing a
     * load index are kept as separate entries.
     */
    public Result getResult(int index) {
        return results.get(index);
    }

    /**
     * Counts every row read before the first empty line or end of stream.
     */
    public int getResultCount() {
        return results.size();
    }
}
