/*
 * Decodes a numeric text result stream into per-line load records, choosing the line layout from
 * the variant's regulatory framework. Under F62 each line must hold 5 values and becomes a
 * LoadResult. Under any other framework each line must hold 11 values and becomes an
 * EC7LoadResult. Reading stops silently at the first line that does not match or whose numbers
 * cannot be parsed, and the records read before it are kept. The two nested classes are immutable
 * holders exposed through indexed getters.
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
import evrilio.common.Tools;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondsupSCIDecoder extends Decoder {

    /**
     * Receives the records from lines decoded under F62.
     */
    private final List2<LoadResult> loadResults = new SmartList<LoadResult>();
    /**
     * Receives the records from lines decoded under any other framework.
     */
    private final List2<EC7LoadResult> loadResults2 = new SmartList<EC7LoadResult>();


    public FondsupSCIDecoder(InputStream input, FondsupVariant variant)
                                            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        Matcher matcher;

        // The inner try turns a NumberFormatException into a NullPointerException. The outer catch
        // swallows that exception, so a bad line ends the loop instead of failing the constructor.
        try {
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {

                    // pour le 62
                    if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
                        matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*")
                                .matcher(line);

                        // A mismatch throws here, which ends the decoding while keeping earlier
                        // records.
                        if( !matcher.matches() )
                            throw new NullPointerException("impossible de lire une ligne");

                        // Group 1 is parsed as an integer load index; groups 2 to 5 follow the
                        // LoadResult constructor order.
                        loadResults.add(new LoadResult(smartParseInteger(matcher.group(1)),
                                                            smartParseDouble(matcher.group(2)),
                                                            smartParseDouble(matcher.group(3)),
                                                            smartParseDouble(matcher.group(4)),
                                                            smartParseDouble(matcher.group(5))));

                    }
                    // pour le 7
                    else {

                        matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*")
                                .matcher(line);

                        if( !matcher.matches() )
                            throw new NullPointerException("impossible de lire une ligne");

                        // Group 2 is an integer code resolved into a Combination. Groups 9 and 10
                        // become true only when they equal exactly 1, so 0 or 2 give false.
                        loadResults2.add(new EC7LoadResult(smartParseInteger(matcher.group(1)),
                                                            (Combination) Tools.findEnumValueWithCode(Combination.class, smartParseInteger(matcher.group(2))),
                                                            smartParseDouble(matcher.group(3)),
                                                            smartParseDouble(matcher.group(4)),
                                                            smartParseDouble(matcher.group(5)),
                                                            smartParseDouble(matcher.group(6)),
                                                            smartParseDouble(matcher.group(7)),
                                                            smartParseDouble(matcher.group(8)),
                                                            smartParseInteger(matcher.group(9)) == 1,
                                                            smartParseInteger(matcher.group(10)) == 1,
                                                            smartParseDouble(matcher.group(11))));
                    }
                }
            } catch (NumberFormatException e) {
                // Re-throwing as NullPointerException routes parse failures to the same silent
                // stop as mismatched lines.
                throw new NullPointerException("impossible de parser un nombre");
            }
        } catch (NullPointerException e) {
        }




        // This close is reached both after the last line and after a swallowed stop.
        reader.close();
    }



    /**
     * Counts the records decoded under F62.
     */
    public int getLoadsCount() {
        return loadResults.size();
    }


    public LoadResult getLoad(int index) {
        return loadResults.get(index);
    }


    /**
     * Counts the records decoded under the non-F62 branch.
     */
    public int getLoadsCount2() {
        return loadResults2.size();
    }

    public EC7LoadResult getLoad2(int index) {
        return loadResults2.get(index);
    }


    /**
     * Holds the values of one non-F62 line, in the order of groups 1 to 11, with settlement last.
     */
    public static class EC7LoadResult {
        private final int loadIndex;
        private final Combination combination;
        private final double qvd, deltad, ebd, eld, rvd, r0, settlement;
        private final boolean punching, inversion;

        public EC7LoadResult(int loadIndex, Combination combination,
                                double qvd, double deltad, double ebd, double eld,
                                double rvd, double r0, boolean punching, boolean inversion,
                                double settlement) {

            this.loadIndex = loadIndex;
            this.combination = combination;
            this.qvd = qvd;
            this.deltad = deltad;
            this.ebd = ebd;
            this.eld = eld;
            this.rvd = rvd;
            this.r0 = r0;
            this.punching = punching;
            this.inversion = inversion;
            this.settlement = settlement;
        }

        public Combination getCombination() {
            return combination;
        }

        public double getDeltad() {
            return deltad;
        }

        public double getEbd() {
            return ebd;
        }

        public double getEld() {
            return eld;
        }

        public boolean isInversion() {
            return inversion;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public boolean isPunching() {
            return punching;
        }

        public double getQvd() {
            return qvd;
        }

        public double getR0() {
            return r0;
        }

        public double getRvd() {
            return rvd;
        }

        public double getSettlement() {
            return settlement;
        }
    }


    /**
     * Holds the values of one F62 line: the load index followed by four values.
     */
    public static class LoadResult {
        private final int loadIndex;
        private final double qref, qelu, qels, ss;


        // ici on ajoute tout ce qu'il y a besoin dans les données du CHARGEMENT
        private LoadResult(int loadIndex, double qref, double qelu, double qels, double ss) {
            this.loadIndex = loadIndex;
            this.qref = qref;
            this.qelu = qelu;
            this.qels = qels;
            this.ss = ss;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public double getQref() {
            return qref;
        }

        public double getQelu() {
            return qelu;
        }

        public double getQels() {
            return qels;
        }

        public double getSs() {
            return ss;
        }
    }


}
