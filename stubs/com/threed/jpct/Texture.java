package com.threed.jpct;

import java.awt.Image;

/**
 * Stand-in for jPCT's Texture (the jPCT 3D renderer is not served by any registry): a texture made
 * from an image.
 */
public class Texture
{
	private final Image image;

	/**
	 * Builds a texture from an image.
	 */
	public Texture(Image image)
	{
		this.image = image;
	}
}
