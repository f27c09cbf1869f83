package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A stiffness spread along a path, lineic and rotational.
 */
public interface LineicStiffness extends PathRole
{
	DoubleProperty lineicStiffnessProperty();

	/**
	 * Rotational stiffness, given to the mesh edges along with the lineic one.
	 */
	DoubleProperty rotationalStiffnessProperty();
}
