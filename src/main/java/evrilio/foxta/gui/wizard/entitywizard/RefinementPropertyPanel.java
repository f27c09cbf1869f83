/*
 * Edits the single ratio of a refinement role in a wizard step: initializePanel copies an existing
 * Refinement's ratio into one spinner, and getOutput returns a new StandardRefinement carrying the
 * spinner's value.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardRefinement;

@SuppressWarnings("serial")
public class RefinementPropertyPanel extends AbstractContentPanel<Role> {
	private final GUIFactory.PJSpinner ratioSpinner;


	public RefinementPropertyPanel() {
		super(new BorderLayout());

		// One panel in a seven-row grid takes only the top seventh of the height, matching the row
		// height of the other property panels.
		JPanel gridPanel = new JPanel(new GridLayout(7,  1, 0, 20));
		add(gridPanel);

		JPanel pnl ;
		//Panel ratio
		pnl = new JPanel(new GridLayout(1,2,10,0)); 
		gridPanel.add(pnl);
		pnl.add(new JLabel(Resource.getLabel("ratio")));
		// Starts at 1.0, cannot go below 0.0 and moves in steps of 0.1.
		ratioSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1E100, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
		pnl.add(ratioSpinner);

	}

	@Override
	public Role getOutput() {
		Refinement refinement = new StandardRefinement();

		refinement.ratioProperty().set((Double)ratioSpinner.getValue());

		return refinement;
	}

	@Override
	public void initializePanel(Role role) {
		// Roles of other types, or null, leave the spinner at its current value.
		if(role instanceof Refinement){
			ratioSpinner.setValue(((Refinement)role).ratioProperty().get());
		}

	}

}
