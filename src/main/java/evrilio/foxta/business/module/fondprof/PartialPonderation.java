package evrilio.foxta.business.module.fondprof;

/**
 * Weighting of a characteristic resistance: the combination's beta divided by its partial factor
 * gamma.
 */
public class PartialPonderation implements Ponderation {
	private final double beta;
	private final double gamma;

	/**
	 * @param beta the share of the resistance kept by the combination
	 * @param gamma the partial factor on the resistance
	 */
	public PartialPonderation(double beta, double gamma) {
		this.beta = beta;
		this.gamma = gamma;
	}

	@Override
	public double getAsDouble() {
		// For beta 1 and gamma 1.4 the factor is ≈ 0.714. A gamma of 0 gives an infinite or NaN
		// double, not an exception.
		return beta / gamma;
	}
}
