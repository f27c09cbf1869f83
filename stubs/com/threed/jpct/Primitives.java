package com.threed.jpct;

/**
 * Stand-in for jPCT's Primitives (the jPCT 3D renderer is not served by any registry): simple
 * meshes.
 */
public final class Primitives
{
	private static final int SEGMENTS = 8;

	private Primitives()
	{
	}

	/**
	 * Builds a sphere of the given radius centred on the origin, with SEGMENTS rings and SEGMENTS
	 * sectors.
	 */
	public static Object3D getSphere(float radius)
	{
		Object3D sphere = new Object3D(2 * SEGMENTS * SEGMENTS);
		for (int ring = 0; ring < SEGMENTS; ring++)
		{
			for (int sector = 0; sector < SEGMENTS; sector++)
			{
				SimpleVector a = point(radius, ring, sector), b = point(radius, ring + 1, sector);
				SimpleVector c = point(radius, ring + 1, sector + 1), d = point(radius, ring, sector + 1);
				sphere.addTriangle(a, b, c);
				sphere.addTriangle(a, c, d);
			}
		}
		return sphere;
	}

	private static SimpleVector point(float radius, int ring, int sector)
	{
		double polar = Math.PI * ring / SEGMENTS;
		double azimuth = 2 * Math.PI * sector / SEGMENTS;
		return new SimpleVector(radius * Math.sin(polar) * Math.cos(azimuth), radius * Math.cos(polar), radius * Math.sin(polar) * Math.sin(azimuth));
	}
}
