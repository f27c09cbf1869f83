/*
 * Decodes a little-endian binary stream of consolidation results into an in-memory list: an int
 * record count, then that many records, each made of one int and three doubles. All decoding
 * happens in the constructor, so every getter afterwards works on the same fixed list. Records can
 * be read by index, as a sequence or as a stream.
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

public class TasseldoDGCSDecoder extends Decoder {
    private final List2<Result> results;

    public TasseldoDGCSDecoder(InputStream dgcsStream) throws IOException {
        results = new SmartList<>();
        // An EOFException from a stream shorter than the count says is swallowed, so the records
        // read so far are kept and the rest are dropped without error. The 1 MiB buffer lets the
        // many small reads be served from memory.
        try (LittleEndianDataInputStream stream = new LittleEndianDataInputStream(new BufferedInputStream(dgcsStream, 1024 * 1024))) {
            // A count of zero or less skips the loop and leaves an empty list.
            int count = stream.readInt();
            for (int i = 0; i < count; i++)
                results.add(new Result(stream.readInt(), stream.readDouble(), stream.readDouble(), stream.readDouble()));
        } catch (EOFException ignored) {
        }
    }

    public Sequence<Result> getResults() {
        return results.cloneSequence();
    }

    public int getResultCount() {
        return results.size();
    }

    public Result getResult(int i) {
        return results.get(i);
    }

    public Stream<Result> getResultStream() {
        return results.stream();
    }

    /**
     * One decoded record; its fields hold the values exactly as read and cannot change after
     * construction.
     */
    public static class Result {
        private final int calculationPointIndex;
        private final double cotation, time, consolidationDegree;

        public Result(int calculationPointIndex, double cotation, double time, double consolidationDegree) {
            this.calculationPointIndex = calculationPointIndex;
            this.cotation = cotation;
            this.time = time;
            this.consolidationDegree = consolidationDegree;
        }

        public int getCalculationPointIndex() {
            return calculationPointIndex;
        }

        public double getCotation() {
            return cotation;
        }

        public double getTime() {
            return time;
        }

        public double getConsolidationDegree() {
            return consolidationDegree;
        }
    }
}
