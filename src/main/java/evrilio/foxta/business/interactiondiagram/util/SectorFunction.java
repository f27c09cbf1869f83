/*
 * Represents a contour sector as the straight segment between two polar end points, and returns,
 * for a given angle, where the line through the origin at that angle crosses it.
 */
package evrilio.foxta.business.interactiondiagram.util;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import java.awt.geom.Point2D;

import org.apache.commons.math3.geometry.euclidean.twod.Line;
import org.apache.commons.math3.geometry.euclidean.twod.Vector2D;

public class SectorFunction {
	private final double absoluteAngle1;
	private final double absoluteAngle2;
	private final Line line;

	public SectorFunction(final double absoluteAngle1, final double absoluteAngle2, final double radius1, final double radius2) {
		this.absoluteAngle1 = absoluteAngle1;
		this.absoluteAngle2 = absoluteAngle2;
		this.line = new Line(
				new Vector2D(cos(absoluteAngle1) * radius1, sin(absoluteAngle1) * radius1),
				new Vector2D(cos(absoluteAngle2) * radius2, sin(absoluteAngle2) * radius2),
				1e-10
			);
	}

	public double getAbsoluteAngle1() {
		return absoluteAngle1;
	}

	public double getAbsoluteAngle2() {
		return absoluteAngle2;
	}

	public Point2D getPoint(final double absoluteAngle) {
		// The origin line is unbounded, so it also meets the segment's extension. A parallel line
		// gives no intersection, and (0,0) is returned.
		final Vector2D ri = line.intersection(new Line(Vector2D.ZERO, absoluteAngle, 1e-10));
		if (ri == null) {
			return new Point2D.Double();
		} else {
			return new Point2D.Double(ri.getX(), ri.getY());
		}
	}
}
