package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;

/**
 * A shape that can be cut into nodes linked by edges, no edge being longer than the length that
 * the discretization info gives for it.
 */
public interface Discretizable
{
	/**
	 * The info gives this shape's longest edge; for example, 0.5 gives edges no longer than 0.5.
	 */
	Discretized discretize(DiscretizationInfo discretizationInfo);
}
