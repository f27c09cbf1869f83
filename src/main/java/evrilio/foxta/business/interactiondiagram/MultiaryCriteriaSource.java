package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

public abstract class MultiaryCriteriaSource<V extends Variant<V>> extends AbstractSingularCriteriaSource<V> {
	private MultiaryOperator multiaryOperator;

	public MultiaryCriteriaSource(MultiaryOperator multiaryOperator) {
		this.multiaryOperator = multiaryOperator;
	}

	/**
	 * Getter de {@link #multiaryOperator}.
	 * 
	 * @return la valeur de la propriété
	 */
	public MultiaryOperator getMultiaryOperator() {
		return multiaryOperator;
	}

	/**
	 * Setter de {@link #multiaryOperator}.
	 * 
	 * @param multiaryOperator
	 *            la nouvelle valeur de la propriété
	 */
	public void setMultiaryOperator(MultiaryOperator multiaryOperator) {
		this.multiaryOperator = multiaryOperator;
	}

	/**
	 * Subclasses supply the raw values that the operator reduces to a single number.
	 */
	protected abstract double[] getValues(V variant, Object argument) throws ResultsUnavailableException;

	/**
	 * Retourne la valeur numérique calculée pour un objet variant donné, en
	 * appliquant l'opérateur multiaire aux valeurs obtenues.
	 * 
	 * @param variant
	 *            l'objet variant concerné
	 * @return la valeur numérique calculée
	 * @throws ResultsUnavailableException
	 *             s'il n'a pas été possible de calculer cette valeur
	 */
	@Override
	public double getValue(V variant, Object argument) throws ResultsUnavailableException {
		// The operator result depends on the array; for an empty array, see the seed values in
		// MultiaryOperator.
		return multiaryOperator.evaluate(getValues(variant, argument));
	}
}
