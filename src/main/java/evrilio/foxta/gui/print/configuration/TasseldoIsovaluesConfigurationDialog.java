/*
 * Configures printing for TasseldoIsovaluesPrintShot. The constructor gives
 * ResultConfigurationDialog the element, a label and the shot class, and the overrides supply the
 * result panel's isovalues shot and the UNE_IMAGE format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoIsovaluesConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasseldoIsovaluesConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_nuage_points_tasplaq"), TasseldoIsovaluesPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// The main frame's current result panel must be a TasseldoResultPanel here, or the cast
		// throws ClassCastException.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();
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
