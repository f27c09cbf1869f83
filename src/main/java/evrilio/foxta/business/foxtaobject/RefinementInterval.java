package evrilio.foxta.business.foxtaobject;

/**
 * A refinement of the mesh between two coordinates by a ratio.
 */
public interface RefinementInterval extends Refinement {

	/**
	 * Nothing here requires coordinate1 to be smaller than coordinate2; containsCoordinate is
	 * checked against both bounds.
	 */
	public double getCoordinate1();

	public void setCoordinate1(double coordinate1);

	public double getCoordinate2();

	public void setCoordinate2(double coordinate2);

	public double getRatio();

	public void setRatio(double ratio);

	/**
	 * @return true when the coordinate lies between the two bounds
	 */
	public boolean containsCoordinate(double coordinate);
}
