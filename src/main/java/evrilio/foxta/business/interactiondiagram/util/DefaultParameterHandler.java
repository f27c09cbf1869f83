package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

/**
 * Handler of an active parameter; its origin is 0 until set, and its current value NaN until a job
 * gives it one.
 *
 * @param <V> the variant type
 */
public class DefaultParameterHandler<V extends Variant<V>> implements ParameterHandler<V>
{
	private final Parameter<V> parameter;
	/**
	 * Stays at the default 0 until setOriginValue is called.
	 */
	private double originValue;
	private double currentValue;
	private Object userObject;

	/**
	 * @param parameter the handled parameter
	 */
	public DefaultParameterHandler(Parameter<V> parameter)
	{
		this.parameter = parameter;
		// NaN, not 0, marks that no job has set a value, since 0 is also the default origin.
		currentValue = Double.NaN;
	}

	public Parameter<V> getParameter()
	{
		return parameter;
	}

	public ParameterSignature<V> getParameterSignature()
	{
		return parameter.getSignature();
	}

	public double getOriginValue()
	{
		return originValue;
	}

	public void setOriginValue(double originValue)
	{
		this.originValue = originValue;
	}

	public double getCurrentValue()
	{
		return currentValue;
	}

	public void setCurrentValue(double currentValue)
	{
		this.currentValue = currentValue;
	}

	public void setCurrentValueToOrigin()
	{
		// Copies the origin at call time; a later setOriginValue leaves the current value
		// unchanged.
		currentValue = originValue;
	}

	public Object getUserObject()
	{
		return userObject;
	}

	public void setUserObject(Object userObject)
	{
		this.userObject = userObject;
	}
}
