package evrilio.foxta.business.entity.geometry;

import evrilio.property.PointListProperty;

/**
 * An open line through a list of points.
 */
public interface Polyline extends Path
{
	/**
	 * Points in path order; the line does not close back to the first point.
	 */
	PointListProperty pointsProperty();
}
