package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Same layout as the RESUPOINT file, but each record is one int followed by eleven doubles (92
 * bytes).
 */
public class TasseldoTASSDecoder extends Decoder {
    private final List2<Result> results = new SmartList<>();

    public TasseldoTASSDecoder(InputStream is)
            throws IOException {
        // A truncated file keeps the records read before the end and reports no error.
        try (LittleEndianDataInputStream lis =
                new LittleEndianDataInputStream(new BufferedInputStream(is, 1024 * 1024))) {
            int count = lis.readInt();
            for (int i = 0; i < count; i++) {
                // Reads map in order to the constructor arguments: point index, cotation,
                // effective constraint, 1D and 3D increments, settlement, x and y displacement,
                // xx, yy and xy constraint, top cotation.
                results.add(new Result(
                        lis.readInt(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
                        lis.readDouble(),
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
        // Returns a copy; the stream below walks the live list.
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

    public static class Result {
        private final int calculationPointIndex;
        private final double cotation;
        private final double effectiveConstraint;
        private final double constraintIncrement1D;
        private final double constraintIncrement3D;
        private final double verticalSettlement;
        private final double xLateralDisplacement;
        private final double yLateralDisplacement;
        private final double xxConstraint;
        private final double yyConstraint;
        private final double xyConstraint;
        private final double topCotation;

        /**
         * @param calculationPointIndex         the calculation point index
         * @param cotation                      the cotation
         * @param effectiveConstraint           the effective constraint
         * @param constraintIncrement1D         the constraint increment 1D
         * @param constraintIncrement3D         the constraint increment 3D
         * @param verticalSettlement            the vertical settlement
         * @param xLateralDisplacement          the x lateral displacement
         * @param yLateralDisplacement          the y lateral displacement
         * @param xxConstraint                  the xx constraint
         * @param yyConstraint                  the yy constraint
         * @param xyConstraint                  the xy constraint
         * @param topCotation                   the top cotation
         */
        public Result(int calculationPointIndex, double cotation,
                      double effectiveConstraint, double constraintIncrement1D, double constraintIncrement3D,
                      double verticalSettlement, double xLateralDisplacement, double yLateralDisplacement,
                      double xxConstraint, double yyConstraint, double xyConstraint, double topCotation) {
            this.calculationPointIndex = calculationPointIndex;
            this.cotation = cotation;
            this.effectiveConstraint = effectiveConstraint;
            this.constraintIncrement1D = constraintIncrement1D;
            this.constraintIncrement3D = constraintIncrement3D;
            this.verticalSettlement = verticalSettlement;
            this.xLateralDisplacement = xLateralDisplacement;
            this.yLateralDisplacement = yLateralDisplacement;
            this.xxConstraint = xxConstraint;
            this.yyConstraint = yyConstraint;
            this.xyConstraint = xyConstraint;
            this.topCotation = topCotation;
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
         * @return the cotation
         */
        public double getCotation() {
            return this.cotation;
        }

        /**
         * -
         *
         * @return the effective constraint
         */
        public double getEffectiveConstraint() {
            return this.effectiveConstraint;
        }

        /**
         * -
         *
         * @return the constraint increment 1D
         */
        public double getConstraintIncrement1D() {
            return this.constraintIncrement1D;
        }

        /**
         * -
         *
         * @return the constraint increment 3D
         */
        public double getConstraintIncrement3D() {
            return this.constraintIncrement3D;
        }

        /**
         * -
         *
         * @return the vertical settlement
         */
        public double getVerticalSettlement() {
            return this.verticalSettlement;
        }

        /**
         * -
         *
         * @return the x lateral displacement
         */
        public double getXLateralDisplacement() {
            return this.xLateralDisplacement;
        }

        /**
         * -
         *
         * @return the y lateral displacement
         */
        public double getYLateralDisplacement() {
            return this.yLateralDisplacement;
        }

        /**
         * -
         *
         * @return the xx constraint
         */
        public double getXXConstraint() {
            return this.xxConstraint;
        }

        /**
         * -
         *
         * @return the yy constraint
         */
        public double getYYConstraint() {
            return this.yyConstraint;
        }

        /**
         * -
         *
         * @return the xy constraint
         */
        public double getXYConstraint() {
            return this.xyConstraint;
        }

        /**
         * -
         *
         * @return the top cotation
         */
        public double getTopCotation() {
            return this.topCotation;
        }
    }
}
