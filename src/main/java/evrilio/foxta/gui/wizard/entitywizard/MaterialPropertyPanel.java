/*
 * Edits the four properties of a material: Young's modulus, Poisson coefficient, thickness and
 * base cotation. A button opens a composite-section wizard that can fill the first three.
 * initializePanel loads an existing Material into the spinners, and getOutput builds a new
 * StandardMaterial from them. The data entered in the wizard is kept in a static WizardDataBank
 * that every instance of this panel shares. The constructor clears that bank; the button's
 * listener restores the wizard from it before showing it and saves the wizard's bank after a
 * non-null result.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.wizard.Tasplaq3DCompositeSectionWizard;

public class MaterialPropertyPanel extends AbstractContentPanel<Role> {

    //~ Instance fields ----------------------------------------------------------------------------

    private final GUIFactory.PJSpinner youngModulusSpinner;

    private final GUIFactory.PJSpinner poissonCoefficientSpinner;

    private final GUIFactory.PJSpinner thicknessSpinner;

    private final GUIFactory.PJSpinner baseCotationSpinner;

    private final JButton jbAssistantCalcul;
    
    /** La banque contenant les données saisies.*/
    private static WizardDataBank wizardDataBank = null;
    
    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new MaterialPropertyPanel object.
     */
    public MaterialPropertyPanel() {
		super(new BorderLayout());
		// Because the bank is static, building any new panel discards the data saved through every
		// earlier panel. The next wizard opened from any instance therefore starts without
		// restored data.
		wizardDataBank = null;
		
		// Rows are stacked in a VerticalStackPanel with 20 px struts placed before each row after
		// the first. The other property panels use a fixed 7-row grid instead.
		JPanel tileblock = new VerticalStackPanel();
        add(tileblock);

        JPanel minmaxpanel0 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(minmaxpanel0);
        minmaxpanel0.add(new JLabel(Resource.getLabel("module_young_kpa_tooltip")));
        // Young's modulus is shown in scientific format with a step of 100 and a minimum of 0.
        youngModulusSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 100.0, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        minmaxpanel0.add(youngModulusSpinner);

        JPanel minmaxpanel1 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(Box.createVerticalStrut(20));
        tileblock.add(minmaxpanel1);
        minmaxpanel1.add(new JLabel(Resource.getLabel("coefficient_poisson_sans_unite_tooltip")));
        // The Poisson spinner is given bounds 0 and 0.5 and a step of 0.1. For example, starting
        // from 0, five steps bring it to 0.5.
        poissonCoefficientSpinner = GUIFactory.createSpinnerNum(0, 0, 0.5, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel1.add(poissonCoefficientSpinner);

        JPanel minmaxpanel2 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(Box.createVerticalStrut(20));
        tileblock.add(minmaxpanel2);
        minmaxpanel2.add(new JLabel(Resource.getLabel("epaisseur_m_tooltip")));
        thicknessSpinner = GUIFactory.createSpinnerNum(0, 0, 100E98, 0.1, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel2.add(thicknessSpinner);

        JPanel minmaxpanel3 = new JPanel(new GridLayout(1, 2, 10, 0));
        tileblock.add(Box.createVerticalStrut(20));
        tileblock.add(minmaxpanel3);
        minmaxpanel3.add(new JLabel(Resource.getLabel("cote_base_m_tooltip")));
        // Only the base cotation takes -100E98 as its minimum, so it is the one material value
        // that can be negative. The wizard never sets it.
        baseCotationSpinner = GUIFactory.createSpinnerNum(0, -100E98, 100E98, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        minmaxpanel3.add(baseCotationSpinner);

        JPanel minmaxpanel4 = new JPanel(new BorderLayout());
        tileblock.add(Box.createVerticalStrut(20));
        tileblock.add(minmaxpanel4);
        // The button has no text, only the icon scaled to 0.25. Its tooltip key describes its
        // purpose.
        jbAssistantCalcul = GUIFactory.createButton(null, Images.ASSISTANT_SECTION_MIXTE.getIcon(0.25f), "tip_btn_assistant_calcul_section_mixte", GUIConstants.DIM_30_30);
        jbAssistantCalcul.addActionListener((ActionEvent e) -> {

            // récupération du wizard mixte
            Tasplaq3DCompositeSectionWizard wizard = new Tasplaq3DCompositeSectionWizard();
            // The bank is restored only when one exists, so the first opening after the bank is
            // cleared starts from the wizard's own initial state.
            if (wizardDataBank!=null)
                wizard.restoreFromDataBank(wizardDataBank);
            wizard.setVisible(true);
            // affichage de la fenêtre et récupération du résultat
            
            Tasplaq3DCompositeSectionWizard.WizardResult wizardResult = wizard.getWizardResult();
            
            // récupération du résultat du wizard si ok
            if (wizardResult != null){
                // A null result leaves both the bank and the spinners untouched. On success, the
                // bank is replaced first. Then modulus, thickness and Poisson ratio overwrite
                // whatever the user had typed, and base cotation is kept.
                wizardDataBank = wizard.getDataBank();
                youngModulusSpinner.setValue(wizardResult.getModule());
                thicknessSpinner.setValue(wizardResult.getThickness());
                poissonCoefficientSpinner.setValue(wizardResult.getPoissonRatio());
            }
        });
        minmaxpanel4.add(jbAssistantCalcul, BorderLayout.WEST);
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    public Role getOutput(){
    	Material material=new StandardMaterial();
    	// Every cast requires a Double value in the spinner. A new StandardMaterial is created per
    	// call, so values set earlier through the wizard appear only through the spinners.
    	material.youngModulusProperty().set((Double) youngModulusSpinner.getValue());
    	material.poissonCoefficientProperty().set((Double) poissonCoefficientSpinner.getValue());
    	material.thicknessProperty().set((Double) thicknessSpinner.getValue());
    	material.baseCotationProperty().set((Double) baseCotationSpinner.getValue());
    	return material;
    }
    
    @Override
    public void initializePanel(Role output) {
		// Roles that are not a Material, or null, are ignored. The static bank is not touched
		// here, so the wizard's saved data can differ from the values just loaded.
		if(output instanceof Material){
			youngModulusSpinner.setValue(((Material) output).youngModulusProperty().get());
			poissonCoefficientSpinner.setValue(((Material) output).poissonCoefficientProperty().get());
			thicknessSpinner.setValue(((Material) output).thicknessProperty().get());
			baseCotationSpinner.setValue(((Material) output).baseCotationProperty().get());
		}
	}
}
