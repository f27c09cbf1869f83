/*
 * Edits a distributed load through a single density spinner, filled from a DistributedLoad role
 * and read back into a new StandardDistributedLoad. Any other role leaves the spinner unchanged.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;

public class DistributedLoadPropertyPanel extends AbstractContentPanel<Role>
{
    private final GUIFactory.PJSpinner densitySpinner;

    public DistributedLoadPropertyPanel()
    {
        super(new BorderLayout());

        JPanel content = new JPanel(new GridLayout(7, 1, 0, 20));
        add(content);

        JPanel rhoContent = new JPanel(new GridLayout(1, 2, 10, 0));
        content.add(rhoContent);
        rhoContent.add(new JLabel(Resource.getLabel("densite_kpa_tooltip")));
        // The density cannot go below 0 and moves in steps of 1.0.
        densitySpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_00);
        rhoContent.add(densitySpinner);
    }

    @Override
    public Role getOutput()
    {
        // Each call returns a new role built from the spinner's current value, so successive calls
        // do not share an object.
        DistributedLoad returnValue = new StandardDistributedLoad();
        returnValue.densityProperty().set((double) densitySpinner.getValue());
        return returnValue;
    }

    @Override
    public void initializePanel(Role model)
    {
        if (model instanceof DistributedLoad)
            densitySpinner.setValue(((DistributedLoad) model).densityProperty().get());
    }

}
