package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Bounds imposed on the horizontal axis of a chart; a bound that is not defined is taken from the
 * data.
 */
public interface AxisRules
{
	/**
	 * @return true when a minimum is imposed
	 */
	boolean isHorizontalAxisMinimumDefined();

	/**
	 * @return the imposed minimum
	 */
	double getHorizontalAxisMinimum();

	/**
	 * @return true when a maximum is imposed
	 */
	boolean isHorizontalAxisMaximumDefined();

	/**
	 * @return the imposed maximum
	 */
	double getHorizontalAxisMaximum();
}
