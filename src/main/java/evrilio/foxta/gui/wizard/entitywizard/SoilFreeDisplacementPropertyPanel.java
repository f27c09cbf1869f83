/*
 * Shows one labelled spinner for a soil free-displacement value and converts between it and a
 * Role. initializePanel copies gProperty from a SoilFreeDisplacement into the spinner, and
 * getOutput returns a new StandardSoilFreeDisplacement holding the spinner's current value.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;

public class SoilFreeDisplacementPropertyPanel extends AbstractContentPanel<Role> {
    
    private final GUIFactory.PJSpinner gSpinner;

    public SoilFreeDisplacementPropertyPanel() {
        super(new BorderLayout());
        
        // General panel
        final JPanel generalPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        // Centered by BorderLayout; the seven-row grid holds a single row here, so that row takes
        // one seventh of the height and six slots stay empty.
        add(generalPanel);		

        // deformee
        JPanel deformeePanel = new JPanel(new GridLayout(1, 2, 10, 0));
        generalPanel.add(deformeePanel);
        deformeePanel.add(new JLabel(Resource.getLabel("deformee_m_tooltip")));
        
        this.gSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 0.5, 80,
                GUIFactory.DECIMAL_FORMATTER_0000);
        deformeePanel.add(this.gSpinner);
    }

    @Override
    public Role getOutput() {
        SoilFreeDisplacement output = new StandardSoilFreeDisplacement();
        output.gProperty().set((Double)this.gSpinner.getValue());
        return output;
    }

    @Override
    public void initializePanel(Role genericEntity) {
    	// Other Role types and null are ignored, leaving the spinner unchanged.
    	if( genericEntity instanceof SoilFreeDisplacement ) {
    		this.gSpinner.setValue(((SoilFreeDisplacement)genericEntity).gProperty().get());
    	}
    }

}
