package com.threed.jpct;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for jPCT's FrameBuffer (the jPCT 3D renderer is not served by any registry): an image of
 * the output size. The stand-in renderer draws no scene into it, so it shows the colour it was
 * cleared with.
 */
public class FrameBuffer
{
	private final BufferedImage image;

	/**
	 * Builds a buffer of the given size; the sampling mode is not used.
	 */
	public FrameBuffer(int width, int height, int samplingMode)
	{
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * Fills the buffer with a colour.
	 */
	public void clear(Color color)
	{
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.dispose();
	}

	/**
	 * Ends a frame; the image is already up to date.
	 */
	public void update()
	{
	}

	/**
	 * Draws the buffer at the top left corner of a graphics context.
	 */
	public void display(Graphics graphics)
	{
		graphics.drawImage(image, 0, 0, null);
	}

	public int getOutputWidth()
	{
		return image.getWidth();
	}

	public int getOutputHeight()
	{
		return image.getHeight();
	}

	/**
	 * Frees the image.
	 */
	public void dispose()
	{
		image.flush();
	}
}
