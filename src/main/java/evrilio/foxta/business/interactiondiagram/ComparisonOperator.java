package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.business.module.Variant;

/**
 * Les différents opérateurs de comparaison possible au sein d'un critère.
 */
public enum ComparisonOperator implements XMLExportableEnum<ComparisonOperator> {
	LOWER_THAN_OR_EQUAL_TO {
		@Override
		public <V extends Variant<V>> Result evaluate(V variant, CriteriaSource<V> choosenCriteriaSource, double threshold, Object argument) throws ResultsUnavailableException {
			// The comparison is inclusive: a value equal to the threshold passes, and the computed
			// value is kept in the result either way.
			double computedValue = choosenCriteriaSource.getValue(variant, argument);
			return new StandardResult(computedValue <= threshold, computedValue);
		}

		@Override
		public String getOperatorString() {
			// Unicode less-than-or-equal sign, used by ComparisonCriteria.toString.
			return "\u2264";
		}
	},
	GREATER_THAN_OR_EQUAL_TO {
		@Override
		public <V extends Variant<V>> Result evaluate(V variant, CriteriaSource<V> choosenCriteriaSource, double threshold, Object argument) throws ResultsUnavailableException {
			double computedValue = choosenCriteriaSource.getValue(variant, argument);
			// Also inclusive, so equality with the threshold passes.
			return new StandardResult(computedValue >= threshold, computedValue);
		}

		@Override
		public String getOperatorString() {
			return "\u2265";
		}
	};

	/**
	 * Calcule la valeur de la source de critère pour l'objet variant et la
	 * compare au seuil.
	 */
	public abstract <V extends Variant<V>> Result evaluate(V variant, CriteriaSource<V> choosenCriteriaSource, double threshold, Object argument) throws ResultsUnavailableException;

	/**
	 * Getter de la chaîne de caractères associée à l'opérateur de comparaison.
	 * 
	 * @return la chaîne de caractères
	 */
	public abstract String getOperatorString();
}
