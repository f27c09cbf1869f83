/*
 * Configures printing for TasseldoConsolidationDegreePrintShot. The constructor hands
 * ResultConfigurationDialog the element, a label and the shot class, and the overrides give the
 * shot taken from the result panel and a one-image page format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoConsolidationDegreePrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationDegreeConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasseldoConsolidationDegreeConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoConsolidationDegreePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Casting requires the main frame's current result panel to be a TasseldoResultPanel at
		// call time; otherwise ClassCastException is thrown.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationDegreePrintShot();
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#getFormat()
	 */
	@Override
	protected Format getFormat ()
	{
		return Format.UNE_IMAGE;
	}
}
