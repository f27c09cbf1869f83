/*
 * Configures printing for TasplanCurvePrintShot. ResultConfigurationDialog receives the element, a
 * resource label and the shot class, then asks these overrides for the print shot and the page
 * format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplanCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

public class TasplanCurveConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasplanCurveConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasplanCurvePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Reads the shot from the main frame's current result panel, which must then be a
		// TasplanResultPanel, or the cast throws ClassCastException.
		return ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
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
