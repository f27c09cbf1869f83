/*
 * Configures printing of Groupie+ additional result snapshots. It passes the shared Groupie+ curve
 * title label and the GroupiePlusAdditionalResultsPrintShot class to ResultConfigurationDialog.
 * New snapshots come from the third curve of the current result panel, and pages use the
 * TROIS_EN_LONG format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Dialogue de configuration pour les clichés supplémentaires de résultats Groupie+
 */
public class GroupiePlusAdditionalResultsConfigurationDialog extends ResultConfigurationDialog       
{
	public GroupiePlusAdditionalResultsConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAdditionalResultsPrintShot.class);
	}

	/**
	 * @see AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// Assumes the main frame's current result panel is a GroupiePlusResultPanel; any other
		// panel type makes the cast throw ClassCastException.
		return ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurve3PrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		// Same format as the lateral and axial behavior dialogs.
		return Format.TROIS_EN_LONG;
	}
}
