/*
 * Computes, once at construction, a colour range for each physical quantity of a plate result and
 * keeps the ranges in a map that getColorRange reads. Most ranges scan one decoder's per-node,
 * per-element or per-point values. The deflection range instead runs a bounded BOBYQA minimisation
 * and maximisation of the field over every mesh element, in parallel. Each range then gets the
 * same fallback: no counted value gives [0, 1], and a single distinct value v gives [v, v + 1].
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.MaxIter;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;

import evrilio.common.AtomicDouble;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.RectangleFunction;
import evrilio.foxta.gui.result.TriangleFunction;

public class TasplaqColorRangeProvider implements ColorRangeProvider {
    /**
     * Filled only in the constructor; afterwards getColorRange only reads it.
     */
    private final Map<PhysicalQuantity, ColorRange> rangeMap;
    private final TasplaqVariant variant;
    private final DecoderSet decoderSet;

    /**
     * The constructor does all the work, including two optimisations per mesh element for the
     * deflection, so building a provider is the costly step and lookups are plain map reads.
     */
    public TasplaqColorRangeProvider(TasplaqVariant variant, DecoderSet decoderSet) {
        this.variant = variant;
        this.decoderSet = decoderSet;
        this.rangeMap = new HashMap<>();
        putFlecheRange();
        putMomentXRange();
        putMomentYRange();
        putMomentXYRange();
        putTassementRange();
        putReactionRange();
        putCoefficientReactionRange();
        putReactionAppuisSurfaciquesRange();
        putTassementPointsImposesRange();
    }

    @Override
    public ColorRange getColorRange(PhysicalQuantity physicalQuantity) {
        // HashMap.get returns null for any quantity the constructor did not put.
        return rangeMap.get(physicalQuantity);
    }

    private void putFlecheRange() {
        // The sentinels start inverted, min at Integer.MAX_VALUE and max at Integer.MIN_VALUE, so
        // the first counted value replaces both. They are shared by the parallel lambdas, which
        // may only capture effectively final locals, hence the holder objects rather than plain
        // doubles.
        AtomicDouble min = new AtomicDouble(Integer.MAX_VALUE), max = new AtomicDouble(Integer.MIN_VALUE);
        long start;
        // A variant with mesh1 is handled as a triangular mesh; otherwise mesh2 is taken as the
        // rectangular one and must then be non-null.
        if (variant.mesh1 != null) {
            TriangularMesh mesh = variant.mesh1;
            start = System.currentTimeMillis();
            // Each lambda builds its own function and optimisers, so only min and max are shared
            // between the stream's threads.
            mesh.getTriangles().parallelStream().forEach(triangle -> {
                Point2D center = triangle.computeCenter();
                // Gives the deflection at any (x, y) for this triangle from the mesh and decoder
                // results; the two optimisations below search it for its lowest and highest value.
                TriangleFunction triangleFunction = PhysicalQuantity.FLECHE.getFunction(triangle, mesh, decoderSet);
                // If the function or either optimisation throws, the exception is swallowed and
                // the element adds nothing more to the range; a value found before the throw stays
                // counted.
                try {
                    // BOBYQA with 4 interpolation points, the fewest allowed for two variables,
                    // minimises the function from the triangle's centre within the bounding box of
                    // its three nodes, stopping after at most 10000 evaluations or iterations.
                    double value = (double)new BOBYQAOptimizer(4).optimize(
                            new ObjectiveFunction(args -> triangleFunction.value(args[0], args[1])),
                            new MaxEval(10000),
                            new MaxIter(10000),
                            GoalType.MINIMIZE,
                            new InitialGuess(new double[] {center.getX(), center.getY()}),
                            new SimpleBounds(
                                    new double[] {
                                            Tools.min(new double[] { triangle.getNode1().getX(), triangle.getNode2().getX(), triangle.getNode3().getX()}),
                                            Tools.min(new double[] { triangle.getNode1().getY(), triangle.getNode2().getY(), triangle.getNode3().getY()})
                                    },
                                    new double[] {
                                            Tools.max(new double[] { triangle.getNode1().getX(), triangle.getNode2().getX(), triangle.getNode3().getX()}),
                                            Tools.max(new double[] { triangle.getNode1().getY(), triangle.getNode2().getY(), triangle.getNode3().getY()})
                                    }
                            )
                    ).getValue();
                    // A zero extremum is never counted. The lock on the shared decoderSet makes
                    // each compare-and-set pair atomic across threads; without it two threads
                    // could both read the old min and the larger of their two values could win.
                    if (value != 0)
                        synchronized (decoderSet) {
                            if (value < min.doubleValue())
                                min.set(value);
                            if (value > max.doubleValue())
                                max.set(value);
                        }
                    // Same search with GoalType.MAXIMIZE, giving the element's highest value.
                    value = (double)new BOBYQAOptimizer(4).optimize(
                            new ObjectiveFunction(args -> triangleFunction.value(args[0], args[1])),
                            new MaxEval(10000),
                            new MaxIter(10000),
                            GoalType.MAXIMIZE,
                            new InitialGuess(new double[] {center.getX(), center.getY()}),
                            new SimpleBounds(
                                    new double[] {
                                            Tools.min(new double[] { triangle.getNode1().getX(), triangle.getNode2().getX(), triangle.getNode3().getX()}),
                                            Tools.min(new double[] { triangle.getNode1().getY(), triangle.getNode2().getY(), triangle.getNode3().getY()})
                                    },
                                    new double[] {
                                            Tools.max(new double[] { triangle.getNode1().getX(), triangle.getNode2().getX(), triangle.getNode3().getX()}),
                                            Tools.max(new double[] { triangle.getNode1().getY(), triangle.getNode2().getY(), triangle.getNode3().getY()})
                                    }
                            )
                    ).getValue();
                    // Both extrema are tested against both bounds, because an element's maximum
                    // can still be the smallest value seen so far; for example, a first element
                    // whose maximum is -2 sets min to -2 as well.
                    if (value != 0)
                        synchronized (decoderSet) {
                            if (value < min.doubleValue())
                                min.set(value);
                            if (value > max.doubleValue())
                                max.set(value);
                        }
                } catch (Exception exception) {}
            });
        } else {
            // Rectangular branch: identical logic, with the search box taken over four nodes
            // instead of three.
            RectangularMesh mesh = variant.mesh2;
            start = System.currentTimeMillis();
            mesh.getRectangles().parallelStream().forEach(rectangle -> {
                Point2D center = rectangle.computeCenter();
                RectangleFunction rectangleFunction = PhysicalQuantity.FLECHE.getFunction(rectangle, mesh, decoderSet);
                try {
                    // Minimises from the rectangle's centre within the bounding box of its four
                    // nodes, with the same evaluation budget and interpolation count as the
                    // triangle case.
                    double value = (double)new BOBYQAOptimizer(4).optimize(
                            new ObjectiveFunction(args -> rectangleFunction.value(args[0], args[1])),
                            new MaxEval(10000),
                            new MaxIter(10000),
                            GoalType.MINIMIZE,
                            new InitialGuess(new double[] {center.getX(), center.getY()}),
                            new SimpleBounds(
                                    new double[] {
                                            Tools.min(new double[] {
                                                    rectangle.getNode1().getX(),
                                                    rectangle.getNode2().getX(),
                                                    rectangle.getNode3().getX(),
                                                    rectangle.getNode4().getX()
                                            }),
                                            Tools.min(new double[] {
                                                    rectangle.getNode1().getY(),
                                                    rectangle.getNode2().getY(),
                                                    rectangle.getNode3().getY(),
                                                    rectangle.getNode4().getY()
                                            })
                                    },
                                    new double[] {
                                            Tools.max(new double[] {
                                                    rectangle.getNode1().getX(),
                                                    rectangle.getNode2().getX(),
                                                    rectangle.getNode3().getX(),
                                                    rectangle.getNode4().getX()
                                            }),
                                            Tools.max(new double[] {
                                                    rectangle.getNode1().getY(),
                                                    rectangle.getNode2().getY(),
                                                    rectangle.getNode3().getY(),
                                                    rectangle.getNode4().getY()
                                            })
                                    }
                            )

                    ).getValue();
                    // Same zero filter and locked update as in the triangle branch.
                    if (value != 0)
                        synchronized (decoderSet) {
                            if (value < min.doubleValue())
                                min.set(value);
                            if (value > max.doubleValue())
                                max.set(value);
                        }
                    // Maximising counterpart over the same four-node box.
                    value = (double)new BOBYQAOptimizer(4).optimize(
                            new ObjectiveFunction(args -> rectangleFunction.value(args[0], args[1])),
                            new MaxEval(10000),
                            new MaxIter(10000),
                            GoalType.MAXIMIZE,
                            new InitialGuess(new double[] {center.getX(), center.getY()}),
                            new SimpleBounds(
                                    new double[] {
                                            Tools.min(new double[] {
                                                    rectangle.getNode1().getX(),
                                                    rectangle.getNode2().getX(),
                                                    rectangle.getNode3().getX(),
                                                    rectangle.getNode4().getX()

                                            }),
                                            Tools.min(new double[] {
                                                    rectangle.getNode1().getY(),
                                                    rectangle.getNode2().getY(),
                                                    rectangle.getNode3().getY(),
                                                    rectangle.getNode4().getY()
                                            })
                                    },
                                    new double[] {
                                            Tools.max(new double[] {
                                                    rectangle.getNode1().getX(),
                                                    rectangle.getNode2().getX(),
                                                    rectangle.getNode3().getX(),
                                                    rectangle.getNode4().getX()
                                            }),
                                            Tools.max(new double[] {
                                                    rectangle.getNode1().getY(),
                                                    rectangle.getNode2().getY(),
                                                    rectangle.getNode3().getY(),
                                                    rectangle.getNode4().getY()
                                            })
                                    }
                            )

                    ).getValue();
                    if (value != 0)
                        synchronized (decoderSet) {
                            if (value < min.doubleValue())
                                min.set(value);
                            if (value > max.doubleValue())
                                max.set(value);
                        }
                } catch (Exception exception) {}
            });
        }
        // The elapsed time covers only the parallel scan and is written to standard output.
        System.out.println("Temps de détermination des extrema de la flèche : " + (System.currentTimeMillis() - start) + " ms");
        // As in the other ranges, an empty result falls back to [0, 1] and a constant one gets a
        // width of 1.
        if (min.doubleValue() == Integer.MAX_VALUE)
            min.set(0);
        if (max.doubleValue() == Integer.MIN_VALUE)
            max.set(1);
        if (min.doubleValue() == max.doubleValue())
            max.set(min.doubleValue() + 1);
        // Example: element extrema of -0.004 and -0.001 with no other non-zero values give
        // [-0.004, -0.001]; an all-zero field gives [0, 1].
        rangeMap.put(PhysicalQuantity.FLECHE, new ColorRange(min.doubleValue(), max.doubleValue()));
    }

    /**
     * Scans every element result of the RES03 decoder for Mx and ignores exact zeros, so elements
     * with no moment do not stretch the range to include 0.
     */
    private void putMomentXRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        // The decoder is looked up again on each pass; an empty result set leaves both sentinels
        // untouched and so falls back to [0, 1].
        for (int i = 0; i < decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i).getMx();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        // Example: Mx values {0, 2, 5} give [2, 5]; {0, 3} give [3, 4]; all zero give [0, 1].
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.MOMENT_X, new ColorRange(min, max));
    }

    /**
     * Same scan as putMomentXRange, over the My component.
     */
    private void putMomentYRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i).getMy();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.MOMENT_Y, new ColorRange(min, max));
    }

    /**
     * Same scan, over the Mxy component.
     */
    private void putMomentXYRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES03Decoder.class).getElementResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES03Decoder.class).getElementResult(i).getMxy();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.MOMENT_XY, new ColorRange(min, max));
    }

    /**
     * Settlement reads Ysol from each RES02 node result and, unlike the moment ranges, keeps
     * zeros: values {0, -0.02} give [-0.02, 0].
     */
    private void putTassementRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i).getYsol();
            if (value < min)
                min = value;
            if (value > max)
                max = value;
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.TASSEMENT, new ColorRange(min, max));
    }

    /**
     * Reads Rsol from each RES02 node result, skipping exact zeros.
     */
    private void putReactionRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i).getRsol();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.REACTION, new ColorRange(min, max));
    }

    /**
     * Reads Ks from the same node results, also skipping zeros.
     */
    private void putCoefficientReactionRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES02Decoder.class).getNodeResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES02Decoder.class).getNodeResult(i).getKs();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.COEFFICIENT_REACTION, new ColorRange(min, max));
    }

    /**
     * Reads Q from each RES05 element result, skipping zeros.
     */
    private void putReactionAppuisSurfaciquesRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES05Decoder.class).getElementResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES05Decoder.class).getElementResult(i).getQ();
            if (value != 0) {
                if (value < min)
                    min = value;
                if (value > max)
                    max = value;
            }
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.REACTION_APPUIS_SURFACIQUES, new ColorRange(min, max));
    }

    /**
     * Reads T from each RES08 point result and, like the settlement range, counts zeros.
     */
    private void putTassementPointsImposesRange() {
        double min = Integer.MAX_VALUE;
        double max = Integer.MIN_VALUE;
        for (int i = 0; i < decoderSet.getDecoder(RES08Decoder.class).getPointResultCount(); ++i) {
            double value = decoderSet.getDecoder(RES08Decoder.class).getPointResult(i).getT();
            if (value < min)
                min = value;
            if (value > max)
                max = value;
        }
        if (min == Integer.MAX_VALUE)
            min = 0;
        if (max == Integer.MIN_VALUE)
            max = 1;
        // A single point, or all-equal values v, gives [v, v + 1].
        if (min == max)
            max = min + 1;
        rangeMap.put(PhysicalQuantity.TASSEMENT_NOEUDS_IMPOSES, new ColorRange(min, max));
    }
}
