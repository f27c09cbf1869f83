/*
 * Decodes little-endian binary records after an int count. Each record is 13 doubles: x, y, z and
 * then ten result values. Every record is added to a flat list and also grouped by the string
 * forms of its x and y, so all results at one (x, y) point stay together in file order. Queries
 * then give the sorted distinct x and y values, the z levels shared by more than two results,
 * exact lookup at a point, and linear interpolation along z. The exact and interpolated lookups
 * assume that each point's list runs from high z to low z as read.
 */
package evrilio.foxta.file;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;

public class TasseldoISODecoder extends Decoder {
    private final List2<Result> results;
    /**
     * The outer key is String.valueOf(x) and the inner key is String.valueOf(y), both built from
     * the truncated coordinates. A lookup must therefore pass the same double values; a value that
     * differs in any printed digit misses.
     */
    private final Map<String, Map<String, List2<Result>>> structuredResults;
    /**
     * xKeyValues gets an x the first time that x appears. yKeyValues gets a y each time a new (x,
     * y) pair appears, so the same y recurs once for each x, and getYPoints removes the
     * duplicates.
     */
    private final List2<Double> xKeyValues, yKeyValues;

    public TasseldoISODecoder(InputStream isoStream) throws IOException {
        results = new SmartList<>();
        structuredResults = new HashMap<>();
        xKeyValues = new SmartList<>();
        yKeyValues = new SmartList<>();
        // As with the count loop below, a stream shorter than the count stops at EOFException, and
        // the records already read stay in both structures.
        try (LittleEndianDataInputStream stream = new LittleEndianDataInputStream(new BufferedInputStream(isoStream, 1024 * 1024))) {
            int count = stream.readInt();
            for (int i = 0; i < count; i++) {
                results.add(new Result(stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(),
                        stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(), stream.readDouble(),
                        stream.readDouble(), stream.readDouble(), stream.readDouble()));
                // getLast is the record just added, so the flat list and the grouped map stay in
                // step record by record.
                addToStructuredResults(results.getLast());
            }
        } catch (EOFException ignored) {
        }
    }

    private void addToStructuredResults(Result result) {
        String xKey = String.valueOf(result.getX());
        String yKey = String.valueOf(result.getY());
        if (!structuredResults.containsKey(xKey)) {
            xKeyValues.add(result.getX());
            structuredResults.put(xKey, new HashMap<>());
        }
        if (!structuredResults.get(xKey).containsKey(yKey)) {
            yKeyValues.add(result.getY());
            structuredResults.get(xKey).put(yKey, new SmartList<>());
        }
        structuredResults.get(xKey).get(yKey).add(result);
    }

