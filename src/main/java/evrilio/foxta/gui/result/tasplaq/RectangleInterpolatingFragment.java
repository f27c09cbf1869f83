/*
 * Builds one chart series by cutting a rectangle with a top-view line and sampling a physical
 * quantity along the cut. All the work happens in the constructor. It derives the line from the
 * plane and mesh, then picks the two points where the cut starts and ends, based on how the
 * rectangle's corners are split between the two node sequences. It orders those two points from
 * the line's start and fills two parallel lists: chart samples and plan coordinates. The accessors
 * then serve the samples with x shifted by an adjustable offset. If no pair of end points is
 * found, the constructor returns early and the fragment holds zero points.
 */
package evrilio.foxta.gui.result.tasplaq;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_000000;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.RectangleFunction;
import evrilio.foxta.gui.result.SeriesFragment;

/**
 * Holds the fixed samples created in the constructor; only setX and setXOffset change what the
 * accessors return afterwards.
 */
public class RectangleInterpolatingFragment implements SeriesFragment {
    /**
     * Chart samples in cut order: x is the distance from the top-view line's start minus 1,
     * truncated via Tools.truncateValue, and y is the function value at that spot; xOffset is not
     * stored here but added on read.
     */
    private final List2<Point2D> points = new SmartList<>();
    /**
     * Plan-view coordinates of each sample, index-aligned with points; setX and xOffset never
     * touch these.
     */
    private final List2<Point2D> originalPoints = new SmartList<>();
    /**
     * Added to every x on read by getX and getXStream; starts at 0 so the raw distances are
     * returned until setXOffset is called.
     */
    private double xOffset = 0;

