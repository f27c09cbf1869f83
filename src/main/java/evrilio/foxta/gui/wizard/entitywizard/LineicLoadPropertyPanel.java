/*
 * Edits the single density value of a lineic load. initializePanel copies the density of an
 * existing LineicLoad into the spinner, and getOutput wraps the spinner's current value in a new
 * StandardLineicLoad on each call.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLineicLoad;

public class LineicLoadPropertyPanel extends AbstractContentPanel<Role>{

	private final GUIFactory.PJSpinner densitySpinner;

	public LineicLoadPropertyPanel() {
		super(new BorderLayout());

        // Panel Panneau
        JPanel tileblock = new JPanel(new GridLayout(7, 1, 0, 20));
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("densite_knml_tooltip")));
        // Passing 0 as the minimum (second argument) keeps the density from going negative. The
        // step is 1.
        densitySpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel0.add(densitySpinner);

	}

	@Override
	public Role getOutput() {
		LineicLoad load=new StandardLineicLoad();
		load.densityProperty().set((Double)densitySpinner.getValue());
		return load;
	}

	@Override
	public void initializePanel(Role input) {
		// A role of any other type, or null, leaves the spinner unchanged.
		if(input instanceof LineicLoad){
			densitySpinner.setValue(((LineicLoad)input).densityProperty().get());
		}
	}
}
