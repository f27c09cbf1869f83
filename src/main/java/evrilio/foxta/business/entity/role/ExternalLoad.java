package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A load density given to every element of a surface, with its elevation z.
 */
public interface ExternalLoad extends SurfaceRole
{
	DoubleProperty densityProperty();

	/**
	 * The elevation at which the load density applies.
	 */
	DoubleProperty zProperty();
}
