package evrilio.foxta.business.interactiondiagram.util;

/**
 * How the input value of a calculation along a direction was chosen.
 */
public enum ExplorationType
{
	/** By doubling, by bisection or given from outside. */
	DICHOTOMOUS_OR_ARBITRARY,
	/** As the root of a polynomial fitted on the previous calculations. */
	POLYNOMIAL_REGRESSION
}
