package evrilio.foxta.gui.resultpanel;

import java.util.EventListener;

/**
 * Told each time the cut of a plate changes.
 */
public interface TasplaqCurveEventListener extends EventListener
{
	/**
	 * @param tasplaqCurveState the new cut
	 */
	void refresh(TasplaqCurveState tasplaqCurveState);
}
