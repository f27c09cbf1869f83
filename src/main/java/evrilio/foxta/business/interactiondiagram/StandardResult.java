package evrilio.foxta.business.interactiondiagram;

/**
 * Result that simply holds the verdict and the compared value given at construction.
 */
public class StandardResult implements Result
{
	/**
	 * Both fields are final, so a result never changes after construction.
	 */
	private final boolean passed;
	private final double value;

	/**
	 * @param passed whether the criteria is met
	 * @param value the value computed by the criteria source
	 */
	public StandardResult(boolean passed, double value)
	{
		this.passed = passed;
		this.value = value;
	}

	public boolean isPassed()
	{
		return passed;
	}

	public double getValue()
	{
		return value;
	}
}
