package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A point given by its two coordinates.
 */
public interface Point extends Punctual
{
	/**
	 * The editable x coordinate of the point.
	 */
	DoubleProperty xProperty();

	DoubleProperty yProperty();
}
