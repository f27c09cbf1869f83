/*
 * Role panel with one decimal spinner for a mesh ratio, turned into a new
 * StandardImposedMeshDensityNode each time the output is read.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedMeshDensityNode;

public class ImposedMeshDensityNodePropertyPanel extends AbstractContentPanel<Role> {
    private final GUIFactory.PJSpinner ratioSpinner;

    public ImposedMeshDensityNodePropertyPanel() {
        super(new BorderLayout());
        // Seven equal rows with only the first filled keep the single label row at the top, one
        // seventh of the panel's height.
        JPanel gridPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        add(gridPanel);

        JPanel labelPanel = new JPanel(new GridLayout(1, 2, 10, 0));
        gridPanel.add(labelPanel);
        labelPanel.add(new JLabel(Resource.getLabel("ratio")));
        // Starts at 1.0 and steps by 0.5 over a range of plus or minus 1e100.
        ratioSpinner = GUIFactory.createSpinnerNum(1.d, -1.e100, 1.e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);

        labelPanel.add(ratioSpinner);
    }

    @Override
    public Role getOutput() {
        ImposedMeshDensityNode imposedMeshDensityNode = new StandardImposedMeshDensityNode();
        // The cast relies on the spinner holding a Double.
        imposedMeshDensityNode.meshRatioProperty().set((Double)ratioSpinner.getValue());
        return imposedMeshDensityNode;
    }

    @Override
    public void initializePanel(Role defaultModel) {
        // Any other role leaves the spinner unchanged, which is 1.0 on a fresh panel.
        if (defaultModel instanceof ImposedMeshDensityNode) {
            ratioSpinner.setValue(((ImposedMeshDensityNode)defaultModel).meshRatioProperty().get());
        }
    }
}
