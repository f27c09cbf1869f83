package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A rectangular shape given by its width and height.
 */
public interface Rectangle extends Rectangular
{
	/**
	 * Width and height lie along the shape's own axes, which orientation turns.
	 */
	DoubleProperty widthProperty();

	DoubleProperty heightProperty();
}
