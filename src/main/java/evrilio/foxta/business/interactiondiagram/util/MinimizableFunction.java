package evrilio.foxta.business.interactiondiagram.util;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Distance between the {@link #function} and the {@link #targetValue}: its minimum locates
 * the point where the function passes through the target value.
 */
public class MinimizableFunction implements UnivariateFunction
{
	private final PolynomialFunction function;
	private final double targetValue;
	
	public MinimizableFunction(PolynomialFunction function, double targetValue)
	{
		super();

		this.function = function;
		this.targetValue = targetValue;
	}

	@Override
	public double value(double angle)
	{
		// The absolute difference is zero exactly where the polynomial equals the target, so a
		// minimizer of this finds that crossing angle.
		return Math.abs(function.value(angle) - targetValue);
	}
}
