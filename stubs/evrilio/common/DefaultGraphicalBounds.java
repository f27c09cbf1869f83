/*
 * Stand-in for the maker's drawing bounds (evrilio.common.DefaultGraphicalBounds, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.geom.Rectangle2D;

/**
 * Bornes d'un dessin. Des bornes vides valent 0 partout et sont remplacées par la première union.
 */
public class DefaultGraphicalBounds implements GraphicalBounds
{
	private double xMin;
	private double xMax;
	private double yMin;
	private double yMax;
	private boolean empty;

	/** Bornes [xMin, xMax] x [yMin, yMax]. */
	public DefaultGraphicalBounds(final double xMin, final double xMax, final double yMin, final double yMax)
	{
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	/** Bornes du rectangle donné. */
	public DefaultGraphicalBounds(final Rectangle2D rectangle)
	{
		this(rectangle.getMinX(), rectangle.getMaxX(), rectangle.getMinY(), rectangle.getMaxY());
	}

	/** Bornes vides si empty est vrai, sinon réduites à l'origine. */
	public DefaultGraphicalBounds(final boolean empty)
	{
		this(0, 0, 0, 0);
		this.empty = empty;
	}

	@Override
	public double getXMin()
	{
		return xMin;
	}

	@Override
	public double getXMax()
	{
		return xMax;
	}

	@Override
	public double getYMin()
	{
		return yMin;
	}

	@Override
	public double getYMax()
	{
		return yMax;
	}

	@Override
	public void setAsUnionWith(final GraphicalBounds bounds)
	{
		if (!(bounds instanceof DefaultGraphicalBounds && ((DefaultGraphicalBounds) bounds).empty))
		{
			union(bounds.getXMin(), bounds.getXMax(), bounds.getYMin(), bounds.getYMax());
		}
	}

	@Override
	public void setAsUnionWith(final Rectangle2D rectangle)
	{
		union(rectangle.getMinX(), rectangle.getMaxX(), rectangle.getMinY(), rectangle.getMaxY());
	}

	private void union(final double otherXMin, final double otherXMax, final double otherYMin, final double otherYMax)
	{
		if (empty)
		{
			xMin = otherXMin;
			xMax = otherXMax;
			yMin = otherYMin;
			yMax = otherYMax;
			empty = false;
		}
		else
		{
			xMin = Math.min(xMin, otherXMin);
			xMax = Math.max(xMax, otherXMax);
			yMin = Math.min(yMin, otherYMin);
			yMax = Math.max(yMax, otherYMax);
		}
	}

	@Override
	public String toString()
	{
		return empty ? "DefaultGraphicalBounds[empty]" : "DefaultGraphicalBounds[" + xMin + ", " + xMax + ", " + yMin + ", " + yMax + "]";
	}
}
