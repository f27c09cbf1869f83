/*
 * Reads a whitespace-separated text table whose rows hold four integers, two indices followed by
 * two state values, into immutable Result records in file order. All parsing happens in the
 * constructor, which reads until an empty line or end of stream and then closes the stream. The
 * rows are then exposed by position through getResult and getResultCount.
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

public class SemiprofRES03Decoder extends Decoder {

    public static class Result {
        private final int loadIndex;
        private final int elementIndex;
        private final int fState;
        private final int tState;

        private Result(int loadIndex, int elementIndex, int fState, int tState) {
            this.loadIndex = loadIndex;
            this.elementIndex = elementIndex;
            this.fState = fState;
            this.tState = tState;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public int getElementIndex() {
            return elementIndex;
        }

        public int getFState() {
            return fState;
        }

        public int getTState() {
            return tState;
        }
    }

    /**
     * Filled only during construction; valid getResult positions run from 0 to getResultCount()
     * minus 1.
     */
    private final List2<Result> results = new SmartList<>();

    public SemiprofRES03Decoder(InputStream stream, SemiprofVariant variant) throws IOException {
        try (BufferedReader statemReader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            // The four fields share the number shape used by the other RES tables, so text such as
            // "1.5" or "NaN" still matches, and turning it into an int is left to
            // smartParseInteger.
            Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            // Reading stops at the first empty line, so anything after it is never parsed.
            while ((line = statemReader.readLine()) != null && !line.isEmpty()) {
                // A line of exactly two spaces is passed over rather than treated as a bad row.
                if (line.equals("  ")) {
                    continue;
                }

                Matcher matcher = pattern.matcher(line);
                // A row with three or five fields fails the whole-line match and aborts the
                // decode, reporting that line.
                if (!matcher.matches()) {
                    throw new DecodingException("Unable to read RES03 results", line);
                }
                // All four columns go through the integer parser, in the order load index, element
                // index, fState, tState.
                results.add(new Result(smartParseInteger(matcher.group(1)),
                                       smartParseInteger(matcher.group(2)),
                                       smartParseInteger(matcher.group(3)),
                                       smartParseInteger(matcher.group(4))));
            }
        }
    }

    public Result getResult(int index) {
        return results.get(index);
    }

    public int getResultCount() {
        return results.size();
    }
}
