/*
 * Configures printing for TasseldoModulusDegradationPrintShot. ResultConfigurationDialog receives
 * the element, a label and the shot class, then calls these overrides for the shot from the result
 * panel and the page format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoModulusDegradationPrintShot;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoModulusDegradationConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasseldoModulusDegradationConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_courbes_tasseldo"), TasseldoModulusDegradationPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Throws ClassCastException unless the current result panel is a TasseldoResultPanel.
		return ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getModulusDegradationPrintShot();
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#getFormat()
	 */
	@Override
	protected Format getFormat ()
	{
		// Uses DEUX_EN_LONG, one of the two formats here that differ from UNE_IMAGE.
		return Format.DEUX_EN_LONG;
	}
}
