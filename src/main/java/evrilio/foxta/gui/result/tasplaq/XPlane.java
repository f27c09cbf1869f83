/*
 * Represents the vertical section plane Y = constant. The top-view line runs along that ordinate
 * across the mesh's x range, widened by 1 on each side. The T function returns the plane's
 * ordinate, a node lies on the plane only when its Y equals it exactly, and a node's side is given
 * by Line2D.relativeCCW.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/** Implémente la notion de plan vertical Y=constante (parallèle à l'axe X) */
public class XPlane implements Plane {
    /** L'ordonnée du plan */
    private final double y;

    /**
     * Fournit un plan vertical Y=constante (parallèle à l'axe X)
     *
     * @param y L'ordonnée du plan
     */
    public XPlane(double y) {
        this.y = y;
    }

    @Override
    public Line2D computeTopViewLine(TriangularMesh mesh) {
        // With no nodes the sentinels stay, and the line runs from about 1E100 back to about
        // -1E100.
        double minX = 1E100;
        double maxX = -1E100;
        for (Node node : mesh.getNodes()) {
            if (node.getX() < minX) {
                minX = node.getX();
            }
            if (node.getX() > maxX) {
                maxX = node.getX();
            }
        }
        // For nodes with x from 0 to 10, the line runs from (-1, y) to (11, y). A point's distance
        // from P1 minus 1 is then its x - minX.
        return new Line2D.Double(
                minX - 1D, y,
                maxX + 1D, y);
    }

    @Override
    public Line2D computeTopViewLine(RectangularMesh mesh) {
        double minX = 1E100;
        double maxX = -1E100;
        for (Node node : mesh.getNodes()) {
            if (node.getX() < minX) {
                minX = node.getX();
            }
            if (node.getX() > maxX) {
                maxX = node.getX();
            }
        }
        return new Line2D.Double(
                minX - 1D, y,
                maxX + 1D, y);
    }

    @Override
    public BivariateFunction getTFunction() {
        return (x, yy) -> y;
    }

    @Override
    public boolean isNodeOnPlane(Node node) {
        return node.getY() == y;
    }

    @Override
    public int getCCWForNode(Node node) {
        // With this +X direction, a node with Y above y gives -1 and below gives 1. A node on the
        // line gives 0 only for x from 0 to 1, -1 for x < 0 and 1 for x > 1.
        return Line2D.relativeCCW(0D, y, 1D, y, node.getX(), node.getY());
    }
}
