/*
 * Converts an (x, y) pair into a JavaFX Point2D. Implementers supply only that method; the Point2D
 * overload unpacks its argument, and distance is plain Euclidean.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Point2D;

@FunctionalInterface
public interface CoordinateSystemConverter {

    public Point2D convert(double x, double y);

    default public Point2D convert(Point2D p) {
        return convert(p.getX(), p.getY());
    }

    public static double distance(Point2D p1, Point2D p2) {
        return java.awt.geom.Point2D.distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

}
