package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * A parameter without arguments, of which there is a single instance: it is its own builder and
 * its own signature.
 *
 * @param <V> the variant type
 */
public interface SingularParameter<V extends Variant<V>> extends Parameter<V>, ParameterBuilder<V>, ParameterSignature<V>
{
}
