package evrilio.foxta.business.entity.geometry.discretizationinfo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.geometry.Discretizable;

/**
 * Rule that tells how finely a shape is cut when it is discretized.
 */
public interface DiscretizationInfo extends XMLExportablePrototype, ModifiableLeaf<DiscretizationInfo>
{
	/**
	 * The longest edge allowed when the given shape is discretized.
	 */
	double getMaximalEdgeLength(Discretizable discretizable);
}
