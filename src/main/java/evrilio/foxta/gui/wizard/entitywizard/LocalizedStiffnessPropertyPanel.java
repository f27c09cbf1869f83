/*
 * Edits three stiffness values of a localized support: one along z and one each for x and y.
 * initializePanel loads them from an existing LocalizedStiffness into the spinners, and getOutput
 * copies the spinners into a new StandardLocalizedStiffness on every call. The three spinner
 * fields are the only state, created once in the constructor and shared by both methods. The rows
 * appear in z, x, y order.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;

public class LocalizedStiffnessPropertyPanel extends AbstractContentPanel<Role>{
	private final GUIFactory.PJSpinner zStiffnessSpinner;
	private final GUIFactory.PJSpinner xStiffnessSpinner;
	private final GUIFactory.PJSpinner yStiffnessSpinner;

	public LocalizedStiffnessPropertyPanel() {
		super(new BorderLayout());

        // Panel Panneau

        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("densite_z_knm_tooltip")));
        // All three spinners share the same settings: the scientific formatter, a step of 100 and
        // a minimum of 0. As a result, no stiffness can be entered as negative.
        zStiffnessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel0.add(zStiffnessSpinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("densite_x_knmrad_tooltip")));
        xStiffnessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel1.add(xStiffnessSpinner);

        JPanel minmaxpanel2 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel2);
        minmaxpanel2.add(new JLabel(Resource.getLabel("densite_y_knmrad_tooltip")));
        // This third row fills three of the grid's seven equal slots, and the remaining four stay
        // empty.
        yStiffnessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel2.add(yStiffnessSpinner);

	}

	@Override
	public Role getOutput() {
		// Each call yields a new StandardLocalizedStiffness, set in the same z, x, y order as the
		// rows. Every cast requires the spinner value to be a Double.
		LocalizedStiffness stiffness=new StandardLocalizedStiffness();
		stiffness.zStiffnessProperty().set((Double)zStiffnessSpinner.getValue());
		stiffness.xStiffnessProperty().set((Double)xStiffnessSpinner.getValue());
		stiffness.yStiffnessProperty().set((Double)yStiffnessSpinner.getValue());
		return stiffness;
	}

	@Override
	public void initializePanel(Role output) {
		// A role that is not a LocalizedStiffness, or null, is ignored, so the spinners keep their
		// previous values.
		if(output instanceof LocalizedStiffness){
			zStiffnessSpinner.setValue(((LocalizedStiffness)output).zStiffnessProperty().get());
			xStiffnessSpinner.setValue(((LocalizedStiffness)output).xStiffnessProperty().get());
			yStiffnessSpinner.setValue(((LocalizedStiffness)output).yStiffnessProperty().get());
		}
	}
}
