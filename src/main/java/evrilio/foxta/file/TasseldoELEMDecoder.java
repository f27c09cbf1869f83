/*
 * Parses a text stream in which each line holds three whitespace-separated values, read as node
 * indices, into one Result per line in file order. A single line that does not fit the pattern
 * closes the reader and aborts the whole decoding with an IOException, so no partial list
 * survives. An empty stream gives an empty list.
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

public class TasseldoELEMDecoder extends Decoder {
    private final List2<Result> results;

    /**
     * Returns the decoder's own list rather than a copy, so callers that change it also change
     * what later callers see.
     */
    public List2<Result> getResults() {
        return results;
    }

    public TasseldoELEMDecoder(InputStream elemStream) throws IOException {
        results = new SmartList<>();
        // InputStreamReader without a charset argument decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(elemStream));
        String line;
        while ((line = reader.readLine()) != null) {
            // Each of the three tokens may be a signed integer or decimal, with a dot or comma as
            // the separator and an optional exponent, or one of Infinity, NaN, #VALUE! or a run of
            // asterisks. A blank line does not match and so aborts the parse. The pattern is
            // compiled again for every line.
            Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
            if (!matcher.matches()) {
                reader.close();
                throw new IOException("Error when parsing a ELEM file line");
            }
            // Groups 1 to 3 are the three tokens in line order; each one goes through
            // smartParseInteger.
            results.add(new Result(smartParseInteger(matcher.group(1)), smartParseInteger(matcher.group(2)), smartParseInteger(matcher.group(3))));
        }
        reader.close();
    }

    public static class Result {
        private final int node1Index, node2Index, node3Index;

        public Result(int node1Index, int node2Index, int node3Index) {
            this.node1Index = node1Index;
            this.node2Index = node2Index;
            this.node3Index = node3Index;
        }

        public int getNode1Index() {
            return node1Index;
        }

        public int getNode2Index() {
            return node2Index;
        }

        public int getNode3Index() {
            return node3Index;
        }
    }
}
