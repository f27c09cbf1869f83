/*
 * An animation that does nothing: its history list starts empty, its last-change time and cycle
 * delay are 0, and stop has no effect.
 */
package evrilio.foxta.business.module;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.HistoryLine;

public class NullCalculationAnimation implements CalculationAnimation {

	private final List2<HistoryLine> historyLines;

	public NullCalculationAnimation() {
		super();

		this.historyLines = new SmartList<>();
	}

	public long getLastChange() {
		return 0;
	}

	public List2<HistoryLine> getHistoryLines() {
		return historyLines;
	}

	public void stop() {
		// nothing to do
	}

	public long getCycleDelay() {
		return 0;
	}

}
