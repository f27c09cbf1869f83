/*
 * Reads a little-endian binary results file: an int count followed by that many fixed-size
 * records, each made of three ints and four doubles (44 bytes), into a list of immutable Result
 * objects. Decoding happens in the constructor, and the accessors then read the filled list by
 * index, as a sequence or as a stream.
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

public class TasseldoDEGRDecoder extends Decoder {
    private final List2<Result> results;

    public TasseldoDEGRDecoder(InputStream file) throws IOException {
        results = new SmartList<>();
        // The 1 MiB buffer serves the many small reads, and try-with-resources closes the stream
        // even when EOFException ends the loop.
        try (LittleEndianDataInputStream lis = new LittleEndianDataInputStream(new BufferedInputStream(file, 1024 * 1024))) {
            // A count of zero or a negative count reads no records.
            int n = lis.readInt();
            for (int i = 0; i < n; i++) {
                // All seven values are read before add runs, so a record cut off partway is never
                // added.
                results.add(new Result(lis.readInt(), lis.readInt(), lis.readInt(),
                        lis.readDouble(), lis.readDouble(), lis.readDouble(), lis.readDouble()));
            }
        }
        catch (EOFException e) {
            // A truncated file keeps the results read so far
        }
    }

    public Sequence<Result> getResults() {
        return results.cloneSequence();
    }

    /**
     * Can be lower than the count in the file when the file was truncated.
     */
    public int getResultCount() {
        return results.size();
    }

    public Result getResult(int index) {
        return results.get(index);
    }

    /**
     * Streams the field directly instead of going through cloneSequence as getResults does.
     */
    public Stream<Result> getResultStream() {
        return results.stream();
    }

    public static class Result {
        private final int calculationPointIndex;
        private final int soilLayerIndex;
        private final int soilType;
        private final double epsilon;
        private final double k;
        private final double cotation;
        private final double e;

        public Result(int calculationPointIndex, int soilLayerIndex, int soilType, double epsilon, double k, double cotation, double e) {
            this.calculationPointIndex = calculationPointIndex;
            this.soilLayerIndex = soilLayerIndex;
            this.soilType = soilType;
            this.epsilon = epsilon;
            this.k = k;
            this.cotation = cotation;
            this.e = e;
        }

        public int getCalculationPointIndex() {
            return calculationPointIndex;
        }

        public int getSoilLayerIndex() {
            return soilLayerIndex;
        }

        public int getSoilType() {
            return soilType;
        }

        public double getEpsilon() {
            return epsilon;
        }

        public double getK() {
            return k;
        }

        public double getCotation() {
            return cotation;
        }

        public double getE() {
            return e;
        }
    }
}
