/*
 * Builds a dialog that turns user-entered soil and borehole parameters into two stiffness values
 * and two pressures, and writes them into a chosen row of the given table. One lambda reads every
 * input, recomputes the results, refreshes the result labels and stores the results in
 * AtomicReference holders, because a lambda can only capture effectively final locals. Each
 * spinner and the combo box re-run that lambda on every change. The transfer button copies the
 * held values into the table. Closing through the close button saves the inputs into the
 * WizardDataBank, which is read back into the controls before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJPanel;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

/**
 * Wizard permettant d'automatiser les donn?es pour la feuille Piecoef.
 */

public class PiecoefPMTWizard extends Wizard{
	public PiecoefPMTWizard(DynamicXTable table, WizardDataBank wdb){
			super(Resource.getLabel("assistant_pmt"),true);//Cr?ation du wizard
			
			// The dialog has two titled stacks, inputs then results, with the close-button row
			// added below them near the end of the constructor.
			JPanel mainPanel = new VerticalStackPanel();
			JPanel userPanel = new VerticalStackPanel();
			mainPanel.add(userPanel);
			userPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));


			// Shared preferred width for the spinner captions, so the input fields line up in one
			// column; the combo box caption uses 100 instead.
			int labelLenght=200;
			// diametre
			JSpinner diameterSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("diametre_forage_b_m", "diametre_forage_b_m", null, new Dimension(labelLenght, 30)), diameterSpinner));

			// module pressiometrique
			JSpinner pressioModulusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e7, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelLenght, 30)), pressioModulusSpinner));

			// pression de fluage
			JSpinner pressionFluageSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null, new Dimension(labelLenght, 30)), pressionFluageSpinner));

			// pression limite nette
			JSpinner pressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null, new Dimension(labelLenght, 30)), pressionLimiteNetteSpinner));

			// coeff rheologique
			JSpinner coefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null, new Dimension(labelLenght, 30)), coefficientRheologiqueSpinner));

			// type sollicitations
			PJComboBox typeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitation.class);
			typeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
			userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(100, 30)), typeSollicitationCombobox));

			// facteur dynamique
			JSpinner facteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1e7, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
			PJPanel facteurDynamiquePanel = GUIFactory.createPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelLenght, 30)), facteurDynamiqueSpinner);
			userPanel.add(facteurDynamiquePanel);

			// Result values are shown right-aligned in fixed 100-pixel labels; their text is also
			// read by the transfer button, where "-" means there is no valid result.
			JLabel kf1Label = new JLabel();
			kf1Label.setHorizontalAlignment(JLabel.RIGHT);
			kf1Label.setPreferredSize(new Dimension(100, 30));
			JLabel p1Label = new JLabel();
			p1Label.setHorizontalAlignment(JLabel.RIGHT);
			p1Label.setPreferredSize(new Dimension(100, 30));
			JLabel kf2Label = new JLabel();
			kf2Label.setHorizontalAlignment(JLabel.RIGHT);
			kf2Label.setPreferredSize(new Dimension(100, 30));
			JLabel p2Label = new JLabel();
			p2Label.setHorizontalAlignment(JLabel.RIGHT);
			p2Label.setPreferredSize(new Dimension(100, 30));

			
			// Horizontal struts placed on each side of every result row to centre the caption and
			// value pair.
			int px1=61;
			int px2=65;
			//valeurs resultats
			JPanel resultPanel = new VerticalStackPanel();
			mainPanel.add(resultPanel);
			resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

			PJPanel kf1Panel = GUIFactory.createPanel(Box.createHorizontalStrut(px1), GUIFactory.createLabel("kf1_kpa_m", "tip_raideur_sol_1_symbole", null, new Dimension(150, 30)), kf1Label, Box.createHorizontalStrut(px2));
			resultPanel.add(kf1Panel);
			PJPanel p1Panel = GUIFactory.createPanel(Box.createHorizontalStrut(px1), GUIFactory.createLabel("p1_kpa", "tip_pression_1_symbole", null, new Dimension(150, 30)), p1Label, Box.createHorizontalStrut(px2));
			resultPanel.add(p1Panel);
			PJPanel kf2Panel = GUIFactory.createPanel(Box.createHorizontalStrut(px1), GUIFactory.createLabel("kf2_kpa_m", "tip_raideur_sol_2_symbole", null, new Dimension(150, 30)), kf2Label, Box.createHorizontalStrut(px2));
			resultPanel.add(kf2Panel);
			PJPanel p2Panel = GUIFactory.createPanel(Box.createHorizontalStrut(px1), GUIFactory.createLabel("p2_kpa", "tip_pression_2_symbole", null, new Dimension(150, 30)), p2Label, Box.createHorizontalStrut(px2));
			resultPanel.add(p2Panel);

			// result
			AtomicReference<Double> kf1 = new AtomicReference<Double>(0.0);
			AtomicReference<Double> p1 = new AtomicReference<Double>(0.0);
			AtomicReference<Double> kf2 = new AtomicReference<Double>(0.0);
			AtomicReference<Double> p2 = new AtomicReference<Double>(0.0);
			// intermediate results
			AtomicReference<Double> diameter = new AtomicReference<Double>(0.0);

			// Recomputes everything from the current control values; it takes no arguments, so
			// every listener and the initial call share it. The casts assume the spinners hold
			// Double values and the combo box holds a TypeSollicitation.
			Runnable run = () -> {
					// set visible or not facteur dynamique panel
					facteurDynamiquePanel.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES);

					// retrieve informations
					diameter.set((Double) diameterSpinner.getValue());
					double pressioModulus = (Double) pressioModulusSpinner.getValue();
					double pressionFluage = (Double) pressionFluageSpinner.getValue();
					double pressionLimiteNette = (Double) pressionLimiteNetteSpinner.getValue();
					double coefficientRheologique = (Double) coefficientRheologiqueSpinner.getValue();
					TypeSollicitation typeSollicitation = (TypeSollicitation) typeSollicitationCombobox.getSelectedItem2();
					// The dynamic factor counts only for seismic loading; for any other type 1.0
					// is used, so whatever the hidden spinner holds is ignored.
					double facteurDynamique = typeSollicitation == TypeSollicitation.SOLLICITATIONS_SISMIQUES ? (Double) facteurDynamiqueSpinner.getValue() : 1.0;

					// Both results divide by the diameter and raise to the power of the
					// rheological coefficient, so a zero in either of them skips the computation
					// and shows "-" everywhere. The kf/p holders then keep their previous values,
					// and a transfer is skipped.
					if (diameter.get() != 0.0 && coefficientRheologique != 0.0) {
						// multiplier : multiplieur pour les micropieux
						double multiplier = Math.max(diameter.get() / 0.600, 1);
						
						// k1 and k2 before 
						double betak1 = typeSollicitation.getBetak1Factor() * facteurDynamique * 18.0 * multiplier / (4.0 *Math.pow((2.65 * multiplier),(coefficientRheologique)) + 3.0 * coefficientRheologique * multiplier);
						// Same expression as betak1 except for the type's second factor. Example
						// with diameter 0.3 and alpha 0.5: multiplier = max(0.3/0.6, 1) = 1,
						// denominator = 4*2.65^0.5 + 3*0.5*1 ≈ 6.51 + 1.5 = 8.01, so betak ≈
						// factor * dynamic factor * 2.25.
						double betak2 = typeSollicitation.getBetak2Factor() * facteurDynamique * 18.0 * multiplier / (4.0 *Math.pow((2.65 * multiplier),(coefficientRheologique)) + 3.0 * coefficientRheologique * multiplier);
					
						// Continuing the example with a modulus of 10000 kPa: kf1 ≈ betak1Factor *
						// 2.25 * 10000 / 0.3 ≈ 75000 * betak1Factor.
						kf1.set((betak1 * pressioModulus) / diameter.get());
						p1.set(pressionFluage);

						kf2.set((betak2 * pressioModulus) / diameter.get());
						// The two head-dominant loading types take the creep pressure as p2; every
						// other type takes the net limit pressure.
						if(typeSollicitation == TypeSollicitation.SOLLICITATIONS_LONGUE_DUREE_EN_TETE_DOMINANTES || typeSollicitation == TypeSollicitation.SOLLICITATIONS_COURTE_DUREE_EN_TETE_DOMINANTES)
							p2.set(pressionFluage);
						else
							p2.set(pressionLimiteNette);

						// If any formatter throws, all four labels show "-" even though the
						// holders already have the new values; the "-" check in the transfer
						// handler then blocks the transfer.
						try{
							kf1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
							p1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p1.get()));
							kf2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
							p2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p2.get()));
						}catch(ParseException pe){
							kf1Label.setText("-");
							p1Label.setText("-");
							kf2Label.setText("-");
							p2Label.setText("-");		
						}
					}else{
						kf1Label.setText("-");
						p1Label.setText("-");
						kf2Label.setText("-");
						p2Label.setText("-");
					}
			};
			
			// Initial pass so that the label text and the seismic panel's visibility match the
			// defaults before any event; with the default diameter of 0.0 all results show "-".
			run.run();

			// Every input change re-runs the full computation, so the labels always reflect the
			// current inputs.
			diameterSpinner.addChangeListener(e -> run.run());
			pressioModulusSpinner.addChangeListener(e -> run.run());
			pressionFluageSpinner.addChangeListener(e -> run.run());
			pressionLimiteNetteSpinner.addChangeListener(e -> run.run());
			coefficientRheologiqueSpinner.addChangeListener(e -> run.run());
			facteurDynamiqueSpinner.addChangeListener(e -> run.run());
			typeSollicitationCombobox.addItemListener(e -> {
				// A change of selection fires a DESELECTED event for the old item and a SELECTED
				// event for the new one; handling only the latter runs the computation once per
				// change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				run.run();
			});

			// bouttons send values
			JButton transfert = new JButton(Resource.getLabel("transferer"));
			transfert.setFont(transfert.getFont().deriveFont(Font.BOLD));

			JButton close = new JButton(Resource.getLabel("fermer"));

			// combobox liste
			String[] list = new String[table.getModel().getRowCount()];
			// One entry per model row, taken from column 1, so the combo box index can be used
			// directly as the row index on transfer.
			for (int i = 0; i < table.getModel().getRowCount(); i++)
				list[i] = (String) table.getModel().getValueAt(i, 1);
			PJComboBox layerID = GUIFactory.createComboBox(list);
			layerID.setMaximumSize(new Dimension(1000, 20));
			PJPanel transfertPanel = GUIFactory.createPanel(GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), layerID, transfert);
			resultPanel.add(transfertPanel);

			// Stores every input under a fixed key, including the dynamic factor even when it is
			// hidden; it runs only from the close button.
			Runnable save = () -> {
					wdb.addValue("diameterSpinner", ((Double) diameterSpinner.getValue()).doubleValue());
					wdb.addValue("pressioModulusSpinner", ((Double) pressioModulusSpinner.getValue()).doubleValue());
					wdb.addValue("pressionFluageSpinner", ((Double) pressionFluageSpinner.getValue()).doubleValue());
					wdb.addValue("pressionLimiteNetteSpinner", ((Double) pressionLimiteNetteSpinner.getValue()).doubleValue());
					wdb.addValue("coefficientRheologiqueSpinner", ((Double) coefficientRheologiqueSpinner.getValue()).doubleValue());
					// The loading type is stored as its enum ordinal, so reordering the
					// TypeSollicitation constants would change which type a saved value restores
					// to.
					wdb.addValue("typeSollicitationCombobox", ((TypeSollicitation) typeSollicitationCombobox.getSelectedItem2()).ordinal());
					wdb.addValue("facteurDynamiqueSpinner", ((Double) facteurDynamiqueSpinner.getValue()).doubleValue());
			};

			// read wizard data bank and set content
			Runnable read = () -> {
					// The listeners are already attached, so each setValue that changes a value
					// re-runs the computation. If a key is missing, the exception stops the
					// remaining assignments; earlier controls keep their restored values and later
					// ones keep their defaults.
					try {
						diameterSpinner.setValue(wdb.getDoubleValue("diameterSpinner"));
						pressioModulusSpinner.setValue(wdb.getDoubleValue("pressioModulusSpinner"));
						pressionFluageSpinner.setValue(wdb.getDoubleValue("pressionFluageSpinner"));
						pressionLimiteNetteSpinner.setValue(wdb.getDoubleValue("pressionLimiteNetteSpinner"));
						coefficientRheologiqueSpinner.setValue(wdb.getDoubleValue("coefficientRheologiqueSpinner"));
						// Indexes values() with the ordinal written by save, which keeps the two
						// in step only while the enum order is unchanged.
						typeSollicitationCombobox.setSelectedItem2(TypeSollicitation.values()[wdb.getIntegerValue("typeSollicitationCombobox")]);
						facteurDynamiqueSpinner.setValue(wdb.getDoubleValue("facteurDynamiqueSpinner"));
					} catch (ReferenceNotFoundException e) {
					}
			};
			// on click action
			transfert.addActionListener(e -> {
					// A transfer needs a selected row and a valid result; -1 means nothing is
					// selected, and "-" comes from either a zero input or a formatting failure.
					int rowIndex = layerID.getSelectedIndex();
					if (rowIndex == -1 || "-".equals(kf1Label.getText()))
						return;
					// Columns 4 to 8 receive kf1, p1, kf2, p2 and the diameter, as the labels
					// show them.
					table.setValueAt(kf1.get(), rowIndex, 4);
					table.setValueAt(p1.get(), rowIndex, 5);
					table.setValueAt(kf2.get(), rowIndex, 6);
					table.setValueAt(p2.get(), rowIndex, 7);
					table.setValueAt(diameter.get(), rowIndex, 8);
			});

			// Saving happens before dispose so the next wizard built with the same data bank
			// starts from these inputs.
			close.addActionListener(e -> {
					save.run();
					dispose();
			});
			// Two fixed spacers push the close button to the right of its row.
			mainPanel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), close));
			setContentPane(mainPanel);

			setPreferredSize(new Dimension(400,480));
			pack();//Mise en forme du GUI.
			setResizable(false);
			// Closing through the window frame disposes the dialog without running save, unlike
			// the close button.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			setLocationRelativeTo(getParent());

			// read wizard data bank
			read.run();

			// The data bank is read after pack and before the dialog is shown, so the user first
			// sees the restored values and the results computed from them.
			setVisible(true);
	}
}
