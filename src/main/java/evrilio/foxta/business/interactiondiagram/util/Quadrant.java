package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * In the axial system, quadrants are sectors delimited by two axes.
 */
public enum Quadrant
{
	QUADRANT_1
	{
		@Override
		public Sequence<Axis> getDelimitingAxes()
		{
			return new SmartList<Axis>().add2(Axis.AXIS_1).add2(Axis.AXIS_2);
		}

		@Override
		public Quadrant getNextQuadrant()
		{
			return QUADRANT_2;
		}
	},

	QUADRANT_2
	{
		@Override
		public Sequence<Axis> getDelimitingAxes()
		{
			return new SmartList<Axis>().add2(Axis.AXIS_2).add2(Axis.AXIS_3);
		}

		@Override
		public Quadrant getNextQuadrant()
		{
			return QUADRANT_3;
		}
	},

	QUADRANT_3
	{
		@Override
		public Sequence<Axis> getDelimitingAxes()
		{
			return new SmartList<Axis>().add2(Axis.AXIS_3).add2(Axis.AXIS_4);
		}

		@Override
		public Quadrant getNextQuadrant()
		{
			return QUADRANT_4;
		}
	},
	
	QUADRANT_4
	{
		@Override
		public Sequence<Axis> getDelimitingAxes()
		{
			return new SmartList<Axis>().add2(Axis.AXIS_4).add2(Axis.AXIS_1);
		}

		@Override
		public Quadrant getNextQuadrant()
		{
			// The last quadrant has no successor; the sequence does not wrap back to QUADRANT_1.
			return null;
		}
	};

	/**
	 * Returns the axes that delimit the quadrant, starting with the axis that defines the lower absolute angle, at same position
	 * as in the quadrant enumeration, and with a stop at the axis defining the highest absolute angle.
	 *
	 * @return the axes delimiting the quadrant
	 */
	public abstract Sequence<Axis> getDelimitingAxes();

	/**
	 * Returns the next quadrant, in the order of enumeration. In the circle on which the axes are formed, returns a quadrant
	 * by giving the next higher absolute angle.
	 * 
	 * @return the next quadrant, or null for the last quadrant
	 */
	public abstract Quadrant getNextQuadrant();

	/**
	 * Returns the first quadrant of the enumeration.
	 * 
	 * @return the first quadrant of the list
	 */
	public static Quadrant getFirstQuadrant()
	{
		// Relies on the declaration order of the constants.
		return Quadrant.values()[0];
	}
	
	/**
	 * Each range is half-open, for example 0.5*PI falls in QUADRANT_2; negative angles and angles
	 * of 2*PI or more return null.
	 */
	public static Quadrant getQuadrant(double absoluteAngle)
	{
		if ((absoluteAngle >= 0) && (absoluteAngle < 0.5 * Math.PI))
		{
			return QUADRANT_1;
		}
		else if ((absoluteAngle >= 0.5 * Math.PI) && (absoluteAngle < Math.PI))
		{
			return QUADRANT_2;
		}
		else if ((absoluteAngle >= Math.PI) && (absoluteAngle < 3 * 0.5 * Math.PI))
		{
			return QUADRANT_3;
		}
		else if ((absoluteAngle >= 3 * 0.5 * Math.PI) && (absoluteAngle < 2 * Math.PI))
		{
			return QUADRANT_4;
		}
		else
		{
			return null;
		}
	}
}
