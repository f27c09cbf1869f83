package com.threed.jpct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for jPCT's TextureManager (the jPCT 3D renderer is not served by any registry): the
 * table of named textures.
 */
public final class TextureManager
{
	private static final TextureManager INSTANCE = new TextureManager();
	private final Map<String, Texture> textures = new ConcurrentHashMap<String, Texture>();

	private TextureManager()
	{
	}

	/**
	 * Returns the single texture manager.
	 */
	public static TextureManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Registers a texture under a name.
	 */
	public void addTexture(String name, Texture texture)
	{
		textures.put(name, texture);
	}

	/**
	 * Replaces the texture registered under a name.
	 */
	public void replaceTexture(String name, Texture texture)
	{
		textures.put(name, texture);
	}

	/**
	 * Tells whether a texture is registered under a name.
	 */
	public boolean containsTexture(String name)
	{
		return textures.containsKey(name);
	}

	/**
	 * Removes the texture registered under a name; the buffer holds no copy of it here.
	 */
	public void removeAndUnload(String name, FrameBuffer buffer)
	{
		textures.remove(name);
	}
}
