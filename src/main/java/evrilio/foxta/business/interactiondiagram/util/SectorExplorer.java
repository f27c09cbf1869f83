/*
 * Refines one angular sector of an interaction diagram's contour by adaptive bisection. The
 * constructor evaluates a polynomial in the angle at the sector's middle and passes that radius as
 * the starting guess to a DirectionExplorer. processResults is then called repeatedly with the
 * Whiteboard until it returns true. Once the middle direction is resolved, the sector is either
 * closed with a straight SectorFunction or split into two halves, which a child SectorExplorer
 * explores one after the other. At any time only one of directionExplorer and subsectorExplorer is
 * non-null.
 */
package evrilio.foxta.business.interactiondiagram.util;

import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import java.awt.geom.Line2D;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.module.Variant;

public class SectorExplorer<M extends AbstractInteractionDiagramManager<M, V>, V extends Variant<V>> implements Explorer {
	private final AbstractInteractionDiagramManager<M, V> interactionDiagramManager;
	private final Quadrant quadrant;
	private final double absoluteAngle1;
	private final double absoluteAngle2;
	private final PolynomialFunction function;
	/**
	 * Recursion level: 1 for a top-level sector, plus one per split; level 10 closes the sector
	 * without the flatness test.
	 */
	private final int depth;

	/**
	 * Set to null when the sector is split, which sends later calls to subsectorExplorer.
	 */
	private DirectionExplorer<M, V> directionExplorer;
	private SectorExplorer<M, V> subsectorExplorer;

	public SectorExplorer(
			final AbstractInteractionDiagramManager<M, V> interactionDiagramManager,
			final Quadrant quadrant,
			final double absoluteAngle1, final double absoluteAngle2,
			final PolynomialFunction function) {
		this(interactionDiagramManager, quadrant, absoluteAngle1, absoluteAngle2, function, 1);
	}

	public SectorExplorer(
			final AbstractInteractionDiagramManager<M, V> interactionDiagramManager,
			final Quadrant quadrant,
			final double absoluteAngle1, final double absoluteAngle2,
			final PolynomialFunction function, final int depth) {
		this.interactionDiagramManager = interactionDiagramManager;

		this.quadrant = quadrant;
		System.out.println("quadrant " + quadrant + " secteur de " + absoluteAngle1 * 180 / PI + "° à " + absoluteAngle2 * 180 / PI + "° (profondeur=" + depth + ")");
		this.absoluteAngle1 = absoluteAngle1;
		this.absoluteAngle2 = absoluteAngle2;
		this.function = function;
		this.depth = depth;

		final double meanAbsoluteAngle = (absoluteAngle1 + absoluteAngle2) / 2;
		final double initialValue = function.value(meanAbsoluteAngle);

		directionExplorer = new DirectionExplorer<>(interactionDiagramManager, meanAbsoluteAngle, initialValue);
		subsectorExplorer = null;
	}

	public double getAbsoluteAngle1() {
		return absoluteAngle1;
	}

	public double getAbsoluteAngle2() {
		return absoluteAngle2;
	}

	public PolynomialFunction getFunction() {
		return function;
	}

	@Override
	public boolean processResults(final Whiteboard whiteboard) {
		if (directionExplorer != null) {
			if (directionExplorer.processResults(whiteboard)) {
				final double absoluteAngle = directionExplorer.getAbsoluteAngle();
				final double contourValue = interactionDiagramManager.getContour().getContour(absoluteAngle);
				double x = cos(absoluteAngle) * contourValue;
				double y = sin(absoluteAngle) * contourValue;
				// The Cartesian ratio rescales one axis before distances are measured: a ratio of
				// 2 doubles y, and a ratio of 0.5 divides x by 0.5, which also doubles it.
				if (interactionDiagramManager.getCartesianRatio() >= 1) {
					y *= interactionDiagramManager.getCartesianRatio();
				} else {
					x /= interactionDiagramManager.getCartesianRatio();
				}

				double x1 = cos(absoluteAngle1) * interactionDiagramManager.getContour().getContour(absoluteAngle1);
				double y1 = sin(absoluteAngle1) * interactionDiagramManager.getContour().getContour(absoluteAngle1);
				if (interactionDiagramManager.getCartesianRatio() >= 1) {
					y1 *= interactionDiagramManager.getCartesianRatio();
				} else {
					x1 /= interactionDiagramManager.getCartesianRatio();
				}

				// An end angle of exactly 2π is looked up as 0, so the full-turn end reads the
				// value stored at the start of the circle.
				double x2 = cos(absoluteAngle2) * interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * PI ? 0 : absoluteAngle2);
				double y2 = sin(absoluteAngle2) * interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * PI ? 0 : absoluteAngle2);
				if (interactionDiagramManager.getCartesianRatio() >= 1) {
					y2 *= interactionDiagramManager.getCartesianRatio();
				} else {
					x2 /= interactionDiagramManager.getCartesianRatio();
				}

				// stop when the middle point lies close enough to the chord, relative to its distance from the origin
				if (depth == 10 || Line2D.ptLineDist(x1, y1, x2, y2, x, y) / sqrt(x * x + y * y) < 0.005) {
					// The explored middle value is dropped, and the straight line between the two
					// end radii stands for the whole sector.
					interactionDiagramManager.getContour().removeContourValue(absoluteAngle);
					interactionDiagramManager.getContour().addSectorFunction(new SectorFunction(
						absoluteAngle1, absoluteAngle2,
						interactionDiagramManager.getContour().getContour(absoluteAngle1),
						interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * PI ? 0 : absoluteAngle2)));
					return true;
				} else {
					directionExplorer = null;
					// Three points (start, middle, end) give a degree-2 fit, so the halves start
					// from a quadratic built from measured radii.
					final List2<WeightedObservedPoint> intermediatePoints = new SmartList<>();
					intermediatePoints.add(new WeightedObservedPoint(1, absoluteAngle1, interactionDiagramManager.getContour().getContour(absoluteAngle1)));
					intermediatePoints.add(new WeightedObservedPoint(1, absoluteAngle, interactionDiagramManager.getContour().getContour(absoluteAngle)));
					intermediatePoints.add(new WeightedObservedPoint(1, absoluteAngle2, interactionDiagramManager.getContour().getContour(absoluteAngle2 == 2 * PI ? 0 : absoluteAngle2)));
					// Only the first half is created here; the second half starts once this one
					// reports completion.
					subsectorExplorer = new SectorExplorer<>(interactionDiagramManager, quadrant, absoluteAngle1, (absoluteAngle1 + absoluteAngle2) / 2,
							new PolynomialFunction(PolynomialCurveFitter.create(intermediatePoints.size() - 1).withMaxIterations(1000).fit(intermediatePoints)), depth + 1);
				}
			}
		} else {
			if (subsectorExplorer.processResults(whiteboard)) {
				// A child whose start differs from this sector's start is the second half, so its
				// completion finishes this sector.
				if (subsectorExplorer.getAbsoluteAngle1() != absoluteAngle1) {
					return true;
				}
				// The second half runs from the middle angle to absoluteAngle2 and reuses the
				// quadratic that the first half was given.
				subsectorExplorer = new SectorExplorer<>(interactionDiagramManager, quadrant, (absoluteAngle1 + absoluteAngle2) / 2, absoluteAngle2, subsectorExplorer.getFunction(), depth + 1);
			}
		}
		return false;
	}
}
