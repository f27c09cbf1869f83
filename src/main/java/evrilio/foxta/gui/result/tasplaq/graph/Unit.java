package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * A unit of measure as charts show it.
 */
public interface Unit
{
	/**
	 * @return the unit as written in brackets after a name (axis, legend, column), "-" for a
	 *         quantity without dimension
	 */
	String getRawUnit();

	/**
	 * @return the unit as written after a value, empty for a quantity without dimension
	 */
	String getNetUnit();
}
