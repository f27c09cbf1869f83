/*
 * Stand-in for the maker's robust area (evrilio.common.SecureArea, not served), written from the
 * calls of the first commit.
 */
package evrilio.common;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

/**
 * Aire qui accepte toute forme : les segments dont une coordonnée n'est pas finie, que
 * {@link Area} ne sait pas traiter, sont écartés.
 */
public class SecureArea extends Area
{
	/** Aire vide. */
	public SecureArea()
	{
		super();
	}

	/** Aire d'une forme, privée de ses segments non finis. */
	public SecureArea(final Shape shape)
	{
		super(finite(shape));
	}

	/** La forme sans ses segments dont une coordonnée est infinie ou indéfinie. */
	private static Shape finite(final Shape shape)
	{
		final PathIterator iterator = shape.getPathIterator(null);
		final Path2D.Double path = new Path2D.Double(iterator.getWindingRule());
		final double[] coords = new double[6];
		boolean started = false;
		for (; !iterator.isDone(); iterator.next())
		{
			final int type = iterator.currentSegment(coords);
			final int count = type == PathIterator.SEG_CUBICTO ? 6 : type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CLOSE ? 0 : 2;
			boolean finite = true;
			for (int i = 0; i < count; i++)
			{
				finite &= Double.isFinite(coords[i]);
			}
			if (!finite)
			{
				continue;
			}
			if (type == PathIterator.SEG_MOVETO || !started && type != PathIterator.SEG_CLOSE)
			{
				path.moveTo(coords[count - 2], coords[count - 1]);
				started = true;
			}
			else if (type == PathIterator.SEG_LINETO)
			{
				path.lineTo(coords[0], coords[1]);
			}
			else if (type == PathIterator.SEG_QUADTO)
			{
				path.quadTo(coords[0], coords[1], coords[2], coords[3]);
			}
			else if (type == PathIterator.SEG_CUBICTO)
			{
				path.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
			}
			else if (started)
			{
				path.closePath();
			}
		}
		return path;
	}
}
