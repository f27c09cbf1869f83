/*
 * Provides a Paint that covers shapes with dark grey diagonal hatching on the panel background.
 * One hatching picture is shared by all Hatching instances and is rebuilt when a new instance asks
 * for a different size. Each paint context then copies the part of that picture lying under the
 * device area being filled.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;

import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.gui.GraphicalPanel;

/**
 * Zones of a plate drawn together; disabled zones are filled with the Hatching paint.
 */
public interface PaintZone extends FoxtaObject, SelectableContainer {

	public static class Hatching implements Paint {

		/**
		 * Shared by all instances and contexts and read when a raster is asked for, so a rebuild
		 * changes what earlier paints draw.
		 */
		private static BufferedImage baseImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		private static final double ROOT_OF_TWO = Math.pow(2.0,	0.5);
		private static final double TWO_DIVIDED_BY_ROOT_OF_TWO = 2.0 / ROOT_OF_TWO;

		/**
		 * Rebuilds the shared hatching image when its size differs from the given one.
		 * 
		 * @param maxDimensions
		 */
		public Hatching(final Dimension maxDimensions) {
			if (!(baseImage.getWidth() == maxDimensions.width && baseImage
					.getHeight() == maxDimensions.height)) {
				updateBaseImage(maxDimensions);
			}
		}

		private static synchronized void updateBaseImage(
				final Dimension maxDimensions) {
			int decal = 10;

			// Drawn into a local image and published only once finished, inside a synchronized
			// method, so readers see either the old picture or the complete new one; Math.max
			// turns a zero size into 1 pixel.
			final BufferedImage baseImageT = new BufferedImage(Math.max(
					maxDimensions.width, 1),
					Math.max(maxDimensions.height, 1),
					BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2d = baseImageT.createGraphics();

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

			g2d.setColor(GraphicalPanel.BACKGROUND_COLOR);
			g2d.fillRect(0, 0, maxDimensions.width, maxDimensions.height);

			g2d.setColor(Color.DARK_GRAY);

			// Example for 100 by 50: the diagonal is 141, which gives 15 lines. The last line
			// reaches x + y = 14 * 10 * √2 ≈ 198, beyond the far corner at 150. Because each step
			// grows by 10√2, the lines x + y = step lie 10 pixels apart across.
			int lengthOfTheDiagonal = (int) ((Math.max(maxDimensions.width,
					maxDimensions.height) * ROOT_OF_TWO));
			int stepsNumber = (int) (lengthOfTheDiagonal / decal) + 1;

			for (int i = 0; i < stepsNumber; ++i) {
				double step = i * decal * TWO_DIVIDED_BY_ROOT_OF_TWO;
				final Line2D line = new Line2D.Double(step, 0, 0, step);

				g2d.draw(line);
			}
			g2d.dispose();
			baseImage = baseImageT;
		}

		public PaintContext createContext(final ColorModel arg0,
				final Rectangle arg1, final Rectangle2D arg2,
				final AffineTransform arg3, final RenderingHints arg4) {
			return new HatchingContext();
		}

		private class HatchingContext implements PaintContext {

			public void dispose() {
				// nothing
			}

			public ColorModel getColorModel() {
				return ColorModel.getRGBdefault();
			}

			public Raster getRaster(final int x, final int y, final int w,
					final int h) {
				
				Raster raster = null;
				try {
					// The picture is read at device coordinates, so the hatching stays fixed to
					// the view whatever shape is filled. If that area falls outside the picture,
					// its top-left part is used instead; if that also fails, a blank raster the
					// size of the picture is returned.
					BufferedImage subimage = baseImage.getSubimage(x, y, w, h);
					raster = subimage.getRaster();
				} catch (final RasterFormatException rfe) {
					try {
						BufferedImage subimage = baseImage.getSubimage(0, 0, w, h);
						raster = subimage.getRaster();
					} catch (final RasterFormatException rfee) {
						raster = Raster.createWritableRaster(baseImage.getSampleModel(), new Point());
					}
				}
				
				return raster;
			}

		}

		public int getTransparency() {
			return Transparency.OPAQUE;
		}

	}
}
