package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardPlasticization;

/**
 * Role panel for a plasticized surface: the role has no property to edit.
 */
public class PlasticizationPropertyPanel extends AbstractEmptyContentPanel<Role>
{
	public PlasticizationPropertyPanel()
	{
		super(new BorderLayout());
	}

	@Override
	public Role getOutput()
	{
		// Each call builds a new role, so two outputs are never the same object.
		return new StandardPlasticization();
	}
}
