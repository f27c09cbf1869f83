package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.task.Whiteboard;

/**
 * One step of the search for the contour of an interaction diagram, fed with the results of each
 * calculation.
 */
public interface Explorer
{
	/**
	 * Reads the results of the calculation just run and sets the parameters for the next one.
	 *
	 * @return true when this exploration is finished
	 */
	boolean processResults(Whiteboard whiteboard);
}
