package com.threed.jpct;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for jPCT's Object3D (the jPCT 3D renderer is not served by any registry): a triangle
 * mesh with a rotation about its centre, a translation and parent objects whose transformations
 * apply to it, plus the display settings that the stand-in renderer keeps but does not draw.
 */
public class Object3D
{
	private final List<SimpleVector> vertices;
	private final List<Object3D> parents = new CopyOnWriteArrayList<Object3D>();
	/** Rotation matrix, row by row. */
	private final float[] rotation = {1, 0, 0, 0, 1, 0, 0, 0, 1};
	private SimpleVector translation = new SimpleVector(0, 0, 0);
	private SimpleVector center;
	private Object userObject;
	private String textureName;
	private Color additionalColor = Color.BLACK;
	private int transparency = -1;
	private boolean visible = true;
	private boolean culling = true;
	private boolean specularLighting;
	private boolean billboarding;
	private boolean envmapped;
	private boolean depthBufferWrites = true;

	/**
	 * Builds an empty object for up to maxTriangles triangles.
	 */
	public Object3D(int maxTriangles)
	{
		vertices = new ArrayList<SimpleVector>(3 * Math.max(0, maxTriangles));
	}

	/**
	 * Builds an object with no triangle, used as a holder.
	 */
	public static Object3D createDummyObj()
	{
		return new Object3D(0);
	}

	/**
	 * Adds a triangle and returns its number.
	 */
	public synchronized int addTriangle(SimpleVector vertex1, SimpleVector vertex2, SimpleVector vertex3)
	{
		vertices.add(new SimpleVector(vertex1));
		vertices.add(new SimpleVector(vertex2));
		vertices.add(new SimpleVector(vertex3));
		center = null;
		return vertices.size() / 3 - 1;
	}

	/**
	 * Adds a triangle with texture coordinates and returns its number; the stand-in renderer does
	 * not use the texture coordinates.
	 */
	public int addTriangle(SimpleVector vertex1, float u1, float v1, SimpleVector vertex2, float u2, float v2, SimpleVector vertex3, float u3, float v3)
	{
		return addTriangle(vertex1, vertex2, vertex3);
	}

	/**
	 * Makes this object a parent of child: this object's transformation then applies to child.
	 */
	public void addChild(Object3D child)
	{
		child.parents.add(this);
	}

	public Object3D[] getParents()
	{
		return parents.toArray(new Object3D[0]);
	}

	/**
	 * Rotates the object about its centre by an angle (radians) about the x axis.
	 */
	public synchronized void rotateX(float angle)
	{
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		for (int column = 0; column < 3; column++)
		{
			float y = rotation[3 + column];
			float z = rotation[6 + column];
			rotation[3 + column] = cos * y - sin * z;
			rotation[6 + column] = sin * y + cos * z;
		}
	}

	public synchronized void translate(SimpleVector vector)
	{
		translation = new SimpleVector(translation.x + vector.x, translation.y + vector.y, translation.z + vector.z);
	}

	/**
	 * Returns the centre of the object (the mean of its vertices) in world coordinates.
	 */
	public SimpleVector getTransformedCenter()
	{
		return transform(getCenter());
	}

	private synchronized SimpleVector getCenter()
	{
		if (center == null)
		{
			double x = 0, y = 0, z = 0;
			for (SimpleVector vertex : vertices)
			{
				x += vertex.x;
				y += vertex.y;
				z += vertex.z;
			}
			int count = Math.max(1, vertices.size());
			center = new SimpleVector(x / count, y / count, z / count);
		}
		return center;
	}

	/**
	 * Applies this object's rotation about its centre and its translation to a point, then those of
	 * its parents.
	 */
	private SimpleVector transform(SimpleVector point)
	{
		SimpleVector c = getCenter();
		SimpleVector result;
		synchronized (this)
		{
			float x = point.x - c.x, y = point.y - c.y, z = point.z - c.z;
			result = new SimpleVector(rotation[0] * x + rotation[1] * y + rotation[2] * z + c.x + translation.x,
				rotation[3] * x + rotation[4] * y + rotation[5] * z + c.y + translation.y,
				rotation[6] * x + rotation[7] * y + rotation[8] * z + c.z + translation.z);
		}
		for (Object3D parent : parents)
		{
			result = parent.transform(result);
		}
		return result;
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}

	/**
	 * Names the texture of the object, as registered in the TextureManager.
	 */
	public void setTexture(String textureName)
	{
		this.textureName = textureName;
	}

	public void setAdditionalColor(Color color)
	{
		additionalColor = color;
	}

	/**
	 * Sets the transparency level; -1 means opaque.
	 */
	public void setTransparency(int transparency)
	{
		this.transparency = transparency;
	}

	public void setVisibility(boolean visible)
	{
		this.visible = visible;
	}

	public void setCulling(boolean culling)
	{
		this.culling = culling;
	}

	public void setSpecularLighting(boolean specularLighting)
	{
		this.specularLighting = specularLighting;
	}

	public void setBillboarding(boolean billboarding)
	{
		this.billboarding = billboarding;
	}

	public void setEnvmapped(boolean envmapped)
	{
		this.envmapped = envmapped;
	}

	public void setDepthBufferWrites(boolean depthBufferWrites)
	{
		this.depthBufferWrites = depthBufferWrites;
	}
}
