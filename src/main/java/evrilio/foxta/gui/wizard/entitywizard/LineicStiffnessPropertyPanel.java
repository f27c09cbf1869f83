/*
 * Edits the lineic stiffness and rotational stiffness of a lineic support through two spinners.
 * initializePanel fills both spinners from an existing LineicStiffness, and getOutput reads them
 * back into a new StandardLineicStiffness. Both methods depend on the same two spinner fields, so
 * a new field must be added to all three places: the constructor, getOutput and initializePanel.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;

public class LineicStiffnessPropertyPanel extends AbstractContentPanel<Role> {
	private final GUIFactory.PJSpinner stiffnessSpinner;
	private final GUIFactory.PJSpinner rotationalStiffnessSpinner;

	public LineicStiffnessPropertyPanel() {
		super(new BorderLayout());

        // Panel Panneau

        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        // Only two of the seven grid rows are filled. GridLayout still divides the height into
        // seven equal slots, so the two rows sit at the top.
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("raideur_kn_m_ml_tooltip")));
        // Both stiffness spinners use the scientific formatter and a step of 100. Their minimum,
        // the second argument, is 0, so no negative stiffness can be entered.
        stiffnessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel0.add(stiffnessSpinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("raideur_rotation_knm_rad_ml_tooltip")));
        rotationalStiffnessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel1.add(rotationalStiffnessSpinner);
	}

	@Override
	public Role getOutput() {
		LineicStiffness stiffness=new StandardLineicStiffness();
		stiffness.lineicStiffnessProperty().set((Double)stiffnessSpinner.getValue());
		stiffness.rotationalStiffnessProperty().set((Double)rotationalStiffnessSpinner.getValue());
		return stiffness;
	}

	@Override
	public void initializePanel(Role output) {
		// Roles that are not a LineicStiffness, and null, are ignored, and the previous spinner
		// values stay in place.
		if(output instanceof LineicStiffness){
			stiffnessSpinner.setValue(((LineicStiffness)output).lineicStiffnessProperty().get());
			rotationalStiffnessSpinner.setValue(((LineicStiffness)output).rotationalStiffnessProperty().get());
		}
	}

}
