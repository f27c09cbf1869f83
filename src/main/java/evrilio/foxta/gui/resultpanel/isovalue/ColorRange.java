package evrilio.foxta.gui.resultpanel.isovalue;

/**
 * The range of values that the colours of an isovalue map are spread over: the first colour at
 * the minimum, the last at the maximum.
 */
public class ColorRange
{
	private final double min;
	private final double max;

	/**
	 * @param min value of the first colour
	 * @param max value of the last colour
	 */
	public ColorRange(double min, double max)
	{
		// The bounds are stored as given: nothing here swaps reversed bounds or widens a range
		// where min equals max.
		this.min = min;
		this.max = max;
	}

	/**
	 * @return the value of the first colour
	 */
	public double getMin()
	{
		return min;
	}

	/**
	 * @return the value of the last colour
	 */
	public double getMax()
	{
		return max;
	}
}
