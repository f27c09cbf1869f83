package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Refines the mesh over a surface by the given ratio.
 */
public interface Refinement extends SurfaceRole
{
	/**
	 * The refinement ratio over the surface; ImposedMeshDensityNode gives one at a single point.
	 */
	DoubleProperty ratioProperty();
}
