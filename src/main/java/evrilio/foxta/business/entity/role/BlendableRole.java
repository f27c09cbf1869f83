package evrilio.foxta.business.entity.role;

import evrilio.property.DoubleProperty;

/**
 * Base of the roles that can be mixed with the overlapping roles of the same kind.
 */
public abstract class BlendableRole extends AbstractRole
{
	@Override
	public boolean isBlendable()
	{
		// Fixed for every subclass, so appendBlended mixes their overlapping roles.
		return true;
	}

	/**
	 * The property that decides which of the blended roles weighs most.
	 */
	public abstract DoubleProperty getMoreRelevantBlendedProperty();
}
