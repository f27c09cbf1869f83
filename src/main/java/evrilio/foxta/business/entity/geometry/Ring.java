package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * An annulus: a circle of the given radius less its inner part, the ring being thickness wide.
 */
public interface Ring extends Circular
{
	/**
	 * The inner radius is the radius minus the thickness; for example, radius 5 and thickness 1
	 * give 4.
	 */
	DoubleProperty thicknessProperty();
}
