/*
 * Configures printing of the Semiprof curve snapshot. It passes the Semiprof curve title label and
 * the SemiprofCurvePrintShot class to ResultConfigurationDialog, takes new snapshots from the
 * current SemiprofResultPanel, and lays pages out in the QUATRE_EN_LONG format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

/**
 * Dialogue de configuration pour le cliché de courbe de Semiprof
 */
public class SemiprofCurveConfigurationDialog extends ResultConfigurationDialog
{
	public SemiprofCurveConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_courbes_semiprof"), SemiprofCurvePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// Requires the main frame's result panel to be a SemiprofResultPanel; otherwise the cast
		// throws ClassCastException.
		return ((SemiprofResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		return Format.QUATRE_EN_LONG;
	}
}
