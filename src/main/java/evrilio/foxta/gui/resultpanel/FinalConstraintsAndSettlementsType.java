package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

/**
 * The groups of final results of a settlement calculation shown together in charts.
 */
public enum FinalConstraintsAndSettlementsType
{
	/** Vertical constraints. */
	VERTICAL_CONSTRAINTS,
	/** Displacements. */
	DISPLACEMENTS,
	/** Horizontal and shear constraints. */
	HORIZONTAL_AND_SHEAR_CONSTRAINTS;

	/**
	 * @return the label of the group
	 */
	@Override
	public String toString()
	{
		// The label is looked up by the constant's name, so renaming a constant needs a label key
		// of the new name.
		return Resource.getLabel(name());
	}
}
