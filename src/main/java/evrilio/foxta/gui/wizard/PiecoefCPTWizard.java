/*
 * Dialog that turns a bore diameter, a cone tip resistance, a soil type, a loading type and an
 * optional dynamic factor into two stiffness and pressure pairs, then copies them into a chosen
 * row of the source table. One update lambda reads every input, writes the results into shared
 * AtomicReference holders and formats them into four labels. Each input's listener reruns that
 * lambda. The transfer button reads the holders, and the close button stores the inputs in the
 * databank. Listeners are wired before the stored inputs are loaded, so restored values recompute
 * the results before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.TypeSolAssistantCpt;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.datapanel.DynamicXTable;

/**
 * Wizard of soil data from the CPT Test
 *
 */
public class PiecoefCPTWizard extends Wizard {

    /**
     * Creates a new instance of PiecoefCPTWizard
     * @param source is the table to analyze
     */
    public PiecoefCPTWizard(final DynamicXTable source, final WizardDataBank databank) {
        super(Resource.getLabel("assistant_cpt"), true);

        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));


        //USER DATA PANEL
        final JPanel userPanel = new JPanel();
        userPanel.setLayout(new BoxLayout(userPanel, BoxLayout.PAGE_AXIS));
        panel.add(userPanel);
        userPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        // One label width is shared by all five input rows, so their controls line up in a single
        // column.
        final int lbWidth = 200;

        //soil data
        //---------------------------------------------------------------------//
        
        //- diameter [0..unlimited] 
        JSpinner diameterSp = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        userPanel.add(createRowPanel(GUIFactory.createLabel("diametre_forage_b_m", "diametre_forage_b_m", null, new Dimension(lbWidth, 30)), diameterSp));
        
        //- resistance [0..unlimited] 
        JSpinner resistancePointeSp = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        userPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(lbWidth, 30)), resistancePointeSp));
        
        //- soil type 
        final GUIFactory.PJComboBox<TypeSolAssistantCpt> typeSolCombobox = GUIFactory.createComboBox(TypeSolAssistantCpt.class);
        // Capping the maximum size stops the vertical BoxLayout from stretching the combo box to
        // fill spare height.
        typeSolCombobox.setMaximumSize(new Dimension(1000, 20));
        userPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(lbWidth, 30)), typeSolCombobox));
        
        //- type of sollicitations
        final GUIFactory.PJComboBox<TypeSollicitation> typeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitation.class);
        typeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
        userPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(lbWidth, 30)), typeSollicitationCombobox));
        
        //- factor dynamic [0..unlimited]
        final JSpinner facteurDynamiqueSp = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        // The row panel is kept in a variable so that the update step can hide it whenever the
        // loading type is not seismic.
        final JPanel panelFacteurDynamique = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(lbWidth, 30)), facteurDynamiqueSp);
        userPanel.add(panelFacteurDynamique);

        //RESULTS PANEL
        //---------------------------------------------------------------------//
        
        //- kf1
        final JLabel kf1 = new JLabel();
        // The result labels start empty and are filled by the first update run further down. Right
        // alignment lines the numbers up across the four rows.
        kf1.setHorizontalAlignment(JLabel.RIGHT);
        kf1.setPreferredSize(new Dimension(100, 30));
        
        //- p1
        final JLabel p1 = new JLabel();
        p1.setHorizontalAlignment(JLabel.RIGHT);
        p1.setPreferredSize(new Dimension(100, 30));
        
        //- kf2
        final JLabel kf2 = new JLabel();
        kf2.setHorizontalAlignment(JLabel.RIGHT);
        kf2.setPreferredSize(new Dimension(100, 30));
        
        //- p2 
        final JLabel p2 = new JLabel();
        p2.setHorizontalAlignment(JLabel.RIGHT);
        p2.setPreferredSize(new Dimension(100, 30));

        // Struts of these widths pad each result row on its left and right around the symbol label
        // and the value.
        final int lbResWidth = 10;
        final int tfResWidth = 65;

        final JPanel resultsPanel = new JPanel();
        resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.PAGE_AXIS));
        panel.add(resultsPanel);
        resultsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

        resultsPanel.add(createRowPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("kf1_kpa_m", "tip_raideur_sol_1_symbole", null, new Dimension(150, 30)), kf1, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(createRowPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("p1_kpa","tip_pression_1_symbole", null, new Dimension(150, 30)), p1, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(createRowPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("kf2_kpa_m","tip_raideur_sol_2_symbole", null, new Dimension(150, 30)), kf2, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(createRowPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("p2_kpa", "tip_pression_2_symbole", null, new Dimension(150, 30)), p2, Box.createHorizontalStrut(tfResWidth)));

        // DATA
        //---------------------------------------------------------------------//
        final AtomicReference<Double> firstPies = new AtomicReference<>(0d);
        final AtomicReference<Double> firstPoinc = new AtomicReference<>(0d);
        final AtomicReference<Double> secondPies = new AtomicReference<>(0d);
        final AtomicReference<Double> secondPoinc = new AtomicReference<>(0d);
        final AtomicReference<Double> dia = new AtomicReference<>(0d);


        //ACTION
        //---------------------------------------------------------------------//
        final Runnable updateXOfIteration = () -> {
            // This runnable is run once right after it is built and again from every input
            // listener, so the labels always follow the current inputs.
            final Double ref;
            //value panel dynamic
            panelFacteurDynamique.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES);

            //the calculation is effected directly on the value of the panel
            dia.set((Double) diameterSp.getValue());
            final double rCpt = (Double) resistancePointeSp.getValue();
            final TypeSollicitation cptType = typeSollicitationCombobox.getSelectedItem2();
            final TypeSolAssistantCpt solCpt = typeSolCombobox.getSelectedItem2();
            // Outside seismic loading the factor is forced to 1, so a value left in the hidden
            // spinner never scales the stiffnesses.
            final double factorDyn;
            if (cptType == TypeSollicitation.SOLLICITATIONS_SISMIQUES) {
                factorDyn = (Double) facteurDynamiqueSp.getValue();
            } else {
                factorDyn = 1;
            }

            // Diameter zero means "no input yet": show dashes instead of dividing by zero. The
            // holders keep their previous values; the transfer is skipped while dashes are shown.
            if (dia.get() == 0) {
                kf1.setText("-");
                p1.setText("-");
                kf2.setText("-");
                p2.setText("-");
            } else {
                // Both stiffness coefficients share the soil factor and the dynamic factor and
                // differ only by the loading type's beta factor. Both pressures are reciprocals of
                // a soil factor, so they are later multiplied by qc rather than divided.
                final double kf1R = cptType.getBetak1Factor() * factorDyn * solCpt.getFactorCpt1();
                final double p1R = 1 / solCpt.getFactorCpt2();
                final double kf2R = cptType.getBetak2Factor() * factorDyn * solCpt.getFactorCpt1();
                // The second pressure uses the soil's second factor when the loading type's CPT
                // factor is 1, and its third factor otherwise. With the second factor, p2 equals
                // p1.
                if (cptType.getCptFactor() == 1) {
                    ref = solCpt.getFactorCpt2();
                } else {
                    ref = solCpt.getFactorCpt3();
                }
                final double p2R = 1 / ref;
                //Calculate of piecoefs with qc the value in the underground for cpt tests
                firstPies.set(kf1R * rCpt / dia.get());
                firstPoinc.set(p1R * rCpt);
                secondPies.set(kf2R * rCpt / dia.get());
                secondPoinc.set(p2R * rCpt);
                // If formatting fails, the dashes shown also make the transfer listener refuse to
                // write, even though the holders were already updated.
                try {
                    kf1.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(firstPies.get()));
                    p1.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(firstPoinc.get()));
                    kf2.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(secondPies.get()));
                    p2.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(secondPoinc.get()));
                } catch (ParseException ex) {
                    kf1.setText("-");
                    p1.setText("-");
                    kf2.setText("-");
                    p2.setText("-");
                }
            }
        };
        // The first run fills the labels for the default inputs before any listener exists.
        updateXOfIteration.run();
        diameterSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        resistancePointeSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        facteurDynamiqueSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        // A selection change fires a DESELECTED event for the old item and a SELECTED event for
        // the new one. Ignoring the first avoids computing twice and computing against the
        // outgoing item.
        typeSollicitationCombobox.addItemListener((ItemEvent ie) -> {
            if (ie.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updateXOfIteration.run();
        });
        // This follows the same single-recompute rule as the loading type combo.
        typeSolCombobox.addItemListener((ItemEvent ie) -> {
            if (ie.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updateXOfIteration.run();
        });

        // ==================================

        final JButton transfererActionBt = new JButton(Resource.getLabel("transferer"));
        transfererActionBt.setFont(transfererActionBt.getFont().deriveFont(Font.BOLD));
        final JButton fermerActionBt = new JButton(Resource.getLabel("fermer"));

        // Target names come from model column 1, and their order matches the row index used by the
        // transfer. An empty table yields an empty combo, whose selected index is -1.
        String[] rowNamesArray = new String[source.getModel().getRowCount()];
        for (int i = 0; i < source.getModel().getRowCount(); i++) {
            rowNamesArray[i] = (String) source.getModel().getValueAt(i, 1);
        }
        final GUIFactory.PJComboBox<String> targetCombo = GUIFactory.createComboBox(rowNamesArray);
        targetCombo.setMaximumSize(new Dimension(1000, 20));

        resultsPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), targetCombo, transfererActionBt));
        // Enums are stored by ordinal, so reordering either enum's constants changes what a later
        // load restores.
        final Runnable saveInDatabank = () -> {
            databank.addValue("diameterSpinner", ((Double) diameterSp.getValue()).doubleValue());
            databank.addValue("resistancePointeSpinner", ((Double) resistancePointeSp.getValue()).doubleValue());
            databank.addValue("typeSollicitationCombobox", typeSollicitationCombobox.getSelectedItem2().ordinal());
            databank.addValue("typeSolCombobox", typeSolCombobox.getSelectedItem2().ordinal());
            databank.addValue("facteurDynamiqueSpinner", ((Double) facteurDynamiqueSp.getValue()).doubleValue());
        };

        // Setting each spinner or combo fires its listener, which recomputes the results. A
        // missing key jumps to the empty catch, which leaves the earlier values applied and the
        // later controls at their defaults.
        final Runnable loadFromDatabank = () -> {
            try {
                diameterSp.setValue(databank.getDoubleValue("diameterSpinner"));
                resistancePointeSp.setValue(databank.getDoubleValue("resistancePointeSpinner"));
                // The stored ordinal is turned back into a constant by indexing the enum's values
                // array.
                typeSollicitationCombobox.setSelectedItem2(TypeSollicitation.values()[databank.getIntegerValue("typeSollicitationCombobox")]);
                typeSolCombobox.setSelectedItem2(TypeSolAssistantCpt.values()[databank.getIntegerValue("typeSolCombobox")]);
                facteurDynamiqueSp.setValue(databank.getDoubleValue("facteurDynamiqueSpinner"));
            } catch (ReferenceNotFoundException ex) {
            }
        };

        // Nothing is written when no row is selected or when the labels show dashes. Otherwise the
        // results go into the selected row.
        transfererActionBt.addActionListener((final ActionEvent ae) -> {
            int rowIndex = targetCombo.getSelectedIndex();
            if (rowIndex == -1 || "-".equals(kf1.getText())) {
                return;
            }
            // Columns 4 to 8 receive kf1, p1, kf2, p2 and the diameter, in that order.
            source.setValueAt(firstPies.get(), rowIndex, 4);
            source.setValueAt(firstPoinc.get(), rowIndex, 5);
            source.setValueAt(secondPies.get(), rowIndex, 6);
            source.setValueAt(secondPoinc.get(), rowIndex, 7);
            source.setValueAt(dia.get(), rowIndex, 8);
        });

        // Only this button saves the inputs. Closing through the window frame disposes the dialog
        // without saving.
        fermerActionBt.addActionListener((ActionEvent ae) -> {
            saveInDatabank.run();
            dispose();
        });
        // Two empty rigid areas push the close button to the right of the bottom row.
        panel.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), fermerActionBt));

        setContentPane(panel);
        setPreferredSize(new Dimension(500, 480));
        pack();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        // Loading runs after the listeners are attached and after pack, but before the dialog
        // becomes visible, so it opens with the restored inputs and their results.
        loadFromDatabank.run();

        setVisible(true);
    }

    /**
     * Builds a left-aligned row holding the given components.
     */
    private JPanel createRowPanel(Component... comps) {
        // A left-aligned FlowLayout places the components in argument order.
        JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component comp : comps) {
            line.add(comp);
        }
        return line;
    }

}
