package com.threed.jpct;

/**
 * Stand-in for jPCT's SimpleVector (the jPCT 3D renderer is not served by any registry): a plain
 * three component vector with public coordinates.
 */
public class SimpleVector
{
	/** Coordinates. */
	public float x, y, z;

	/**
	 * Builds a vector from its three coordinates.
	 */
	public SimpleVector(double x, double y, double z)
	{
		this.x = (float) x;
		this.y = (float) y;
		this.z = (float) z;
	}

	/**
	 * Builds a copy of a vector.
	 */
	public SimpleVector(SimpleVector vector)
	{
		this(vector.x, vector.y, vector.z);
	}

	@Override
	public String toString()
	{
		return "(" + x + "," + y + "," + z + ")";
	}
}
