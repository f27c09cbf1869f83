package evrilio.foxta.business.entity;

/**
 * Coordinates of a corner, read from the shape when asked.
 */
public interface VertexCoordinates
{
	/**
	 * Read on each call, so the value follows later edits of the shape.
	 */
	double getX();

	double getY();
}
