/*
 * Configures printing for one print shot class, TasdisqCurvePrintShot. The constructor passes the
 * print element, a resource label and that class to ResultConfigurationDialog, and the two
 * overrides supply the print shot and the page format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasdisqCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

public class TasdisqCurveConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasdisqCurveConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasdisqCurvePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// The main frame's current result panel must be a TasdisqResultPanel when this runs, or
		// the cast throws ClassCastException.
		return ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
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
