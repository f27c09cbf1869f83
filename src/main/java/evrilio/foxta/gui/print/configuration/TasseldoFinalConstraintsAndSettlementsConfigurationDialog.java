/*
 * Configures printing for TasseldoFinalConstraintsAndSettlementsPrintShot.
 * ResultConfigurationDialog gets the element, a label and the shot class, and calls these
 * overrides for the shot and the page format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoFinalConstraintsAndSettlementsPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoFinalConstraintsAndSettlementsConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasseldoFinalConstraintsAndSettlementsConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_courbes_tasseldo"),
		      TasseldoFinalConstraintsAndSettlementsPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Requires the current result panel to be a TasseldoResultPanel, or the cast throws
		// ClassCastException.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getFinalConstraintsAndSettlementsPrintShot();
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#getFormat()
	 */
	@Override
	protected Format getFormat ()
	{
		// Returns TROIS_EN_LONG, whereas most of these dialogs (eight of ten) return UNE_IMAGE.
		return Format.TROIS_EN_LONG;
	}
}
