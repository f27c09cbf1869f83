package evrilio.foxta.business.entity.geometry;

/**
 * An open line, measured by its length.
 */
public interface Path extends Geometry, Discretizable
{
	/**
	 * The length along the line, not the distance between its ends.
	 */
	double getLength();
}
