package evrilio.foxta.business.entity;

import java.awt.geom.Point2D;

/**
 * A node of the plate mesh: its coordinates and what the roles put on it (vertical force, moments,
 * stiffnesses and free soil displacement g).
 */
public interface Node
{
	double getX();

	double getY();

	double getZForce();

	double getXMoment();

	double getYMoment();

	double getZStiffness();

	double getXStiffness();

	double getYStiffness();

	/**
	 * The free soil displacement g put on this node.
	 */
	double getG();

	/**
	 * The point (x, y) of the node.
	 */
	default Point2D getPoint2D()
	{
		// Builds a new point on each call, so changing it leaves the node as it is.
		return new Point2D.Double(getX(), getY());
	}
}
