package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A rectangular shape with four equal sides.
 */
public interface Square extends Rectangular
{
	/**
	 * One side length stands for both the width and the height.
	 */
	DoubleProperty sideProperty();
}
