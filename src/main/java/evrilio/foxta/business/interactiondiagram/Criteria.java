package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.Variant;

/**
 * The limit that bounds an interaction diagram: a condition on the value of a criteria source,
 * verified after each calculation. Written to XML with its simple class name as "type".
 *
 * @param <V> the variant type
 */
public interface Criteria<V extends Variant<V>> extends XMLExportablePrototype
{
	/**
	 * @param argument the calculated case to read, passed on to the source
	 * @return whether the variant's results meet the criteria, with the compared value
	 * @throws ResultsUnavailableException if the results cannot be read
	 */
	Result verify(V variant, CriteriaSource<V> choosenCriteriaSource, Object argument) throws ResultsUnavailableException;

	/**
	 * @return the text of the criteria applied to the source
	 */
	String toString(CriteriaSource<V> choosenCriteriaSource);
}
