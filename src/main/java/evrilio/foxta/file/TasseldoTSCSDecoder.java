/*
 * Decodes a binary result stream into a list of Result records after a leading int record count;
 * each record is two ints followed by three doubles. All reading happens in the constructor. If
 * the stream ends before count records are read, the end-of-stream exception is swallowed and the
 * records read so far are kept. The accessors then expose that one list as a sequence, by index,
 * by count or as a stream.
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

public class TasseldoTSCSDecoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TasseldoTSCSDecoder(InputStream is)
            throws IOException {
        // try-with-resources closes lis, and the 1024 * 1024 byte buffer it wraps, on every exit
        // from the block, including the swallowed end-of-stream case.
        try (LittleEndianDataInputStream lis =
                new LittleEndianDataInputStream(new BufferedInputStream(is, 1024 * 1024))) {
            // A zero or negative count leaves the list empty without reading further.
            int count = lis.readInt();
            for (int i = 0; i < count; i++) {
                // Arguments are evaluated left to right, so the two ints fill the calculation
                // point and soil layer indexes, and the three doubles fill time, settlement and
                // consolidation degree, in file order.
                results.add(new Result(
                        lis.readInt(),
                        lis.readInt(),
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
     * Immutable record of one decoded row; its fields are set once in the constructor.
     */
    public static class Result {
        private final int calculationPointIndex;
        private final int soilLayerIndex;
        private final double time;
        private final double settlement;
        private final double consolidationDegree;

        /**
         * @param calculationPointIndex     the calculation point index
         * @param soilLayerIndex                    the soil layer index
         * @param time                                                      the time
         * @param settlement                                        the settlement
         * @param consolidationDegree       the consolidation degree
         */
        public Result(int calculationPointIndex, int soilLayerIndex,
                double time, double settlement, double consolidationDegree) {
            this.calculationPointIndex = calculationPointIndex;
            this.soilLayerIndex = soilLayerIndex;
            this.time = time;
            this.settlement = settlement;
            this.consolidationDegree = consolidationDegree;
        }

        /**
         * -
         *
         * @return the calculation point index
         */
        public int getCalculationPointIndex() {
            return this.calculationPointIndex;
        }

        /**
         * -
         *
         * @return the soil layer index
         */
        public int getSoilLayerIndex() {
            return this.soilLayerIndex;
        }

        /**
         * -
         *
         * @return the time
         */
        public double getTime() {
            return this.time;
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
         * @return the consolidation degree
         */
        public double getConsolidationDegree() {
            return this.consolidationDegree;
        }
    }
}
