package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Imposes a node at a point, with its elevation z.
 */
public interface ImposedNode extends PunctualRole
{
	/**
	 * The elevation given to the imposed node.
	 */
	DoubleProperty zProperty();
}
