/*
 * Reads result rows from a stream, each holding a case number, a pile number and six values Tx,
 * My, Ty, Mx, Tz, Mz, into PileResult objects, then sorts them by case and then by pile. Reading
 * stops quietly at the end of input or at the first line that does not fit the row format, keeping
 * the rows read before it. The getters then give indexed access to the sorted list.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class GroupieSCIDecoder extends Decoder {

    /**
     * Filled and sorted only by the constructor; the shown code never changes it afterwards.
     */
    private final List2<PileResult> pileResults = new SmartList<PileResult>();

    public GroupieSCIDecoder(InputStream stream)
            throws IOException {

        BufferedReader breader = new BufferedReader(new InputStreamReader(stream));
        {

            String cstring;
            Matcher matcher;
            Pattern pattern;

            try {
                try {
                    while ((cstring = breader.readLine()) != null) {
                        // case number, pile number, Tx, My, Ty, Mx, Tz, Mz
                        pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
                        matcher = pattern.matcher(cstring);
                        if (!matcher.matches()) {
                            // A nonmatching line throws NullPointerException, which the outer
                            // catch swallows, so reading ends here and any later lines, even valid
                            // ones, are skipped.
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                        pileResults.add(new PileResult(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                                Double.parseDouble(matcher.group(3)), Double.parseDouble(matcher.group(4)), Double.parseDouble(matcher.group(5)), Double.parseDouble(matcher.group(6)), Double.parseDouble(matcher.group(7)), Double.parseDouble(matcher.group(8))));
                    }
                } catch (NumberFormatException e) {
                    // Number failures, such as a case number too large for int, become the same
                    // NullPointerException, so they also just end the read.
                    throw new NullPointerException("impossible de parser un nombre");
                }
            } catch (NullPointerException e) {
                // On accepte que ce soit lu à la fin
            }
            breader.close();
        }

        // Sorting uses PileResult.compareTo, so the order seen through getPileResult is by case
        // and then by pile, not file order.
        Collections.sort(pileResults);
    }

    public int getPileResultsCount() {
        return pileResults.size();
    }

    public PileResult getPileResult(int index) {
        return pileResults.get(index);
    }

    public static class PileResult implements Comparable<PileResult> {

        private final int caseNumber;
        private final int pileNumber;
        private final double Tx;
        private final double My;
        private final double Ty;
        private final double Mx;
        private final double Tz;
        private final double Mz;

        private PileResult(int caseNumber, int pileNumber, double Tx, double My, double Ty, double Mx, double Tz, double Mz) {
            this.caseNumber = caseNumber;
            this.pileNumber = pileNumber;
            this.Tx = Tx;
            this.My = My;
            this.Ty = Ty;
            this.Mx = Mx;
            this.Tz = Tz;
            this.Mz = Mz;
        }

        public double getMx() {
            return Mx;
        }

        public double getMy() {
            return My;
        }

        public double getMz() {
            return Mz;
        }

        public double getTx() {
            return Tx;
        }

        public double getTy() {
            return Ty;
        }

        public double getTz() {
            return Tz;
        }

        public int getCaseNumber() {
            return caseNumber;
        }

        public int getPileNumber() {
            return pileNumber;
        }

        /**
         * Orders by case number, then by pile number: (1,3) comes before (2,1), and (2,1) before
         * (2,4). Equal pairs compare as 0.
         */
        @Override
        public int compareTo(PileResult o) {
            if (caseNumber == o.caseNumber) {
                return pileNumber - o.pileNumber;
            }
            else {
                return caseNumber - o.caseNumber;
            }
        }
    }
}
