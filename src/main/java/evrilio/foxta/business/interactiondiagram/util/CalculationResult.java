package evrilio.foxta.business.interactiondiagram.util;

/**
 * Bracket of the contour along a direction: the passing calculation farthest from the origin and
 * the failing calculation nearest to it.
 */
public class CalculationResult
{
	private final Calculation maxCalculationPassing;
	private final Calculation minCalculationNotPassing;

	/**
	 * @param maxCalculationPassing the passing calculation of largest input
	 * @param minCalculationNotPassing the failing calculation of smallest input, or null if none
	 */
	public CalculationResult(Calculation maxCalculationPassing, Calculation minCalculationNotPassing)
	{
		// minCalculationNotPassing is null while no failing input is known;
		// hasCalculationNotPassing tests exactly that, so check it before reading the failing
		// calculation.
		this.maxCalculationPassing = maxCalculationPassing;
		this.minCalculationNotPassing = minCalculationNotPassing;
	}

	public Calculation getMaxCalculationPassing()
	{
		return maxCalculationPassing;
	}

	public Calculation getMinCalculationNotPassing()
	{
		return minCalculationNotPassing;
	}

	/**
	 * @return true when a failing calculation is known, so the contour is bracketed
	 */
	public boolean hasCalculationNotPassing()
	{
		return minCalculationNotPassing != null;
	}
}
