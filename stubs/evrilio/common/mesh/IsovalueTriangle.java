package evrilio.common.mesh;

import evrilio.common.ImmutablePoint;

/**
 * Stand-in for the maker's mesh library: a triangle with a value at each corner.
 */
public class IsovalueTriangle
{
	private final ImmutablePoint point1, point2, point3;
	private final double value1, value2, value3;
	private final IsovalueContainer container;

	public IsovalueTriangle(ImmutablePoint point1, ImmutablePoint point2, ImmutablePoint point3, double value1,
			double value2, double value3, IsovalueContainer container)
	{
		this.point1 = point1;
		this.point2 = point2;
		this.point3 = point3;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.container = container;
	}

	public ImmutablePoint getPoint1()
	{
		return point1;
	}

	public ImmutablePoint getPoint2()
	{
		return point2;
	}

	public ImmutablePoint getPoint3()
	{
		return point3;
	}

	public double getValue1()
	{
		return value1;
	}

	public double getValue2()
	{
		return value2;
	}

	public double getValue3()
	{
		return value3;
	}
}
