package evrilio.foxta.business.foxtaobject;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.paintinfo.PaintInfo;

/**
 * An object of a project that is placed in space, drawn in the graphical views and listed, with a
 * thumbnail and its name, in the show list.
 */
public interface FoxtaObject extends Modifiable {

	public String getName();

	/**
	 * @return the orientation in degrees, counterclockwise from the x direction
	 */
	public double getOrientation();

	public void setOrientation(double orientation);

	/**
	 * @return the origin point of the object
	 */
	public Point3D getCoordinates();

	public void setCoordinates(Point3D coordinates);

	public void setCoordinates(double x, double y, double z);

	public double getXLength();

	public void setXLength(double xLength);

	public double getYWidth();

	public void setYWidth(double yWidth);

	public double getZHeight();

	public void setZHeight(double zHeight);

	/**
	 * @return the four corners of the object in the horizontal plane
	 */
	public Point2D[] getCorners();

	/**
	 * Tests a point of the horizontal plane only, so z plays no part.
	 */
	public boolean contains(double x, double y);

	/**
	 * Draws the object in a 2D view, or, in the 3D view, puts its 3D object into the reference.
	 */
	public void paint(Graphics2D g, O3DReference reference, PaintInfo paintInfo);

	/**
	 * @return the model of the name shown for this object in the given context
	 */
	public LabelModel getNameProvider(PaintInfo paintInfo);

	/**
	 * @return the small picture of the object shown in the show list, or null when it has none
	 */
	public Image getThumbnail(PaintInfo paintInfo);

	public ThumbnailProvider getThumbnailProvider();

	/**
	 * A thumbnail drawn by a subclass on a transparent square picture.
	 */
	public abstract static class Thumbnail {

		/**
		 * Side of the square thumbnail picture, in pixels.
		 */
		private static final int SIZE = 32;

		public int getWidth() {
			return SIZE;
		}

		public int getHeight() {
			return SIZE;
		}

		/**
		 * Draws the thumbnail content on the given graphics.
		 */
		protected abstract void drawThumbnail(Graphics2D g, PaintInfo paintInfo);

		/**
		 * @return a new picture holding the drawn thumbnail
		 */
		public Image render(PaintInfo paintInfo) {
			// A new TYPE_INT_ARGB image starts fully transparent, so whatever drawThumbnail leaves
			// untouched stays see-through.
			BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			try {
				// The hints are set before drawThumbnail, so the subclass draws smoothed edges on
				// the small 32-pixel picture.
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				drawThumbnail(g, paintInfo);
			} finally {
				// dispose runs in finally, so the graphics is freed even when drawThumbnail
				// throws. In that case no image is returned.
				g.dispose();
			}
			// Every call renders a new image, and nothing is cached here.
			return image;
		}
	}
}
