package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Identifies a parameter of an interaction diagram by its class and its arguments, so that two
 * instances of the same parameter are recognized as one.
 *
 * @param <V> the variant type
 */
public interface ParameterSignature<V extends Variant<V>>
{
	/**
	 * @return the class of the identified parameter
	 */
	Class<? extends Parameter<V>> getParameterClass();

	/**
	 * @return the arguments the parameter was built with
	 */
	Object[] getArguments();

	/**
	 * @return true when the other signature identifies the same parameter
	 */
	boolean equals(ParameterSignature<V> otherParameterSignature);
}
