package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardNothing;

/**
 * Role panel for a surface without plate: the role has no property to edit.
 */
public class NothingPropertyPanel extends AbstractEmptyContentPanel<Role>
{
	public NothingPropertyPanel()
	{
		super(new BorderLayout());
	}

	@Override
	public Role getOutput()
	{
		// Each call builds a new role, so two outputs are never the same object.
		return new StandardNothing();
	}
}
