/*
 * Keeps the coordinates given at construction in final fields, so a node's position never changes
 * once built.
 */
package evrilio.foxta.business.mesh;

/**
 * A node at fixed coordinates.
 */
public class DefaultNode implements Node
{
	private final double x;
	private final double y;

	public DefaultNode(final double x, final double y)
	{
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX()
	{
		return x;
	}

	@Override
	public double getY()
	{
		return y;
	}
}
