/*
 * Configures printing of Groupie+ lateral behavior snapshots. It uses the shared Groupie+ curve
 * title label, takes new snapshots from the first curve of the current result panel, and lays
 * pages out in the TROIS_EN_LONG format like its axial and additional-results siblings.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Dialogue de configuration pour les clichés de comportement latéral Groupie+
 */
public class GroupiePlusLateralBehaviorConfigurationDialog extends ResultConfigurationDialog       
{
	public GroupiePlusLateralBehaviorConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_courbes_groupie_plus"), GroupiePlusLateralBehaviorPrintShot.class);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// The cast assumes a GroupiePlusResultPanel is shown; any other panel type throws
		// ClassCastException.
		return ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurve1PrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		return Format.TROIS_EN_LONG;
	}
}
