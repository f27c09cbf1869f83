package evrilio.foxta.business.interactiondiagram.util;

/**
 * States of an interaction diagram job.
 */
public enum Status
{
	/** No job running. */
	NO_JOB,
	/** The criteria is checked at the origin. */
	VERIFYING_ORIGIN,
	/** The contour is sought along the axes, one after the other. */
	DETERMINING_AXIS_BOUNDS,
	/** The contour is sought inside the quadrants, one after the other. */
	DETERMINING_QUADRANT_BOUNDS,
	/** The origin and all the axes are computed in one run (several head loads per calculation). */
	VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS,
	/** The axes and quadrants still open are computed in one run. */
	DETERMINING_AXIS_AND_QUADRANT_BOUNDS,
	/** The job is over; the next iteration request resets the manager. */
	MUST_END_JOB
}
