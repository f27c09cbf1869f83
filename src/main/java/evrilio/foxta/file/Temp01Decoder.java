/*
 * Parses a six-column text table into two blocks of columns and returns each column as a double
 * array. Rows go to the first block, with the first column kept in x and the rest in y1 to y5,
 * until a row's first value repeats one already stored in x. From that row on, every matched row
 * goes to M1 to M5 and its first column is dropped. Reading stops at the first empty line or at
 * the end of input.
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

public class Temp01Decoder extends Decoder {
    private final List2<Double> x = new SmartList<>();
    private final List2<Double> y1 = new SmartList<>();
    private final List2<Double> y2 = new SmartList<>();
    private final List2<Double> y3 = new SmartList<>();
    private final List2<Double> y4 = new SmartList<>();
    private final List2<Double> y5 = new SmartList<>();
    /**
     * Filled only after the switch, with columns two to six of each later row; x gains no entries
     * then, so these lists may differ in length from x.
     */
    private final List2<Double> M1 = new SmartList<>();
    private final List2<Double> M2 = new SmartList<>();
    private final List2<Double> M3 = new SmartList<>();
    private final List2<Double> M4 = new SmartList<>();
    private final List2<Double> M5 = new SmartList<>();

    public Temp01Decoder(InputStream is) throws IOException {
        BufferedReader breader = new BufferedReader(new InputStreamReader(is));
        Matcher matcher;
        String line;
        // Once set, this flag is never cleared, so a later row with a new first value still goes
        // to the second block.
        boolean moment = false;
        Pattern pattern = Pattern.compile(
                "\\s*"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s+"
                + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                + "\\s*"
        );
        // A truly empty line ends the loop, while lines that fail the pattern are skipped
        // silently; a line of only spaces is not empty and is just skipped.
        while ((line = breader.readLine()) != null) {
            if (line.isEmpty()) {
                break;
            }
            matcher = pattern.matcher(line);
            if (matcher.matches()) {
                // A repeated x value starts the second block of rows
                if (x.contains(smartParseDouble(matcher.group(1)))) {
                    moment = true;
                }
                if (!moment) {
                    x.add(smartParseDouble(matcher.group(1)));
                    y1.add(smartParseDouble(matcher.group(2)));
                    y2.add(smartParseDouble(matcher.group(3)));
                    y3.add(smartParseDouble(matcher.group(4)));
                    y4.add(smartParseDouble(matcher.group(5)));
                    y5.add(smartParseDouble(matcher.group(6)));
                } else {
                    M1.add(smartParseDouble(matcher.group(2)));
                    M2.add(smartParseDouble(matcher.group(3)));
                    M3.add(smartParseDouble(matcher.group(4)));
                    M4.add(smartParseDouble(matcher.group(5)));
                    M5.add(smartParseDouble(matcher.group(6)));
                }
            }
        }
        breader.close();
    }

    /**
     * Each getter converts its list to a Double array through toArray and then unboxes it, so the
     * array follows list order.
     */
    public double[] getX() { return unboxDoubleArray(x.toArray(new Double[x.size()])); }

    public double[] getY1() { return unboxDoubleArray(y1.toArray(new Double[y1.size()])); }

    public double[] getY2() { return unboxDoubleArray(y2.toArray(new Double[y2.size()])); }

    public double[] getY3() { return unboxDoubleArray(y3.toArray(new Double[y3.size()])); }

    public double[] getY4() { return unboxDoubleArray(y4.toArray(new Double[y4.size()])); }

    public double[] getY5() { return unboxDoubleArray(y5.toArray(new Double[y5.size()])); }

    public double[] getM1() { return unboxDoubleArray(M1.toArray(new Double[M1.size()])); }

    public double[] getM2() { return unboxDoubleArray(M2.toArray(new Double[M2.size()])); }

    public double[] getM3() { return unboxDoubleArray(M3.toArray(new Double[M3.size()])); }

    public double[] getM4() { return unboxDoubleArray(M4.toArray(new Double[M4.size()])); }

    public double[] getM5() { return unboxDoubleArray(M5.toArray(new Double[M5.size()])); }
}
