package evrilio.common.mesh;

import evrilio.common.ImmutablePoint;

/**
 * Stand-in for the maker's mesh library: the point of a triangle edge where the value, linear
 * along the edge, reaches a given level.
 */
public final class IsovaluePoint
{
	private IsovaluePoint()
	{
	}

	/**
	 * Point between a (value va) and b (value vb) where the linear value equals value.
	 *
	 * @throws IllegalArgumentException when the edge has one value or value is not between va
	 *         and vb.
	 */
	public static ImmutablePoint getPointWithValue(double value, ImmutablePoint a, ImmutablePoint b, double va, double vb)
	{
		double t = (value - va) / (vb - va);
		if (va == vb || !(t >= 0 && t <= 1))
			throw new IllegalArgumentException("No point with value " + value + " between " + va + " and " + vb);
		return new ImmutablePoint(a.getX() + t * (b.getX() - a.getX()), a.getY() + t * (b.getY() - a.getY()));
	}
}