    /**
     * The two sequences are handled by their sizes: (1,3), (2,2), (2,0), (1,2) and (1,1) splits,
     * with mirrored sizes swapped first. Corners are compared by reference against the rectangle's
     * node getters. Any other size pair, or a failed intersection, ends with a printed message and
     * an empty fragment.
     */
    public RectangleInterpolatingFragment(final Rectangle rectangle,
                                          Sequence<Node> firstNodes, Sequence<Node> secondNodes,
                                          final Plane plane, final DecoderSet decoderSet,
                                          final RectangularMesh rectangularMesh,
                                          final PhysicalQuantity physicalQuantity) {
        // Every intersection below is taken against this line, and its P1 later fixes both the
        // order of the end points and the zero of the x axis.
        final Line2D topViewLine = plane.computeTopViewLine(rectangularMesh);

        Point2D intersectionPointA = null;
        Point2D intersectionPointB = null;
        // (3,1)-Liste wird zu (1,3)-Liste umgewandelt
        if (firstNodes.size() == 3 && secondNodes.size() == 1) {
            // Swapping the local references lets one branch serve both orders; the callers'
            // sequences are not modified.
            Sequence<Node> tempList = firstNodes;
            firstNodes = secondNodes;
            secondNodes = tempList;
        }
        // (3,1)-Liste intersektieren:
        if (firstNodes.size() == 1 && secondNodes.size() == 3) {
            // The lone corner's two adjacent edges are the ones the line crosses, since the other
            // three corners are on the other side.
            Node singleNode = firstNodes.getFirst();
            Node[] farNodes;
            // TODO mit .getNext() o.Ä. ...
            if (singleNode == rectangle.getNode1()) {
                farNodes = new Node[]{rectangle.getNode2(), rectangle.getNode4()};
            } else if (singleNode == rectangle.getNode2()) {
                farNodes = new Node[]{rectangle.getNode1(), rectangle.getNode3()};
            } else if (singleNode == rectangle.getNode3()) {
                farNodes = new Node[]{rectangle.getNode2(), rectangle.getNode4()};
            } else {
                farNodes = new Node[]{rectangle.getNode3(), rectangle.getNode1()};
            }

            // AbstractSection.getIntersectionPoint takes the line's end points followed by the
            // edge's end points, and can return null, which is checked right after.
            intersectionPointA = AbstractSection.getIntersectionPoint(
                    topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                    singleNode.getX(), singleNode.getY(), farNodes[0].getX(), farNodes[0].getY());

            // Returning here leaves both lists empty, so getPointCount reports 0 and the caller
            // gets an empty series rather than an exception.
            if (intersectionPointA == null) {
                System.out.println("intersectionPointA is null");
                return;
            }
            // Computed intersections are rebuilt with each coordinate passed through
            // Tools.truncateValue using DECIMAL_FORMATTER_000000. Corner points taken from
            // getPoint2D elsewhere are used as returned.
            intersectionPointA = new Point2D.Double(
                    Tools.truncateValue(intersectionPointA.getX(), DECIMAL_FORMATTER_000000),
                    Tools.truncateValue(intersectionPointA.getY(), DECIMAL_FORMATTER_000000));

            intersectionPointB = AbstractSection.getIntersectionPoint(
                    topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                    singleNode.getX(), singleNode.getY(), farNodes[1].getX(), farNodes[1].getY());

            if (intersectionPointB == null) {
                System.out.println("intersectionPointB is null");
                return;
            }
            intersectionPointB = new Point2D.Double(
                    Tools.truncateValue(intersectionPointB.getX(), DECIMAL_FORMATTER_000000),
                    Tools.truncateValue(intersectionPointB.getY(), DECIMAL_FORMATTER_000000));
        }

        // (2,2)-Liste intersektieren
        if (firstNodes.size() == 2 && secondNodes.size() == 2) {
            // The first guess pairs first[0] with second[0] and first[1] with second[1], assuming
            // each pair forms an edge the line crosses.
            intersectionPointA = AbstractSection.getIntersectionPoint(
                    topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                    firstNodes.get(0).getX(), firstNodes.get(0).getY(),// TODO mit .getNext() o.Ä. ...
                    secondNodes.get(0).getX(), secondNodes.get(0).getY());

            if (intersectionPointA == null) {
                System.out.println("intersectionPointA is null");
                return;
            }
            intersectionPointA = new Point2D.Double(
                    Tools.truncateValue(intersectionPointA.getX(), DECIMAL_FORMATTER_000000),
                    Tools.truncateValue(intersectionPointA.getY(), DECIMAL_FORMATTER_000000));

            intersectionPointB = AbstractSection.getIntersectionPoint(
                    topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                    firstNodes.get(1).getX(), firstNodes.get(1).getY(),// TODO mit .getNext() o.Ä. ...
                    secondNodes.get(1).getX(), secondNodes.get(1).getY());

            if (intersectionPointB == null) {
                System.out.println("intersectionPointB is null");
                return;
            }
            // Only point A is tested below for lying on an edge; B is assumed to follow the same
            // pairing.
            intersectionPointB = new Point2D.Double(
                    Tools.truncateValue(intersectionPointB.getX(), DECIMAL_FORMATTER_000000),
                    Tools.truncateValue(intersectionPointB.getY(), DECIMAL_FORMATTER_000000));

            // liegt Punkt A auf keiner Rechteckkante, werden die Nodes über Kreuz geschnitten:
            if (Line2D.ptSegDist(rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                    rectangle.getNode2().getX(), rectangle.getNode2().getY(),
                    intersectionPointA.getX(), intersectionPointA.getY()) > 1e-6 &&
                    Line2D.ptSegDist(rectangle.getNode2().getX(), rectangle.getNode2().getY(),
                            rectangle.getNode3().getX(), rectangle.getNode3().getY(),
                            intersectionPointA.getX(), intersectionPointA.getY()) > 1e-6 &&
                    Line2D.ptSegDist(rectangle.getNode3().getX(), rectangle.getNode3().getY(),
                            rectangle.getNode4().getX(), rectangle.getNode4().getY(),
                            intersectionPointA.getX(), intersectionPointA.getY()) > 1e-6 &&
                    Line2D.ptSegDist(rectangle.getNode4().getX(), rectangle.getNode4().getY(),
                            rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                            intersectionPointA.getX(), intersectionPointA.getY()) > 1e-6) {
                // Reached when A is more than 1e-6 from all four edges, meaning the first pairing
                // joined diagonal corners. Both points are recomputed with first[0]–second[1] and
                // first[1]–second[0], replacing both earlier results.
                intersectionPointA = AbstractSection.getIntersectionPoint(
                        topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        firstNodes.get(0).getX(), firstNodes.get(0).getY(), // TODO mit .getNext() o.Ä. ...
                        secondNodes.get(1).getX(), secondNodes.get(1).getY());

                if (intersectionPointA == null) {
                    System.out.println("intersectionPointA is null");
                    return;
                }
                intersectionPointA = new Point2D.Double(
                        Tools.truncateValue(intersectionPointA.getX(), DECIMAL_FORMATTER_000000),
                        Tools.truncateValue(intersectionPointA.getY(), DECIMAL_FORMATTER_000000));

                intersectionPointB = AbstractSection.getIntersectionPoint(
                        topViewLine.getX1(), topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        firstNodes.get(1).getX(), firstNodes.get(1).getY(), // TODO mit .getNext() o.Ä. ...
                        secondNodes.get(0).getX(), secondNodes.get(0).getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
                intersectionPointB = new Point2D.Double(
                        Tools.truncateValue(intersectionPointB.getX(), DECIMAL_FORMATTER_000000),
                        Tools.truncateValue(intersectionPointB.getY(), DECIMAL_FORMATTER_000000));
            }
        }

        // (0,2)-Liste wird nun zu (2,0)-Liste umgewandelt
        if (firstNodes.size() == 0 && secondNodes.size() == 2) {
            // After this swap, a (0,2) split and a (2,0) split go through the same branch.
            Sequence<Node> tempList = firstNodes;
            firstNodes = secondNodes;
            secondNodes = tempList;
        }

        // (2,0)-Liste intersektieren
        if (firstNodes.size() == 2 && secondNodes.size() == 0) {
            // The two corners that are not listed become the end points, so the cut runs along the
            // opposite edge. For example, nodes 1 and 2 yield corners 3 and 4. Any pair not
            // matched explicitly, including 4/1 and the diagonals, falls to the last branch.
            if ((firstNodes.get(0) == rectangle.getNode1() && firstNodes.get(1) == rectangle.getNode2()) ||
                    (firstNodes.get(0) == rectangle.getNode2() && firstNodes.get(1) == rectangle.getNode1())) {
                intersectionPointA = rectangle.getNode3().getPoint2D();
                intersectionPointB = rectangle.getNode4().getPoint2D();
            }
            else if ((firstNodes.get(0) == rectangle.getNode2() && firstNodes.get(1) == rectangle.getNode3()) ||
                    (firstNodes.get(0) == rectangle.getNode3() && firstNodes.get(1) == rectangle.getNode2())) {
                intersectionPointA = rectangle.getNode1().getPoint2D();
                intersectionPointB = rectangle.getNode4().getPoint2D();
            }
            else if ((firstNodes.get(0) == rectangle.getNode3() && firstNodes.get(1) == rectangle.getNode4()) ||
                    (firstNodes.get(0) == rectangle.getNode4() && firstNodes.get(1) == rectangle.getNode3())) {
                intersectionPointA = rectangle.getNode1().getPoint2D();
                intersectionPointB = rectangle.getNode2().getPoint2D();
            }
            else {
                // Catch-all for the remaining pairs; it yields corners 2 and 3.
                intersectionPointA = rectangle.getNode2().getPoint2D();
                intersectionPointB = rectangle.getNode3().getPoint2D();
            }
        }

        // (2,1) wird zu (1,2)-Liste umgewandelt
        if (firstNodes.size() == 2 && secondNodes.size() == 1) {
            // Turns (2,1) into (1,2) so the single node is always firstNodes.get(0). This check
            // runs after the (2,0) branch, whose sizes no longer match.
            Sequence<Node> tempList = firstNodes;
            firstNodes = secondNodes;
            secondNodes = tempList;
        }

        // (2,1)-Liste intersektieren:
        if (firstNodes.size() == 1 && secondNodes.size() == 2) {
            // In each explicit case, A is the corner in neither list. B is where the line crosses
            // the edge from the single node to its neighbour in the pair. For example, node1 with
            // {2,3} gives A = node4 and B on edge 1-2. The final else handles the rest, such as
            // node4 with {2,3}.
            if (firstNodes.get(0) == rectangle.getNode1() &&
                    ((secondNodes.get(0) == rectangle.getNode2() && secondNodes.get(1) == rectangle.getNode3()) ||
                            (secondNodes.get(0) == rectangle.getNode3() && secondNodes.get(1) == rectangle.getNode2()))) {
                intersectionPointA = rectangle.getNode4().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                        rectangle.getNode2().getX(), rectangle.getNode2().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode1() &&
                    ((secondNodes.get(0) == rectangle.getNode3() && secondNodes.get(1) == rectangle.getNode4()) ||
                            (secondNodes.get(0) == rectangle.getNode4() && secondNodes.get(1) == rectangle.getNode3()))) {
                intersectionPointA = rectangle.getNode2().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                        rectangle.getNode4().getX(), rectangle.getNode4().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode2() &&
                    ((secondNodes.get(0) == rectangle.getNode3() && secondNodes.get(1) == rectangle.getNode4()) ||
                            (secondNodes.get(0) == rectangle.getNode4() && secondNodes.get(1) == rectangle.getNode3()))) {
                intersectionPointA = rectangle.getNode1().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode2().getX(), rectangle.getNode2().getY(),
                        rectangle.getNode3().getX(), rectangle.getNode3().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode2() &&
                    ((secondNodes.get(0) == rectangle.getNode1() && secondNodes.get(1) == rectangle.getNode4()) ||
                            (secondNodes.get(0) == rectangle.getNode4() && secondNodes.get(1) == rectangle.getNode1()))) {
                intersectionPointA = rectangle.getNode3().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                        rectangle.getNode2().getX(), rectangle.getNode2().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode3() &&
                    ((secondNodes.get(0) == rectangle.getNode1() && secondNodes.get(1) == rectangle.getNode2()) ||
                            (secondNodes.get(0) == rectangle.getNode2() && secondNodes.get(1) == rectangle.getNode1()))) {
                intersectionPointA = rectangle.getNode4().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode2().getX(), rectangle.getNode2().getY(),
                        rectangle.getNode3().getX(), rectangle.getNode3().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode3() &&
                    ((secondNodes.get(0) == rectangle.getNode1() && secondNodes.get(1) == rectangle.getNode4()) ||
                            (secondNodes.get(0) == rectangle.getNode4() && secondNodes.get(1) == rectangle.getNode1()))) {
                intersectionPointA = rectangle.getNode2().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode3().getX(), rectangle.getNode3().getY(),
                        rectangle.getNode4().getX(), rectangle.getNode4().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            else if (firstNodes.get(0) == rectangle.getNode4() &&
                    ((secondNodes.get(0) == rectangle.getNode1() && secondNodes.get(1) == rectangle.getNode2()) ||
                            (secondNodes.get(0) == rectangle.getNode2() && secondNodes.get(1) == rectangle.getNode1()))) {
                intersectionPointA = rectangle.getNode3().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode1().getX(), rectangle.getNode1().getY(),
                        rectangle.getNode4().getX(), rectangle.getNode4().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }

            }
            else {
                // Fallback for every split not matched above; A is node1 and B lies on edge 3-4.
                intersectionPointA = rectangle.getNode1().getPoint2D();
                intersectionPointB = AbstractSection.getIntersectionPoint(topViewLine.getX1(),
                        topViewLine.getY1(), topViewLine.getX2(), topViewLine.getY2(),
                        rectangle.getNode3().getX(), rectangle.getNode3().getY(),
                        rectangle.getNode4().getX(), rectangle.getNode4().getY());

                if (intersectionPointB == null) {
                    System.out.println("intersectionPointB is null");
                    return;
                }
            }
            // Only B needs truncating here, because A is always an unchanged corner in this
            // branch.
            intersectionPointB = new Point2D.Double(
                    Tools.truncateValue(intersectionPointB.getX(), DECIMAL_FORMATTER_000000),
                    Tools.truncateValue(intersectionPointB.getY(), DECIMAL_FORMATTER_000000));
        }

        // (1,1)-Liste intersektieren:
        // liegen die beiden Nodes auf einer Diagonale, wird die andere Diagonale verwendet
        if (firstNodes.size() == 1 && secondNodes.size() == 1) {
            // When the two nodes are corners 1 and 3, the cut uses the other diagonal, 2–4. Every
            // other pair, including 2 with 4 and adjacent corners, yields corners 1 and 3.
            if ((firstNodes.getFirst() == rectangle.getNode1() &&
                    secondNodes.getFirst() == rectangle.getNode3()) ||
                    (firstNodes.getFirst() == rectangle.getNode3() &&
                            secondNodes.getFirst() == rectangle.getNode1())) {
                intersectionPointA = rectangle.getNode2().getPoint2D();
                intersectionPointB = rectangle.getNode4().getPoint2D();
            }
            else {
                // The 1–3 diagonal serves as the default for all remaining (1,1) pairs.
                intersectionPointA = rectangle.getNode1().getPoint2D();
                intersectionPointB = rectangle.getNode3().getPoint2D();
            }
        }

        // Still null here only if no size branch matched, for example (0,0) or (4,0). The sizes
        // are printed to help spot the case, and the fragment stays empty.
        if (intersectionPointA == null) {
            System.out.println("intersectionPointA is null after all if-statements (lists: "
                    + firstNodes.size() + "/" + secondNodes.size() + ")"); //TODO Testausgabe löschen
            return;
        }
        if (intersectionPointB == null) {
            System.out.println("intersectionPointB is null after all if-statements (lists: "
                    + firstNodes.size() + "/" + secondNodes.size() + ")");//TODO Testausgabe löschen
            return;
        }

        // Punkt A soll näher am Anfang der Draufsichtlinie liegen
        if (topViewLine.getP1().distance(intersectionPointB) <
                topViewLine.getP1().distance(intersectionPointA)) {
            // After the swap, A is the end point nearer the line's start, so the x values grow
            // with the loop index.
            Point2D tempPoint = intersectionPointA;
            intersectionPointA = intersectionPointB;
            intersectionPointB = tempPoint;
        }

        // The quantity supplies both how many samples to take and the value at each plan point. It
        // is built for this rectangle, mesh and decoder set.
        final RectangleFunction terminalQuantity = physicalQuantity.getFunction(
                rectangle, rectangularMesh, decoderSet);
        // The count can depend on the end points and the line as well as the rectangle. The loop
        // below needs a count of at least 2 for the factor to be finite, since a count of 1
        // divides 0 by 0.
        int relevantPointsCount = terminalQuantity.getRelevantPointCount(rectangle, rectangularMesh, intersectionPointA, intersectionPointB, topViewLine);

        for (int j = 0; j < relevantPointsCount; j++) {
            // Even spacing from A to B: with 5 points, the factors are 0, 0.25, 0.5, 0.75 and 1,
            // so the first sample is A and the last is B.
            final double factor = (double) j / (double) (relevantPointsCount - 1);
            final Point2D interpolatedPoint = new Point2D.Double(
                    (1 - factor) * intersectionPointA.getX() + factor * intersectionPointB.getX(),
                    (1 - factor) * intersectionPointA.getY() + factor * intersectionPointB.getY());
            // The x value is measured from the line's start, not from A. For example, a sample 3.5
            // from P1 gets x = 2.5 because of the 1 subtracted here.
            points.add(new Point2D.Double(
                            Tools.truncateValue(topViewLine.getP1().distance(interpolatedPoint) - 1, DECIMAL_FORMATTER_000000),
                            // Startpunkt 1m vor Referenzpunkt beginnen lassen
                    terminalQuantity.value(interpolatedPoint.getX(), interpolatedPoint.getY())
            ));
            // Added in the same iteration as the chart sample, so index i in both lists refers to
            // the same spot.
            originalPoints.add(interpolatedPoint);
        }
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    @Override
    public double getX(final int i) {
        // The offset is applied on every read, so changing it later shifts all x values without
        // rebuilding the list.
        return points.get(i).getX() + xOffset;
    }

    @Override
    public double getY(final int i) {
        return points.get(i).getY();
    }

    public void setX(int i, double x) {
        // Stores x raw, so getX(i) then returns x + xOffset. The matching entry in originalPoints
        // is left as it was, and the y value is kept.
        points.set(i, new Point2D.Double(x, points.get(i).getY()));
    }

    @Override
    public DoubleStream getXStream() {
        // Matches getX element by element, including the offset.
        return points.stream()
                .mapToDouble(Point2D::getX)
                .map(x -> x + xOffset);
    }

    @Override
    public DoubleStream getYStream() {
        // y values are never shifted, unlike x.
        return points.stream().mapToDouble(Point2D::getY);
    }

    @Override
    public void setXOffset(final double xOffset) {
        // Only replaces the stored offset; the points themselves are not changed.
        this.xOffset = xOffset;
    }

    @Override
    public Stream<Point2D> getOriginalPointStream() {
        // Returns the interpolated plan coordinates in sample order, unaffected by setX or the x
        // offset.
        return originalPoints.stream();
    }
}
