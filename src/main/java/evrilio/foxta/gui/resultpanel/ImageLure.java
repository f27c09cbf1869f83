package evrilio.foxta.gui.resultpanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * A component that only shows an image, at its size, so that an image made off screen (a 3D view)
 * can be handed where components are exported.
 */
public class ImageLure extends JComponent
{
	private final BufferedImage image;

	/**
	 * @param image the image shown
	 */
	public ImageLure(BufferedImage image)
	{
		this.image = image;
		Dimension size = new Dimension(image.getWidth(), image.getHeight());
		setPreferredSize(size);
		// The size is set as well as the preferred size, so the component has its image's bounds
		// even when it is painted or exported without being laid out.
		setSize(size);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		graphics.drawImage(image, 0, 0, null);
	}
}
