/*
 * Reads a text results file of ten-field lines, one per element, into Result objects kept in file
 * order. Each line gives an integer element index followed by xl and the eight values kf1, pf1,
 * kf2, pf2, kt1, pt1, kt2 and pt2, stored in that order. Reading stops at the end of the stream or
 * at the first empty line, and anything after that line is ignored.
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

public class SemiprofRES01Decoder extends Decoder {

    private final List2<Result> results = new SmartList<>();

    public SemiprofRES01Decoder(InputStream inputStream, SemiprofVariant variant) throws IOException {
        // try-with-resources closes the reader whether decoding succeeds or throws.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            // Matches ten whitespace-separated numeric fields, each a signed decimal with point or
            // comma and optional exponent, or Infinity, NaN, #VALUE! or asterisks, with optional
            // whitespace around the line.
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            String line;
            // Only a truly empty line ends the loop; a line of spaces goes to the matcher, fails
            // it and throws.
            while ((line = bufferedReader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    // Group 1 is the element index as read; groups 2 to 10 map one by one onto the
                    // Result fields.
                    results.add(new Result(smartParseInteger(matcher.group(1)), smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)), smartParseDouble(matcher.group(9)), smartParseDouble(matcher.group(10))));
                } else {
                    // Reports the offending line; results decoded before it are lost, since the
                    // constructor does not complete.
                    throw new DecodingException("Unable to read RES01 results", line);
                }
            }
        }
    }

    /**
     * i is the 0-based list position, not the element index from the file.
     */
    public Result getResult(int i) {
        return results.get(i);
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * Immutable per-element values, created only by this decoder through the private constructor.
     */
    public static class Result {

        private final int elementIndex;
        private final double xl, kf1, pf1, kf2, pf2, kt1, pt1, kt2, pt2;

        private Result(int elementIndex, double xl, double kf1, double pf1, double kf2, double pf2, double kt1, double pt1, double kt2, double pt2) {
            this.elementIndex = elementIndex;
            this.xl = xl;
            this.kf1 = kf1;
            this.pf1 = pf1;
            this.kf2 = kf2;
            this.pf2 = pf2;
            this.kt1 = kt1;
            this.pt1 = pt1;
            this.kt2 = kt2;
            this.pt2 = pt2;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public double getXl() {
            return xl;
        }

        public double getKf1() {
            return kf1;
        }

        public double getPf1() {
            return pf1;
        }

        public double getKf2() {
            return kf2;
        }

        public double getPf2() {
            return pf2;
        }

        public double getKt1() {
            return kt1;
        }

        public double getPt1() {
            return pt1;
        }

        public double getKt2() {
            return kt2;
        }

        public double getPt2() {
            return pt2;
        }
    }
}
