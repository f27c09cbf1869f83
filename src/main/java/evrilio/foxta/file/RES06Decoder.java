package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Class for FOXTA result file of type RES06(.res) decoding.
 */
public class RES06Decoder extends Decoder {

    /** Element result list. */
    private final List2<ElementResult> elementResults =
            new SmartList<ElementResult>();

    /**
     * Results from RES06 file.
     * 
     * @param input RES06 input stream
     * @param rectangularMesh mesh type
     */
    public RES06Decoder(InputStream input, boolean rectangularMesh)
            throws IOException {
        // The reader uses the platform default charset because none is given, so non-ASCII bytes
        // decode differently from machine to machine. The numeric fields themselves are ASCII.
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        Pattern p;
        // Each line must hold a fixed number of whitespace-separated fields. Rectangular meshes
        // need 25: the element number, alpha1 to alpha12, then kAlpha1 to kAlpha12. Triangular
        // meshes need 19: the element number, alpha1 to alpha9, then kAlpha1 to kAlpha9. A field
        // may be a signed decimal with a dot or comma separator and an optional exponent, as in
        // "-1,5E-3" or ".25". It may also be Infinity, NaN, #VALUE! or a run of asterisks. A line
        // with a field too many or too few does not match, and the whole decode fails.
        if (rectangularMesh)
            p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#"
                    + "VALUE!|\\*+)\\s+" // 1 - element number
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 2-alpha1
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 3-alpha2
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 4-alpha3
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 5-alpha4
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 6-alpha5
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 7-alpha6
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 8-alpha7
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 9-alpha8
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 10-alpha9
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 11-alpha10
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 12-alpha11
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 13-alpha12
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 14-kAlpha1
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 15-kAlpha2
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 16-kAlpha3
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 17-kAlpha4
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 18-kAlpha5
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 19-kAlpha6
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 20-kAlpha7
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 21-kAlpha8
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 22-kAlpha9
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 23-kAlpha10
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 24-kAlpha11
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");// 25-kAlpha12
        else
            p = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#"
                    + "VALUE!|\\*+)\\s+" // 1 - element number
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 2-alpha1
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 3-alpha2
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 4-alpha3
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 5-alpha4
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 6-alpha5
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 7-alpha6
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 8-alpha7
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 9-alpha8
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 10-alpha9
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 11-kAlpha1
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 12-kAlpha2
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 13-kAlpha3
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 14-kAlpha4
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 15-kAlpha5
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 16-kAlpha6
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 17-kAlpha7
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" // 18-kAlpha8
                    + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|"
                    + "(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");// 19-kAlpha9

