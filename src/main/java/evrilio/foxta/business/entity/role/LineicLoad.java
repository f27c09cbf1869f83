package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A load spread along a path (kN/m).
 */
public interface LineicLoad extends PathRole
{
	/**
	 * Density in kN/m, given to the mesh edges along the path.
	 */
	DoubleProperty densityProperty();
}
