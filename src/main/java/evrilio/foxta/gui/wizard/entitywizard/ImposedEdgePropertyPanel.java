package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;

import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedEdge;

/**
 * Role panel for an imposed edge: the role has no property to edit.
 */
public class ImposedEdgePropertyPanel extends AbstractEmptyContentPanel<Role>
{
	public ImposedEdgePropertyPanel()
	{
		super(new BorderLayout());
	}

	@Override
	public Role getOutput()
	{
		// Each call builds a new role, so two outputs are never the same object.
		return new StandardImposedEdge();
	}
}
