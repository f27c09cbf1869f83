package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.SeriesFragment;
import evrilio.foxta.gui.result.TriangleFunction;

/**
 * Un fragment de ligne effectuant une interpolation linéaire au sein des triangles qui émergent
 */
public class TriangleInterpolatingFragment implements SeriesFragment {
    /** Les points à afficher */
    private final List2<Point2D> points = new SmartList<>();
    /** Les positions en plan des points à afficher */
    private final List2<Point2D> originalPoints = new SmartList<>();
    /** Le décallage horizontal de la polyligne */
    private double xOffset = 0D;

    /**
     * Crée un fragment de ligne effectuant une interpolation linéaire au sein des triangles qui émergent
     *
     * @param triangle Le triangle en cours d'analyse de premier abord
     * @param node Le noeud en cours d'analyse
     * @param plane Le plan d'appui de la coupe
     * @param decoderSet Le gestionnaire de décodeurs utilisé
     * @param variant Le maillage triangulaire utilisé
     * @param physicalQuantity La grandeur physique interpolée
     */
    public TriangleInterpolatingFragment(Triangle triangle, Node node, Plane plane,
            DecoderSet decoderSet, TriangularMesh variant, PhysicalQuantity physicalQuantity) {
        // A and B are the two vertices other than node. The cut is expected to cross both edges
        // that start at node.
        Node A, B;
        if (node == triangle.getNode1()) {
            A = triangle.getNode2();
            B = triangle.getNode3();
        } else if (node == triangle.getNode2()) {
            A = triangle.getNode1();
            B = triangle.getNode3();
        } else {
            A = triangle.getNode1();
            B = triangle.getNode2();
        }

        Line2D topViewLine = plane.computeTopViewLine(variant);
        //On récupère les bornes de la coupe sur chacun des deux côtés
        Point2D intersectionPointA = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(), node.getX(), node.getY(), A.getX(), A.getY());
        // On a missed edge, the constructor returns with no points, so the fragment is empty and
        // getPointCount() is 0.
        if (intersectionPointA == null) { //La coupe n'intersecte pas ce côté du triangle, on ne fait donc rien
            System.out.println("intersectionPointA is null");
            return;
        }
        // Both intersections are truncated to 6 decimals, so that points on shared edges of
        // adjacent triangles coincide.
        intersectionPointA = new Point2D.Double(Tools.truncateValue(intersectionPointA.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
                Tools.truncateValue(intersectionPointA.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
        Point2D intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(), node.getX(), node.getY(), B.getX(), B.getY());
        if (intersectionPointB == null) { //La coupe n'intersecte pas ce côté du triangle, on ne fait donc rien
            System.out.println("intersectionPointB is null");
            return;
        }
        intersectionPointB = new Point2D.Double(Tools.truncateValue(intersectionPointB.getX(), GUIFactory.DECIMAL_FORMATTER_000000),
                Tools.truncateValue(intersectionPointB.getY(), GUIFactory.DECIMAL_FORMATTER_000000));
        // A is made the end nearer the start of the top-view line, so that abscissas increase
        // along the fragment.
        if (topViewLine.getP1().distance(intersectionPointB) < topViewLine.getP1().distance(intersectionPointA)) {
            Point2D buffer = intersectionPointA;
            intersectionPointA = intersectionPointB;
            intersectionPointB = buffer;
        }

        TriangleFunction f = physicalQuantity.getFunction(triangle, variant, decoderSet);
        int pointCount = f.getRelevantPointCount(triangle, variant, intersectionPointA, intersectionPointB, topViewLine);
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            // k runs from 0 to 1 inclusive. If pointCount is 1, this divides 0 by 0, which gives
            // NaN, and the point location becomes NaN.
            double k = (double) pointIndex / (pointCount - 1);
            Point2D hiddenPointLocation = new Point2D.Double(
                    (1D - k) * intersectionPointA.getX() + k * intersectionPointB.getX(),
                    (1D - k) * intersectionPointA.getY() + k * intersectionPointB.getY());
            // The abscissa is the distance from the line start minus 1. This cancels the 1-unit
            // margin the planes add before the extreme node, so the nearest node sits near 0. The
            // value is then truncated to 6 decimals.
            points.add(new Point2D.Double(
                    Tools.truncateValue(topViewLine.getP1().distance(hiddenPointLocation) - 1D, GUIFactory.DECIMAL_FORMATTER_000000),
                    f.value(hiddenPointLocation.getX(), hiddenPointLocation.getY())));

            // originalPoints keeps the plan positions in the same order as points. Offsets are
            // computed from these positions.
            originalPoints.add(hiddenPointLocation);
        }
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    /**
     * Modifie l'abscisse d'un point de la série
     *
     * @param pointIndex L'indice du point modifié
     * @param x La nouvelle abscisse à attribuer
     */
    public void setX(int pointIndex, double x) {
        // setX replaces the stored abscissa. xOffset is still added on read.
        points.set(pointIndex, new Point2D.Double(x, points.get(pointIndex).getY()));
    }

    @Override
    public double getX(int pointIndex) {
        return points.get(pointIndex).getX()+xOffset;
    }

    @Override
    public double getY(int pointIndex) {
        return points.get(pointIndex).getY();
    }

    @Override
    public DoubleStream getXStream() {
        return points.stream().mapToDouble(Point2D::getX).map(x -> x+xOffset);
    }

    @Override
    public DoubleStream getYStream() {
        return points.stream().mapToDouble(Point2D::getY);
    }

    @Override
    public void setXOffset(double xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public Stream<Point2D> getOriginalPointStream() {
        return originalPoints.stream();
    }
}
