package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * A round surface placed by its center.
 */
public interface Conic extends Surface
{
	/**
	 * The center the radii are measured from.
	 */
	DoubleProperty centerXProperty();

	DoubleProperty centerYProperty();
}
