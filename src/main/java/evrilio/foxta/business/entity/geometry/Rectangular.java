package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A quadrangle with right angles, placed by a position and an orientation in degrees.
 */
public interface Rectangular extends Quadrangle
{
	DoubleProperty xProperty();

	DoubleProperty yProperty();

	/**
	 * In degrees, as in moveTo; position and orientation together place the shape.
	 */
	DoubleProperty orientationProperty();
}