        // Every line of the stream must match the pattern, including blank lines. An empty stream
        // is accepted and yields zero results.
        String line;
        // This is the 1-based number of the line being read. Any line that fails to match throws,
        // so after a successful decode line i always sits at list index i - 1.
        int i = 0;
        while ((line = br.readLine()) != null) {
            i++;
            // The line is trimmed because matches() needs the whole string to match, and the
            // pattern allows no leading or trailing whitespace. Without the trim, indented or
            // padded lines would be rejected.
            Matcher m = p.matcher(line.trim());
            if (m.matches()) {
                // The element number is parsed separately from the other fields because it may be
                // a star. In that case the current line number stands in for it, so a file of
                // all-star numbers reads as elements 1, 2, 3 and so on.
                ParsedInteger parsedInteger = smartParseInteger2(m.group(1));
                // a star in place of the element number means "use the line number"
                int elementNumber = parsedInteger.isStar() ? i : parsedInteger
                        .get();
                // The constructor overload is chosen by argument count. Passing 24 values selects
                // the rectangular constructor and 18 values selects the triangular one. The group
                // indices here must stay in step with the pattern built above for the same mesh
                // type.
                if (rectangularMesh)
                    elementResults.add(new ElementResult(elementNumber,
                            smartParseDouble(m.group(2)), // alpha1
                            smartParseDouble(m.group(3)), // alpha2
                            smartParseDouble(m.group(4)), // alpha3
                            smartParseDouble(m.group(5)), // alpha4
                            smartParseDouble(m.group(6)), // alpha5
                            smartParseDouble(m.group(7)), // alpha6
                            smartParseDouble(m.group(8)), // alpha7
                            smartParseDouble(m.group(9)), // alpha8
                            smartParseDouble(m.group(10)), // alpha9
                            smartParseDouble(m.group(11)), // alpha10
                            smartParseDouble(m.group(12)), // alpha11
                            smartParseDouble(m.group(13)), // alpha12
                            smartParseDouble(m.group(14)), // k_alpha1
                            smartParseDouble(m.group(15)), // k_alpha2
                            smartParseDouble(m.group(16)), // k_alpha3
                            smartParseDouble(m.group(17)), // k_alpha4
                            smartParseDouble(m.group(18)), // k_alpha5
                            smartParseDouble(m.group(19)), // k_alpha6
                            smartParseDouble(m.group(20)), // k_alpha7
                            smartParseDouble(m.group(21)), // k_alpha8
                            smartParseDouble(m.group(22)), // k_alpha9
                            smartParseDouble(m.group(23)), // k_alpha10
                            smartParseDouble(m.group(24)), // k_alpha11
                            smartParseDouble(m.group(25)))// k_alpha12
                        );
                else
                    elementResults.add(new ElementResult(elementNumber,
                            smartParseDouble(m.group(2)), // alpha1
                            smartParseDouble(m.group(3)), // alpha2
                            smartParseDouble(m.group(4)), // alpha3
                            smartParseDouble(m.group(5)), // alpha4
                            smartParseDouble(m.group(6)), // alpha5
                            smartParseDouble(m.group(7)), // alpha6
                            smartParseDouble(m.group(8)), // alpha7
                            smartParseDouble(m.group(9)), // alpha8
                            smartParseDouble(m.group(10)), // alpha9
                            smartParseDouble(m.group(11)), // k_alpha1
                            smartParseDouble(m.group(12)), // k_alpha2
                            smartParseDouble(m.group(13)), // k_alpha3
                            smartParseDouble(m.group(14)), // k_alpha4
                            smartParseDouble(m.group(15)), // k_alpha5
                            smartParseDouble(m.group(16)), // k_alpha6
                            smartParseDouble(m.group(17)), // k_alpha7
                            smartParseDouble(m.group(18)), // k_alpha8
                            smartParseDouble(m.group(19)))// k_alpha9
                        );
            } // if
            else
                throw new IOException("Bad element result found");
        } // while
        // Closing the buffered reader also closes the stream passed in, so the caller cannot read
        // from it afterwards.
        br.close();
    }

    /**
     * Returns element result count - number of lines in RES06 file.
     * 
     * @return element result count
     */
    public int getElementResultCount() {
        // This count equals the number of lines in the file, because every line must produce
        // exactly one result.
        return elementResults.size();
    }

    /**
     * @param index element result index
     * @return element result with specified index
     */
    public ElementResult getElementResult(int index) {
        // The index is 0-based and follows file order. It is not the element number, which can
        // differ when the file gives explicit numbers.
        return elementResults.get(index);
    }

    /**
     * Returns {@link ElementResult} with specified element number.
     * 
     * @param elemNumber element number
     * @return {@link ElementResult} with specified element number
     */
    public ElementResult getElementResultWithNumber(int elemNumber) {
        // The fast path assumes that element n is stored at index n - 1, which holds when numbers
        // run 1, 2, 3 in file order. When the entry at that index carries a different number, a
        // linear scan finds the first result with the wanted number in file order. If the same
        // number appears more than once, the one at index n - 1 wins when it matches, otherwise
        // the earliest one does. The fast path indexes the list directly, so elemNumber must lie
        // between 1 and the result count.
        if (elementResults.get(elemNumber - 1).getElementNumber() == elemNumber)
            return elementResults.get(elemNumber - 1);
        else
            for (ElementResult er : elementResults)
                if (er.getElementNumber() == elemNumber)
                    return er;
        // Null means no line carried this element number, so callers must check for it.
        return null;
    }

    /**
     * Returns {@link ElementResult} {@link Stream}.
     * 
     * @return {@link ElementResult} {@link Stream}
     */
    public Stream<ElementResult> getElementResultStream() {
        // The stream yields results in file order, the same order getElementResult uses.
        return elementResults.stream();
    }

    /** Class for elemt result representation. Used in RES06Decoder. */
    public static class ElementResult {

        /**
         * Elemet number.
         */
        private final int elementNumber;

        /**
         * Alpha1 value.
         */
        private final double alpha1;

        /**
         * Alpha2 value.
         */
        private final double alpha2;

        /**
         * Alpha3 value.
         */
        private final double alpha3;

        /**
         * Alpha4 value.
         */
        private final double alpha4;

        /**
         * Alpha5 value.
         */
        private final double alpha5;

        /**
         * Alpha6 value.
         */
        private final double alpha6;

        /**
         * Alpha7 value.
         */
        private final double alpha7;

        /**
         * Alpha8 value.
         */
        private final double alpha8;

        /**
         * Alpha9 value.
         */
        private final double alpha9;

        /**
         * Alpha10 value.
         */
        private final double alpha10;

        /**
         * Alpha11 value.
         */
        private final double alpha11;

        /**
         * Alpha12 value.
         */
        private final double alpha12;

        /**
         * kAlpha1 value.
         */
        private final double kAlpha1;

        /**
         * kAlpha2 value.
         */
        private final double kAlpha2;

        /**
         * kAlpha3 value.
         */
        private final double kAlpha3;

        /**
         * kAlpha4 value.
         */
        private final double kAlpha4;

        /**
         * kAlpha5 value.
         */
        private final double kAlpha5;

        /**
         * kAlpha6 value.
         */
        private final double kAlpha6;

        /**
         * kAlpha7 value.
         */
        private final double kAlpha7;

        /**
         * kAlpha8 value.
         */
        private final double kAlpha8;

        /**
         * kAlpha9 value.
         */
        private final double kAlpha9;

        /**
         * kAlpha10 value.
         */
        private final double kAlpha10;

        /**
         * kAlpha11 value.
         */
        private final double kAlpha11;

        /**
         * kAlpha12 value.
         */
        private final double kAlpha12;

        /**
         * Is signs that the grid is rectangullar.
         */
        private final boolean rectangularMesh;

        /**
         * For RES06 rectangular mesh.
         * 
         * @param elementNumber elemet number
         * @param alpha1 alpha1 value
         * @param alpha2 alpha2 value
         * @param alpha3 alpha3 value
         * @param alpha4 alpha4 value
         * @param alpha5 alpha5 value
         * @param alpha6 alpha6 value
         * @param alpha7 alpha7 value
         * @param alpha8 alpha8 value
         * @param alpha9 alpha9 value
         * @param alpha10 alpha10 value
         * @param alpha11 alpha11 value
         * @param alpha12 alpha12 value
         * @param kAlpha1 kAlpha1 value
         * @param kAlpha2 kAlpha2 value
         * @param kAlpha3 kAlpha3 value
         * @param kAlpha4 kAlpha4 value
         * @param kAlpha5 kAlpha5 value
         * @param kAlpha6 kAlpha6 value
         * @param kAlpha7 kAlpha7 value
         * @param kAlpha8 kAlpha8 value
         * @param kAlpha9 kAlpha9 value
         * @param kAlpha10 kAlpha10 value
         * @param kAlpha11 kAlpha11 value
         * @param kAlpha12 kAlpha12 value
         */
        private ElementResult(int elementNumber,
                double alpha1, double alpha2, double alpha3, double alpha4,
                double alpha5, double alpha6, double alpha7, double alpha8,
                double alpha9,
                double alpha10, double alpha11, double alpha12,
                double kAlpha1, double kAlpha2, double kAlpha3, double kAlpha4,
                double kAlpha5,
                double kAlpha6, double kAlpha7, double kAlpha8, double kAlpha9,
                double kAlpha10,
                double kAlpha11, double kAlpha12) {
            // This constructor stores all twelve alpha and twelve kAlpha values and marks the
            // result as rectangular.
            this.elementNumber = elementNumber;
            this.alpha1 = alpha1;
            this.alpha2 = alpha2;
            this.alpha3 = alpha3;
            this.alpha4 = alpha4;
            this.alpha5 = alpha5;
            this.alpha6 = alpha6;
            this.alpha7 = alpha7;
            this.alpha8 = alpha8;
            this.alpha9 = alpha9;
            this.alpha10 = alpha10;
            this.alpha11 = alpha11;
            this.alpha12 = alpha12;
            this.kAlpha1 = kAlpha1;
            this.kAlpha2 = kAlpha2;
            this.kAlpha3 = kAlpha3;
            this.kAlpha4 = kAlpha4;
            this.kAlpha5 = kAlpha5;
            this.kAlpha6 = kAlpha6;
            this.kAlpha7 = kAlpha7;
            this.kAlpha8 = kAlpha8;
            this.kAlpha9 = kAlpha9;
            this.kAlpha10 = kAlpha10;
            this.kAlpha11 = kAlpha11;
            this.kAlpha12 = kAlpha12;
            // This flag is the only way to tell stored values from the zero padding used for
            // triangular meshes.
            rectangularMesh = true;
        }

        /**
         * For RES06 triangullar mesh.
         * 
         * @param elementNumber elemet number
         * @param alpha1 alpha1 value
         * @param alpha2 alpha2 value
         * @param alpha3 alpha3 value
         * @param alpha4 alpha4 value
         * @param alpha5 alpha5 value
         * @param alpha6 alpha6 value
         * @param alpha7 alpha7 value
         * @param alpha8 alpha8 value
         * @param alpha9 alpha9 value
         * @param kAlpha1 kAlpha1 value
         * @param kAlpha2 kAlpha2 value
         * @param kAlpha3 kAlpha3 value
         * @param kAlpha4 kAlpha4 value
         * @param kAlpha5 kAlpha5 value
         * @param kAlpha6 kAlpha6 value
         * @param kAlpha7 kAlpha7 value
         * @param kAlpha8 kAlpha8 value
         * @param kAlpha9 kAlpha9 value
         */
        private ElementResult(int elementNumber, double alpha1, double alpha2,
                double alpha3, double alpha4, double alpha5, double alpha6,
                double alpha7, double alpha8, double alpha9, double kAlpha1,
                double kAlpha2, double kAlpha3, double kAlpha4, double kAlpha5,
                double kAlpha6, double kAlpha7, double kAlpha8, double kAlpha9) {
            // This constructor takes nine alpha and nine kAlpha values and marks the result as
            // triangular.
            this.elementNumber = elementNumber;
            this.alpha1 = alpha1;
            this.alpha2 = alpha2;
            this.alpha3 = alpha3;
            this.alpha4 = alpha4;
            this.alpha5 = alpha5;
            this.alpha6 = alpha6;
            this.alpha7 = alpha7;
            this.alpha8 = alpha8;
            this.alpha9 = alpha9;
            // Triangular lines carry only nine values of each kind, so the remaining fields are
            // fixed at 0. As a result, getAlpha10 to getAlpha12 and getKAlpha10 to getKAlpha12
            // return 0 rather than NaN for such meshes. Callers should check isRectangularMesh
            // before treating those values as data.
            alpha10 = 0;
            alpha11 = 0;
            alpha12 = 0;
            this.kAlpha1 = kAlpha1;
            this.kAlpha2 = kAlpha2;
            this.kAlpha3 = kAlpha3;
            this.kAlpha4 = kAlpha4;
            this.kAlpha5 = kAlpha5;
            this.kAlpha6 = kAlpha6;
            this.kAlpha7 = kAlpha7;
            this.kAlpha8 = kAlpha8;
            this.kAlpha9 = kAlpha9;
            kAlpha10 = 0;
            kAlpha11 = 0;
            kAlpha12 = 0;
            rectangularMesh = false;
        }

        /**
         * @return elemet number
         */
        public int getElementNumber() {
            return elementNumber;
        }

        /**
         * @return alpha1 value
         */
        public double getAlpha1() {
            return alpha1;
        }

        /**
         * @return alpha2 value
         */
        public double getAlpha2() {
            return alpha2;
        }

        /**
         * @return alpha3 value
         */
        public double getAlpha3() {
            return alpha3;
        }

        /**
         * @return alpha4 value
         */
        public double getAlpha4() {
            return alpha4;
        }

        /**
         * @return alpha5 value
         */
        public double getAlpha5() {
            return alpha5;
        }

        /**
         * @return alpha6 value
         */
        public double getAlpha6() {
            return alpha6;
        }

        /**
         * @return alpha7 value
         */
        public double getAlpha7() {
            return alpha7;
        }

        /**
         * @return alpha8 value
         */
        public double getAlpha8() {
            return alpha8;
        }

        /**
         * @return alpha9 value
         */
        public double getAlpha9() {
            return alpha9;
        }

        /**
         * @return alpha10 value
         */
        public double getAlpha10() {
            return alpha10;
        }

        /**
         * @return alpha11 value
         */
        public double getAlpha11() {
            return alpha11;
        }

        /**
         * @return alpha12 value
         */
        public double getAlpha12() {
            return alpha12;
        }

        /**
         * Generic method to access alpha value.
         * 
         * @param alphaNumber alpha value number
         * @return alpha value
         */
        public double getAlphaN(int alphaNumber) {
            try {
                // The getter is looked up by name, so getAlphaN(3) calls getAlpha3. Only 1 to 12
                // resolve to a public getter. Any other number, such as 0, 13 or a negative value,
                // finds no method, and the exception becomes NaN. Renaming the getters would
                // silently make every lookup return NaN. The cast unboxes the Double that invoke
                // returns.
                return (double) this.getClass()
                        .getMethod("getAlpha" + alphaNumber).invoke(this);
            } catch (Exception e) {
                // Every exception ends up here, so NaN means that no getter exists for the number
                // given. It is not a value read from the file. A NaN field parsed from the file
                // would look the same to the caller.
                return Double.NaN;
            }
        }

        /**
         * @return kAlpha1 value
         */
        public double getKAlpha1() {
            return kAlpha1;
        }

        /**
         * @return kAlpha2 value
         */
        public double getKAlpha2() {
            return kAlpha2;
        }

        /**
         * @return kAlpha3 value
         */
        public double getKAlpha3() {
            return kAlpha3;
        }

        /**
         * @return kAlpha4 value
         */
        public double getKAlpha4() {
            return kAlpha4;
        }

        /**
         * @return kAlpha5 value
         */
        public double getKAlpha5() {
            return kAlpha5;
        }

        /**
         * @return kAlpha6 value
         */
        public double getKAlpha6() {
            return kAlpha6;
        }

        /**
         * @return kAlpha7 value
         */
        public double getKAlpha7() {
            return kAlpha7;
        }

        /**
         * @return kAlpha8 value
         */
        public double getKAlpha8() {
            return kAlpha8;
        }

        /**
         * @return kAlpha9 value
         */
        public double getKAlpha9() {
            return kAlpha9;
        }

        /**
         * @return kAlpha10 value
         */
        public double getKAlpha10() {
            return kAlpha10;
        }

        /**
         * @return kAlpha11 value
         */
        public double getKAlpha11() {
            return kAlpha11;
        }

        /**
         * @return kAlpha12 value
         */
        public double getKAlpha12() {
            return kAlpha12;
        }

        /**
         * Generic method to access k-Alpha value.
         * 
         * @param kAlphaNumber k-alpha value number
         * @return k-alpha value
         */
        public double getKAlphaN(int kAlphaNumber) {
            try {
                // This works like getAlphaN but looks up "getKAlpha" plus the number. Only 1 to 12
                // resolve, and any other number yields NaN. For a triangular mesh, 10 to 12 return
                // the stored 0.
                return (double) this.getClass()
                        .getMethod("getKAlpha" + kAlphaNumber).invoke(this);
            } catch (Exception e) {
                // As in getAlphaN, NaN here signals a number with no matching getter. It is
                // indistinguishable from a NaN that was read from the file.
                return Double.NaN;
            }
        }

        /**
         * Returns true, if mesh is rectangular.
         * 
         * @return true, if mesh is rectangular, false if triangular
         */
        public boolean isRectangularMesh() {
            // The value is fixed by which constructor built the result, which in turn follows the
            // mesh type given to the decoder.
            return rectangularMesh;
        }

    } // class ElementResult

} // class RES06Decoder
