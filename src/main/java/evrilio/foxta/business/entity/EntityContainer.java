package evrilio.foxta.business.entity;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.property.ListProperty;

/**
 * Holds entities and tells how each of their shapes is to be discretized.
 */
public interface EntityContainer extends Modifiable
{
	ListProperty<Entity> entitiesProperty();

	/**
	 * The rule is asked per shape, so two shapes can be cut at different lengths.
	 */
	DiscretizationInfo getDiscretizationInfoFor(Discretizable discretizable);
}
