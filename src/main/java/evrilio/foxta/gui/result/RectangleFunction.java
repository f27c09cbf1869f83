package evrilio.foxta.gui.result;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;

/**
 * Value field over one rectangle of a rectangular mesh, evaluated through
 * BivariateFunction.value(x, y).
 */
public interface RectangleFunction extends BivariateFunction {
    /**
     * Returns the number of points that are relevant in the given segment.
     *
     * @param t rectangle
     * @param mesh rectangular mesh
     * @param p1 segment first point
     * @param p2 segment second point
     * @param line segment line
     * @return the number of relevant points
     */
    default int getRelevantPointCount(Rectangle t, RectangularMesh mesh, Point2D p1, Point2D p2, Line2D line) {
        // Defaults to the two segment end points; implementations whose values vary inside the
        // segment may return more.
        return 2;
    }

    /**
     * @param node node (rectangular mesh)
     * @return the value at that node
     */
    default double value(Node node) {
        // Looks the node up by its coordinates, so the value matches what value(x, y) gives at
        // that point.
        return value(node.getX(), node.getY());
    }
}
