package com.threed.jpct;

/**
 * Stand-in for jPCT's Camera (the jPCT 3D renderer is not served by any registry): a position and
 * three axes in jPCT's frame (x to the right, y down, z forward), moved along its own axes and
 * turned towards a point.
 */
public class Camera
{
	/** Moves forward along the z axis. */
	public static final int CAMERA_MOVEIN = 1;
	/** Moves backward along the z axis. */
	public static final int CAMERA_MOVEOUT = 2;
	/** Moves up, against the y axis (mode 3 moves down). */
	public static final int CAMERA_MOVEUP = 4;
	/** Moves right along the x axis (mode 5 moves left). */
	public static final int CAMERA_MOVERIGHT = 6;

	private SimpleVector position = new SimpleVector(0, 0, 0);
	private SimpleVector xAxis = new SimpleVector(1, 0, 0);
	private SimpleVector yAxis = new SimpleVector(0, 1, 0);
	private SimpleVector zAxis = new SimpleVector(0, 0, 1);

	public Camera()
	{
	}

	public synchronized void setPosition(float x, float y, float z)
	{
		position = new SimpleVector(x, y, z);
	}

	public synchronized void setPosition(SimpleVector position)
	{
		this.position = new SimpleVector(position);
	}

	public synchronized SimpleVector getPosition()
	{
		return new SimpleVector(position);
	}

	/**
	 * Returns the camera's y axis (its down direction) in world coordinates.
	 */
	public synchronized SimpleVector getYAxis()
	{
		return new SimpleVector(yAxis);
	}

	/**
	 * Moves the camera by a distance along one of its own axes; the mode is one of the CAMERA_MOVE
	 * constants, 3 (down) or 5 (left).
	 */
	public synchronized void moveCamera(int mode, float distance)
	{
		SimpleVector axis = mode <= CAMERA_MOVEOUT ? zAxis : mode <= CAMERA_MOVEUP ? yAxis : xAxis;
		float step = mode == CAMERA_MOVEIN || mode == 3 || mode == CAMERA_MOVERIGHT ? distance : -distance;
		position = new SimpleVector(position.x + axis.x * step, position.y + axis.y * step, position.z + axis.z * step);
	}

	/**
	 * Turns the camera so that its z axis points at a target and its x axis stays horizontal; a
	 * target at the camera position leaves it unchanged.
	 */
	public synchronized void lookAt(SimpleVector target)
	{
		double dx = target.x - position.x;
		double dy = target.y - position.y;
		double dz = target.z - position.z;
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (length == 0)
		{
			return;
		}
		SimpleVector z = new SimpleVector(dx / length, dy / length, dz / length);
		// x = down x z with down = (0, 1, 0); a vertical view keeps the previous x axis
		double horizontal = Math.sqrt(z.z * z.z + z.x * z.x);
		SimpleVector x = horizontal == 0 ? xAxis : new SimpleVector(z.z / horizontal, 0, -z.x / horizontal);
		zAxis = z;
		xAxis = x;
		yAxis = new SimpleVector(z.y * x.z - z.z * x.y, z.z * x.x - z.x * x.z, z.x * x.y - z.y * x.x);
	}
}
