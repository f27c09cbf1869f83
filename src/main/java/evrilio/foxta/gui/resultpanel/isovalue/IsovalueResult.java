package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * A value of a result at a plan point, which isovalues are drawn from.
 */
public interface IsovalueResult
{
	/**
	 * @return the abscissa of the point
	 */
	double getX();

	/**
	 * @return the ordinate of the point
	 */
	double getY();

	/**
	 * @return the value at the point
	 */
	double getValue();
}
