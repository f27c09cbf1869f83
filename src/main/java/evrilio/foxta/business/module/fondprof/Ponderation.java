package evrilio.foxta.business.module.fondprof;

/**
 * Weighting of a pile resistance term (shaft or tip) for one EC7 combination: the factor by which
 * the calculated resistance is multiplied.
 */
public interface Ponderation {
	/** No resistance term: the factor is 0. */
	public static final Ponderation ZERO = () -> 0.0;

	/**
	 * @return the weighting factor
	 */
	public double getAsDouble();
}
