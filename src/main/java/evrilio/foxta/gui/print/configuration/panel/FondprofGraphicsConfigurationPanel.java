/*
 * Graphics configuration panel for FondprofGraphicsPrintShot. All rows come from
 * GraphicsConfigurationPanel.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;

/**
 * Overrides the view-type hook with an empty body, so picking a view type only updates the shot
 * and repaints.
 */
public class FondprofGraphicsConfigurationPanel
	extends GraphicsConfigurationPanel<FondprofGraphicsPrintShot, FondprofVariant>
{
	public FondprofGraphicsConfigurationPanel (FondprofGraphicsPrintShot printShot)
	{
		super(printShot);
	}

	/**
	 * @see evrilio.foxta.gui.print.configuration.panel.GraphicsConfigurationPanel#notifyViewTypeChanged(evrilio.foxta.business.ViewType)
	 */
	@Override
	protected void notifyViewTypeChanged (ViewType viewType)
	{
		// nothing to do here...
	}
}
