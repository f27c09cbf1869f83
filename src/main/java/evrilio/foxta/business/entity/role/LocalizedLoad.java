package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * A load at a point: vertical force and moments about x and y.
 */
public interface LocalizedLoad extends PunctualRole
{
	/**
	 * Becomes the z force of the mesh node at this point.
	 */
	DoubleProperty zForceProperty();

	DoubleProperty xMomentProperty();

	DoubleProperty yMomentProperty();
}
