package evrilio.foxta.business.interactiondiagram.util;

import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.foxta.business.interactiondiagram.Result;

/**
 * One calculation along a direction: the distance from the origin given to the parameters (x) and
 * the value of the criteria source that it gave (y), so that polynomials can be fitted on the
 * calculations to guess where the value reaches the limit.
 */
public class Calculation extends WeightedObservedPoint
{
	private static final long serialVersionUID = 1L;

	private final ExplorationType explorationType;
	private final Result result;

	/**
	 * @param inputValue the distance from the origin along the direction
	 * @param explorationType how that distance was chosen
	 * @param result the verification of the criteria for this calculation
	 */
	public Calculation(double inputValue, ExplorationType explorationType, Result result)
	{
		// Every calculation gets weight 1, so fits treat them all alike. x is the input distance
		// and y the source value. The result must not be null, because its value is read here.
		super(1., inputValue, result.getValue());
		this.explorationType = explorationType;
		this.result = result;
	}

	public double getInputValue()
	{
		return getX();
	}

	public Result getResult()
	{
		return result;
	}
}
