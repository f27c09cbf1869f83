package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A path running from a first point (x1, y1) to a second point (x2, y2).
 */
public interface SimplePath extends Path
{
	/**
	 * The start point; swapping the two points reverses the direction of the path.
	 */
	DoubleProperty x1Property();

	DoubleProperty y1Property();

	DoubleProperty x2Property();

	DoubleProperty y2Property();
}
