/*
 * Builds a dialog that works out two base stiffness and resistance pairs, kq1/qp1 and kq2/qp2, for
 * the pile of a TaspieVariant. The calculation uses whichever of three methods is chosen in a
 * combo box: PMT, CPT or GNU. Each method has its own input panel and its own recalc lambda, but
 * all three write into the same holders and the same four result labels, and each recalc does
 * nothing unless its method is selected. The equivalent diameter comes from the variant's pile
 * geometry, and the stored inputs are then reloaded from the WizardDataBank. The transfer button
 * copies the results to the caller's four spinners, saves the inputs of every method to the bank
 * and disposes the dialog.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.images.Images;

/**
 * Everything is wired inside the constructor; the class declares no instance fields, only the
 * constant labelWidth and the helper createRowPanel.
 */
public class TaspieBaseResistanceWizard extends Wizard {

    /**
     * Preferred width in pixels of the input labels in the three method panels, so their spinners
     * start at the same x; the result labels use 150 instead.
     */
    private static final int labelWidth = 220;

    /**
     * Builds, fills and shows the dialog in one pass. The four trailing spinners belong to the
     * caller and are written only by the transfer button. The bank supplies the inputs restored at
     * the end and receives them on transfer. The order of steps matters: the recalc lambdas must
     * exist before the listeners and loaders that call them, beq is set before loadAll so stored
     * CPT and GNU diameters can replace it, and loadAll runs after pack and just before
     * setVisible.
     */
    public TaspieBaseResistanceWizard(TaspieVariant variant, WizardDataBank bank, JSpinner kq1Spinner, JSpinner qp1Spinner, JSpinner kq2Spinner, JSpinner qp2Spinner) {
        super(Resource.getLabel("base_resistance_wizard_tooltip"), true);

        JPanel mainPanel;

        int width = 500;
        int height = 500;
        int maxWidth = 650;
        int maxHeight = 600;

        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        // Method combobox
        GUIFactory.PJComboBox methodBox = GUIFactory.createComboBox(WizardMethod.class);
        // Capping the height keeps BoxLayout from stretching the combo box vertically to fill the
        // panel.
        methodBox.setMaximumSize(new Dimension(1000, 20));
        mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), methodBox));

        // Results
        AtomicReference<Double> kq1Ref = new AtomicReference<>(0d);
        // Lambdas cannot assign captured locals, so the results live in these holders. The recalc
        // of the selected method writes all four, and the transfer button reads them.
        AtomicReference<Double> qp1Ref = new AtomicReference<>(0d);
        AtomicReference<Double> kq2Ref = new AtomicReference<>(0d);
        AtomicReference<Double> qp2Ref = new AtomicReference<>(0d);

        // Equivalent diameter
        AtomicReference<Double> beqRef = new AtomicReference<>(0d);

        // Result labels
        JLabel kq1Label = new JLabel();
            // These four labels are shared by all three methods. Their text is either formatted
            // results or "-", and the transfer button checks kq1Label for "-" to decide whether to
            // send the holders.
            kq1Label.setHorizontalAlignment(SwingConstants.RIGHT);
            kq1Label.setPreferredSize(new Dimension(100,30));

        JLabel qp1Label = new JLabel();
            qp1Label.setHorizontalAlignment(SwingConstants.RIGHT);
            qp1Label.setPreferredSize(new Dimension(100,30));

        JLabel kq2Label = new JLabel();
            kq2Label.setHorizontalAlignment(SwingConstants.RIGHT);
            kq2Label.setPreferredSize(new Dimension(100,30));

        JLabel qp2Label = new JLabel();
            qp2Label.setHorizontalAlignment(SwingConstants.RIGHT);
            qp2Label.setPreferredSize(new Dimension(100,30));

        /*
            PMT METHOD
        */

        JPanel pmtPanel = new JPanel();
            pmtPanel.setLayout(new BoxLayout(pmtPanel, BoxLayout.PAGE_AXIS));
            mainPanel.add(pmtPanel);
            pmtPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        // Equivalent diameter
        JSpinner pmtBeqSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(labelWidth, 30)), pmtBeqSpinner));
            // beq is not typed in: it is filled from the pile geometry further down. No change
            // listener is attached to this PMT spinner, so setting it does not by itself rerun
            // pmtRecalc; its value is read on the next recalc triggered by another PMT input.
            pmtBeqSpinner.setEnabled(false);

        // EM spinner
        JSpinner pmtEmSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)), pmtEmSpinner));

        // KP Spinner
        JSpinner pmtKpSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            JButton assistantPmtButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp", GUIConstants.DIM_30_30);
            // The helper wizard hands its result back through the spinner's setValue, which fires
            // the change listener below and so recalculates.
            assistantPmtButton.addActionListener(e -> new EC7KpcWizard(null, null, true, pmtKpSpinner::setValue));
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("facteur_portance_pressiometrique", "facteur_portance_pressiometrique", null, new Dimension(labelWidth, 30)), pmtKpSpinner, Box.createHorizontalStrut(10), assistantPmtButton));

        // PLE Spinner
        JSpinner pmtPleSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("pression_limite_ple_kpa", "pression_limite_ple_kpa", null, new Dimension(labelWidth, 30)), pmtPleSpinner));

        // Soil type
        GUIFactory.PJComboBox pmtSoilBox = GUIFactory.createComboBox(TypeSolBR.class);
            pmtSoilBox.setMaximumSize(new Dimension(1000, 20));
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), pmtSoilBox));

        // Loading type
        GUIFactory.PJComboBox pmtLoadBox = GUIFactory.createComboBox(TypeSollicitationsBR.class);
            pmtLoadBox.setMaximumSize(new Dimension(1000, 20));
            pmtPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), pmtLoadBox));

        // Seismic dynamic factor
        JSpinner pmtKdSpinner = GUIFactory.createSpinnerNum(1.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            // The row is kept as its own panel so the recalc can hide the whole row; it is shown
            // only under seismic loading.
            JPanel dynamicPmtPanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), pmtKdSpinner);
            pmtPanel.add(dynamicPmtPanel);

        // Recalculates the PMT results from the current inputs. Example with FIN soil and static
        // loading: em = 10000 and beq = 0.5 give kq1 = 1 * 11 * 10000 / 0.5 = 220000 and kq2 =
        // 44000; kp = 1.2 and ple = 1500 give qp1 = 900 and qp2 = 1800.
        Runnable pmtRecalc = () -> {

            // Returning early matters because the three recalcs share holders and labels; a change
            // to a hidden PMT input must not overwrite the results of the method on show.
            if(methodBox.getSelectedItem2() != WizardMethod.PMT) return;

            // Visibility is updated before the zero guard, so the kd row appears or hides even
            // while the inputs are still zero.
            dynamicPmtPanel.setVisible(pmtLoadBox.getSelectedItem2() == TypeSollicitationsBR.SISMIQUES);

            beqRef.set((double)pmtBeqSpinner.getValue());
            double em = (double)pmtEmSpinner.getValue();
            double kp = (double)pmtKpSpinner.getValue();
            double ple = (double)pmtPleSpinner.getValue();
            TypeSolBR typeSol = (TypeSolBR) pmtSoilBox.getSelectedItem2();
            TypeSollicitationsBR typeLoading = (TypeSollicitationsBR) pmtLoadBox.getSelectedItem2();

            double dynamicFactor = 1d;

            // Under seismic loading the user's kd is multiplied by the PMT loading factor of 2, so
            // kd = 1.5 gives 3 and the example's kq1 becomes 660000. Under static loading the
            // factor is 1 and kd is ignored, though its value is kept.
            if(typeLoading == TypeSollicitationsBR.SISMIQUES){
                double majorFactor = (double) pmtKdSpinner.getValue();
                dynamicFactor = majorFactor * typeLoading.getFactorPmt();
            } else dynamicFactor = typeLoading.getFactorPmt();

            // Guards the division by beq and stops results from all-zero input. Only the labels
            // are reset to "-": the references keep their last computed values, but a transfer
            // does not send them while the labels show "-".
            if(beqRef.get() == 0 || em == 0 || kp == 0){
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
                return;
            }

            // In all three methods kq2 is a fifth of kq1 and qp1 is half of qp2.
            kq1Ref.set(dynamicFactor * typeSol.getFactorPmt() * em / beqRef.get());
            kq2Ref.set(kq1Ref.get()/5d);
            qp1Ref.set(kp * ple / 2);
            qp2Ref.set(kp * ple);

            // valueToString declares ParseException. If any formatting fails, all four labels fall
            // back to "-", which also makes a transfer leave the caller's spinners untouched.
            try{
                kq1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1Ref.get()));
                qp1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1Ref.get()));
                kq2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2Ref.get()));
                qp2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2Ref.get()));
            } catch (ParseException ex) {
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
            }

        };
        // If PMT is the initially selected method, this first run shows "-" because every input
        // still starts at zero.
        pmtRecalc.run();

        // Save / Load
        Runnable pmtSave = () -> {
            // Enums are stored by ordinal, so reordering TypeSolBR or TypeSollicitationsBR would
            // remap saved selections. PMT beq is not stored, so it always comes from the variant.
            bank.addValue("pmtEmSpinner", (double)pmtEmSpinner.getValue());
            bank.addValue("pmtKpSpinner", (double)pmtKpSpinner.getValue());
            bank.addValue("pmtPleSpinner", (double)pmtPleSpinner.getValue());
            bank.addValue("pmtTypeSolCombobox", ((TypeSolBR)pmtSoilBox.getSelectedItem2()).ordinal());
            bank.addValue("pmtTypeSollicitationCombobox", ((TypeSollicitationsBR)pmtLoadBox.getSelectedItem2()).ordinal());
            bank.addValue("pmtKdSpinner", (double)pmtKdSpinner.getValue());
        };

        // Restores values in the same order they were saved, and each setValue reruns pmtRecalc
        // through its listener. One try covers all six reads: a missing key stops the restore
        // there, keeping the values already restored and the defaults after it. An ordinal past
        // the end of an enum throws an index exception that this catch does not handle.
        Runnable pmtLoad = () -> {
            try {
                pmtEmSpinner.setValue(bank.getDoubleValue("pmtEmSpinner"));
                pmtKpSpinner.setValue(bank.getDoubleValue("pmtKpSpinner"));
                pmtPleSpinner.setValue(bank.getDoubleValue("pmtPleSpinner"));
                pmtSoilBox.setSelectedItem2(TypeSolBR.values()[bank.getIntegerValue("pmtTypeSolCombobox")]);
                pmtLoadBox.setSelectedItem2(TypeSollicitationsBR.values()[bank.getIntegerValue("pmtTypeSollicitationCombobox")]);
                pmtKdSpinner.setValue(bank.getDoubleValue("pmtKdSpinner"));
            } catch (ReferenceNotFoundException ignored) { }
        };

        // Listeners
        pmtEmSpinner.addChangeListener(e -> pmtRecalc.run());
        pmtKpSpinner.addChangeListener(e -> pmtRecalc.run());
        pmtPleSpinner.addChangeListener(e -> pmtRecalc.run());
        pmtKdSpinner.addChangeListener(e -> pmtRecalc.run());

        // A combo box fires DESELECTED for the old item and SELECTED for the new one; skipping the
        // first makes the recalc run once per change.
        pmtLoadBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            pmtRecalc.run();
        });

        pmtSoilBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            pmtRecalc.run();
        });

        /*
            CPT METHOD
        */

        JPanel cptPanel = new JPanel();
            cptPanel.setLayout(new BoxLayout(cptPanel, BoxLayout.PAGE_AXIS));
            mainPanel.add(cptPanel);
            cptPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        // Equivalent diameter
        JSpinner cptBeqSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            cptPanel.add(createRowPanel(GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(labelWidth, 30)), cptBeqSpinner));
            // Unlike the PMT one, this spinner has a change listener, so setting beq from the
            // variant or from the bank reruns cptRecalc.
            cptBeqSpinner.setEnabled(false);

        // qce spinner
        JSpinner cptQceSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            cptPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qce_kpa", "resistance_pointe_qce_kpa", null, new Dimension(labelWidth, 30)), cptQceSpinner));

        // KC Spinner
        JSpinner cptKcSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            JButton assistantCptButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f), "assistant_kp", GUIConstants.DIM_30_30);
            assistantCptButton.addActionListener(e -> new EC7KpcWizard(null, null, false, cptKcSpinner::setValue));
            cptPanel.add(createRowPanel(GUIFactory.createLabel("facteur_portance_kc", "facteur_portance_kc", null, new Dimension(labelWidth, 30)), cptKcSpinner, Box.createHorizontalStrut(10), assistantCptButton));

        // Soil type
        GUIFactory.PJComboBox cptSoilBox = GUIFactory.createComboBox(TypeSolBR.class);
            cptSoilBox.setMaximumSize(new Dimension(1000, 20));
            cptPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), cptSoilBox));

        // Loading type
        GUIFactory.PJComboBox cptLoadBox = GUIFactory.createComboBox(TypeSollicitationsBR.class);
            cptLoadBox.setMaximumSize(new Dimension(1000, 20));
            cptPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), cptLoadBox));

        // Seismic dynamic factor
        JSpinner cptKdSpinner = GUIFactory.createSpinnerNum(1.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            JPanel dynamicCptPanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), cptKdSpinner);
            cptPanel.add(dynamicCptPanel);

        // Follows the same flow as pmtRecalc, using qce and kc with the CPT factors. Example: qce
        // = 5000 and kc = 0.4 give qp1 = 1000 and qp2 = 2000. kc is not checked in the guard, so
        // kc = 0 still shows the kq values, with both qp at zero.
        Runnable cptRecalc = () -> {

            if(methodBox.getSelectedItem2() != WizardMethod.CPT) return;

            dynamicCptPanel.setVisible(cptLoadBox.getSelectedItem2() == TypeSollicitationsBR.SISMIQUES);

            beqRef.set((double)cptBeqSpinner.getValue());
            double qce = (double)cptQceSpinner.getValue();
            double kc = (double)cptKcSpinner.getValue();
            TypeSollicitationsBR typeLoading = (TypeSollicitationsBR) cptLoadBox.getSelectedItem2();
            TypeSolBR typeSol = (TypeSolBR) cptSoilBox.getSelectedItem2();

            double dynamicFactor = 1d;

            // The CPT seismic factor is 1, so under seismic loading only kd scales kq1.
            if(typeLoading == TypeSollicitationsBR.SISMIQUES){
                double majorFactor = (double) cptKdSpinner.getValue();
                dynamicFactor = majorFactor * typeLoading.getFactorCpt();
            } else dynamicFactor = typeLoading.getFactorCpt();

            // beq is a divisor here; qce = 0 also blanks the labels, since every result would be
            // zero.
            if(beqRef.get() == 0 || qce == 0){
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
                return;
            }

            // As in PMT, the dynamic factor multiplies the stiffness. For FIN soil under static
            // loading, qce = 5000 and beq = 0.5 give kq1 = 27.5 * 5000 / 0.5 = 275000 and kq2 =
            // 55000.
            kq1Ref.set(dynamicFactor * typeSol.getFactorCpt() * qce / beqRef.get());
            kq2Ref.set(kq1Ref.get()/5d);
            qp1Ref.set(qce * kc / 2);
            qp2Ref.set(qp1Ref.get() * 2d);

            try{
                kq1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1Ref.get()));
                qp1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1Ref.get()));
                kq2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2Ref.get()));
                qp2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2Ref.get()));
            } catch (ParseException ex) {
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
            }

        };
        cptRecalc.run();

        // Save / Load
        Runnable cptSave = () -> {
            // Unlike PMT, CPT stores beq, so a later cptLoad replaces the diameter computed from
            // the variant.
            bank.addValue("cptBeqSpinner", (double)cptBeqSpinner.getValue());
            bank.addValue("cptQceSpinner", (double)cptQceSpinner.getValue());
            bank.addValue("cptKcSpinner", (double)cptKcSpinner.getValue());
            bank.addValue("cptTypeSolCombobox", ((TypeSolBR)cptSoilBox.getSelectedItem2()).ordinal());
            bank.addValue("cptTypeSollicitationCombobox", ((TypeSollicitationsBR)cptLoadBox.getSelectedItem2()).ordinal());
            bank.addValue("cptKdSpinner", (double)cptKdSpinner.getValue());
        };

        // Each restored value reruns cptRecalc through its listener; a missing key ends the
        // restore at that key, as in pmtLoad.
        Runnable cptLoad = () -> {
            try {
                cptBeqSpinner.setValue(bank.getDoubleValue("cptBeqSpinner"));
                cptQceSpinner.setValue(bank.getDoubleValue("cptQceSpinner"));
                cptKcSpinner.setValue(bank.getDoubleValue("cptKcSpinner"));
                cptSoilBox.setSelectedItem2(TypeSolBR.values()[bank.getIntegerValue("cptTypeSolCombobox")]);
                cptLoadBox.setSelectedItem2(TypeSollicitationsBR.values()[bank.getIntegerValue("cptTypeSollicitationCombobox")]);
                cptKdSpinner.setValue(bank.getDoubleValue("cptKdSpinner"));
            } catch (ReferenceNotFoundException ignored) { }
        };

        // Listeners
        cptBeqSpinner.addChangeListener(e -> cptRecalc.run());
        cptQceSpinner.addChangeListener(e -> cptRecalc.run());
        cptKcSpinner.addChangeListener(e -> cptRecalc.run());
        cptKdSpinner.addChangeListener(e -> cptRecalc.run());

        cptSoilBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            cptRecalc.run();
        });

        cptLoadBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.DESELECTED) return;
            cptRecalc.run();
        });

        /*
            GNU METHOD
        */

        JPanel gnuPanel = new JPanel();
            gnuPanel.setLayout(new BoxLayout(gnuPanel, BoxLayout.PAGE_AXIS));
            mainPanel.add(gnuPanel);
            gnuPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

        // Equivalent diameter
        JSpinner gnuBeqSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            gnuPanel.add(createRowPanel(GUIFactory.createLabel("diametre_equivalent_beq_m", "diametre_equivalent_beq_m", null, new Dimension(labelWidth, 30)), gnuBeqSpinner));
            gnuBeqSpinner.setEnabled(false);

        // g spinner
        JSpinner gnuGSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
            gnuPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)), gnuGSpinner));

        // Nu spinner
        JSpinner gnuNuSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
            gnuPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(labelWidth, 30)), gnuNuSpinner));

        // qpl spinner
        JSpinner gnuQplSpinner = GUIFactory.createSpinnerNum(0.00, 0d, 10000000d, 1.00, 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuPanel.add(createRowPanel(GUIFactory.createLabel("contrainte_limite_qpl_kpa", "contrainte_limite_qpl_kpa", null, new Dimension(labelWidth, 30)), gnuQplSpinner));

        // Computes kq1 = 2g / ((1 - nu) * beq * pi / 4). It has no soil type, loading type or kd.
        // Example: g = 10000, nu = 0.5 and beq = 1 give a denominator of about 0.3927, kq1 of
        // about 50930 and kq2 of about 10186; qpl = 800 gives qp1 = 400 and qp2 = 800.
        Runnable gnuRecalc = () -> {

            if(methodBox.getSelectedItem2() != WizardMethod.GNU) return;

            beqRef.set((double)gnuBeqSpinner.getValue());
            double g = (double)gnuGSpinner.getValue();
            double nu = (double)gnuNuSpinner.getValue();
            double qpl = (double)gnuQplSpinner.getValue();

            // Any zero input blanks the labels, nu included, even though nu = 0 on its own would
            // still give a finite kq1.
            if(beqRef.get() == 0 || nu == 0 || g == 0 || qpl == 0){
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
                return;
            }

            kq1Ref.set(2 * g / ((1 - nu) * beqRef.get() * Math.PI / 4));
            qp1Ref.set(qpl/2d);
            kq2Ref.set(kq1Ref.get()/5d);
            qp2Ref.set(qpl);

            try{
                kq1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq1Ref.get()));
                qp1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp1Ref.get()));
                kq2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kq2Ref.get()));
                qp2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qp2Ref.get()));
            } catch (ParseException ex) {
                kq1Label.setText("-");
                qp1Label.setText("-");
                kq2Label.setText("-");
                qp2Label.setText("-");
            }
        };
        gnuRecalc.run();

        // Save / Load
        Runnable gnuSave = () -> {
            bank.addValue("gnuNuSpinner", (double)gnuNuSpinner.getValue());
            bank.addValue("gnuBeqSpinner", (double)gnuBeqSpinner.getValue());
            bank.addValue("gnuGSpinner", (double)gnuGSpinner.getValue());
            bank.addValue("gnuQplSpinner", (double)gnuQplSpinner.getValue());
        };

        // nu is set first and beq second. Each setValue reruns gnuRecalc, which keeps the labels
        // at "-" until all four inputs are non-zero.
        Runnable gnuLoad = () -> {
            try {
                gnuNuSpinner.setValue(bank.getDoubleValue("gnuNuSpinner"));
                gnuBeqSpinner.setValue(bank.getDoubleValue("gnuBeqSpinner"));
                gnuGSpinner.setValue(bank.getDoubleValue("gnuGSpinner"));
                gnuQplSpinner.setValue(bank.getDoubleValue("gnuQplSpinner"));
            } catch (ReferenceNotFoundException ignored) { }
        };

        gnuNuSpinner.addChangeListener(e -> gnuRecalc.run());
        gnuBeqSpinner.addChangeListener(e -> gnuRecalc.run());
        gnuGSpinner.addChangeListener(e -> gnuRecalc.run());
        gnuQplSpinner.addChangeListener(e -> gnuRecalc.run());

        /*
            LISTENER
        */

        methodBox.addItemListener(e -> {

            // Only SELECTED events are handled, so the switch runs once per method change.
            if(e.getStateChange() != ItemEvent.SELECTED) return;

            // Only the selected method's panel stays visible. Its recalc then rewrites the shared
            // labels and holders, replacing the previous method's results.
            pmtPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.PMT);
            cptPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.CPT);
            gnuPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.GNU);

            if(methodBox.getSelectedItem2() == WizardMethod.PMT) pmtRecalc.run();
            if(methodBox.getSelectedItem2() == WizardMethod.CPT) cptRecalc.run();
            if(methodBox.getSelectedItem2() == WizardMethod.GNU) gnuRecalc.run();

        });

        // The listener reacts only to changes, so the visibility for the initial selection is set
        // here.
        pmtPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.PMT);
        cptPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.CPT);
        gnuPanel.setVisible(methodBox.getSelectedItem2() == WizardMethod.GNU);

        /*
            FINAL
        */

        int indent = 10;
        int gap = 65;

        JPanel resultPanel = new JPanel();
            // The results panel is added after the three method panels, so it sits below whichever
            // one is visible.
            resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
            mainPanel.add(resultPanel);
            resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

        resultPanel.add(createRowPanel(Box.createHorizontalStrut(indent), GUIFactory.createLabel("kq1_kpa_m", "kq1_kPa_per_m", null, new Dimension(150, 30)), kq1Label, Box.createHorizontalStrut(gap)));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(indent), GUIFactory.createLabel("qp1_kpa", "qp1_kPa", null, new Dimension(150, 30)), qp1Label, Box.createHorizontalStrut(gap)));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(indent), GUIFactory.createLabel("kq2_kpa_m", "kq2_kPa_per_m", null, new Dimension(150, 30)), kq2Label, Box.createHorizontalStrut(gap)));
        resultPanel.add(createRowPanel(Box.createHorizontalStrut(indent), GUIFactory.createLabel("qp2_kpa", "qp2_kPa", null, new Dimension(150, 30)), qp2Label, Box.createHorizontalStrut(gap)));

        JButton transferButton = new JButton(Resource.getLabel("transferer"));
            transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));

        JButton closeButton = new JButton(Resource.getLabel("fermer"));

        // Saves the selected method and the inputs of all three methods, not only the visible one,
        // so every panel reopens as it was at the last transfer.
        Runnable transferResults = () -> {
            bank.addValue("methodCombobox", ((WizardMethod) methodBox.getSelectedItem2()).ordinal());
            pmtSave.run();
            cptSave.run();
            gnuSave.run();
        };

        // Selects the stored method first; if it differs from the current one, the method listener
        // switches panels and recalcs. All loads share one try, so a missing method key skips the
        // restore of all three methods.
        Runnable loadAll = () -> {
            try {
                methodBox.setSelectedItem2(WizardMethod.values()[bank.getIntegerValue("methodCombobox")]);
                pmtLoad.run();
                cptLoad.run();
                gnuLoad.run();
            } catch (ReferenceNotFoundException ignored) { }
        };

        /*
            EQUIVALENT DIAMETER
         */

        int lastLayer = variant.getTerrain().getSoilLayerCount() - 1;

        // beq is the equivalent diameter of the pile base. For a circular pile it is the constant
        // diameter, or the last soil layer's pile diameter when the diameter varies. For other
        // shapes it is the diameter of the circle with the same section, taken from the constant
        // section or the last layer.
        double beq;

        if(variant.getPile().isCircular()){
            if(variant.isDiametreConstant()) beq = variant.getDiametreConstant();
            else beq = variant.getTerrain().getSoilLayerAt(lastLayer).getPileDiameter();
        }
        else {
            double S;
            if(variant.isSectionConstante()) S = variant.getSectionConstante();
            else S = variant.getTerrain().getSoilLayerAt(lastLayer).getPileSection();
            // Inverts S = pi * beq^2 / 4; for example, S = 0.25 gives beq = 2 * sqrt(0.0796) ≈
            // 0.564.
            beq = 2 * Math.sqrt(S / Math.PI);
        }

        // These values are set before loadAll, so the stored CPT and GNU diameters replace them,
        // while PMT keeps the variant's value.
        cptBeqSpinner.setValue(beq);
        pmtBeqSpinner.setValue(beq);
        gnuBeqSpinner.setValue(beq);

        // The caller's spinners receive the last computed references, unless the labels
        // currently show "-". The inputs are saved before the dialog is disposed.
        transferButton.addActionListener(e -> {

            if(!"-".equals(kq1Label.getText())){
                kq1Spinner.setValue(kq1Ref.get());
                qp1Spinner.setValue(qp1Ref.get());
                kq2Spinner.setValue(kq2Ref.get());
                qp2Spinner.setValue(qp2Ref.get());
            }

            // The inputs are saved even when the labels show "-" and nothing reaches the caller.
            transferResults.run();

            dispose();
        });
        // Closing disposes without saving inputs or touching the caller's spinners.
        closeButton.addActionListener(e -> dispose());

        // The transfer button sits at the bottom of the results panel, and the close button has
        // its own row below it; rigid areas offset both to the right.
        resultPanel.add(GUIFactory.createPanel(new Component[]{Box.createRigidArea(new Dimension(110, 24)), transferButton}));
        mainPanel.add(createRowPanel(
                Box.createRigidArea(new Dimension(110, 24)),
                Box.createRigidArea(new Dimension(110, 24)),
                closeButton
        ));

        // Opening
        setContentPane(mainPanel);
        // The preferred size replaces the computed one, so pack sizes the dialog to 500 by 500,
        // and resizing is then switched off.
        setPreferredSize(new Dimension(width, height));

        pack();

        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());

        // Restores the stored inputs after layout and before showing. The listeners fired by the
        // restore rerun the selected method's recalc, so the dialog opens with results computed
        // from the restored values.
        loadAll.run();

        setVisible(true);
    }

    /**
     * Places the components in argument order in a left-aligned FlowLayout row.
     */
    private JPanel createRowPanel(Component... components) {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component comp : components) {
            row.add(comp);
        }
        return row;
    }

    /*
     *  ENUM
     */

    private enum TypeSollicitationsBR {
        /**
         * Each loading type supplies one factor for CPT and one for PMT, and toString gives the
         * combo box text from Resource. The static case leaves kq1 unscaled in both methods.
         */
        STATIQUES {
            @Override
            public String toString() {
                return Resource.getLabel("sollicitations_statiques");
            }

            @Override
            public double getFactorCpt() {
                return 1d;
            }

            @Override
            public double getFactorPmt() {
                return 1d;
            }
        },
        /**
         * For seismic loading PMT doubles the factor and CPT keeps it at 1; the recalcs then
         * multiply either one by kd.
         */
        SISMIQUES {
            @Override
            public String toString() {
                return Resource.getLabel("sollicitations_sismiques");
            }

            @Override
            public double getFactorCpt() {
                return 1d;
            }

            @Override
            public double getFactorPmt() {
                return 2d;
            }
        };

        /**
         * The bank stores the ordinals of these constants, so their order is part of the saved
         * data.
         */
        public abstract double getFactorCpt();
        public abstract double getFactorPmt();
    }

    private enum TypeSolBR {
        /**
         * Each soil type gives the factor that multiplies qce over beq in CPT and em over beq in
         * PMT: FIN gives 27.5 and 11, GRANULAIRE gives 6 and 4.8.
         */
        FIN {
            @Override
            public String toString() {
                return Resource.getLabel("sol_fin");
            }

            @Override
            public double getFactorCpt() {
                return 27.5d;
            }

            @Override
            public double getFactorPmt() {
                return 11d;
            }
        },
        GRANULAIRE {
            @Override
            public String toString() {
                return Resource.getLabel("sol_granulaire");
            }

            @Override
            public double getFactorCpt() {
                return 6d;
            }

            @Override
            public double getFactorPmt() {
                return 4.8d;
            }
        };

        /**
         * The ordinals of these constants are stored in the bank too, so adding or reordering
         * constants changes what saved selections map to.
         */
        public abstract double getFactorCpt();
        public abstract double getFactorPmt();
    }

}
