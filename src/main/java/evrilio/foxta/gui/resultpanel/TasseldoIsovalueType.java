package evrilio.foxta.gui.resultpanel;

import evrilio.common.Resource;

/**
 * The quantities of a settlement calculation that isovalues can show.
 */
public enum TasseldoIsovalueType
{
	/** Vertical settlement. */
	VERTICAL_SETTLEMENT,
	/** Lateral displacement along x. */
	X_LATERAL_DISPLACEMENT,
	/** Lateral displacement along y. */
	Y_LATERAL_DISPLACEMENT,
	/** Effective constraint. */
	EFFECTIVE_CONSTRAINT,
	/** Constraint increment computed in 1D. */
	CONSTRAINT_INCREMENT_1D,
	/** Constraint increment computed in 3D. */
	CONSTRAINT_INCREMENT_3D,
	/** Horizontal constraint σxx. */
	HORIZONTAL_XX_CONSTRAINT,
	/** Horizontal constraint σyy. */
	HORIZONTAL_YY_CONSTRAINT,
	/** Shear constraint τxy. */
	SHEAR_XY_CONSTRAINT;

	/**
	 * @return the label of the quantity
	 */
	@Override
	public String toString()
	{
		// The label is looked up by the constant's name, so each constant needs a label key of the
		// same name. Renaming a constant breaks the lookup.
		return Resource.getLabel(name());
	}
}
