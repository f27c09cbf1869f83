package evrilio.foxta.business.interactiondiagram;

import evrilio.foxta.business.module.Variant;

/**
 * Partial implementation of a parameter that keeps the builder that made it.
 *
 * @param <V> the variant type
 */
public abstract class AbstractParameter<V extends Variant<V>> implements Parameter<V>
{
	/**
	 * Kept so that getBuilder can return it, so subclasses need not store the builder themselves.
	 */
	private final ParameterBuilder<V> builder;

	/**
	 * @param builder the builder that makes this parameter
	 */
	protected AbstractParameter(ParameterBuilder<V> builder)
	{
		this.builder = builder;
	}

	public ParameterBuilder<V> getBuilder()
	{
		return builder;
	}
}
