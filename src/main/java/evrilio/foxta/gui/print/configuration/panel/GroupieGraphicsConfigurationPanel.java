/*
 * Graphics configuration panel for GroupieGraphicsPrintShot. The superclass builds and wires all
 * rows.
 */
package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;

/**
 * No extra work follows a view-type change; the empty override keeps the superclass's update and
 * repaint only.
 */
public class GroupieGraphicsConfigurationPanel
	extends GraphicsConfigurationPanel<GroupieGraphicsPrintShot, GroupieVariant>
{
	public GroupieGraphicsConfigurationPanel (GroupieGraphicsPrintShot printShot)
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
