/*
 * Floating, always-on-top 400 by 400 window, centred on the mouse point, that shows part of a
 * snapshot image at full size with a thumbnail of the whole image in the lower-right area. The
 * caller pans the view through setOffset, which stores the point and repaints. paintComponent
 * scales that offset by moveFactor and clamps the image so its edges never leave a gap. It hatches
 * the background when the image is smaller than the window and outlines the visible region on the
 * thumbnail in red.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import evrilio.common.LoggedWindow;
import evrilio.foxta.business.foxtaobject.PaintZone;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.print.printshot.AbstractPrintShot;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Fenêtre de prévisualisation d'un cliché
 */
public class PrintShotPreviewWindow extends LoggedWindow
{
	private final DivisibleImage image;
	private final BufferedImage thumbnail;
	
	/**
	 * Negative half of the image width and height; adding half the window size to it centres the
	 * image in the window.
	 */
	private final Point initialCenterPoint;
	/**
	 * Last point given to setOffset, starting at (0,0); read on every repaint.
	 */
	private Point offset;
	
	private final static Dimension WINDOW_DIMENSIONS = new Dimension(400, 400);
	private final int moveFactor;
	
	/**
	 * @param gdi le cliché à prévisualiser
	 * @param screenPoint le lieu de la souris. C'est autour de ce point que la fenêtre s'affiche
	 */
	public PrintShotPreviewWindow(final DivisibleImage gdi, final Point screenPoint)
	{
		image = gdi;
		thumbnail = AbstractPrintShot.getHighQualityThumbnail(gdi);
		
		initialCenterPoint = new Point(-gdi.getWidth() / 2, -gdi.getHeight() / 2);
		offset = new Point();
		
		// Converts offset units to image pixels so that a window-sized movement can cross the
		// whole image. For example, a 1000 by 600 image gives ceil(1000/400) = 3, so an offset of
		// 10 shifts the image by 30 pixels.
		moveFactor = (int)Math.ceil(Math.max(gdi.getWidth(), gdi.getHeight()) / 400d);
		
		setContentPane(new JComponent()
		{
			protected void paintComponent(final Graphics g)
			{
				super.paintComponent(g);
				final Graphics2D g2D = (Graphics2D)g;
				
				final BufferedImage bufferedImage = image.getBufferedImage();
				
				// With a zero offset the image is centred; for example, width 1000 gives -500 +
				// 200 = -300.
				final Point imagePoint = new Point(-offset.x * moveFactor + initialCenterPoint.x + WINDOW_DIMENSIONS.width / 2,
												   -offset.y * moveFactor + initialCenterPoint.y + WINDOW_DIMENSIONS.height / 2);
				
				// An image at least as wide as the window minus the 2-pixel frame is clamped so
				// that x never exceeds 0 and its right edge never comes inside 398. For example,
				// width 1000 limits x to the range -602 to 0. A narrower image stays centred and
				// ignores the offset. The vertical axis below follows the same rule.
				if (bufferedImage.getWidth() >= WINDOW_DIMENSIONS.width - 2)
				{
					if (imagePoint.x > 0)
					{
						imagePoint.x = 0;
					}
					else if (imagePoint.x + bufferedImage.getWidth() < WINDOW_DIMENSIONS.width - 2)
					{
						imagePoint.x = WINDOW_DIMENSIONS.width - bufferedImage.getWidth() - 2;
					}
				}
				else
				{
					imagePoint.x = initialCenterPoint.x + WINDOW_DIMENSIONS.width / 2;
				}
				
				if (bufferedImage.getHeight() >= WINDOW_DIMENSIONS.height - 2)
				{
					if (imagePoint.y > 0)
					{
						imagePoint.y = 0;
					}
					else if (imagePoint.y + bufferedImage.getHeight() < WINDOW_DIMENSIONS.height - 2)
					{
						imagePoint.y = WINDOW_DIMENSIONS.height - bufferedImage.getHeight() - 2;
					}
				}
				else
				{
					imagePoint.y = initialCenterPoint.y + WINDOW_DIMENSIONS.height / 2;
				}
				
				// Hatching fills the background only when the image leaves uncovered area on
				// either axis.
				if (bufferedImage.getWidth() < WINDOW_DIMENSIONS.width - 2 || bufferedImage.getHeight() < WINDOW_DIMENSIONS.height - 2)
				{
					g2D.setPaint(new PaintZone.Hatching(WINDOW_DIMENSIONS));
					g2D.fillRect(0, 0, WINDOW_DIMENSIONS.width, WINDOW_DIMENSIONS.height);
				}
				
				// The extra pixel on each axis keeps the image inside the 1-pixel green frame.
				g2D.drawImage(bufferedImage, AffineTransform.getTranslateInstance(imagePoint.x + 1, imagePoint.y + 1), this);
				
				g2D.drawImage(thumbnail, AffineTransform.getTranslateInstance(WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1, WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1), this);
				
				g2D.setColor(GUIConstants.VERT_FOXTA);
				g2D.drawRect(0,
							 0,
							 WINDOW_DIMENSIONS.width - 1,
							 WINDOW_DIMENSIONS.height - 1);
				g2D.setColor(Color.BLACK);
				// Black frame around the thumbnail area, whose right and bottom edges align with
				// the window's.
				g2D.drawRect(WINDOW_DIMENSIONS.width - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width - 1,
							 WINDOW_DIMENSIONS.height - PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height - 1,
							 PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width,
							 PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height);
							 
				// Visible fraction on each axis: the minimum is the share of the image scrolled
				// past the left or top edge, and the maximum adds the window-to-image size ratio,
				// both clamped to 0..1. For example, x = -300 with width 1000 gives 0.3 to 0.7.
				if (bufferedImage.getWidth() >= WINDOW_DIMENSIONS.width - 2 || bufferedImage.getHeight() >= WINDOW_DIMENSIONS.height - 2)
				{
					final double xMin = Math.max(-(double)imagePoint.x / bufferedImage.getWidth(), 0);
					final double xMax = Math.min(xMin + (double)WINDOW_DIMENSIONS.width / bufferedImage.getWidth(), 1);
					final double yMin = Math.max(-(double)imagePoint.y / bufferedImage.getHeight(), 0);
					final double yMax = Math.min(yMin + (double)WINDOW_DIMENSIONS.height / bufferedImage.getHeight(), 1);
					
					// Maps those fractions onto the thumbnail, measured back from the window's
					// right and bottom edges.
					final double startX = WINDOW_DIMENSIONS.width - (1 - xMin) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width;
					final double endX = WINDOW_DIMENSIONS.width - (1 - xMax) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.width;
					final double startY = WINDOW_DIMENSIONS.height - (1 - yMin) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height;
					final double endY = WINDOW_DIMENSIONS.height - (1 - yMax) * PrintShot.STANDARD_THUMBNAIL_DIMENSIONS.height;
					
					g2D.setColor(Color.RED);
					g2D.drawRect((int)startX, (int)startY, (int)endX - (int)startX - 2, (int)endY - (int)startY - 2);
				}
			}
		});
		
		setSize(WINDOW_DIMENSIONS);
		
		// Places the window so that screenPoint is its centre.
		setLocation(screenPoint.x - WINDOW_DIMENSIONS.width / 2, screenPoint.y - WINDOW_DIMENSIONS.height / 2);
		
		setAlwaysOnTop(true);
		
		setVisible(true);
	}

	public void setOffset(final Point point)
	{
		offset = point;
		repaint();
	}
}
