/*
 * Stand-in for the maker's immutable point (evrilio.common.ImmutablePoint, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.geom.Point2D;

/**
 * Point du plan en double précision qu'on ne peut plus déplacer ; égalité et hachage sont ceux de
 * {@link Point2D}, par coordonnées.
 */
public class ImmutablePoint extends Point2D
{
	private final double x;
	private final double y;

	public ImmutablePoint(final double x, final double y)
	{
		this.x = x;
		this.y = y;
	}

	public ImmutablePoint(final Point2D point)
	{
		this(point.getX(), point.getY());
	}

	@Override
	public double getX()
	{
		return x;
	}

	@Override
	public double getY()
	{
		return y;
	}

	/** Refusé : le point est immuable. */
	@Override
	public void setLocation(final double x, final double y)
	{
		throw new UnsupportedOperationException("ImmutablePoint");
	}

	@Override
	public String toString()
	{
		return "ImmutablePoint[" + x + ", " + y + "]";
	}
}
