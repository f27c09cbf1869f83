package evrilio.foxta.business.entity.geometry;

import evrilio.property.PointListProperty;

/**
 * A closed surface through a list of points.
 */
public interface Polygon extends Surface
{
	/**
	 * Any number of points, so the four corner names cannot cover them.
	 */
	PointListProperty pointsProperty();
}
