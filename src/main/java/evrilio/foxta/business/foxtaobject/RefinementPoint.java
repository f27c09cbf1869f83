package evrilio.foxta.business.foxtaobject;

/**
 * A mesh node forced at one point.
 */
public interface RefinementPoint extends Refinement {

	/**
	 * Both coordinates place the forced node in the plane of the plate.
	 */
	public double getX();

	public void setX(double x);

	public double getY();

	public void setY(double y);
}
