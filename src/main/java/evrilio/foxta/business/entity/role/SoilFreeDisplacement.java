package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * The free displacement g of the soil at a point.
 */
public interface SoilFreeDisplacement extends PunctualRole
{
	/**
	 * Becomes the node's g value through populateNodeIfApplicable.
	 */
	DoubleProperty gProperty();
}
