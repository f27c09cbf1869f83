package evrilio.foxta.gui;

import evrilio.common.Sequence;

/**
 * Information shown in the tooltip of the 2D paint panel for the point under the mouse, one line
 * per text.
 */
public interface MouseHoverInfo
{
	/** @return the lines of the tooltip, in order */
	Sequence<String> getInfos();
}
