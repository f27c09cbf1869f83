package com.threed.jpct;

import java.awt.Color;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for jPCT's World (the jPCT 3D renderer is not served by any registry): the scene, its
 * objects, lights and camera. It renders nothing: a frame buffer keeps the colour it was cleared
 * with.
 */
public class World
{
	private final List<Object3D> objects = new CopyOnWriteArrayList<Object3D>();
	private final Lights lights = new Lights();
	private Camera camera = new Camera();
	private Color ambientLight = Color.BLACK;
	private float nearPlane = 1;
	private float farPlane = 1000;

	/**
	 * Sets the ambient light; each component is clipped to 0..255.
	 */
	public void setAmbientLight(int red, int green, int blue)
	{
		ambientLight = new Color(Math.max(0, Math.min(255, red)), Math.max(0, Math.min(255, green)), Math.max(0, Math.min(255, blue)));
	}

	public Lights getLights()
	{
		return lights;
	}

	/**
	 * Adds a light and returns its number.
	 */
	public int addLight(SimpleVector position, Color color)
	{
		return lights.add(position, color);
	}

	/**
	 * Rotates light number n about a pivot by angles (radians) about the x, y and z axes.
	 */
	public void setLightRotation(int n, SimpleVector pivot, float xRot, float yRot, float zRot)
	{
		lights.rotate(n, pivot, xRot, yRot, zRot);
	}

	public void setClippingPlanes(float near, float far)
	{
		nearPlane = near;
		farPlane = far;
	}

	/**
	 * Makes a camera the camera of this world.
	 */
	public void setCameraTo(Camera camera)
	{
		this.camera = camera;
	}

	public Camera getCamera()
	{
		return camera;
	}

	/**
	 * Adds an object and returns its number in the world.
	 */
	public int addObject(Object3D object)
	{
		objects.add(object);
		return objects.size() - 1;
	}

	public void addObjects(Object3D[] objects)
	{
		Collections.addAll(this.objects, objects);
	}

	public void removeAllObjects()
	{
		objects.clear();
	}

	/**
	 * Removes the objects and the lights.
	 */
	public void removeAll()
	{
		objects.clear();
		lights.clear();
	}

	/**
	 * Prepares the objects for rendering; this stand-in keeps no render data.
	 */
	public void buildAllObjects()
	{
	}

	/**
	 * Transforms and lights the scene for a buffer; this stand-in renders nothing.
	 */
	public void renderScene(FrameBuffer buffer)
	{
	}

	/**
	 * Draws the rendered scene into a buffer; this stand-in draws nothing.
	 */
	public void draw(FrameBuffer buffer)
	{
	}

	/**
	 * Releases the world.
	 */
	public void dispose()
	{
		removeAll();
	}
}
