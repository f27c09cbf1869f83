package evrilio.foxta.business.foxtaobject;

/**
 * A mesh line forced at one coordinate.
 */
public interface RefinementCoordinate extends Refinement {

	/**
	 * A single value, unlike an interval or a surface, which bound a range.
	 */
	public double getCoordinate();

	public void setCoordinate(double coordinate);
}
