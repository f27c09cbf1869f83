package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardUnsticking;

/**
 * Role panel for an unstuck surface: the role has no property to edit.
 */
public class UnstickingPropertyPanel extends AbstractEmptyContentPanel<Role>
{
	public UnstickingPropertyPanel()
	{
		super(new BorderLayout());
	}

	@Override
	public Role getOutput()
	{
		// Each call builds a new role, so two outputs are never the same object.
		return new StandardUnsticking();
	}
}
