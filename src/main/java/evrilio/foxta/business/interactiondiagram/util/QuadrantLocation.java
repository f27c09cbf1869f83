package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;

/**
 * Each of the lines that make a quadrant is a preferred direction for searching and locating points of the contour. This
 * enumeration makes it easier to define the angular coordinates of these lines.
 */
public enum QuadrantLocation
{
	HALF
	{
		@Override
		public double getAbsoluteAngle(Sequence<Axis> axes, double cartesianRatio)
		{
			// The midpoint is taken between the two axis angles before the cartesian adjustment,
			// for example between 0 and PI/2 the raw angle is PI/4.
			return getAdaptedAngle((axes.getFirst().getAbsoluteAngle() + axes.getLast().getEndAbsoluteAngle()) * .5, cartesianRatio);
		}
	},

	ONE_QUARTER
	{
		@Override
		public double getAbsoluteAngle(Sequence<Axis> axes, double cartesianRatio)
		{
			// One quarter is weighted 3:1 toward the first axis, so between 0 and PI/2 the raw
			// angle is PI/8.
			return getAdaptedAngle((axes.getFirst().getAbsoluteAngle() * 3 + axes.getLast().getEndAbsoluteAngle()) * .25, cartesianRatio);
		}
	},

	THREE_QUARTERS
	{
		@Override
		public double getAbsoluteAngle(Sequence<Axis> axes, double cartesianRatio)
		{
			return getAdaptedAngle((axes.getFirst().getAbsoluteAngle() + axes.getLast().getEndAbsoluteAngle() * 3) * .25, cartesianRatio);
		}
	};

	public abstract double getAbsoluteAngle(Sequence<Axis> axes, double cartesianRatio);
	
	/**
	 * Exactly one coordinate is scaled, so the ratio always stretches the picture and never
	 * shrinks it. For example, with ratio 2 and PI/4, x becomes about 1.414 and y about 0.707,
	 * giving atan2 of about 0.4636.
	 */
	public static double getAdaptedAngle(double polarAngle, double cartesianRatio)
	{
		// Considering the polar system of coordinates C, if a line is at 45 deg. we don't want it to be at 45 deg. in the cartesian system A
		// but at a smaller angle, such that it traverses the sector quarter by having the same ratio along the x and y axes.
		
		// The angular coordinate angle_A is adjusted along A (cartesian system) such that
		// angle_C(angle_A) = PI/4, where angle_C is the angular coordinate along C (polar system)
		
		double x = Math.cos(polarAngle);
		double y = Math.sin(polarAngle);
		
		if (cartesianRatio >= 1)
			x *= cartesianRatio;
		else
			y /= cartesianRatio;
		
		// Adding 2*PI before the modulo maps atan2's (-PI, PI] result into [0, 2*PI), which
		// matches the ranges used by Quadrant.getQuadrant.
		polarAngle = ((Math.atan2(y, x) + (2 * Math.PI)) % (2 * Math.PI));
		
		return polarAngle;
	}
}
