package evrilio.foxta.business.entity.geometry.discretized;

import evrilio.foxta.business.entity.geometry.Discretizable;

/**
 * Base of the discretizations: keeps the shape they were made from.
 */
public abstract class AbstractDiscretized implements Discretized
{
	/**
	 * Kept so that a discretization can be traced back to the shape it came from.
	 */
	private final Discretizable discretizable;

	protected AbstractDiscretized(final Discretizable discretizable)
	{
		this.discretizable = discretizable;
	}

	@Override
	public Discretizable getDiscretizable()
	{
		return discretizable;
	}
}
