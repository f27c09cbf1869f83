package evrilio.foxta.business.entity.geometry;

/**
 * A geometry reduced to one point.
 */
public interface Punctual extends Geometry
{
	/**
	 * The position of the single point the geometry reduces to.
	 */
	double getX();

	double getY();
}
