package evrilio.foxta.gui.result.tasplaq;

import com.vividsolutions.jts.algorithm.RobustLineIntersector;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.operation.distance.DistanceOp;

import java.awt.geom.Point2D;

import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Abstract implementation of a section that specifies the physical qualities required by the user in
 * order to produce 2D dataset.
 */
public abstract class AbstractSection implements Section {
	protected final TasplaqVariant variant;
	protected Point2D basePoint;
	protected double planeOrientation;
	protected Sequence<PhysicalQuantity> physicalQuantities;
	/**
	 * Floating precision model: coordinates built with this factory keep full double precision and
	 * are not snapped to a grid.
	 */
	public static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING));
	
	public AbstractSection(TasplaqVariant variant) {
		// The default list holds one entry, so a section built this way plots only
		// PhysicalQuantity.FLECHE.
		this(variant, new Point2D.Double(0., 0.), 0., new SmartList<PhysicalQuantity>(1).add2(PhysicalQuantity.FLECHE));
	}
	
	public AbstractSection(TasplaqVariant variant, Point2D basePoint, double planeOrientation,
			Sequence<PhysicalQuantity> physicalQuantities) {
		this.variant = variant;
		this.basePoint = basePoint;
		this.planeOrientation = planeOrientation;
		this.physicalQuantities = physicalQuantities;
	}
	
	@Override
	public void setBasePoint(Point2D basePoint) {
		// These setters keep the given reference and do not rebuild any dataset; the new values
		// apply on the next computeDataset call.
		this.basePoint = basePoint;
	}

	@Override
	public void setPlaneOrientation(double planeOrientation) {
		this.planeOrientation = planeOrientation;
	}

	@Override
	public void setPhysicalQuantities(Sequence<PhysicalQuantity> physicalQuantities) {
		this.physicalQuantities = physicalQuantities;
	}

	/**
	 * Get nearest point on certain segment. Uses JTS library.
	 *
	 * @param x1 the x coordinate of the first point of the segment
	 * @param y1 the y coordinate of the first point of the segment
	 * @param x2 the x coordinate of the last point of the segment
	 * @param y2 the y coordinate of the last point of the segment
	 * @param x the x coordinate of the point
	 * @param y the y coordinate of the point
	 * @return the nearest point on the segment
	 */
	public static Point2D getNearestPointOnSegment(double x1, double y1, double x2, double y2, double x, double y) {
		// The segment is built as a two-point line so the result is clamped to its ends, e.g.
		// segment (0,0)-(2,0) and point (5,1) give (2,0).
		LineString lineString = new LineString(new CoordinateArraySequence(new Coordinate[]{new Coordinate(x1, y1), new Coordinate(x2, y2)}), GEOMETRY_FACTORY);
		Point point = new Point(new CoordinateArraySequence(new Coordinate[]{new Coordinate(x, y)}), GEOMETRY_FACTORY);
		
		// The first coordinate returned belongs to the first geometry passed, the line.
		Coordinate[] closestPoints = DistanceOp.closestPoints(lineString, point);
		
		return new Point2D.Double(closestPoints[0].x, closestPoints[0].y);
	}
	
	/**
	 * Get intersection point of two segments. Uses JTS library. May return null if no intersection is found.
	 *
	 * @param x1 the x coordinate of the first point of the first segment
	 * @param y1 the y coordinate of the first point of the first segment
	 * @param x2 the x coordinate of the last point of the first segment
	 * @param y2 the y coordinate of the last point of the first segment
	 * @param x3 the x coordinate of the first point of second segment
	 * @param y3 the y coordinate of the first point of second segment
	 * @param x4 the x coordinate of the last point of second segment
	 * @param y4 the y coordinate of the last point of second segment
	 * @return the intersection point of both lines or <tt>null</tt> if none can be found
	 */
	public static Point2D getIntersectionPoint(double x1, double y1, double x2, double y2,
			double x3, double y3, double x4, double y4) {
		RobustLineIntersector lineIntersector = new RobustLineIntersector();
		lineIntersector.computeIntersection(new Coordinate(x1, y1),
				new Coordinate(x2, y2), new Coordinate(x3, y3), new Coordinate(x4, y4));
		
		// Collinear overlapping segments count as an intersection; only the first intersection
		// point is returned in that case.
		if (lineIntersector.hasIntersection()) {
			Coordinate coordinate = lineIntersector.getIntersection(0);
			return new Point2D.Double(coordinate.x, coordinate.y);
		} else {
			return null;
		}
	}
}
