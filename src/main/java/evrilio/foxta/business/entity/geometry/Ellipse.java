package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * An ellipse given by its two radii and the orientation, in degrees, of its major axis.
 */
public interface Ellipse extends Conic
{
	DoubleProperty majorRadiusProperty();

	DoubleProperty minorRadiusProperty();

	/**
	 * In degrees, not radians, for the major axis.
	 */
	DoubleProperty orientationProperty();
}
