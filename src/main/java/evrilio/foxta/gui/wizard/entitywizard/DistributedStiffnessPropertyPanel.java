package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;

/**
 * Panel relatif à la définition des propriétés des ressorts de sol répartis d'un objet
 * géométrique dans le wizard de propriétés des objects géométriques.
 * 
 */
public class DistributedStiffnessPropertyPanel extends AbstractContentPanel<Role>{

	// Panel nécéssaire
	private final GUIFactory.PJSpinner stiffnessSpinner;
	/**
	 * When checked, this box hides the unsticking and plasticization thresholds; those spinners
	 * stay in the layout and keep their values while hidden.
	 */
	private final JCheckBox linearBehaviorCheckBox;
	
	// panel optionnels
	private final GUIFactory.PJSpinner unstickingThresholdSpinner;
	private final GUIFactory.PJSpinner plasticizationThresholdSpinner;
	
	// labels
	private final JLabel sdkLabel;
	private final JLabel spkLabel;
	
	
	
	/**
	 * Constructeur.
	 */
	public DistributedStiffnessPropertyPanel() {
		// BorderLayout places the single main panel in the centre, so the seven-row grid stretches
		// to the panel's size.
		super(new BorderLayout());
		
		// Seven rows with 20 px vertical gaps, although only four rows are filled; the unused rows
		// keep every row the same height as in the other wizard panels built on the same grid.
		GridLayout layout = new GridLayout(7, 1, 0, 20);

		JPanel mainPanel = new JPanel(layout);
		add(mainPanel);
				
		//kz de ressort de sol
		
		JPanel stiffnessPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(stiffnessPanel);
		stiffnessPanel.add(new JLabel(Resource.getLabel("kz_kpam_header_tooltip")));
		// Stiffness starts at 0, is bounded to [0, 1e100] and steps by 100, shown in scientific
		// notation.
		stiffnessSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e+100, 100., 80,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		stiffnessPanel.add(stiffnessSpinner);
		//case à cocher du comportement linéaire
		
		JPanel linearBehaviorPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(linearBehaviorPanel);
		linearBehaviorCheckBox = GUIFactory.createCheckBox(Resource.getLabel("comportement_lineaire"), null, true, Resource.getLabel("comportement_lineaire"));
		linearBehaviorPanel.add(linearBehaviorCheckBox);
		linearBehaviorPanel.add(new JLabel());
		
		// seuil de décolement sdk
		JPanel unstickingPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(unstickingPanel);
		sdkLabel = new JLabel(Resource.getLabel("sdk_kpa_header_tooltip"));
		unstickingPanel.add(sdkLabel);
		unstickingThresholdSpinner = GUIFactory.createSpinnerNum(0., 0., 1.e+100, 100., 80,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		unstickingPanel.add(unstickingThresholdSpinner);
				
		//seuil de plastification spk
		JPanel plasticizationPanel = new JPanel(new GridLayout(1, 2, 10, 0));
		mainPanel.add(plasticizationPanel);
		spkLabel = new JLabel(Resource.getLabel("spk_kpa_header_tooltip"));
		plasticizationPanel.add(spkLabel);
		// The plasticization threshold is the only spinner that starts at a non-zero value
		// (10000); the unsticking threshold starts at 0.
		plasticizationThresholdSpinner = GUIFactory.createSpinnerNum(10000., 0., 1.e+100, 100., 80,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		plasticizationPanel.add(plasticizationThresholdSpinner);
				
		// affichage du sdk et du spk suivant la case à cocher
		sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
		unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
		spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
		plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
		// The labels and spinners are shown only when the behaviour is not linear. The same four
		// calls are repeated in initializePanel, so they must be kept in sync.
		linearBehaviorCheckBox.addActionListener(e->{ 
			sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
			unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
			spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
			plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
		});
	}

	@Override
	public Role getOutput() {
		// A new role is built on every call. Both thresholds are always copied, even when linear
		// behaviour hides them.
		DistributedStiffness distributedStiffness = new StandardDistributedStiffness();
		distributedStiffness.stiffnessProperty().set((double) stiffnessSpinner.getValue());
		distributedStiffness.linearBehaviorProperty().set(linearBehaviorCheckBox.isSelected());
		distributedStiffness.unstickingThresholdProperty().set((double) unstickingThresholdSpinner.getValue());
		distributedStiffness.plasticizationThresholdProperty().set((double) plasticizationThresholdSpinner.getValue());
		
		return distributedStiffness;
	}

	/**
	 * Any role that is not a DistributedStiffness, including null, leaves the current values and
	 * visibility untouched.
	 */
	@Override
	public void initializePanel(final Role output) {
		// initialisation des spinners obligatoires et optionnels
		// le role a été passé en parametre, on check si c'est un distributed stiffness
		if (output instanceof DistributedStiffness) {
			// si c'est le cas, on initialise avec les valeurs préenregistées
			stiffnessSpinner.setValue(((DistributedStiffness)output).stiffnessProperty().get());
			// setSelected does not fire the checkbox's ActionListener, which is why visibility is
			// refreshed by hand below.
			linearBehaviorCheckBox.setSelected(((DistributedStiffness)output).linearBehaviorProperty().get());
			unstickingThresholdSpinner.setValue(((DistributedStiffness)output).unstickingThresholdProperty().get());
			plasticizationThresholdSpinner.setValue(((DistributedStiffness)output).plasticizationThresholdProperty().get());

			// puis on les affiches itou
			sdkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
			unstickingThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
			spkLabel.setVisible(!linearBehaviorCheckBox.isSelected());
			plasticizationThresholdSpinner.setVisible(!linearBehaviorCheckBox.isSelected());
		}
	}
}
