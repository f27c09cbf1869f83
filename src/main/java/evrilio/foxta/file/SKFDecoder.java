package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.GroupieVariant;

public class SKFDecoder extends Decoder {

    private final List2<LoadResult> loadResults = new SmartList<>();

    public SKFDecoder(InputStream inputStream, GroupieVariant variant) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            try {
                // The number of blocks comes from the variant, not from the length of the file.
                for (int j = 0; j < variant.getExternalLoadCount(); j++) {
                    double[][] k = new double[6][];
                    double[] f = new double[6];
                    for (int i = 0; i < 6; i++) {
                        String dataLine = bufferedReader.readLine();
                        if (dataLine == null) {
                            // Thrown to leave both loops; the outer catch treats it as the end of
                            // reading.
                            throw new NullPointerException("impossible de lire une ligne vide");
                        }
                        // Matches eight whitespace-separated numeric fields with optional
                        // whitespace around them; the first field is matched but never stored.
                        Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(dataLine);
                        if (matcher.matches()) {
                            // Fields two to seven form row i of the matrix, and field eight
                            // becomes entry i of the vector.
                            k[i] = new double[]{smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7))};
                            f[i] = smartParseDouble(matcher.group(8));
                        } else {
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                    }
                    // A load is added only once all six rows are read, so a block cut short is
                    // dropped: 14 lines for three loads give two results. Load indices are
                    // 1-based.
                    loadResults.add(new LoadResult(j + 1, k, f));
                }
            } catch (NumberFormatException e) {
                // Rethrown as NullPointerException so it reaches the same catch as a short or
                // malformed line.
                throw new NullPointerException("impossible de parser un nombre");
            }
        } catch (NullPointerException e) {
            // an unreadable or truncated file keeps only the loads read so far
        }
        bufferedReader.close();
    }

    public int getLoadResultCount() {
        return loadResults.size();
    }

    public LoadResult getLoadResult(int i) {
        return loadResults.get(i);
    }

    public static class LoadResult {

        private final int loadIndex;
        private final double[][] matrix;
        private final double[] vector;

        private LoadResult(int loadIndex, double[][] matrix, double[] vector) {
            this.loadIndex = loadIndex;
            this.matrix = matrix;
            this.vector = vector;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        /**
         * Returns the stored array itself, so changes made through it show in later calls.
         */
        public double[][] getMatrix() {
            return matrix;
        }

        public double[] getVector() {
            return vector;
        }
    }
}
