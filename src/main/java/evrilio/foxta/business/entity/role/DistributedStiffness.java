package evrilio.foxta.business.entity.role;

import evrilio.property.BooleanProperty;
import evrilio.property.DoubleProperty;

/**
 * A soil stiffness spread over a surface, linear or with unsticking and plasticization thresholds.
 */
public interface DistributedStiffness extends SurfaceRole
{
	DoubleProperty stiffnessProperty();

	/**
	 * When true the stiffness stays linear and the two thresholds do not apply.
	 */
	BooleanProperty linearBehaviorProperty();

	DoubleProperty unstickingThresholdProperty();

	DoubleProperty plasticizationThresholdProperty();
}
