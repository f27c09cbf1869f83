package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A stiffness at a point, along z and in rotation about x and y.
 */
public interface LocalizedStiffness extends PunctualRole
{
	/**
	 * Becomes the node's z stiffness; the x and y values are rotational.
	 */
	DoubleProperty zStiffnessProperty();

	DoubleProperty xStiffnessProperty();

	DoubleProperty yStiffnessProperty();
}
