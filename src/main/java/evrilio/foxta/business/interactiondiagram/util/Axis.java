package evrilio.foxta.business.interactiondiagram.util;

/**
 * The four half-axes of the plane of the two active parameters, in increasing angle from the
 * positive X half-axis. Contour points on an axis are found by comparing angles exactly, so each
 * axis keeps a fixed angle.
 */
public enum Axis
{
	/** Positive X. */
	AXIS_1(0.),
	/** Positive Y. */
	AXIS_2(0.5 * Math.PI),
	/** Negative X. */
	AXIS_3(Math.PI),
	/** Negative Y. */
	AXIS_4(1.5 * Math.PI);

	private final double absoluteAngle;

	private Axis(double absoluteAngle)
	{
		this.absoluteAngle = absoluteAngle;
	}

	/**
	 * @return the polar angle of the axis, in [0, 2*PI)
	 */
	public double getAbsoluteAngle()
	{
		return absoluteAngle;
	}

	/**
	 * @return the angle of the axis when it closes a quadrant: 2*PI for the first axis, which ends
	 *         the last quadrant, otherwise its polar angle
	 */
	public double getEndAbsoluteAngle()
	{
		// Example: the last quadrant runs from AXIS_4 at 1.5*PI to AXIS_1 taken as 2*PI rather
		// than 0, so its span stays positive.
		return this == AXIS_1 ? 2 * Math.PI : absoluteAngle;
	}

	/**
	 * @return the axis of next higher angle, or null for the last one
	 */
	public Axis getNextAxis()
	{
		// Follows the declaration order, so reordering the constants changes the order of
		// exploration.
		return ordinal() + 1 < values().length ? values()[ordinal() + 1] : null;
	}

	/**
	 * @return the first axis explored
	 */
	public static Axis getFirstAxis()
	{
		// This is AXIS_1, because it is declared first.
		return values()[0];
	}
}
