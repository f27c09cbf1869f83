/*
 * Configures printing for TasplaqIsovaluesPrintShot. The constructor gives
 * ResultConfigurationDialog the element, a label and the shot class, and the overrides provide the
 * print shot and the UNE_IMAGE format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqIsovaluesConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasplaqIsovaluesConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_nuage_points_tasplaq"), TasplaqIsovaluesPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// The current result panel must be a TasplaqResultPanel, or the cast fails. The shot is
		// reached through its isovalue result panel.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovalueResultPanel().getIsovaluesPrintShot();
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
