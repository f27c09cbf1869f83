package evrilio.foxta.business.interactiondiagram;

/**
 * Type of the value that the user enters for an argument of a parameter or criteria source builder.
 */
public enum Type
{
	/** A real number. */
	DOUBLE
}
