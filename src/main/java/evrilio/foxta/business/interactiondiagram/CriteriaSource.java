package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * A value read from the results of a variant's calculation (a maximum moment, a deflection...)
 * that a criteria compares to a limit.
 *
 * @param <V> the variant type
 */
public interface CriteriaSource<V extends Variant<V>>
{
	/**
	 * @param argument identifies the calculated case to read (for example the index of a head load),
	 *            or null for the single case
	 * @return the value of this source in the variant's results
	 * @throws ResultsUnavailableException if the results cannot be read
	 */
	double getValue(V variant, Object argument) throws ResultsUnavailableException;

	/**
	 * @return the name shown for this source
	 */
	String getName();

	/**
	 * @return the builder that made this source
	 */
	CriteriaSourceBuilder<V> getBuilder();

	/**
	 * @return true when the source applies to the variant
	 */
	boolean isValid(V variant);

	/**
	 * Writes the arguments of this source as attributes of the element, for its builder to read
	 * them back.
	 */
	void storeArguments(SmartElement e);
}
