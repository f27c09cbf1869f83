package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A load spread over a surface (kPa).
 */
public interface DistributedLoad extends SurfaceRole
{
	/**
	 * Density in kPa, spread over the area of the surface.
	 */
	DoubleProperty densityProperty();
}
