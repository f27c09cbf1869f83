/*
 * Stand-in for the maker's double-precision polygon (evrilio.common.DoublePolygon, not served),
 * written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Polygone fermé en double précision : le dernier sommet est relié au premier.
 */
public class DoublePolygon implements Shape
{
	private final Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	private boolean empty = true;

	/** Polygone sans sommet. */
	public DoublePolygon()
	{
	}

	/** Polygone des sommets donnés, dans l'ordre. */
	public DoublePolygon(final Point2D[] points)
	{
		for (final Point2D point : points)
		{
			addPoint(point);
		}
	}

	/** Ajoute un sommet à la suite des autres. */
	public void addPoint(final double x, final double y)
	{
		if (empty)
		{
			path.moveTo(x, y);
			empty = false;
		}
		else
		{
			path.lineTo(x, y);
		}
	}

	/** Ajoute un sommet à la suite des autres. */
	public void addPoint(final Point2D point)
	{
		addPoint(point.getX(), point.getY());
	}

	/** Le contour fermé. */
	private Path2D.Double closed()
	{
		final Path2D.Double closed = (Path2D.Double) path.clone();
		if (!empty)
		{
			closed.closePath();
		}
		return closed;
	}

	@Override
	public Rectangle getBounds()
	{
		return path.getBounds();
	}

	@Override
	public Rectangle2D getBounds2D()
	{
		return path.getBounds2D();
	}

	@Override
	public boolean contains(final double x, final double y)
	{
		return closed().contains(x, y);
	}

	@Override
	public boolean contains(final Point2D p)
	{
		return closed().contains(p);
	}

	@Override
	public boolean intersects(final double x, final double y, final double w, final double h)
	{
		return closed().intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(final Rectangle2D r)
	{
		return closed().intersects(r);
	}

	@Override
	public boolean contains(final double x, final double y, final double w, final double h)
	{
		return closed().contains(x, y, w, h);
	}

	@Override
	public boolean contains(final Rectangle2D r)
	{
		return closed().contains(r);
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform at)
	{
		return closed().getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform at, final double flatness)
	{
		return closed().getPathIterator(at, flatness);
	}
}
