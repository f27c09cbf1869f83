/*
 * Stand-in for the maker's triangle gradient paint (evrilio.common.TriangularGradient, not
 * served), written from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Peinture d'un dégradé sur un triangle : chaque point prend le mélange des couleurs des trois
 * sommets pondéré par ses coordonnées barycentriques (ramenées dans le triangle pour les points
 * extérieurs).
 */
public class TriangularGradient implements Paint
{
	private final Point2D p1;
	private final Point2D p2;
	private final Point2D p3;
	private final Color c1;
	private final Color c2;
	private final Color c3;
	private final double det;

	/**
	 * @throws IllegalArgumentException Si le triangle est aplati (ses sommets sont alignés).
	 */
	public TriangularGradient(final Point2D p1, final Color c1, final Point2D p2, final Color c2, final Point2D p3, final Color c3)
	{
		this.p1 = (Point2D) p1.clone();
		this.p2 = (Point2D) p2.clone();
		this.p3 = (Point2D) p3.clone();
		this.c1 = c1;
		this.c2 = c2;
		this.c3 = c3;
		det = (p2.getY() - p3.getY()) * (p1.getX() - p3.getX()) + (p3.getX() - p2.getX()) * (p1.getY() - p3.getY());
		if (det == 0 || !Double.isFinite(det))
		{
			throw new IllegalArgumentException("Degenerate triangle");
		}
	}

	@Override
	public int getTransparency()
	{
		return (c1.getAlpha() & c2.getAlpha() & c3.getAlpha()) == 0xFF ? OPAQUE : TRANSLUCENT;
	}

	@Override
	public PaintContext createContext(final ColorModel cm, final Rectangle deviceBounds, final Rectangle2D userBounds, final AffineTransform xform, final RenderingHints hints)
	{
		AffineTransform inverse;
		try
		{
			inverse = xform.createInverse();
		}
		catch (final NoninvertibleTransformException exception)
		{
			inverse = new AffineTransform();
		}
		final AffineTransform toUser = inverse;
		final ColorModel model = ColorModel.getRGBdefault();
		return new PaintContext()
		{
			@Override
			public void dispose()
			{
			}

			@Override
			public ColorModel getColorModel()
			{
				return model;
			}

			@Override
			public Raster getRaster(final int x, final int y, final int w, final int h)
			{
				final WritableRaster raster = model.createCompatibleWritableRaster(w, h);
				final int[] pixels = new int[w * h];
				final Point2D.Double point = new Point2D.Double();
				for (int j = 0; j < h; j++)
				{
					for (int i = 0; i < w; i++)
					{
						point.setLocation(x + i + 0.5, y + j + 0.5);
						toUser.transform(point, point);
						pixels[j * w + i] = colorAt(point.x, point.y);
					}
				}
				raster.setDataElements(0, 0, w, h, pixels);
				return raster;
			}
		};
	}

	/** Couleur ARGB au point (x, y) de l'espace utilisateur. */
	private int colorAt(final double x, final double y)
	{
		double l1 = ((p2.getY() - p3.getY()) * (x - p3.getX()) + (p3.getX() - p2.getX()) * (y - p3.getY())) / det;
		double l2 = ((p3.getY() - p1.getY()) * (x - p3.getX()) + (p1.getX() - p3.getX()) * (y - p3.getY())) / det;
		double l3 = 1 - l1 - l2;
		l1 = Math.max(0, l1);
		l2 = Math.max(0, l2);
		l3 = Math.max(0, l3);
		final double sum = l1 + l2 + l3;
		l1 /= sum;
		l2 /= sum;
		l3 /= sum;
		final int a = mix(c1.getAlpha(), c2.getAlpha(), c3.getAlpha(), l1, l2, l3);
		final int r = mix(c1.getRed(), c2.getRed(), c3.getRed(), l1, l2, l3);
		final int g = mix(c1.getGreen(), c2.getGreen(), c3.getGreen(), l1, l2, l3);
		final int b = mix(c1.getBlue(), c2.getBlue(), c3.getBlue(), l1, l2, l3);
		return a << 24 | r << 16 | g << 8 | b;
	}

	private static int mix(final int v1, final int v2, final int v3, final double l1, final double l2, final double l3)
	{
		return Math.max(0, Math.min(255, (int) Math.round(v1 * l1 + v2 * l2 + v3 * l3)));
	}
}
