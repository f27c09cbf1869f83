/*
 * Edits a localized load made of a force along z and moments about x and y. initializePanel copies
 * those three values from an existing LocalizedLoad into the spinners. getOutput reads the
 * spinners into a newly created StandardLocalizedLoad each time it is called, so the load passed
 * in is only read. The constructor builds one labelled row per value, in the same z, x, y order
 * that both methods use.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;

public class LocalizedLoadPropertyPanel extends AbstractContentPanel<Role> {

	private final GUIFactory.PJSpinner zForceSpinner;
	private final GUIFactory.PJSpinner xMomentSpinner;
	private final GUIFactory.PJSpinner yMomentSpinner;

	public LocalizedLoadPropertyPanel() {
		super(new BorderLayout());

        // Panel Panneau
        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        // Three rows fill three of the seven equal grid slots, and the rest stay empty.
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("densite_z_kn_tooltip")));
        // The force spinner has a minimum of 0, so a negative force cannot be entered
        // here.
        zForceSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel0.add(zForceSpinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("moment_x_knm_tooltip")));
        // Unlike the force, both moment spinners take -100E98 as their minimum, so they accept
        // negative values. They step by 1.
        xMomentSpinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel1.add(xMomentSpinner);

        JPanel minmaxpanel2 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel2);
        minmaxpanel2.add(new JLabel(Resource.getLabel("moment_y_knm_tooltip")));
        yMomentSpinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel2.add(yMomentSpinner);
	}

	@Override
	public Role getOutput() {
		LocalizedLoad load=new StandardLocalizedLoad();
		// Each cast requires the spinner value to be a Double. The returned load holds only the
		// values currently shown, not the values the panel was initialized with.
		load.zForceProperty().set((Double)zForceSpinner.getValue());
		load.xMomentProperty().set((Double)xMomentSpinner.getValue());
		load.yMomentProperty().set((Double)yMomentSpinner.getValue());
		return load;
	}

	@Override
	public void initializePanel(Role input) {
		// A role that is not a LocalizedLoad, or null, leaves all three spinners unchanged.
		if(input instanceof LocalizedLoad){
			zForceSpinner.setValue(((LocalizedLoad)input).zForceProperty().get());
			xMomentSpinner.setValue(((LocalizedLoad)input).xMomentProperty().get());
			yMomentSpinner.setValue(((LocalizedLoad)input).yMomentProperty().get());
		}
	}

}
