/*
 * Models a section plane at a fixed X for tasplaq results. It draws the plane's trace on the top
 * view as a vertical segment across the mesh, gives a constant T value, and sorts nodes by which
 * side of the plane they lie on.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

public class YPlane implements Plane {

    private final double x;

    public YPlane(double x) {
        this.x = x;
    }

    @Override
    public Line2D computeTopViewLine(TriangularMesh mesh) {
        // The sentinels give way to the first node, and the segment then runs 1 past the lowest
        // and highest node Y.
        double minY = 1e100, maxY = -1e100;
        for(Node node : mesh.getNodes()) {
            if(node.getY() < minY)
                minY = node.getY();
            if(node.getY() > maxY)
                maxY = node.getY();
        }
        return new Line2D.Double(x, minY - 1, x, maxY + 1);
    }

    @Override
    public Line2D computeTopViewLine(RectangularMesh mesh) {
        // This is the same scan as the triangular overload.
        double minY = 1e100, maxY = -1e100;
        for(Node node : mesh.getNodes()) {
            if(node.getY() < minY)
                minY = node.getY();
            if(node.getY() > maxY)
                maxY = node.getY();
        }
        return new Line2D.Double(x, minY - 1, x, maxY + 1);
    }

    @Override
    public BivariateFunction getTFunction() {
        // Every (u, v) maps to the same value.
        return (u, v) -> x;
    }

    @Override
    public boolean isNodeOnPlane(Node node) {
        // The comparison is exact, with no tolerance.
        return node.getX() == x;
    }

    @Override
    public int getCCWForNode(Node node) {
        // Against the upward segment (x, 0)-(x, 1), relativeCCW gives the sign of node X minus x.
        // For example, x = 2 and node X = 3 gives 1.
        return Line2D.relativeCCW(x, 0, x, 1, node.getX(), node.getY());
    }

}
