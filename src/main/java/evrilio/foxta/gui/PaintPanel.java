package evrilio.foxta.gui;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Drawing area of the graphical panel: {@link TwoDPaintPanel} for the 2D views,
 * {@link ThreeDPaintPanel} for the 3D view. The zoom buttons of the graphical panel act through it.
 */
public abstract class PaintPanel extends JPanel
{
	/**
	 * @param out the direction of the zoom, as the graphical panel's zoom buttons give it
	 * @return the factor applied by one click of a zoom button
	 */
	public abstract double getZoomFactor(boolean out);

	/**
	 * Zooms by the given factor around the given point of the panel.
	 */
	public abstract void scale(double znew, Point centre);

	/** Goes back to the zoom that shows the whole drawing. */
	public abstract void zoomInit();

	/** Locks or unlocks the zoom: a locked zoom keeps the view when the data change. */
	public abstract void setZoomLock(boolean zoomLock);

	/** @return an image of what the panel shows */
	public abstract BufferedImage getOffscreenImage();

	/** Releases what the panel holds once it is no longer shown. */
	public abstract void clean();
}
