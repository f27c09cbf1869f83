/*
 * Configures printing of Groupie+ axial behavior snapshots. It reuses the shared Groupie+ curve
 * title label, draws new snapshots from the second curve of the current result panel, and lays
 * pages out in the TROIS_EN_LONG format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Dialogue de configuration pour les clichés de comportement axial Groupie+
 */
public class GroupiePlusAxialBehaviorConfigurationDialog extends ResultConfigurationDialog       
{
	public GroupiePlusAxialBehaviorConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusAxialBehaviorPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// Works only while the main frame shows a GroupiePlusResultPanel; otherwise the cast
		// throws ClassCastException.
		return ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurve2PrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		return Format.TROIS_EN_LONG;
	}
}
