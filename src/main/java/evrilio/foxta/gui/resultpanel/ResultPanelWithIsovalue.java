package evrilio.foxta.gui.resultpanel;

import evrilio.foxta.gui.resultpanel.isovalue.AbstractIsovaluePanel;

/**
 * A result panel that shows isovalues of its results.
 */
public interface ResultPanelWithIsovalue
{
	/**
	 * @return the panel that draws the isovalues
	 */
	AbstractIsovaluePanel<?, ?> getIsovaluePanel();
}
