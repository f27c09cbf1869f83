package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Gives the mesh density ratio at a point.
 */
public interface ImposedMeshDensityNode extends PunctualRole
{
	/**
	 * The local mesh ratio at this point; Refinement does the same over a surface.
	 */
	DoubleProperty meshRatioProperty();
}
