/*
 * Configures printing of the Piecoef curve snapshot. It passes the Piecoef curve title label and
 * the PiecoefCurvePrintShot class to ResultConfigurationDialog, takes new snapshots from the
 * current PiecoefResultPanel, and lays pages out in the QUATRE_EN_LONG format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

/**
 * Dialogue de configuration pour le cliché de courbe de PIE
 */
public class PiecoefCurveConfigurationDialog extends ResultConfigurationDialog
{
	public PiecoefCurveConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_courbes_piecoef"), PiecoefCurvePrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// Only valid while the main frame shows a PiecoefResultPanel; otherwise the cast throws
		// ClassCastException.
		return ((PiecoefResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		return Format.QUATRE_EN_LONG;
	}
}
