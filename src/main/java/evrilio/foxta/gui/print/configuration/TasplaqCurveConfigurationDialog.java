/*
 * Configures printing for TasplaqCurvePrintShot. ResultConfigurationDialog gets the element, a
 * label and the shot class, and calls these overrides for the print shot and the single-image page
 * format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqCurvePrintShot;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCurveConfigurationDialog
	extends ResultConfigurationDialog
{
	public TasplaqCurveConfigurationDialog (PrintElement printElement)
	{
		super(printElement, Resource.getLabel("configuration_impression_coupes_tasplaq"), TasplaqCurvePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.ResultConfigurationDialog#createNewPrintShot()
	 */
	@Override
	protected PrintShot<?> createNewPrintShot ()
	{
		// Casts the current result panel to TasplaqResultPanel, which throws if it is another
		// type. It then goes through that panel's curve panel rather than asking the result panel
		// directly.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePanel().getCurvePrintShot();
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
