/*
 * Decodes a binary result stream into an in-memory list of Result records and exposes that list as
 * a sequence, by index, by count or as a stream. The constructor does all the reading: a leading
 * int record count, then for each record one int followed by six doubles, passed to Result in read
 * order. If the stream ends before count records have been read, reading stops without error, so a
 * truncated file yields only the complete records before the cut. The accessors only read the list
 * the constructor filled.
 */
package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class TasseldoRESUPOINTDecoder extends Decoder {
    /**
     * Filled only in the constructor; every accessor below reads this same list.
     */
    private final List2<Result> results = new SmartList<>();

    public TasseldoRESUPOINTDecoder(InputStream is)
            throws IOException {
        // The 1024 * 1024 byte buffer wraps the caller's stream, and try-with-resources closes lis
        // whether the loop finishes, hits end of stream or throws.
        try (LittleEndianDataInputStream lis =
                new LittleEndianDataInputStream(new BufferedInputStream(is, 1024 * 1024))) {
            int count = lis.readInt();
            // A count of zero or a negative count skips the loop and leaves the list empty; for a
            // count of 3, exactly three records are attempted.
            for (int i = 0; i < count; i++) {
                // Java evaluates these arguments left to right, so the int and the six doubles are
                // taken in file order and land in the matching constructor parameters; reordering
                // them would shift every field.
                results.add(new Result(
                        lis.readInt(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble()
                ));
            }
        } catch (EOFException e) {
            // End of file reached
        }
    }

    /**
     * -
     *
     * @return the results
     */
    public Sequence<Result> getResults() {
        return this.results.cloneSequence();
    }

    /**
     * -
     *
     * @return the count
     */
    public int getResultCount() {
        return this.results.size();
    }

    public Result getResult(int index) {
        return this.results.get(index);
    }

    public Stream<Result> getResultStream() {
        return this.results.stream();
    }

    /**
     * Immutable record of one decoded entry; its constructor parameter order is the order in which
     * the decoder reads values from the stream.
     */
    public static class Result {
        private final int calculationPointIndex;
        private final double x;
        private final double y;
        private final double z;
        private final double settlement;
        private final double xDisplacement;
        private final double yDisplacement;

        /**
         * @param calculationPointIndex the calculationPointIndex
         * @param x                     the x
         * @param y                     the y
         * @param z                     the z
         * @param settlement            the settlement
         * @param xDisplacement         the xDisplacement
         * @param yDisplacement         the yDisplacement
         */
        public Result(int calculationPointIndex, double x, double y, double z,
                      double settlement, double xDisplacement, double yDisplacement) {
            this.calculationPointIndex = calculationPointIndex;
            this.x = x;
            this.y = y;
            this.z = z;
            this.settlement = settlement;
            this.xDisplacement = xDisplacement;
            this.yDisplacement = yDisplacement;
        }

        /**
         * -
         *
         * @return the calculationPointIndex
         */
        public int getCalculationPointIndex() {
            return this.calculationPointIndex;
        }

        /**
         * -
         *
         * @return the x
         */
        public double getX() {
            return this.x;
        }

        /**
         * -
         *
         * @return the y
         */
        public double getY() {
            return this.y;
        }

        /**
         * -
         *
         * @return the z
         */
        public double getZ() {
            return this.z;
        }

        /**
         * -
         *
         * @return the settlement
         */
        public double getSettlement() {
            return this.settlement;
        }

        /**
         * -
         *
         * @return the xDisplacement
         */
        public double getXDisplacement() {
            return this.xDisplacement;
        }

        /**
         * -
         *
         * @return the yDisplacement
         */
        public double getYDisplacement() {
            return this.yDisplacement;
        }
    }
}
