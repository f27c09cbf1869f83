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

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GraphicalPanel;

public abstract class AbstractPaintZone extends AbstractFoxtaObject implements PaintZone {
	
	protected final List2<ZoneValue> _zones;
	
	private int _selected;

	protected static final int ALPHA_INTENSITY = 70;

	/***
	 * @param FoxtaObjecttName
	 *            must not be <code>null</code>
	 * @param list
	 *            of zones.
	 */
	protected AbstractPaintZone(final String FoxtaObjecttName, final List2<ZoneValue> list) {
		super(FoxtaObjecttName);
		if (list == null) throw new IllegalArgumentException(
				Resource.getLabel("arguments_foireux") + " !");
		_zones = list;
		_selected = -1;
	}

	public int getSelectedIndex() {
		if (_selected == -1 || _zones.isEmpty()) return -1;
		else return Math.min(_selected, _zones.size() - 1);
	}

	public void setSelectedIndex(final int i) {
		_selected = i;
	}

	public ZoneValue getZone(final int i) {
		return _zones.get(i);
	}

	public ZoneValue[] getZones() {
		return _zones.toArray(new ZoneValue[_zones.size()]);
	}

	public int size() {
		return _zones.size();
	}

	public boolean isEmpty() {
		return _zones.isEmpty();
	}

	public LabelModel getNameProvider(final PaintInfo pi) {
		return new AbstractFoxtaObject.SimpleNameProvider();
	}

	/**
	 * Compiles zone to create a set of minimals zones that do not overlap.
	 * 
	 * @param zones
	 * @return an array of compiled zone values.
	 */
	public static ZoneValue[] getCompiledZoneValuesFor2D(
			final ZoneValue[] zones) {
		// With no zones, a single default zone spanning 0 to 1 is returned, so callers always get
		// at least one element.
		if (zones.length == 0) return new ZoneValue[] { new DefaultZoneValue(
				0, 1, 0, 1) };
		final List2<ZoneValue> l = new SmartList<>();
		l.add(zones[0]);
		for (int i = 1; i < zones.length; ++ i) {
			final ZoneValue zone = zones[i];
			int leftP;
			// Scans back from the end for the last zone whose minX is below the new zone's minX;
			// leftP becomes the first index whose minX is at or above it, or 0.
			for (leftP = l.size() - 1; leftP >= 0; --leftP) {
				final ZoneValue value = (l.get(leftP));
				if (zone.getMinX() > value.getMinX()) break;
			}
			++ leftP;
			int rightP;
			// Scans forward for the first zone whose maxX exceeds the new zone's maxX; after the
			// decrement rightP is the last index whose maxX is at or below it, or -1.
			lastest: for (rightP = 0; rightP < l.size(); ++rightP) {
				final ZoneValue value = (l.get(rightP));
				if (zone.getMaxX() < value.getMaxX()) break lastest;
			}
			-- rightP;

			// The zones between leftP and rightP lie inside the new zone's x range and are
			// removed.
			if (leftP <= rightP) {
				// zones fully covered by the new zone are dropped
				for (int j = rightP; j >= leftP; --j)
					l.remove(j);
				// Shifts rightP down by the number of removed zones, so rightP ends at leftP - 1.
				rightP -= rightP - leftP + 1;
			}

			// True when the zone just before the insertion point reaches past the new zone's minX
			// and so must be trimmed.
			boolean zoneIsStartingBeforeLeftZone = leftP > 0
					&& (l.get(leftP - 1)).getMaxX() > zone.getMinX();
			boolean zoneIsEndingAfterRightZone = rightP < l.size() - 1
					&& (l.get(rightP + 1)).getMinX() < zone.getMaxX();

			// When the zone trimmed on the left and the one trimmed on the right are the same
			// zone, it is split into a left part and a right part around the new zone.
			if (zoneIsStartingBeforeLeftZone
					&& zoneIsEndingAfterRightZone
					&& leftP - 1 == rightP + 1)
			{
				// the new zone lies inside a single zone: split it in two around the new one
				ZoneValue leftV = l.get(leftP - 1);
				DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
						leftV.getMinX(), zone.getMinX(), 0, 1);

				// The split parts keep the values of the zone they come from; only their x bounds
				// change.
				defaultZoneValue.copyValuesFrom(leftV);
				l.set(leftP - 1, defaultZoneValue);
				l.add(leftP, zone); // middle;
				DefaultZoneValue rightV = new DefaultZoneValue(zone.getMaxX(),
						leftV.getMaxX(), 0, 1);
				rightV.copyValuesFrom(leftV);
				l.add(leftP + 1, rightV);
			} else {
				if (zoneIsStartingBeforeLeftZone) {
					final ZoneValue z = (l.get(leftP - 1));
					final DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
							z.getMinX(), zone.getMinX(), 0, 1);
					defaultZoneValue.copyValuesFrom(z);
					l.set(leftP - 1, defaultZoneValue);
				}

				if (zoneIsEndingAfterRightZone) {
					final ZoneValue z = (l.get(rightP + 1));
					final DefaultZoneValue defaultZoneValue = new DefaultZoneValue(
							zone.getMaxX(), z.getMaxX(), 0, 1);
					defaultZoneValue.copyValuesFrom(z);
					l.set(rightP + 1, defaultZoneValue);
				}

				// Inserted after the neighbours are trimmed so the list stays sorted by x and free
				// of overlaps; later zones take priority over earlier ones.
				l.add(leftP, zone);
			}

		}
		return (ZoneValue[]) l.toArray(new ZoneValue[l.size()]);
	}

	public static class Hatching implements Paint {

		/**
		 * Shared by every Hatching instance; it is rebuilt only when the requested size changes.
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
			// Compares against the current shared image, so using instances of different sizes in
			// turn rebuilds it each time.
			if (!(baseImage.getWidth() == maxDimensions.width && baseImage
					.getHeight() == maxDimensions.height)) {
				updateBaseImage(maxDimensions);
			}
		}

		private static synchronized void updateBaseImage(
				final Dimension maxDimensions) {
			int decal = 10;

			// Each side is at least 1 pixel, because BufferedImage rejects zero or negative sizes.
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

			// Lines are drawn up to the square diagonal of the larger side so that they cover the
			// whole image, e.g. 100x50 gives 141 and 15 lines.
			int lengthOfTheDiagonal = (int) ((Math.max(maxDimensions.width,
					maxDimensions.height) * ROOT_OF_TWO));
			int stepsNumber = (int) (lengthOfTheDiagonal / decal) + 1;

			for (int i = 0; i < stepsNumber; ++i) {
				// Each line runs from (step, 0) to (0, step), a 45-degree diagonal; steps are
				// 10*2/sqrt(2), about 14.1 pixels apart along each axis.
				double step = i * decal * TWO_DIVIDED_BY_ROOT_OF_TWO;
				final Line2D line = new Line2D.Double(step, 0, 0, step);

				g2d.draw(line);
			}
			g2d.dispose();
			// Assigned only after drawing is finished, so readers never see a half-drawn image.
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
					// If the requested area falls outside the image, the top-left area of the same
					// size is used; if that fails too, a raster built from the image's sample
					// model is returned.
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
