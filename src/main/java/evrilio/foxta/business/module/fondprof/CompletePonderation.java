package evrilio.foxta.business.module.fondprof;

/**
 * Weighting of a calculated resistance: besides beta and gamma, the model factors gammaRd1 and
 * gammaRd2 that turn the calculated value into a characteristic one.
 */
public class CompletePonderation extends PartialPonderation {
	private final double gammaRd1;
	private final double gammaRd2;

	/**
	 * @param beta the share of the resistance kept by the combination
	 * @param gammaRd1 the first model factor
	 * @param gammaRd2 the second model factor
	 * @param gamma the partial factor on the resistance
	 */
	public CompletePonderation(double beta, double gammaRd1, double gammaRd2, double gamma) {
		super(beta, gamma);
		this.gammaRd1 = gammaRd1;
		this.gammaRd2 = gammaRd2;
	}

	@Override
	public double getAsDouble() {
		// Divides the partial weighting further by both model factors. For beta 1, gamma 1.1,
		// gammaRd1 1.15 and gammaRd2 1.1 this gives (1 / 1.1) / 1.265 ≈ 0.719.
		return super.getAsDouble() / (gammaRd1 * gammaRd2);
	}
}
