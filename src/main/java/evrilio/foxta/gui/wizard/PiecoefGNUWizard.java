/*
 * Dialog that derives two stiffness and pressure pairs from a bore diameter, a shear modulus, a
 * Poisson coefficient and a maximum pressure, then copies them into a chosen row of the source
 * table. An update lambda reads the four spinners, writes the results into shared AtomicReference
 * holders and formats them into labels, and each spinner reruns it on change. The transfer button
 * reads the holders, and the close button saves the inputs to the databank. Stored inputs are
 * loaded after the listeners are attached, so the restored values are recomputed before the dialog
 * is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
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
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

/**
 * Wizard of soil data from the shear modulus and the Poisson coefficient
 *
 */
public class PiecoefGNUWizard extends Wizard {

    /**
     * Creates a new instance of PiecoefGNUWizard
     * @param source is the table to modify
     */
    public PiecoefGNUWizard(final DynamicXTable source, final WizardDataBank databank) {
        super(Resource.getLabel("assistant_gnu"), true);

        final JPanel panel = new VerticalStackPanel();

        
        //USER DATA PANEL
        final JPanel userPanel = new VerticalStackPanel();
        panel.add(userPanel);
        userPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        //diameter [0..unlimited] 
        JSpinner diameterSp = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("diametre_forage_b_m", "diametre_forage_b_m", null, new Dimension(150, 30)), diameterSp));

        //cisallement modul [0..unlimited] 
        final JSpinner moducisaSp = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(150, 30)), moducisaSp));

        //poisson coef [0..unlimited] 
        final JSpinner poissonSp = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(150, 30)), poissonSp));

        //pressure max [-unlimited..unlimited] 
        final JSpinner pressionMaxSp = GUIFactory.createSpinnerNum(0, -10000000, 10000000, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        userPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null, new Dimension(150, 30)), pressionMaxSp));

        //kf1
        final JLabel kf1 = new JLabel();
        kf1.setHorizontalAlignment(JLabel.RIGHT);
        kf1.setPreferredSize(new Dimension(100, 30));

        //p1
        final JLabel p1 = new JLabel();
        p1.setHorizontalAlignment(JLabel.RIGHT);
        p1.setPreferredSize(new Dimension(100, 30));

        //kf2
        final JLabel kf2 = new JLabel();
        kf2.setHorizontalAlignment(JLabel.RIGHT);
        kf2.setPreferredSize(new Dimension(100, 30));

        //p2
        final JLabel p2 = new JLabel();
        p2.setHorizontalAlignment(JLabel.RIGHT);
        p2.setPreferredSize(new Dimension(100, 30));


        // PANEL RESULTS
        final int lbResWidth = 61;
        final int tfResWidth = 65;

        final JPanel resultsPanel = new VerticalStackPanel();
        panel.add(resultsPanel);
        resultsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        resultsPanel.add(GUIFactory.createPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("kf1_kpa_m", "tip_raideur_sol_1_symbole", null, new Dimension(150, 30)), kf1, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(GUIFactory.createPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("p1_kpa", "tip_pression_1_symbole", null, new Dimension(150, 30)), p1, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(GUIFactory.createPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("kf2_kpa_m", "tip_raideur_sol_2_symbole", null, new Dimension(150, 30)), kf2, Box.createHorizontalStrut(tfResWidth)));
        resultsPanel.add(GUIFactory.createPanel(Box.createHorizontalStrut(lbResWidth), GUIFactory.createLabel("p2_kpa", "tip_pression_2_symbole", null, new Dimension(150, 30)), p2, Box.createHorizontalStrut(tfResWidth)));

        // The update lambda writes these holders and the transfer listener reads them.
        // AtomicReference lets the lambdas mutate values captured from effectively final locals.
        final AtomicReference<Double> firstPies = new AtomicReference<>(0d);
        final AtomicReference<Double> firstPoinc = new AtomicReference<>(0d);
        final AtomicReference<Double> secondPies = new AtomicReference<>(0d);
        final AtomicReference<Double> secondPoinc = new AtomicReference<>(0d);
        final AtomicReference<Double> dia = new AtomicReference<>(0d);
        
        //ACTION
        //---------------------------------------------------------------------//
        
        final Runnable updateXOfIteration = () -> {

            //the calculation is effected directly on the value of the panel
            dia.set((Double) diameterSp.getValue());
            final double mCis = (Double) moducisaSp.getValue();
            final double coefPoisson = (Double) poissonSp.getValue();
            final double pressionMax = (Double) pressionMaxSp.getValue();

            // Every input must be non-zero for results to appear. The pressure may be negative and
            // still produces results.
            if (dia.get() != 0 && mCis != 0 && coefPoisson != 0 && pressionMax != 0) {
                // For example, G = 10000, B = 0.5 and ν = 0.3 give 10000 / 0.5 × 1.3 × 2 × 1.2 =
                // 62400.
                firstPies.set(mCis / dia.get() * (1 + coefPoisson) * 2 * 1.2);
                // The first pressure is two-thirds of the maximum pressure and the second is the
                // maximum itself. With 300 this gives p1 = 200 and p2 = 300, and kf2 is always
                // half of kf1.
                firstPoinc.set((2d / 3d) * pressionMax);
                secondPies.set(firstPies.get() / 2);
                secondPoinc.set(pressionMax);
                // If formatting fails, the dashes shown make the transfer listener skip writing,
                // although the holders already hold the new results.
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
            } else {
                // The stored holders are not reset here; the transfer is skipped while dashes
                // are shown.
                kf1.setText("-");
                p1.setText("-");
                kf2.setText("-");
                p2.setText("-");
            }
        };
        // The first run fills the labels for the default inputs, which show dashes because the
        // defaults are zero.
        updateXOfIteration.run();
        diameterSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        moducisaSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        poissonSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 
        pressionMaxSp.addChangeListener((ChangeEvent ce) -> updateXOfIteration.run()); 

        // Each input is stored under its own key as a double.
        final Runnable saveInDatabank = () -> {
            databank.addValue("diameterSpinner", ((Double) diameterSp.getValue()).doubleValue());
            databank.addValue("moduleCisaillementSpinner", ((Double) moducisaSp.getValue()).doubleValue());
            databank.addValue("coefficientPoissonSpinner", ((Double) poissonSp.getValue()).doubleValue());
            databank.addValue("pressionMaxSpinner", ((Double) pressionMaxSp.getValue()).doubleValue());
        };

        // Each setValue fires the spinner's listener, so the results are recomputed. A missing key
        // jumps to the empty catch, which leaves earlier spinners restored and later ones at their
        // defaults.
        final Runnable loadFromDatabank = () -> {
            try {
                diameterSp.setValue(databank.getDoubleValue("diameterSpinner"));
                moducisaSp.setValue(databank.getDoubleValue("moduleCisaillementSpinner"));
                poissonSp.setValue(databank.getDoubleValue("coefficientPoissonSpinner"));
                pressionMaxSp.setValue(databank.getDoubleValue("pressionMaxSpinner"));
            } catch (ReferenceNotFoundException ex) {
            }
        };

        // ==================================

        final JButton transfererActionBt = new JButton(Resource.getLabel("transferer"));
        transfererActionBt.setFont(transfererActionBt.getFont().deriveFont(Font.BOLD));
        final JButton fermerActionBt = new JButton(Resource.getLabel("fermer"));

        // Target names come from model column 1, and their order matches the row index used by the
        // transfer.
        String[] rowNamesArray = new String[source.getModel().getRowCount()];
        for (int i = 0; i < source.getModel().getRowCount(); i++) {
            rowNamesArray[i] = (String) source.getModel().getValueAt(i, 1);
        }
        final GUIFactory.PJComboBox<String> targetCombo = GUIFactory.createComboBox(rowNamesArray);
        targetCombo.setMaximumSize(new Dimension(1000, 20));

        resultsPanel.add(GUIFactory.createPanel(GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), targetCombo, transfererActionBt));

        transfererActionBt.addActionListener((final ActionEvent ae) -> {
            int rowIndex = targetCombo.getSelectedIndex();
            // No row is selected when the table is empty, and dashes mean there is no valid result.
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
        panel.add(GUIFactory.createPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), fermerActionBt));

        setContentPane(panel);
        setPreferredSize(new Dimension(400, 380));
        pack();
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        // Loading runs after the listeners and pack but before the dialog becomes visible, so it
        // opens with the restored inputs and their results.
        loadFromDatabank.run();

        setVisible(true);
    }

}
