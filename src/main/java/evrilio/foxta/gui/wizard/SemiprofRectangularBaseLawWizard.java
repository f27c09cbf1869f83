/*
 * Builds a dialog that derives a rectangular base's vertical stiffness, maximum pressure,
 * tangential stiffness and interface angle from the inputs of one of three methods picked in a
 * combo box, then pushes the results into the caller's spinners. All of the work happens in the
 * constructor. Each method gets an input panel and a calculation lambda that returns at once
 * unless its method is selected; otherwise the lambda writes shared AtomicReference holders and
 * fills four result labels. Listeners rerun the active calculation on every edit, and the method
 * combo decides which panel is visible. Inputs are restored from a WizardDataBank just before the
 * dialog is shown, and saved back on transfer.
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
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolFrontalCptSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;

/**
 * Assistant de calcul de la loi d'une base rectangulaire (methodes pressiometrique, penetrometrique ou G-nu)
 */
public class SemiprofRectangularBaseLawWizard extends Wizard {
    
    /**
     * Largeur des libelles
     */
    private static int labelWidth = 200;
    
    /**
     * Construction d'une boite de dialogue d'assistance au calcul avec syntaxe commune pour saisir les valeurs des lois.
     *
     * @param widthSpinner                spinner de la largeur de la base (mis a jour par le wizard)
     * @param lengthSpinner               spinner de la longueur de la base (mis a jour par le wizard)
     * @param verticalStiffnessSpinner    spinner de la raideur verticale (mis a jour par le wizard)
     * @param qmaxSpinner                 spinner de la contrainte de rupture (mis a jour par le wizard)
     * @param tangentialStiffnessSpinner  spinner de la raideur tangentielle (mis a jour par le wizard)
     * @param deltaSpinner                spinner de l'angle de frottement base-sol (mis a jour par le wizard)
     * @param detailed                    <code>true</code> s'il s'agit de la syntaxe detaillee, <code>false</code> sinon
     * @param bank                        banque de donnees memorisant les saisies du wizard
     */
    public SemiprofRectangularBaseLawWizard(JSpinner widthSpinner, JSpinner lengthSpinner, JSpinner verticalStiffnessSpinner,
                                            JSpinner qmaxSpinner, JSpinner tangentialStiffnessSpinner, JSpinner deltaSpinner,
                                            boolean detailed, WizardDataBank bank) {
        super(Resource.getLabel("base_wizard_tooltip"), true);

        // Stacks its rows vertically, in this order: the method row, the three method panels (only
        // the selected one is visible), the result panel and the button row.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        /**
         * Choix de la methode
         */
        PJComboBox<WizardMethod> methodUtils = GUIFactory.createComboBox(WizardMethod.class);
        methodUtils.setMaximumSize(new Dimension(1_000, 20));
        // The selected WizardMethod is read again by every calculation lambda as its guard, so
        // this combo decides which of the three lambdas may write the shared results.
        mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), methodUtils));

        /**
         * Valeurs resultantes donnees par le wizard
         */
        AtomicReference<Double> verticalStiffness = new AtomicReference<>(0D);
        // With verticalStiffness above, these holders are written by all three calculation
        // lambdas, and the transfer button reads baseLength and baseWidth from them. They are
        // AtomicReference because a lambda can only capture effectively final locals, so the
        // values need a mutable holder.
        AtomicReference<Double> qmax = new AtomicReference<>(0D);
        AtomicReference<Double> tangentialStiffness = new AtomicReference<>(0D);
        AtomicReference<Double> delta = new AtomicReference<>(0D);
        AtomicReference<Double> baseWidth = new AtomicReference<>(0D);
        AtomicReference<Double> baseLength = new AtomicReference<>(0D);
        // The four result labels show formatted values or "-". The transfer button parses their
        // text back, so whatever they display is exactly what gets transferred for stiffnesses,
        // qmax and delta.
        JLabel verticalStiffnessLabel = new JLabel();
        verticalStiffnessLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        verticalStiffnessLabel.setPreferredSize(new Dimension(100, 30));
        JLabel qmaxLabel = new JLabel();
        qmaxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        qmaxLabel.setPreferredSize(new Dimension(100, 30));
        JLabel tangentialStiffnessLabel = new JLabel();
        tangentialStiffnessLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        tangentialStiffnessLabel.setPreferredSize(new Dimension(100, 30));
        JLabel deltaLabel = new JLabel();
        deltaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deltaLabel.setPreferredSize(new Dimension(100, 30));

        /**
         * Donnees pour la methode Pressiometrique
         */

        JPanel pmtDataPanel = new JPanel();
        pmtDataPanel.setLayout(new BoxLayout(pmtDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(pmtDataPanel);
        pmtDataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        // Every pmt input is its own spinner, and each one gets a change listener further down
        // that reruns pmtCalculations.
        JSpinner pmtBaseLengthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                pmtBaseLengthSpinner));
        JSpinner pmtBaseWidthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                pmtBaseWidthSpinner));
        JSpinner pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null,
                new Dimension(labelWidth, 30)), pmtPressioModulusSpinner));
        JSpinner pmtPressionFluageSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null,
                new Dimension(labelWidth, 30)), pmtPressionFluageSpinner));
        JSpinner pmtPressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null,
                new Dimension(labelWidth, 30)), pmtPressionLimiteNetteSpinner));
        JSpinner pmtCoefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null,
                new Dimension(labelWidth, 30)), pmtCoefficientRheologiqueSpinner));
        PJComboBox<TypeSollicitationSemiprof> pmtTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
        pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1_000, 20));
        pmtDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                pmtTypeSollicitationCombobox));
        // The dynamic factor row stays in the panel at all times, but pmtCalculations toggles its
        // visibility from the sollicitation type.
        JSpinner pmtFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pmtFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique",
                null, new Dimension(labelWidth, 30)), pmtFacteurDynamiqueSpinner);
        pmtDataPanel.add(pmtFacteurDynamiquePanel);
        JSpinner pmtAngleFrottementSpinner = GUIFactory.createSpinnerNum(1D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel pmtAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,
                new Dimension(labelWidth, 30)), pmtAngleFrottementSpinner);
        pmtDataPanel.add(pmtAngleFrottementPanel);
        // The interface angle row, like the kh and delta result rows, appears only in the detailed
        // syntax.
        pmtAngleFrottementPanel.setVisible(detailed);

        // Pressiometric calculation. It reads every pmt input, derives kv, qmax and kh, and stores
        // them with the base dimensions and delta in the shared holders before formatting them
        // into the result labels. It runs on the initial call, on each pmt input change and on a
        // switch to PMT.
        Runnable pmtCalculations = () -> {
            // The guard stops this lambda from overwriting the shared holders while another method
            // is active, since all of them are wired to listeners at all times.
            if(methodUtils.getSelectedItem2() != WizardMethod.PMT) {
                return;
            }
            // Runs only after the guard, so the dynamic factor row is resynced only while PMT is
            // the selected method.
            pmtFacteurDynamiquePanel.setVisible(pmtTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
            
            // The dimensions and delta are stored before the zero check. The transfer button
            // therefore still sends the current length and width even when the labels show "-".
            baseLength.set(((Double) pmtBaseLengthSpinner.getValue()));
            baseWidth.set(((Double) pmtBaseWidthSpinner.getValue()));
            delta.set(((Double) pmtAngleFrottementSpinner.getValue()));
            double modulPressio = ((double) pmtPressioModulusSpinner.getValue());
            double qcm = ((double) pmtPressionFluageSpinner.getValue());
            double qrm = ((double) pmtPressionLimiteNetteSpinner.getValue());
            double betaFactor = ((double)pmtCoefficientRheologiqueSpinner.getValue());
            
            TypeSollicitationSemiprof solType = (TypeSollicitationSemiprof) pmtTypeSollicitationCombobox.getSelectedItem2();
            // The seismic dynamic factor takes part only for seismic sollicitations; every other
            // type multiplies by 1.
            double kseFactor = solType == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (((double) pmtFacteurDynamiqueSpinner.getValue())) : 1;
            // A zero width, length or rheological coefficient blanks all four labels. kv, qmax and
            // kh then keep their previous values in the holders, but the transfer reads the
            // labels, not those holders.
            if(baseWidth.get() == 0 || baseLength.get() == 0 || betaFactor == 0) {
                verticalStiffnessLabel.setText("-");
                qmaxLabel.setText("-");
                tangentialStiffnessLabel.setText("-");
                deltaLabel.setText("-");
            } else {
                // The aspect ratio is the larger side over the smaller one, so it is at least 1.
                // For example, L=2 and B=1 give alfa=2, baseDimension=1 and
                // baseInfluenceDepth=1/0.6≈1.667.
                double alfa = Math.max(baseLength.get(), baseWidth.get()) / Math.min(baseLength.get(), baseWidth.get());
                double baseDimension = Math.min(baseLength.get(), baseWidth.get());
                double baseInfluenceDepth = baseDimension / 0.6d;
                // alpha1 and alpha2 follow polynomials in alfa up to 5 and fixed constants above
                // it. For alfa=2 they give alpha1=-0.0456+0.2882+0.9645≈1.207 and
                // alpha2=0.1136-0.66+1.6116+0.465≈1.530. For alfa=6 they are 1.5 and 2.65.
                double alpha1 = alfa <= 5 ? -0.0114d * Math.pow(alfa,2d) + 0.1441d * alfa + 0.9645d : 1.5d;
                double alpha2 = alfa <= 5 ? 0.0142d * Math.pow(alfa, 3d) - 0.165d * Math.pow(alfa, 2d) + 0.8058d * alfa + 0.465d : 2.65d;
                // kv = betak1 * kse * 9 / (alpha1*beta + 2*(alpha2*H)^beta / H) * Em / B, where H
                // is the influence depth and B the smaller side. With alfa=2, B=1 and beta=0.5,
                // the denominator is 0.604+2*2.550^0.5/1.667≈2.520, so kv≈3.571*betak1*kse*Em.
                verticalStiffness.set(solType.getBetak1Factor() * kseFactor * 9d / (alpha1 * betaFactor + 2d * Math.pow(alpha2 * baseInfluenceDepth, betaFactor) / baseInfluenceDepth) * modulPressio / baseDimension);
                // Long-duration and short-duration sollicitations take the net creep pressure as
                // qmax. Every other sollicitation type takes the net limit pressure.
                qmax.set(solType == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || solType == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? qcm: qrm);
                // kh = 0.4 * kv * (B/L) * (1.2+3.3*(L/B)^0.65) / (0.73+1.54*(B/L)^0.75), using the
                // width and length as entered. For L=2 and B=1 this gives 0.2*6.378/1.646≈0.775,
                // so kh≈0.775*kv.
                tangentialStiffness.set(0.4d * verticalStiffness.get() * baseWidth.get() / baseLength.get() * (1.2d + 3.3d * Math.pow(baseLength.get() / baseWidth.get(), 0.65d)) / (0.73d + 1.54d * Math.pow(baseWidth.get() / baseLength.get(), 0.75d)));
                // Stiffnesses use the scientific formatter and qmax and delta the decimal one. If
                // formatting throws, every label falls back to "-".
                try {
                    verticalStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(verticalStiffness.get()));
                    qmaxLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qmax.get()));
                    tangentialStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(tangentialStiffness.get()));
                    deltaLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException parseException) {
                    verticalStiffnessLabel.setText("-");
                    qmaxLabel.setText("-");
                    tangentialStiffnessLabel.setText("-");
                    deltaLabel.setText("-");
                }
            }
        };
        // Fills the labels once at construction; this does nothing unless PMT is the initially
        // selected method.
        pmtCalculations.run();
        
        // Saves each pmt input under a key named after its widget. The sollicitation type is
        // stored as its enum ordinal, so reordering the enum constants changes what a saved index
        // restores.
        Runnable pmtTransferValues = () -> {
            bank.addValue("pmtBaseLengthSpinner", ((Double)pmtBaseLengthSpinner.getValue()).doubleValue());
            bank.addValue("pmtBaseWidthSpinner", ((Double)pmtBaseWidthSpinner.getValue()).doubleValue());
            bank.addValue("pmtPressioModulusSpinner", ((Double)pmtPressioModulusSpinner.getValue()).doubleValue());
            bank.addValue("pmtPressionFluageSpinner", ((Double)pmtPressionFluageSpinner.getValue()).doubleValue());
            bank.addValue("pmtPressionLimiteNetteSpinner", ((Double)pmtPressionLimiteNetteSpinner.getValue()).doubleValue());
            bank.addValue("pmtCoefficientRheologiqueSpinner", ((Double)pmtCoefficientRheologiqueSpinner.getValue()).doubleValue());
            bank.addValue("pmtTypeSollicitationCombobox", ((TypeSollicitationSemiprof) pmtTypeSollicitationCombobox.getSelectedItem2()).ordinal());
            bank.addValue("pmtFacteurDynamiqueSpinner", ((Double)pmtFacteurDynamiqueSpinner.getValue()).doubleValue());
            bank.addValue("pmtAngleFrottementSpinner", ((Double)pmtAngleFrottementSpinner.getValue()).doubleValue());
        };
        // Restores the pmt inputs in the same order they were saved. The first missing key throws
        // and skips every later line of this block, leaving those widgets unchanged. Each setValue
        // that changes a value fires that spinner's change listener, which reruns the calculation.
        Runnable pmtRestoreValues = () -> {
            try {
                pmtBaseLengthSpinner.setValue(bank.getDoubleValue("pmtBaseLengthSpinner"));
                pmtBaseWidthSpinner.setValue(bank.getDoubleValue("pmtBaseWidthSpinner"));
                pmtPressioModulusSpinner.setValue(bank.getDoubleValue("pmtPressioModulusSpinner"));
                pmtPressionFluageSpinner.setValue(bank.getDoubleValue("pmtPressionFluageSpinner"));
                pmtPressionLimiteNetteSpinner.setValue(bank.getDoubleValue("pmtPressionLimiteNetteSpinner"));
                pmtCoefficientRheologiqueSpinner.setValue(bank.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
                // The saved ordinal is mapped back through values(), which relies on the same
                // constant order as when it was saved.
                pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[bank.getIntegerValue("pmtTypeSollicitationCombobox")]);
                pmtFacteurDynamiqueSpinner.setValue(bank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
                pmtAngleFrottementSpinner.setValue(bank.getDoubleValue("pmtAngleFrottementSpinner"));
            } catch (ReferenceNotFoundException referenceNotFoundException) {
                // Do nothing
            }
        };

        // Any pmt spinner change recomputes; the lambda's own guard ignores these events while
        // another method is selected.
        pmtBaseLengthSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtBaseWidthSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtPressioModulusSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtPressionFluageSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtPressionLimiteNetteSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtCoefficientRheologiqueSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtFacteurDynamiqueSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        pmtAngleFrottementSpinner.addChangeListener((changeEvent -> pmtCalculations.run()));
        // A combo box fires DESELECTED for the old item and SELECTED for the new one. Skipping
        // DESELECTED makes one selection change trigger a single recomputation instead of two.
        pmtTypeSollicitationCombobox.addItemListener((event -> {
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            pmtCalculations.run();
        }));

        /**
         * Donnees pour la methode Penetrometrique
         */
        JPanel cptDataPanel = new JPanel();
        // The penetrometric panel mirrors the pmt layout. Its inputs are a cone resistance and a
        // soil type instead of the pressuremeter modulus, pressures and rheological coefficient.
        cptDataPanel.setLayout(new BoxLayout(cptDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(cptDataPanel);
        cptDataPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
        JSpinner cptBaseLengthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                                        cptBaseLengthSpinner));
        JSpinner cptBaseWidthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                                        cptBaseWidthSpinner));
        JSpinner cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null,
                                                              new Dimension(labelWidth, 30)), cptResistancePointeSpinner));
        PJComboBox<TypeSolFrontalCptSemiprof> cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolFrontalCptSemiprof.class);
        cptTypeSolCombobox.setMaximumSize(new Dimension(1_000, 20));
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                                        cptTypeSolCombobox));
        PJComboBox<TypeSollicitationSemiprof> cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationSemiprof.class);
        cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1_000, 20));
        cptDataPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)),
                                        cptTypeSollicitationCombobox));
        JSpinner cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique",
                                                                                null, new Dimension(labelWidth, 30)), cptFacteurDynamiqueSpinner);
        cptDataPanel.add(cptFacteurDynamiquePanel);
        JSpinner cptAngleFrottementSpinner = GUIFactory.createSpinnerNum(1D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel cptAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,
                                                                               new Dimension(labelWidth, 30)), cptAngleFrottementSpinner);
        cptDataPanel.add(cptAngleFrottementPanel);
        cptAngleFrottementPanel.setVisible(detailed);

        // Penetrometric calculation. It follows the same flow as pmtCalculations, but its
        // stiffness and qmax come from the cone resistance qn scaled by four factors of the
        // selected TypeSolFrontalCptSemiprof.
        Runnable cptCalculations = () -> {
            if(methodUtils.getSelectedItem2() != WizardMethod.CPT) {
                return;
            }
            cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
            
            baseLength.set(((Double) cptBaseLengthSpinner.getValue()));
            baseWidth.set(((Double) cptBaseWidthSpinner.getValue()));
            // qn drives both kv and qmax below, so a zero qn yields zero results rather than "-".
            double qn = ((double) cptResistancePointeSpinner.getValue());
            TypeSollicitationSemiprof solType = (TypeSollicitationSemiprof) cptTypeSollicitationCombobox.getSelectedItem2();
            TypeSolFrontalCptSemiprof soilType = (TypeSolFrontalCptSemiprof) cptTypeSolCombobox.getSelectedItem2();
            double kseFactor = solType == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (((double) cptFacteurDynamiqueSpinner.getValue())) : 1;
            delta.set(((Double) cptAngleFrottementSpinner.getValue()));
            // Only a zero width or length is treated as unusable input here.
            if(baseWidth.get() == 0 || baseLength.get() == 0) {
                verticalStiffnessLabel.setText("-");
                qmaxLabel.setText("-");
                tangentialStiffnessLabel.setText("-");
                deltaLabel.setText("-");
            } else {
                // The soil factor getFactorCpt4 plays the role the rheological coefficient plays
                // in the pmt formula, both as the alpha1 multiplier and as the exponent.
                double lambda4 = soilType.getFactorCpt4();
                // The aspect ratio, influence depth and alpha1/alpha2 are computed exactly as in
                // pmtCalculations. For L=2 and B=1, that is again alfa=2, H≈1.667, alpha1≈1.207
                // and alpha2≈1.530.
                double alfa = Math.max(baseLength.get(), baseWidth.get()) / Math.min(baseLength.get(), baseWidth.get());
                double baseDimension = Math.min(baseLength.get(), baseWidth.get());
                double baseInfluenceDepth = baseDimension / 0.6d;
                double alpha1 = alfa <= 5 ? -0.0114d * Math.pow(alfa,2d) + 0.1441d * alfa + 0.9645d : 1.5d;
                double alpha2 = alfa <= 5 ? 0.0142d * Math.pow(alfa, 3d) - 0.165d * Math.pow(alfa, 2d) + 0.8058d * alfa + 0.465d : 2.65d;
                // betakse = betak1 * kse * 9 * factorCpt1 / (alpha1*lambda4 + 2*(alpha2*H)^lambda4
                // / H). With the dimensions above and lambda4=0.5, the denominator is ≈2.520, so
                // betakse≈3.571*betak1*kse*factorCpt1.
                double betakse = solType.getBetak1Factor() * kseFactor *9d * soilType.getFactorCpt1() / (alpha1 * lambda4 + 2d * Math.pow(alpha2 * baseInfluenceDepth, lambda4) / baseInfluenceDepth);
                // The qmax ratio comes from the inverse of factorCpt2 for long-duration and
                // short-duration sollicitations and from the inverse of factorCpt3 for every other
                // type.
                double phi = solType == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || solType == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? 1d/soilType.getFactorCpt2() : 1d/soilType.getFactorCpt3();
                // kv divides by the smaller base side, while qmax below does not depend on the
                // base dimensions at all.
                verticalStiffness.set(betakse * qn / baseDimension);
                qmax.set(phi * qn);
                // kh uses the same width-and-length shape factor as in pmtCalculations, so L=2 and
                // B=1 again give kh≈0.775*kv.
                tangentialStiffness.set(0.4d * verticalStiffness.get() * baseWidth.get() / baseLength.get() * (1.2d + 3.3d * Math.pow(baseLength.get() / baseWidth.get(), 0.65d)) / (0.73d + 1.54d * Math.pow(baseWidth.get() / baseLength.get(), 0.75d)));
                try {
                    verticalStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(verticalStiffness.get()));
                    qmaxLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qmax.get()));
                    tangentialStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(tangentialStiffness.get()));
                    deltaLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException parseException) {
                    verticalStiffnessLabel.setText("-");
                    qmaxLabel.setText("-");
                    tangentialStiffnessLabel.setText("-");
                    deltaLabel.setText("-");
                }
            }
        };
        // Fills the labels at construction only when CPT is the initially selected method.
        cptCalculations.run();

        // Both cpt combo boxes are stored as enum ordinals. Restoring them depends on the constant
        // order of TypeSolFrontalCptSemiprof and TypeSollicitationSemiprof.
        Runnable cptTransferValues = () -> {
            bank.addValue("cptBaseLengthSpinner", ((Double)cptBaseLengthSpinner.getValue()).doubleValue());
            bank.addValue("cptBaseWidthSpinner", ((Double)cptBaseWidthSpinner.getValue()).doubleValue());
            bank.addValue("cptResistancePointeSpinner", ((Double)cptResistancePointeSpinner.getValue()).doubleValue());
            bank.addValue("cptTypeSolCombobox", ((TypeSolFrontalCptSemiprof) cptTypeSolCombobox.getSelectedItem2()).ordinal());
            bank.addValue("cptTypeSollicitationCombobox", ((TypeSollicitationSemiprof) cptTypeSollicitationCombobox.getSelectedItem2()).ordinal());
            bank.addValue("cptFacteurDynamiqueSpinner", ((Double)cptFacteurDynamiqueSpinner.getValue()).doubleValue());
            bank.addValue("cptAngleFrottementSpinner", ((Double)cptAngleFrottementSpinner.getValue()).doubleValue());
        };
        // The first missing key aborts the rest of this block only; the pmt and gnu restores have
        // their own try blocks.
        Runnable cptRestoreValues = () -> {
            try {
                cptBaseLengthSpinner.setValue(bank.getDoubleValue("cptBaseLengthSpinner"));
                cptBaseWidthSpinner.setValue(bank.getDoubleValue("cptBaseWidthSpinner"));
                cptResistancePointeSpinner.setValue(bank.getDoubleValue("cptResistancePointeSpinner"));
                cptTypeSolCombobox.setSelectedItem2(TypeSolFrontalCptSemiprof.values()[bank.getIntegerValue("cptTypeSolCombobox")]);
                cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof.values()[bank.getIntegerValue("cptTypeSollicitationCombobox")]);
                cptFacteurDynamiqueSpinner.setValue(bank.getDoubleValue("cptFacteurDynamiqueSpinner"));
                cptAngleFrottementSpinner.setValue(bank.getDoubleValue("cptAngleFrottementSpinner"));
            } catch (ReferenceNotFoundException referenceNotFoundException) {
                // Do nothing
            }
        };

        // There is no listener for the cone resistance beyond this change listener, so every
        // numeric cpt input and both combo boxes below trigger cptCalculations.
        cptBaseLengthSpinner.addChangeListener((changeEvent -> cptCalculations.run()));
        cptBaseWidthSpinner.addChangeListener((changeEvent -> cptCalculations.run()));
        cptResistancePointeSpinner.addChangeListener((changeEvent -> cptCalculations.run()));
        cptFacteurDynamiqueSpinner.addChangeListener((changeEvent -> cptCalculations.run()));
        cptAngleFrottementSpinner.addChangeListener((changeEvent -> cptCalculations.run()));
        // The soil type and the sollicitation type each get an item listener, because both feed
        // the factors used in kv and qmax.
        cptTypeSolCombobox.addItemListener((event -> {
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            cptCalculations.run();
        }));
        cptTypeSollicitationCombobox.addItemListener((event -> {
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            cptCalculations.run();
        }));

        /**
         * Donnees pour la methode Gnu
         */
        JPanel gnuDataPanel = new JPanel();
        // The G-nu panel is added without a titled border, unlike the pmt and cpt panels.
        gnuDataPanel.setLayout(new BoxLayout(gnuDataPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(gnuDataPanel);
        JSpinner gnuBaseLengthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("longueur_base_l", "longueur_base_l", null, new Dimension(labelWidth, 30)),
                                        gnuBaseLengthSpinner));
        JSpinner gnuBaseWidthSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("largeur_base_b", "largeur_base_b", null, new Dimension(labelWidth, 30)),
                                        gnuBaseWidthSpinner));
        JSpinner gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null,
                                                              new Dimension(labelWidth, 30)), gnuModuleCisaillementSpinner));
        JSpinner gnuCoefficientPoissonSpinner = GUIFactory.createSpinnerNum(0D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null,
                                                              new Dimension(labelWidth, 30)), gnuCoefficientPoissonSpinner));
        JSpinner gnuPressionMaxSpinner = GUIFactory.createSpinnerNum(0D, -1e7D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        gnuDataPanel.add(createRowPanel(GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null,
                                                              new Dimension(labelWidth, 30)), gnuPressionMaxSpinner));
        JSpinner gnuAngleFrottementSpinner = GUIFactory.createSpinnerNum(1D, 0D, 1e7D, 1D, 100, GUIFactory.DECIMAL_FORMATTER_00);
        JPanel gnuAngleFrottementPanel = createRowPanel(GUIFactory.createLabel("angle_frottement_interface", "angle_frottement_interface", null,
                                                                               new Dimension(labelWidth, 30)), gnuAngleFrottementSpinner);
        gnuDataPanel.add(gnuAngleFrottementPanel);
        gnuAngleFrottementPanel.setVisible(detailed);

        // G-nu calculation. kv and kh come directly from the shear modulus, Poisson's ratio and
        // the base dimensions, while qmax is copied from the entered maximum pressure.
        Runnable gnuCalculations = () -> {
            if(methodUtils.getSelectedItem2() != WizardMethod.GNU) {
                return;
            }
            baseLength.set(((Double) gnuBaseLengthSpinner.getValue()));
            baseWidth.set(((Double) gnuBaseWidthSpinner.getValue()));
            delta.set(((Double) gnuAngleFrottementSpinner.getValue()));
            double g = ((double) gnuModuleCisaillementSpinner.getValue());
            double nu = ((double) gnuCoefficientPoissonSpinner.getValue());
            // qmax is copied into its holder before the zero check, so it follows the spinner even
            // when the labels show "-".
            qmax.set(((Double) gnuPressionMaxSpinner.getValue()));
            // A zero width, length or shear modulus blanks the labels. Poisson's ratio is not part
            // of the check.
            if(baseWidth.get() == 0 || baseLength.get() == 0 ||g == 0) {
                verticalStiffnessLabel.setText("-");
                qmaxLabel.setText("-");
                tangentialStiffnessLabel.setText("-");
                deltaLabel.setText("-");
            } else {
                // kv = G/(1-nu) * (0.73+1.54*(B/L)^0.75) / B. For G=10000, nu=0.3, L=2 and B=1:
                // 10000/0.7*1.646≈2.35e4.
                verticalStiffness.set(g / (1-nu) * ((0.73d + 1.54d * Math.pow(baseWidth.get() / baseLength.get(), 0.75d))/baseWidth.get()));
                // kh = G/(2-nu) * (1.2+3.3*(L/B)^0.65) / L. With the same inputs:
                // 10000/1.7*6.378/2≈1.88e4.
                tangentialStiffness.set(g / (2 - nu) * ((1.2d + 3.3d * Math.pow(baseLength.get() / baseWidth.get(), 0.65d))/baseLength.get()));
                try {
                    verticalStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(verticalStiffness.get()));
                    qmaxLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(qmax.get()));
                    tangentialStiffnessLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(tangentialStiffness.get()));
                    deltaLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(delta.get()));
                } catch (ParseException parseException) {
                    verticalStiffnessLabel.setText("-");
                    qmaxLabel.setText("-");
                    tangentialStiffnessLabel.setText("-");
                    deltaLabel.setText("-");
                }
            }
        };
        // Fills the labels at construction only when GNU is the initially selected method.
        gnuCalculations.run();

        // The G-nu inputs are all spinners, so every value is stored as a double and nothing
        // depends on an enum order.
        Runnable gnuTransferValues = () -> {
            bank.addValue("gnuBaseLengthSpinner", ((Double)gnuBaseLengthSpinner.getValue()).doubleValue());
            bank.addValue("gnuBaseWidthSpinner", ((Double)gnuBaseWidthSpinner.getValue()).doubleValue());
            bank.addValue("gnuAngleFrottementSpinner", ((Double)gnuAngleFrottementSpinner.getValue()).doubleValue());
            bank.addValue("gnuModuleCisaillementSpinner", ((Double)gnuModuleCisaillementSpinner.getValue()).doubleValue());
            bank.addValue("gnuCoefficientPoissonSpinner", ((Double)gnuCoefficientPoissonSpinner.getValue()).doubleValue());
            bank.addValue("gnuPressionMaxSpinner", ((Double)gnuPressionMaxSpinner.getValue()).doubleValue());
        };
        // Restores the six G-nu spinners in order; a missing key skips the rest of this block
        // only.
        Runnable gnuRestoreValues = () -> {
            try {
                gnuBaseLengthSpinner.setValue(bank.getDoubleValue("gnuBaseLengthSpinner"));
                gnuBaseWidthSpinner.setValue(bank.getDoubleValue("gnuBaseWidthSpinner"));
                gnuAngleFrottementSpinner.setValue(bank.getDoubleValue("gnuAngleFrottementSpinner"));
                gnuModuleCisaillementSpinner.setValue(bank.getDoubleValue("gnuModuleCisaillementSpinner"));
                gnuCoefficientPoissonSpinner.setValue(bank.getDoubleValue("gnuCoefficientPoissonSpinner"));
                gnuPressionMaxSpinner.setValue(bank.getDoubleValue("gnuPressionMaxSpinner"));
            } catch (ReferenceNotFoundException referenceNotFoundException) {
                // Do nothing
            }
        };

        // The G-nu panel has no combo box, so these six change listeners are its only triggers
        // besides a method switch.
        gnuBaseLengthSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));
        gnuBaseWidthSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));
        gnuAngleFrottementSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));
        gnuModuleCisaillementSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));
        gnuCoefficientPoissonSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));
        gnuPressionMaxSpinner.addChangeListener((changeEvent -> gnuCalculations.run()));

        /**
         * Gestionnaire de changement de methode (affichage du sous-panel correspondant et appel de la fonction de calculs)
         */
        methodUtils.addItemListener((event) -> {
            // Only the SELECTED half of a method change is handled, so panel visibility and
            // recomputation happen once per switch.
            if (event.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // Exactly one of the three panels is visible at a time, because each flag compares the
            // current selection with a different method.
            pmtDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.PMT);
            cptDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.CPT);
            gnuDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.GNU);
            // The newly selected method recomputes at once. Its lambda then overwrites the shared
            // holders and labels left by the previous method.
            if(methodUtils.getSelectedItem2() == WizardMethod.PMT) {
                pmtCalculations.run();
            }
            if(methodUtils.getSelectedItem2() == WizardMethod.CPT) {
                cptCalculations.run();
            }
            if(methodUtils.getSelectedItem2() == WizardMethod.GNU) {
                gnuCalculations.run();
            }
        });
        // The listener fires only on a change, so the initial panel visibility has to be set here
        // by hand.
        pmtDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.PMT);
        cptDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.CPT);
        gnuDataPanel.setVisible(methodUtils.getSelectedItem2() == WizardMethod.GNU);


        /**
         * Panel de resultats
         */
        int resultLabelTextHorizontalInset = 10;
        // These struts pad every result row on both sides so that the labels and values line up
        // across the rows.
        int resultLabelValueHorizontalInset = 65;
        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(resultPanel);
        resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
        // Each result row is a strut, a caption, the value label and a trailing strut. The value
        // labels are the ones filled by the calculation lambdas.
        JPanel kvPanel = createRowPanel(Box.createHorizontalStrut(resultLabelTextHorizontalInset),
                                        GUIFactory.createLabel("kv_kpa_m", "raideur_verticale_base", null, new Dimension(150, 30)),
                                        verticalStiffnessLabel, Box.createHorizontalStrut(resultLabelValueHorizontalInset));
        resultPanel.add(kvPanel);
        JPanel qmaxPanel = createRowPanel(Box.createHorizontalStrut(resultLabelTextHorizontalInset),
                                        GUIFactory.createLabel("qmax_kpa", "qmax", null, new Dimension(150, 30)),
                                        qmaxLabel, Box.createHorizontalStrut(resultLabelValueHorizontalInset));
        resultPanel.add(qmaxPanel);
        JPanel khPanel = createRowPanel(Box.createHorizontalStrut(resultLabelTextHorizontalInset),
                                        GUIFactory.createLabel("kh_kpa_m", "raideur_tangentielle_base", null, new Dimension(150, 30)),
                                        tangentialStiffnessLabel, Box.createHorizontalStrut(resultLabelValueHorizontalInset));
        resultPanel.add(khPanel);
        JPanel deltaPanel = createRowPanel(Box.createHorizontalStrut(resultLabelTextHorizontalInset),
                                        GUIFactory.createLabel("delta_degre", "delta_degre", null, new Dimension(150, 30)),
                                        deltaLabel, Box.createHorizontalStrut(resultLabelValueHorizontalInset));
        resultPanel.add(deltaPanel);
        // kh and delta are shown only in the detailed syntax, matching the transfer button, which
        // writes those two spinners only when detailed is true.
        khPanel.setVisible(detailed);
        deltaPanel.setVisible(detailed);

        /**
         * Boutons de transfert et annulation
         */
        JButton transferButton = new JButton(Resource.getLabel("transferer"));
        transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));
        JButton cancelButton = new JButton(Resource.getLabel("annuler"));

        // Saves the selected method and then the inputs of all three methods, whichever one is
        // active. A later opening can therefore restore every panel, not only the active one.
        Runnable transferValues = () -> {
            bank.addValue("methodCombobox", ((WizardMethod) methodUtils.getSelectedItem2()).ordinal());
            pmtTransferValues.run();
            cptTransferValues.run();
            gnuTransferValues.run();
        };

        // The method index is read first. If it is missing, the three per-method restores are
        // skipped entirely, so a bank that never saw a transfer leaves every widget at its
        // creation value.
        Runnable restoreValues = () -> {
            try {
                // The method is selected before the inputs are restored. The spinner change
                // listeners fired during the restore then recompute for the method that will be
                // shown.
                methodUtils.setSelectedItem2(WizardMethod.values()[bank.getIntegerValue("methodCombobox")]);
                pmtRestoreValues.run();
                cptRestoreValues.run();
                gnuRestoreValues.run();
            } catch (ReferenceNotFoundException referenceNotFoundException) {
                // Do nothing
            }
        };

        transferButton.addActionListener((event) -> {
            try {
                // Length and width come from the shared holders, not from labels, and they are
                // written to the caller's spinners before any label is parsed.
                lengthSpinner.setValue(baseLength.get());
                widthSpinner.setValue(baseWidth.get());
                // The stiffness and qmax values are parsed back from the label text. The caller
                // therefore receives the value as printed by the formatter, and a label showing
                // "-" goes through the same parse.
                verticalStiffnessSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(verticalStiffnessLabel.getText()));
                qmaxSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(qmaxLabel.getText()));
                // Tangential stiffness and delta reach the caller only in the detailed syntax,
                // where their rows are visible.
                if(detailed) {
                    tangentialStiffnessSpinner.setValue(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(tangentialStiffnessLabel.getText()));
                    deltaSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_00.stringToValue(deltaLabel.getText()));
                }
                // Inputs are saved to the bank only after every parse has succeeded, and the
                // dialog is disposed right after.
                transferValues.run();
                dispose();
            } catch (ParseException parseException) {
                // On a parse failure the stack trace is printed, nothing is saved to the bank and
                // the dialog stays open. Any spinner set before the failing line keeps its new
                // value.
                parseException.printStackTrace();
            }
        });
        // Cancel disposes the dialog without touching the caller's spinners or the bank.
        cancelButton.addActionListener((event) -> dispose());

        // The two rigid areas push cancel and transfer to the right inside the left-aligned flow
        // row.
        mainPanel.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)), Box.createRigidArea(new Dimension(110, 24)), cancelButton,
                                     transferButton));

        setContentPane(mainPanel);
        // The detailed syntax gets a taller window to fit the extra angle input row and the kh and
        // delta result rows.
        setPreferredSize(new Dimension(500, detailed ? 520 : 420));
        pack();
        setResizable(false);
        // Closing through the window frame behaves like cancel: the dialog is disposed with
        // nothing transferred or saved.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(this.getParent());
        // Restoring runs after the layout is built and before the dialog is shown. Its spinner
        // updates fire the calculation listeners, so the first visible labels already reflect the
        // restored inputs.
        restoreValues.run();
        setVisible(true);
    }

    /**
     * Creation d'un panel avec les elements composant une ligne dans le panel principal
     *
     * @param components composants d'une ligne
     * @return panel correspondant
     */
    private JPanel createRowPanel(Component... components) {
        // Each row is a left-aligned FlowLayout panel, and components are added in argument order,
        // so callers control the left-to-right order by how they pass them.
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component: components) {
            rowPanel.add(component);
        }
        return rowPanel;
    }
}
