package evrilio.foxta.business.foxtaobject;

/**
 * Why a map of a level could not be interpolated between the surveys.
 */
public enum KrigingError {
	/** The values give no usable colour range. */
	INCORRECT_VALUE_RANGE,
	/** Too few surveys hold a correct value. */
	NOT_ENOUGH_CORRECT_VALUES,
	/** Fewer than three surveys, or surveys sharing their coordinates. */
	NOT_ENOUGH_VALID_SURVEYS
}
