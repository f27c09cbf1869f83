package evrilio.foxta.business.interactiondiagram.util;

/**
 * Represents a point in the polar coordinate system. Entry data for the interpolation functions of the sector contours.
 */
public class PolarPoint implements Comparable<PolarPoint>
{
	/**
	 * Absolute angle of the point in the interaction diagram
	 */
	private final double absoluteAngle;
	
	/**
	 * Value of the radius at the specified angle.
	 */
	private final double radius;

	public PolarPoint(double absoluteAngle, double radius)
	{
		super();
		
		this.absoluteAngle = absoluteAngle;
		this.radius = radius;
	}

	public double getAbsoluteAngle()
	{
		return absoluteAngle;
	}

	public double getRadius()
	{
		return radius;
	}

	/**
	 * Orders by angle first and breaks ties by radius, so two points at the same angle compare as
	 * equal only when their radii also match.
	 */
	@Override
	public int compareTo(PolarPoint o)
	{
		int result = Double.compare(absoluteAngle, o.absoluteAngle);
		
		if (result == 0)
			result = Double.compare(radius, o.radius);
		
		return result;
	}
}
