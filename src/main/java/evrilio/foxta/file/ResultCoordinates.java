/*
 * Gives any result with x and y coordinates a tolerant comparison against another result, an AWT
 * Point2D or a mesh Node. All three overloads test x and y separately with the same threshold and
 * require both to pass.
 */
package evrilio.foxta.file;

import java.awt.geom.Point2D;

import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;

public interface ResultCoordinates {

    /**
     * Tolerance handed to Tools.areApproximatelyEqual for both axes.
     */
    double EQUALITY_THRESHOLD = 1.e-3;

    double getX();

    double getY();

    default boolean areCoordinatesApproximatelyEqualTo(ResultCoordinates other) {
        return Tools.areApproximatelyEqual(getX(), other.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(getY(), other.getY(), EQUALITY_THRESHOLD);
    }

    default boolean areCoordinatesApproximatelyEqualTo(Point2D other) {
        return Tools.areApproximatelyEqual(getX(), other.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(getY(), other.getY(), EQUALITY_THRESHOLD);
    }

    default boolean areCoordinatesApproximatelyEqualTo(Node other) {
        return Tools.areApproximatelyEqual(getX(), other.getX(), EQUALITY_THRESHOLD) &&
               Tools.areApproximatelyEqual(getY(), other.getY(), EQUALITY_THRESHOLD);
    }
}
