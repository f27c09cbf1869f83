/*
 * Role panel with one decimal spinner for a z level, producing a new StandardImposedNode on each
 * getOutput call.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedNode;

public class ImposedNodePropertyPanel extends AbstractContentPanel<Role> {
    private final GUIFactory.PJSpinner zSpinner;

    public ImposedNodePropertyPanel() {
        super(new BorderLayout());
        JPanel gridPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        add(gridPanel);

        JPanel labelPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        gridPanel.add(labelPanel);
        labelPanel.add(new JLabel(Resource.getLabel("cote_m_tasplaq_tooltip")));
        // Starts at 0.0 and steps by 0.5 over a range of plus or minus 1e100.
        zSpinner = GUIFactory.createSpinnerNum(0.d, -1.e100, 1.e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);

        labelPanel.add(zSpinner);
    }

    @Override
    public Role getOutput() {
        ImposedNode imposedNode = new StandardImposedNode();
        // Each call builds a fresh node, so changes to a returned node never reach the spinner.
        imposedNode.zProperty().set((Double)zSpinner.getValue());
        return imposedNode;
    }

    @Override
    public void initializePanel(Role defaultModel) {
        // Roles of another type leave the spinner as it is, which is 0.0 on a fresh panel.
        if (defaultModel instanceof ImposedNode) {
            zSpinner.setValue(((ImposedNode)defaultModel).zProperty().get());
        }
    }
}
