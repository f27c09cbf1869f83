package evrilio.foxta.business.interactiondiagram.util;

import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

/**
 * Holds an active parameter of an interaction diagram with its origin value (the centre of the
 * diagram) and the value given to it for the current calculation.
 *
 * @param <V> the variant type
 */
public interface ParameterHandler<V extends Variant<V>>
{
	Parameter<V> getParameter();

	ParameterSignature<V> getParameterSignature();

	double getOriginValue();

	/**
	 * The centre of the diagram, from which calculations move along directions.
	 */
	void setOriginValue(double originValue);

	/**
	 * @return the value for the current calculation, NaN when no job runs
	 */
	double getCurrentValue();

	/**
	 * Set for each calculation of a job.
	 */
	void setCurrentValue(double currentValue);

	/**
	 * Gives the origin value to the current calculation.
	 */
	void setCurrentValueToOrigin();

	/**
	 * @return the object attached by the manager (for example the values of all the head loads of a
	 *         run)
	 */
	Object getUserObject();

	/**
	 * The manager chooses what is stored here, so readers must know the type it used.
	 */
	void setUserObject(Object userObject);
}
