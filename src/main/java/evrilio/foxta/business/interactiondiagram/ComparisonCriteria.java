package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.Variant;

/**
 * Classe spécifique pour faire une comparaison d'un critère en observant un de
 * ses défauts, par rapport à un seuil donné.
 */
public class ComparisonCriteria<V extends Variant<V>> implements Criteria<V>, XMLExportable<ComparisonCriteria<V>, ComparisonCriteria.ComparisonCriteriaImporter<V>> {
	/**
	 * Null until set; verify and toString both dereference it.
	 */
	private ComparisonOperator comparisonOperator;
	private double threshold;

	/**
	 * Seul constructeur, qui permet d'encapsuler l'opérateur de comparaison et
	 * le seuil.
	 * 
	 * @param comparisonOperator
	 *            l'opérateur de comparaison
	 * @param threshold
	 *            le seuil
	 */
	public ComparisonCriteria(ComparisonOperator comparisonOperator, double threshold) {
		this.comparisonOperator = comparisonOperator;
		this.threshold = threshold;
	}

	/**
	 * Getter de {@link #comparisonOperator}.
	 * 
	 * @return la valeur de la propriété
	 */
	public ComparisonOperator getComparisonOperator() {
		return comparisonOperator;
	}

	/**
	 * Setter de {@link #comparisonOperator}.
	 * 
	 * @param comparisonOperator
	 *            la nouvelle valeur de la propriété
	 */
	public void setComparisonOperator(ComparisonOperator comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	/**
	 * Getter de {@link #threshold}.
	 * 
	 * @return la valeur de la propriété
	 */
	public double getThreshold() {
		return threshold;
	}

	/**
	 * Setter de {@link #threshold}.
	 * 
	 * @param threshold
	 *            la nouvelle valeur de la propriété
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	@Override
	public Result verify(V variant, CriteriaSource<V> choosenCriteriaSource, Object argument) throws ResultsUnavailableException {
		// The operator reads the value from the source and compares it to the threshold; a null
		// comparisonOperator fails here with a NullPointerException.
		return comparisonOperator.evaluate(variant, choosenCriteriaSource, threshold, argument);
	}

	/**
	 * Retourne une chaîne de caractères décrivant ce critère.
	 * 
	 * @return la chaîne de caractères
	 */
	@Override
	public String toString(CriteriaSource<V> choosenCriteriaSource) {
		// A null source still gives a readable text, with "<?>" in place of the source name.
		if (choosenCriteriaSource != null) {
			return choosenCriteriaSource.getName() + " " + comparisonOperator.getOperatorString() + " " + threshold;
		} else {
			return "<?> " + comparisonOperator.getOperatorString() + " " + threshold;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// PARTIE XML DE LA CLASSE //
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public SmartElement exportToXML(String name) {
		SmartElement result = new DefaultSmartElement(name);
		// The simple class name is written as "type" so a reader of the XML can tell this
		// criterion kind apart from others.
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("comparisonOperator", comparisonOperator);
		result.setAttribute2("threshold", threshold);
		return result;
	}

	public static class ComparisonCriteriaImporter<V extends Variant<V>> implements XMLImporter<ComparisonCriteria<V>> {
		@Override
		public ComparisonCriteria<V> importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The attribute names read here must match those written by exportToXML, or an import
			// fails or loses the operator or the threshold.
			return new ComparisonCriteria<V>( //
					element.getAttributeValue2(ComparisonOperator.class, "comparisonOperator"), //
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "threshold"));
		}
	}
}
