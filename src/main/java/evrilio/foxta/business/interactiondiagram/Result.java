package evrilio.foxta.business.interactiondiagram;

/**
 * Outcome of the verification of a criteria for one calculation: whether the criteria is met, and
 * the value of the criteria source that was compared.
 */
public interface Result
{
	/**
	 * @return true when the criteria is met
	 */
	boolean isPassed();

	/**
	 * @return the value computed by the criteria source
	 */
	double getValue();
}
