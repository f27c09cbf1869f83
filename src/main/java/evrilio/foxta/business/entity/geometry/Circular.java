package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A conic with one radius.
 */
public interface Circular extends Conic
{
	/**
	 * The distance from the center to the outline.
	 */
	DoubleProperty radiusProperty();
}
