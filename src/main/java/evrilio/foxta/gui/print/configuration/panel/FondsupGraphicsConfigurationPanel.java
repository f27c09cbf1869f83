/*
 * Graphics configuration panel for FondsupGraphicsPrintShot. Data panel, visibility and view-type
 * rows all come from the superclass.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;

/**
 * The view-type hook does nothing, so a radio click only updates the shot and repaints the window.
 */
public class FondsupGraphicsConfigurationPanel
	extends GraphicsConfigurationPanel<FondsupGraphicsPrintShot, FondsupVariant>
{
	public FondsupGraphicsConfigurationPanel (FondsupGraphicsPrintShot printShot)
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
