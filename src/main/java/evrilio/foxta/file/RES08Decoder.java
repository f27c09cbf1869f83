/*
 * Decodes a result listing of five-token lines into point records, taking each point's coordinates
 * from the variant's imposed nodes rather than from the file. The constructor first gathers, in
 * entity and geometry order, the position of every punctual geometry whose entity has an
 * imposed-node role. It then maps point number n to the n-th gathered position and keeps only the
 * fifth token as the value. Lookups read the resulting list by position or by point number.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.geometry.Point3D;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

public class RES08Decoder extends Decoder {

    private final List2<PointResult> pointResults;

    public RES08Decoder(InputStream inputStream, TasplaqVariant variant) throws IOException {

        pointResults = new SmartList<>();

        BufferedReader resultReader = new BufferedReader(new InputStreamReader(inputStream));

        // Each line has five tokens; the second to fourth are matched but never read.
        Pattern pattern = Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");

        // The order here defines point numbering, so the first imposed-node point found becomes
        // point 1. Its x and y come from the geometry and its z from the role's z property.
        List2<Point3D> absoluteNodeCoordinates = new SmartList<>();
        for (Entity entity : variant.entitiesProperty()) {
            for (Geometry geometry : entity.getGeometries()) {
                if (geometry instanceof Punctual && entity.getRole() instanceof ImposedNode) {
                    Punctual punctual = (Punctual) geometry;
                    ImposedNode imposedNode = (ImposedNode) entity.getRole();
                    absoluteNodeCoordinates.add(new Point3D(punctual.getX(), punctual.getY(), imposedNode.zProperty().get()));
                }
            }
        }

        String line;
        int globalLineIndex = 0;

        int currentPointNumber;
        double currentPoint_pf;

        Matcher matcher;

        while ((line = resultReader.readLine()) != null) {
            ++globalLineIndex;
            matcher = pattern.matcher(line.trim());
            if (matcher.matches()) {
                Decoder.ParsedInteger parsedInteger = smartParseInteger2(matcher.group(1));
                // An asterisk number falls back to the line position; for example, the fifth line
                // gives point 5.
                currentPointNumber = parsedInteger.isStar() ? globalLineIndex : parsedInteger.get();
                currentPoint_pf = smartParseDouble(matcher.group(5));
                // Point number n reads gathered position n - 1, so n must not exceed the number of
                // imposed-node points collected above.
                pointResults.add(new PointResult(currentPointNumber, absoluteNodeCoordinates.get(currentPointNumber - 1).getX(), absoluteNodeCoordinates.get(currentPointNumber - 1).getY(), absoluteNodeCoordinates.get(currentPointNumber - 1).getZ(), currentPoint_pf));
            } else {
                // Any line that is not exactly five tokens, including an empty line, stops
                // decoding.
                throw new IOException("Bad point result found");
            }
        }

        resultReader.close();

    }

    public int getPointResultCount() {
        return pointResults.size();
    }

    public PointResult getPointResult(int index) {
        return pointResults.get(index);
    }

    /**
     * Tries position number - 1 first, then falls back to a linear scan, returning null when no
     * row has that number. The first check needs number to lie between 1 and the row count.
     */
    public PointResult getPointResultWithNumber(int number) {
        if (pointResults.get(number - 1).getPointNumber() == number) {
            return pointResults.get(number - 1);
        } else {
            for (PointResult pointResult : pointResults) {
                if (pointResult.getPointNumber() == number) {
                    return pointResult;
                }
            }
            return null;
        }
    }

    public Stream<PointResult> getPointResultStream() {
        return pointResults.stream();
    }

    /**
     * One decoded point: x, y and z come from the model, and t comes from the file's fifth column.
     */
    public static class PointResult implements ResultCoordinates {

        private final int pointNumber;

        private final double x;
        private final double y;
        private final double z;
        private final double t;

        private PointResult(int pointNumber, double x, double y, double z, double t) {
            this.pointNumber = pointNumber;
            this.x = x;
            this.y = y;
            this.z = z;
            this.t = t;
        }

        public int getPointNumber() {
            return pointNumber;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public double getT() {
            return t;
        }

    }

}
