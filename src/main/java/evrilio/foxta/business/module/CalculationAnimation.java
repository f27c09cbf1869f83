package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.foxta.business.HistoryLine;

/**
 * Follows a running calculation kernel: the history lines it has written so far, the time of the
 * last change and the delay between two polls, until it is stopped.
 */
public interface CalculationAnimation {
	/**
	 * @return the time (in ms) of the last change of the history lines
	 */
	public long getLastChange();

	/**
	 * @return the history lines written by the kernel so far
	 */
	public List2<HistoryLine> getHistoryLines();

	/**
	 * Stops following the calculation.
	 */
	public void stop();

	/**
	 * @return the delay (in ms) between two polls of the calculation
	 */
	public long getCycleDelay();
}
