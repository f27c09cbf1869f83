package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.module.Variant;

/**
 * A quantity of a variant (a head load, a load at an elevation...) that an interaction diagram
 * varies along one of its two directions.
 *
 * @param <V> the variant type
 */
public interface Parameter<V extends Variant<V>>
{
	/**
	 * @return the signature identifying this parameter
	 */
	ParameterSignature<V> getSignature();

	/**
	 * @return the builder that made this parameter
	 */
	ParameterBuilder<V> getBuilder();

	/**
	 * @return the name shown for this parameter
	 */
	String getName();

	/**
	 * @return true when the parameter applies to the variant
	 */
	boolean isValid(V variant);

	/**
	 * Writes the arguments of this parameter as attributes of the element, for its builder to read
	 * them back.
	 */
	void storeArguments(SmartElement e);
}
