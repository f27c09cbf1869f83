package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jPCT's Lights (the jPCT 3D renderer is not served by any registry): the lights of a
 * world, each a position and a colour.
 */
public class Lights
{
	private final List<SimpleVector> positions = new ArrayList<SimpleVector>();
	private final List<Color> colors = new ArrayList<Color>();
	private int overbrightLighting;

	/**
	 * Sets the overbright lighting mode.
	 */
	public synchronized void setOverbrightLighting(int mode)
	{
		overbrightLighting = mode;
	}

	/**
	 * Adds a light and returns its number.
	 */
	synchronized int add(SimpleVector position, Color color)
	{
		positions.add(new SimpleVector(position));
		colors.add(color);
		return positions.size() - 1;
	}

	/**
	 * Rotates a light about a pivot by angles (radians) about the x, y and z axes, in that order.
	 */
	synchronized void rotate(int number, SimpleVector pivot, float xRot, float yRot, float zRot)
	{
		SimpleVector p = positions.get(number);
		double x = p.x - pivot.x, y = p.y - pivot.y, z = p.z - pivot.z, t;
		t = y * Math.cos(xRot) - z * Math.sin(xRot);
		z = y * Math.sin(xRot) + z * Math.cos(xRot);
		y = t;
		t = x * Math.cos(yRot) + z * Math.sin(yRot);
		z = -x * Math.sin(yRot) + z * Math.cos(yRot);
		x = t;
		t = x * Math.cos(zRot) - y * Math.sin(zRot);
		y = x * Math.sin(zRot) + y * Math.cos(zRot);
		x = t;
		positions.set(number, new SimpleVector(x + pivot.x, y + pivot.y, z + pivot.z));
	}

	/**
	 * Removes every light.
	 */
	synchronized void clear()
	{
		positions.clear();
		colors.clear();
	}
}
