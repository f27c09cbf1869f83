package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * A criteria source without arguments, of which there is a single instance: it is its own builder.
 *
 * @param <V> the variant type
 */
public interface SingularCriteriaSource<V extends Variant<V>> extends CriteriaSource<V>, CriteriaSourceBuilder<V>
{
}