    public double[] getXPoints() {
        // Returns ascending, duplicate-free values; with no results the array is empty.
        return xKeyValues.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    public double[] getYPoints() {
        return yKeyValues.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    public double[] getZPoints() {
        // All z values are sorted in ascending order, and runs of neighbours that
        // Tools.areApproximatelyEqual treats as equal are counted. Only the last value of each run
        // longer than two is kept. For example, -2,-2,-2,-1,-1,0,0,0 gives [-2, 0], because -1
        // occurs only twice. Each value is compared with its predecessor rather than with the
        // start of its run. Null is returned when there are no results at all.
        double[] zValues = results.stream().mapToDouble(Result::getZ).sorted().toArray();
        if (zValues.length == 0)
            return null;
        List2<Double> points = new SmartList<>();
        int frequency = 1;
        double prevValue = zValues[0];
        for (int i = 1; i < zValues.length; i++) {
            if (Tools.areApproximatelyEqual(prevValue, zValues[i]))
                frequency++;
            else {
                if (frequency > 2)
                    points.add(prevValue);
                frequency = 1;
            }
            prevValue = zValues[i];
        }
        if (frequency > 2)
            points.add(prevValue);
        // Null is also returned when no z value appears at least three times.
        if (points.size() == 0)
            return null;
        return points.stream().mapToDouble(Double::doubleValue).distinct().sorted().toArray();
    }

    public Sequence<Result> getCalculPointResults(double x, double y) {
        // A point that is not in the map yields an empty list, not null.
        if (structuredResults != null && structuredResults.containsKey(String.valueOf(x)) &&
                structuredResults.get(String.valueOf(x)).containsKey(String.valueOf(y)))
            return structuredResults.get(String.valueOf(x)).get(String.valueOf(y)).cloneSequence();
        return new SmartList<>();
    }

    /**
     * The scan walks the point's list only while entries are at or above z and returns the first
     * one within 0.001 of z. It stops at the first entry below z, so it depends on descending z
     * order. Null means an unknown point or no entry close enough.
     */
    public Result getResult(double x, double y, double z) {
        String xKey = String.valueOf(x);
        String yKey = String.valueOf(y);
        if (!structuredResults.containsKey(xKey))
            return null;
        Map<String, List2<Result>> xResults = structuredResults.get(xKey);
        if (!xResults.containsKey(yKey))
            return null;
        Sequence<Result> cpResults = xResults.get(yKey);
        int upIndex;
        for (upIndex = 0; upIndex < cpResults.size() && cpResults.get(upIndex).getZ() >= z; upIndex++)
            if (Math.abs(z - cpResults.get(upIndex).getZ()) < 0.001)
                return cpResults.get(upIndex);
        return null;
    }

    public Result getInterpolatedResult(double x, double y, double z) {
        String xKey = String.valueOf(x);
        String yKey = String.valueOf(y);
        if (!structuredResults.containsKey(xKey))
            return null;
        Map<String, List2<Result>> xResults = structuredResults.get(xKey);
        if (!xResults.containsKey(yKey))
            return null;
        Sequence<Result> cpResults = xResults.get(yKey);
        int upIndex;
        // upIndex ends at the first entry whose z is below the query, which is the lower
        // neighbour; the entry before it is the nearest one at or above the query.
        for (upIndex = 0; upIndex < cpResults.size() && cpResults.get(upIndex).getZ() >= z; upIndex++) ;
        // A query below every stored level returns the deepest result unchanged, still carrying
        // that result's own z and not the query's.
        if (upIndex == cpResults.size())
            return cpResults.get(upIndex - 1);
        // A query above the first stored level returns the first result unchanged.
        if (upIndex == 0)
            return cpResults.get(upIndex);
        // A query within 0.001 of the upper neighbour returns that neighbour as is, without
        // building a new Result.
        if (Math.abs(z - cpResults.get(upIndex - 1).getZ()) < 0.001)
            return cpResults.get(upIndex - 1);
        // weight of the upper result, measured from the lower one
        double coeff = (cpResults.get(upIndex).getZ() - z) / (cpResults.get(upIndex).getZ() - cpResults.get(upIndex - 1).getZ());
        // Each value is v_low - (v_low - v_high) * coeff. For example, take the upper neighbour at
        // z=0 with v=10, the lower one at z=-2 with v=20, and a query at z=-0.5. Then coeff = (-2
        // + 0.5) / (-2 - 0) = 0.75, and the value is 20 - 10 * 0.75 = 12.5. The new Result takes
        // the query's x, y and z, which the constructor truncates again.
        return new Result(x, y, z,
                cpResults.get(upIndex).getVerticalSettlement() - ((cpResults.get(upIndex).getVerticalSettlement() - cpResults.get(upIndex - 1).getVerticalSettlement()) * coeff),
                cpResults.get(upIndex).getLateralXDisplacement() - ((cpResults.get(upIndex).getLateralXDisplacement() - cpResults.get(upIndex - 1).getLateralXDisplacement()) * coeff),
                cpResults.get(upIndex).getLateralYDisplacement() - ((cpResults.get(upIndex).getLateralYDisplacement() - cpResults.get(upIndex - 1).getLateralYDisplacement()) * coeff),
                cpResults.get(upIndex).getEffectiveConstraint() - ((cpResults.get(upIndex).getEffectiveConstraint() - cpResults.get(upIndex - 1).getEffectiveConstraint()) * coeff),
                cpResults.get(upIndex).getConstraintIncrement1D() - ((cpResults.get(upIndex).getConstraintIncrement1D() - cpResults.get(upIndex - 1).getConstraintIncrement1D()) * coeff),
                cpResults.get(upIndex).getConstraintIncrement3D() - ((cpResults.get(upIndex).getConstraintIncrement3D() - cpResults.get(upIndex - 1).getConstraintIncrement3D()) * coeff),
                cpResults.get(upIndex).getHorizontalXXConstraint() - ((cpResults.get(upIndex).getHorizontalXXConstraint() - cpResults.get(upIndex - 1).getHorizontalXXConstraint()) * coeff),
                cpResults.get(upIndex).getHorizontalYYConstraint() - ((cpResults.get(upIndex).getHorizontalYYConstraint() - cpResults.get(upIndex - 1).getHorizontalYYConstraint()) * coeff),
                cpResults.get(upIndex).getShearXYConstraint() - ((cpResults.get(upIndex).getShearXYConstraint() - cpResults.get(upIndex - 1).getShearXYConstraint()) * coeff),
                cpResults.get(upIndex).getDeformationModulus() - ((cpResults.get(upIndex).getDeformationModulus() - cpResults.get(upIndex - 1).getDeformationModulus()) * coeff));
    }

    public Sequence<Result> getResults() {
        return results.cloneSequence();
    }

    public Stream<Result> getResultStream() {
        return results.stream();
    }

    /**
     * One point's values at one depth. The coordinates are truncated on construction, and the ten
     * result values are stored as read.
     */
    public static class Result {
        private final double x, y, z, verticalSettlement, lateralXDisplacement, lateralYDisplacement;
        private final double effectiveConstraint, constraintIncrement1D, constraintIncrement3D;
        private final double horizontalXXConstraint, horizontalYYConstraint, shearXYConstraint;
        private final double deformationModulus;

        public Result(double x, double y, double z, double verticalSettlement, double lateralXDisplacement,
                      double lateralYDisplacement, double effectiveConstraint, double constraintIncrement1D,
                      double constraintIncrement3D, double horizontalXXConstraint, double horizontalYYConstraint,
                      double shearXYConstraint, double deformationModulus) {
            // Only x, y and z pass through Tools.truncateValue. The grid lists and the map keys
            // are built from these stored values, so lookups must use them too.
            this.x = Tools.truncateValue(x, GUIFactory.DECIMAL_FORMATTER_000000);
            this.y = Tools.truncateValue(y, GUIFactory.DECIMAL_FORMATTER_000000);
            this.z = Tools.truncateValue(z, GUIFactory.DECIMAL_FORMATTER_000000);
            this.verticalSettlement = verticalSettlement;
            this.lateralXDisplacement = lateralXDisplacement;
            this.lateralYDisplacement = lateralYDisplacement;
            this.effectiveConstraint = effectiveConstraint;
            this.constraintIncrement1D = constraintIncrement1D;
            this.constraintIncrement3D = constraintIncrement3D;
            this.horizontalXXConstraint = horizontalXXConstraint;
            this.horizontalYYConstraint = horizontalYYConstraint;
            this.shearXYConstraint = shearXYConstraint;
            this.deformationModulus = deformationModulus;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public double getVerticalSettlement() {
            return verticalSettlement;
        }

        public double getLateralXDisplacement() {
            return lateralXDisplacement;
        }

        public double getLateralYDisplacement() {
            return lateralYDisplacement;
        }

        public double getEffectiveConstraint() {
            return effectiveConstraint;
        }

        public double getConstraintIncrement1D() {
            return constraintIncrement1D;
        }

        public double getConstraintIncrement3D() {
            return constraintIncrement3D;
        }

        public double getHorizontalXXConstraint() {
            return horizontalXXConstraint;
        }

        public double getHorizontalYYConstraint() {
            return horizontalYYConstraint;
        }

        public double getShearXYConstraint() {
            return shearXYConstraint;
        }

        public double getDeformationModulus() {
            return deformationModulus;
        }
    }
}
