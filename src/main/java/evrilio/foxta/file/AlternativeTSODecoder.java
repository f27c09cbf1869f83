/*
 * Parses a fixed sequence of whitespace-separated numeric blocks from a text stream, all within
 * the constructor: a header line whose third value becomes the reference cotation, a soil block
 * whose rows each yield a SoilLayer, then rectangular load, triangular load and group point
 * blocks. Each block starts with a one-number line giving how many rows follow, and each row must
 * match a pattern with a fixed field count or a DecodingException naming the block and line is
 * thrown. From the last three blocks only the counts are kept, and the getters expose the stored
 * results.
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

/**
 * Every field is final and set in the constructor, and the getters only read them, so there is no
 * call order to respect after construction.
 */
public class AlternativeTSODecoder extends Decoder {
    /**
     * Soil layers in the order their rows appear in the file, one per row of the soil block.
     */
    private final List2<SoilLayer> soilLayers;

    /**
     * Third value of the first line; the other seven values on that line are checked for format
     * but not kept.
     */
    private final double referenceCotation;

    /**
     * Rectangular plus triangular load rows; the rows themselves are only validated.
     */
    private final int loadsCount;

    private final int calculationPointsCount;

    /**
     * Reads the blocks strictly in file order, since each count line tells how many following
     * lines belong to its block; reading one row too few or too many would shift every later block
     * onto the wrong lines. The stream is consumed by this call.
     */
    public AlternativeTSODecoder(InputStream stream) throws DecodingException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

        String line = reader.readLine();
        // Each parenthesised group accepts one token: an optionally signed integer or decimal
        // using a dot or a comma, with an optional exponent, or Infinity, NaN, #VALUE! or a run of
        // asterisks. Here eight such groups are chained with whitespace between them, so the line
        // must hold exactly eight tokens.
        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher = pattern.matcher(line);
        // matches() requires the whole line to fit, so extra or missing fields fail here rather
        // than being ignored.
        if (!matcher.matches()) {
            throw new DecodingException("Error when reading tso file soil bloc line 1", line);
        }

        referenceCotation = smartParseDouble(matcher.group(3));

        line = reader.readLine();
        // Single-token line holding the soil layer count.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw new DecodingException("Error when reading tso file soil bloc line 2", line);
        }
        // A count of zero or less makes the loop below read no soil rows.
        int soilLayersCount = smartParseInteger(matcher.group(1));

        soilLayers = new SmartList<SoilLayer>();

        // Fifteen tokens per soil row.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        for (int i = 0; i < soilLayersCount; i++) {
            line = reader.readLine();
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading tso file soil bloc line " + (3 + i), line);
            }
            // Only the first token (base cotation) and third token (Young modulus) are kept; the
            // other thirteen are only format-checked.
            SoilLayer layer = new SoilLayer(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
            soilLayers.add(layer);
        }

        line = reader.readLine();
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw new DecodingException("Error when reading tso file rectangular loads bloc line 1", line);
        }
        int rectangularLoadsCount = smartParseInteger(matcher.group(1));

        // Seven tokens per rectangular load row.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        for (int i = 0; i < rectangularLoadsCount; i++) {
            line = reader.readLine();
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading tso file rectangular loads bloc line " + (2 + i), line);
            }
        }

        line = reader.readLine();
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw new DecodingException("Error when reading tso file triangular loads bloc line 1", line);
        }
        int triangularLoadsCount = smartParseInteger(matcher.group(1));

        // Eight tokens per triangular load row.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        for (int i = 0; i < triangularLoadsCount; i++) {
            line = reader.readLine();
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading tso file triangular loads bloc line " + (2 + i), line);
            }
        }

        line = reader.readLine();
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher(line);
        if (!matcher.matches()) {
            throw new DecodingException("Error when reading tso file group point bloc line 1", line);
        }
        int groupPointsCount = smartParseInteger(matcher.group(1));

        // Three tokens per group point row.
        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        for (int i = 0; i < groupPointsCount; i++) {
            line = reader.readLine();
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading tso file group point bloc line " + (2 + i), line);
            }
        }

        // Loads of both shapes are counted together: 2 rectangular and 3 triangular rows give 5.
        loadsCount = triangularLoadsCount + rectangularLoadsCount;
        calculationPointsCount = groupPointsCount;

        // Closing the BufferedReader also closes the InputStreamReader and the caller's stream.
        reader.close();
    }

    /**
     * Number of soil rows actually read.
     */
    public int getSoilLayersCount() {
        return soilLayers.size();
    }

    /**
     * Index i counts from 0 in the order the soil rows appear in the file.
     */
    public SoilLayer getSoilLayer(int i) {
        return soilLayers.get(i);
    }

    public int getCalculationPointsCount() {
        return calculationPointsCount;
    }

    public int getLoadsCount() {
        return loadsCount;
    }

    public double getReferenceCotation() {
        return referenceCotation;
    }

    /**
     * One row of the soil block, reduced to its first and third values.
     */
    public static class SoilLayer {
        private final double baseCotation;

        private final double youngModulus;

        /**
         * Private, so layers are only built by the enclosing decoder.
         */
        private SoilLayer(double baseCotation, double youngModulus) {
            this.baseCotation = baseCotation;
            this.youngModulus = youngModulus;
        }

        public double getBaseCotation() {
            return baseCotation;
        }

        public double getYoungModulus() {
            return youngModulus;
        }
    }
}
