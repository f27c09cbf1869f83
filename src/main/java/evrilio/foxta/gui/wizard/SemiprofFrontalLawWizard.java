/*
 * Builds a Swing dialog that computes four frontal results (kf1, pf1, kf2, pf2) for a semi-deep
 * foundation by one of three methods (PMT, CPT or GNU) and writes them into a row of a
 * DynamicXTable. The method combo box shows one input panel at a time. Each panel has its own
 * update runnable, and that runnable only does work while its method is selected. All three update
 * runnables write to the same five AtomicReference values and the same four result labels, so the
 * labels and the transfer button always reflect the most recent computation of the active method.
 * Inputs are saved to a WizardDataBank when the dialog is closed with the close button and
 * restored from it just before the dialog is shown.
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
import evrilio.foxta.gui.datapanel.DynamicXTable;

@SuppressWarnings("unchecked")
public class SemiprofFrontalLawWizard extends Wizard {

	/**
	 * Width in pixels of the parameter labels in all three input panels, so their spinners line up
	 * in one column.
	 */
	private static int labelWidth = 200;

	/**
	 * Builds every panel and wires every listener, then restores saved inputs and shows the
	 * dialog, all from this constructor; nothing is set up lazily.
	 */
	public SemiprofFrontalLawWizard(DynamicXTable table, WizardDataBank wizardData) {
		super(Resource.getLabel("frontal_wizard_tooltip"), true);

		// vertical box layout
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		PJComboBox methodComboBox = GUIFactory.<WizardMethod>createComboBox(WizardMethod.class);
		// BoxLayout stretches a child up to its maximum size, so this cap keeps the combo box from
		// growing tall inside the vertical main panel.
		methodComboBox.setMaximumSize(new Dimension(1000, 20));
		mainPanel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), methodComboBox));

		// variables globales
		AtomicReference<Double> kf1 = new AtomicReference<>(0.0), pf1 = new AtomicReference<>(0.0), kf2 = new AtomicReference<>(0.0), pf2 = new AtomicReference<>(0.0),
				eqWidth = new AtomicReference<>(0.0);

		// labels pour afficher les resultats
		JLabel kf1TextField = new JLabel();
		// These four result labels, and the AtomicReference values declared just above, are shared
		// by the PMT, CPT and GNU computations. AtomicReference is used as a mutable holder
		// because a lambda may only capture locals that are effectively final.
		kf1TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		kf1TextField.setPreferredSize(new Dimension(100, 30));
		JLabel pf1TextField = new JLabel();
		pf1TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		pf1TextField.setPreferredSize(new Dimension(100, 30));
		JLabel kf2TextField = new JLabel();
		kf2TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		kf2TextField.setPreferredSize(new Dimension(100, 30));
		JLabel pf2TextField = new JLabel();
		pf2TextField.setHorizontalAlignment(SwingConstants.RIGHT);
		pf2TextField.setPreferredSize(new Dimension(100, 30));

		// panneau des parametres utilisateur PMT
		JPanel pmtPanel = new JPanel();
		pmtPanel.setLayout(new BoxLayout(pmtPanel, BoxLayout.PAGE_AXIS));
		// The panel is added now, but its visibility is set only once the method listener is in
		// place further down.
		mainPanel.add(pmtPanel);

		pmtPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		JSpinner pmtDepthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)), pmtDepthSpinner));

		JSpinner pmtEqWidthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth, 30)), pmtEqWidthSpinner));

		JSpinner pmtPressioSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)), pmtPressioSpinner));

		JSpinner pmtFluageSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null, new Dimension(labelWidth, 30)), pmtFluageSpinner));

		JSpinner pmtLimiteSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null, new Dimension(labelWidth, 30)), pmtLimiteSpinner));

		JSpinner pmtAlphaSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null, new Dimension(labelWidth, 30)), pmtAlphaSpinner));

		PJComboBox pmtTypeSolComboBox = GUIFactory.<TypeSollicitationSemiprof>createComboBox(TypeSollicitationSemiprof.class);
		pmtTypeSolComboBox.setMaximumSize(new Dimension(1000, 20));
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), pmtTypeSolComboBox));

		JSpinner pmtDynamicFactorSpinner = GUIFactory.createSpinnerNum(1d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		// The row is kept in its own variable so that updatePMT can hide it when the load type is
		// not seismic.
		JPanel pmtDynamicFactorRow = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
				pmtDynamicFactorSpinner);
		pmtPanel.add(pmtDynamicFactorRow);

		// Recomputes the PMT results from the spinners and the load type, then writes them into
		// the shared references and the labels.
		Runnable updatePMT = () -> {
			// This guard stops listeners on hidden PMT inputs from overwriting results that
			// another method has produced.
			if (methodComboBox.getSelectedItem2() != WizardMethod.PMT) return;
			pmtDynamicFactorRow.setVisible(pmtTypeSolComboBox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);

			// The equivalent width is stored before the zero check, so the shared value follows
			// the PMT input even when the labels end up showing dashes.
			eqWidth.set((Double) pmtEqWidthSpinner.getValue());
			double depth = (Double) pmtDepthSpinner.getValue(), pressio_modulus = (Double) pmtPressioSpinner.getValue(), pressio_yield = (Double) pmtFluageSpinner.getValue(),
					pressio_limit = (Double) pmtLimiteSpinner.getValue(), alpha_coefficient = (Double) pmtAlphaSpinner.getValue();
			TypeSollicitationSemiprof typeSollicitation = (TypeSollicitationSemiprof) pmtTypeSolComboBox.getSelectedItem2();
			// The dynamic factor spinner counts only for seismic loads; any other load type uses a
			// factor of 1.
			double dynamicFactor = typeSollicitation == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (Double) pmtDynamicFactorSpinner.getValue() : 1d;

			// A zero width, depth or alpha makes every result "-". This also keeps small and vdm
			// away from zero, which they would otherwise divide by.
			if (eqWidth.get() == 0d || alpha_coefficient == 0d || depth == 0d) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
				return;
			}

			// equation
			double large = Math.max(eqWidth.get(), depth);
			// small is the lesser of width and depth, and large / small gives lsr, which is
			// therefore always at least 1.
			double small = Math.min(eqWidth.get(), depth);
			double vdm = small / 0.60;
			double lsr = large / small;
			double nu;
			// The polynomial applies only for lsr up to 5; above that a constant is used. Example:
			// width 1 and depth 3 give lsr 3, so nu = -0.1026 + 0.4323 + 0.9645 = 1.2942.
			if (lsr <= 5) nu = -0.0114 * Math.pow(lsr, 2) + 0.1441 * lsr + 0.9645;
			else nu = 1.5;
			double xi;
			// With the same lsr of 3, xi = 0.3834 - 1.485 + 2.4174 + 0.465 = 1.7808.
			if (lsr <= 5) xi = 0.0142 * Math.pow(lsr, 3) - 0.1650 * Math.pow(lsr, 2) + 0.8058 * lsr + 0.4650;
			else xi = 2.65;
			// With vdm = 1 / 0.60 ≈ 1.667 and alpha 0.5, xi * vdm ≈ 2.968, whose square root is ≈
			// 1.723, so eta ≈ 2 * 1.723 / 1.667 ≈ 2.067 and psi ≈ 1.2942 * 0.5 + 2.067 ≈ 2.714.
			double eta = 2 * Math.pow(xi * vdm, alpha_coefficient) / vdm;
			double psi = nu * alpha_coefficient + eta;
			// The beta factors come from the selected load type and are scaled by the dynamic
			// factor, which is 1 unless the load is seismic.
			double betak1 = typeSollicitation.getBetak1Factor() * dynamicFactor;
			double kf1Tmp = betak1 * 9 / psi;
			double betak2 = typeSollicitation.getBetak2Factor() * dynamicFactor;
			double kf2Tmp = betak2 * 9 / psi;
			// The stiffness values scale with the pressuremeter modulus and shrink as the smaller
			// dimension grows; pf1 is simply the net creep pressure.
			kf1.set(kf1Tmp * pressio_modulus / small);
			pf1.set(pressio_yield);
			kf2.set(kf2Tmp * pressio_modulus / small);
			// For long-duration and accidental loads, pf2 is capped at the creep pressure; for
			// every other load type it is the net limit pressure.
			if (typeSollicitation == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE || typeSollicitation == TypeSollicitationSemiprof.SOLLICITATIONS_ACCIDENTELLES) pf2
					.set(pressio_yield);
			else pf2.set(pressio_limit);

			// Any formatting failure shows "-" for all four results, and the transfer is then
			// skipped.
			try {
				kf1TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
				pf1TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf1.get()));
				kf2TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
				pf2TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf2.get()));
			} catch (ParseException e) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
			}
		};
		// Sets the initial label text, but it does nothing unless PMT is already the selected
		// method.
		updatePMT.run();

		// Stores each PMT input under a fixed key. The restore code must use the same key strings,
		// which differ from the spinner variable names.
		Runnable saveDataPMT = () -> {
			wizardData.addValue("pmtDepthSpinner", ((Double) pmtDepthSpinner.getValue()).doubleValue());
			wizardData.addValue("pmtEqWidthSpinner", ((Double) pmtEqWidthSpinner.getValue()).doubleValue());
			wizardData.addValue("pmtPressioModulusSpinner", ((Double) pmtPressioSpinner.getValue()).doubleValue());
			wizardData.addValue("pmtPressionFluageSpinner", ((Double) pmtFluageSpinner.getValue()).doubleValue());
			wizardData.addValue("pmtPressionLimiteNetteSpinner", ((Double) pmtLimiteSpinner.getValue()).doubleValue());
			wizardData.addValue("pmtCoefficientRheologiqueSpinner", ((Double) pmtAlphaSpinner.getValue()).doubleValue());
			// The load type is stored by ordinal and restored through values()[ordinal], so
			// reordering the enum constants changes which item a saved dialog restores.
			wizardData.addValue("pmtTypeSollicitationCombobox", ((TypeSollicitationSemiprof) pmtTypeSolComboBox.getSelectedItem2()).ordinal());
			wizardData.addValue("pmtFacteurDynamiqueSpinner", ((Double) pmtDynamicFactorSpinner.getValue()).doubleValue());
		};
		// The first missing key throws and ends this try block, so the inputs after it keep their
		// current values.
		Runnable restoreDataPMT = () -> {
			try {
				// JSpinner.setValue notifies change listeners when the value changes, so restoring
				// also recomputes the PMT results.
				pmtDepthSpinner.setValue(wizardData.getDoubleValue("pmtDepthSpinner"));
				pmtEqWidthSpinner.setValue(wizardData.getDoubleValue("pmtEqWidthSpinner"));
				pmtPressioSpinner.setValue(wizardData.getDoubleValue("pmtPressioModulusSpinner"));
				pmtFluageSpinner.setValue(wizardData.getDoubleValue("pmtPressionFluageSpinner"));
				pmtLimiteSpinner.setValue(wizardData.getDoubleValue("pmtPressionLimiteNetteSpinner"));
				pmtAlphaSpinner.setValue(wizardData.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
				pmtTypeSolComboBox.setSelectedItem2(TypeSollicitationSemiprof.values()[wizardData.getIntegerValue("pmtTypeSollicitationCombobox")]);
				pmtDynamicFactorSpinner.setValue(wizardData.getDoubleValue("pmtFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) { /*ignore*/ }
		};

		// Every PMT input triggers a full recomputation; there is no partial update.
		pmtDepthSpinner.addChangeListener(e -> updatePMT.run());
		pmtEqWidthSpinner.addChangeListener(e -> updatePMT.run());
		pmtPressioSpinner.addChangeListener(e -> updatePMT.run());
		pmtFluageSpinner.addChangeListener(e -> updatePMT.run());
		pmtLimiteSpinner.addChangeListener(e -> updatePMT.run());
		pmtAlphaSpinner.addChangeListener(e -> updatePMT.run());
		pmtDynamicFactorSpinner.addChangeListener(e -> updatePMT.run());
		// A change of selection fires a DESELECTED event and then a SELECTED event; skipping
		// DESELECTED makes the computation run once, with the new item.
		pmtTypeSolComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) return;
			updatePMT.run();
		});

		// This panel holds the CPT inputs (cone resistance and soil type). It uses the same title
		// as the PMT panel because only one of the two is visible at a time.
		JPanel dhsPanel = new JPanel();
		dhsPanel.setLayout(new BoxLayout(dhsPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(dhsPanel);

		dhsPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		JSpinner dhsDepthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		dhsPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)), dhsDepthSpinner));

		JSpinner dhsEqWidthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		dhsPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth, 30)), dhsEqWidthSpinner));

		JSpinner dhsResistanceSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		dhsPanel.add(createRowPanel(GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth, 30)), dhsResistanceSpinner));

		PJComboBox dhsTypeSolComboBox = GUIFactory.<TypeSolFrontalCptSemiprof>createComboBox(TypeSolFrontalCptSemiprof.class);
		dhsTypeSolComboBox.setMaximumSize(new Dimension(1000, 20));
		dhsPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), dhsTypeSolComboBox));

		PJComboBox dhsTypeSolicitationComboBox = GUIFactory.<TypeSollicitationSemiprof>createComboBox(TypeSollicitationSemiprof.class);
		dhsTypeSolicitationComboBox.setMaximumSize(new Dimension(1000, 20));
		dhsPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), dhsTypeSolicitationComboBox));

		JSpinner dhsDynamicFactorSpinner = GUIFactory.createSpinnerNum(1d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel dhsDynamicFactorRow = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
				dhsDynamicFactorSpinner);
		dhsPanel.add(dhsDynamicFactorRow);

		// Recomputes the CPT results. The geometry part matches updatePMT, but alpha comes from
		// the soil type instead of a spinner.
		Runnable updateDHS = () -> {
			// This guard stops inputs on the hidden CPT panel from overwriting the shared results.
			if (methodComboBox.getSelectedItem2() != WizardMethod.CPT) return;
			dhsDynamicFactorRow.setVisible(dhsTypeSolicitationComboBox.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);

			// recuperation des informations
			eqWidth.set((Double) dhsEqWidthSpinner.getValue());
			double depth = (Double) dhsDepthSpinner.getValue(), q_c = (Double) dhsResistanceSpinner.getValue();
			TypeSollicitationSemiprof typeSollicitation = (TypeSollicitationSemiprof) dhsTypeSolicitationComboBox.getSelectedItem2();
			TypeSolFrontalCptSemiprof typeSol = (TypeSolFrontalCptSemiprof) dhsTypeSolComboBox.getSelectedItem2();
			double dynamicFactor = typeSollicitation == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES ? (Double) dhsDynamicFactorSpinner.getValue() : 1d;
			// Only width and depth are checked for zero here, because alpha is supplied by the
			// soil type rather than typed in.
			if (eqWidth.get() == 0d || depth == 0d) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
				return;
			}

			// equation
			double alpha_coefficient = typeSol.getFactorCpt4();
			double large = Math.max(eqWidth.get(), depth);
			double small = Math.min(eqWidth.get(), depth);
			// From here to psi the steps repeat the PMT geometry: lsr, nu, xi, vdm and eta, using
			// the soil's alpha.
			double vdm = small / 0.60;
			double lsr = large / small;
			double nu;
			if (lsr <= 5) nu = -0.0114 * Math.pow(lsr, 2) + 0.1441 * lsr + 0.9645;
			else nu = 1.5;
			double xi;
			if (lsr <= 5) xi = 0.0142 * Math.pow(lsr, 3) - 0.1650 * Math.pow(lsr, 2) + 0.8058 * lsr + 0.4650;
			else xi = 2.65;
			double eta = 2 * Math.pow(xi * vdm, alpha_coefficient) / vdm;
			double psi = nu * alpha_coefficient + eta;
			// pf1 is q_c divided by getFactorCpt2() of the soil type.
			double k_coefficient = 1d / typeSol.getFactorCpt2();
			// pf2 divides q_c by getFactorCpt2() when the load type's getCptFactor() is 1, and by
			// getFactorCpt3() otherwise.
			double p_coefficient = 1d / (typeSollicitation.getCptFactor() == 1 ? typeSol.getFactorCpt2() : typeSol.getFactorCpt3());

			double betak1 = typeSollicitation.getBetak1Factor() * dynamicFactor;
			// Compared with the PMT method, the extra getFactorCpt1() multiplier applies the soil
			// type's factor to the cone resistance.
			double kf1Tmp = betak1 * 9 * typeSol.getFactorCpt1() / psi;
			double betak2 = typeSollicitation.getBetak2Factor() * dynamicFactor;
			double kf2Tmp = betak2 * 9 * typeSol.getFactorCpt1() / psi;
			// The cone resistance q_c plays the part that the pressuremeter modulus plays in the
			// PMT method.
			kf1.set(kf1Tmp * q_c / small);
			pf1.set(k_coefficient * q_c);
			kf2.set(kf2Tmp * q_c / small);
			pf2.set(p_coefficient * q_c);

			// output
			try {
				kf1TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
				pf1TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf1.get()));
				kf2TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
				pf2TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf2.get()));
			} catch (ParseException e) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
			}
		};
		// Sets the initial CPT text; it does nothing unless CPT is already selected.
		updateDHS.run();

		// The CPT inputs are saved under keys with the "cpt" prefix, even though the variables use
		// "dhs". Both combo boxes are stored as enum ordinals.
		Runnable saveDataDHS = () -> {
			wizardData.addValue("cptDepthSpinner", ((Double) dhsDepthSpinner.getValue()).doubleValue());
			wizardData.addValue("cptEqWidthSpinner", ((Double) dhsEqWidthSpinner.getValue()).doubleValue());
			wizardData.addValue("cptResistancePointeSpinner", ((Double) dhsResistanceSpinner.getValue()).doubleValue());
			wizardData.addValue("cptTypeSolCombobox", ((TypeSolFrontalCptSemiprof) dhsTypeSolComboBox.getSelectedItem2()).ordinal());
			wizardData.addValue("cptTypeSollicitationCombobox", ((TypeSollicitationSemiprof) dhsTypeSolicitationComboBox.getSelectedItem2()).ordinal());
			wizardData.addValue("cptFacteurDynamiqueSpinner", ((Double) dhsDynamicFactorSpinner.getValue()).doubleValue());
		};
		// As with PMT, the first missing key ends this restore, so the inputs after it keep their
		// current values.
		Runnable restoreDataDHS = () -> {
			try {
				dhsDepthSpinner.setValue(wizardData.getDoubleValue("cptDepthSpinner"));
				dhsEqWidthSpinner.setValue(wizardData.getDoubleValue("cptEqWidthSpinner"));
				dhsResistanceSpinner.setValue(wizardData.getDoubleValue("cptResistancePointeSpinner"));
				dhsTypeSolComboBox.setSelectedItem2(TypeSolFrontalCptSemiprof.values()[wizardData.getIntegerValue("cptTypeSolCombobox")]);
				dhsTypeSolicitationComboBox.setSelectedItem2(TypeSollicitationSemiprof.values()[wizardData.getIntegerValue("cptTypeSollicitationCombobox")]);
				dhsDynamicFactorSpinner.setValue(wizardData.getDoubleValue("cptFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {/*ignore*/}
		};

		// lorsquinterveniennent des modification de donnees utilisateur, on
		// actualise les champs resultats
		dhsDepthSpinner.addChangeListener(e -> updateDHS.run());
		// Each of these inputs, together with the depth spinner just above, triggers a full CPT
		// recomputation.
		dhsEqWidthSpinner.addChangeListener(e -> updateDHS.run());
		dhsResistanceSpinner.addChangeListener(e -> updateDHS.run());
		dhsDynamicFactorSpinner.addChangeListener(e -> updateDHS.run());
		// Skips DESELECTED events so that a change of soil type recomputes only once.
		dhsTypeSolComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) return;
			updateDHS.run();
		});
		// The load type is handled the same way; it also drives the visibility of the dynamic
		// factor row inside updateDHS.
		dhsTypeSolicitationComboBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) return;
			updateDHS.run();
		});

		// This panel holds the GNU inputs: shear modulus, Poisson's ratio and maximum pressure. It
		// has no load-type selector and no dynamic factor.
		JPanel sibPanel = new JPanel();
		sibPanel.setLayout(new BoxLayout(sibPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(sibPanel);

		sibPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		JSpinner sibDepthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		sibPanel.add(createRowPanel(GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m", null, new Dimension(labelWidth, 30)), sibDepthSpinner));

		JSpinner sibEqWidthSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		sibPanel.add(createRowPanel(GUIFactory.createLabel("largeur_equivalente_beq_m", "largeur_equivalente_beq_m", null, new Dimension(labelWidth, 30)), sibEqWidthSpinner));

		JSpinner sibModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		sibPanel.add(createRowPanel(GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa", null, new Dimension(labelWidth, 30)), sibModuleCisaillementSpinner));

		JSpinner sibCoefficientPoissonSpinner = GUIFactory.createSpinnerNum(0d, 0d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		sibPanel.add(createRowPanel(GUIFactory.createLabel("coefficient_poisson_nu", "coefficient_poisson_nu", null, new Dimension(labelWidth, 30)), sibCoefficientPoissonSpinner));

		// Unlike the other spinners, this one accepts negative values, down to -1e7.
		JSpinner sibMaxPressionSpinner = GUIFactory.createSpinnerNum(0d, -1e7d, 1e7d, 1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		sibPanel.add(createRowPanel(GUIFactory.createLabel("pression_max_kpa", "pression_max_kpa", null, new Dimension(labelWidth, 30)), sibMaxPressionSpinner));

		// Computes the GNU results straight from closed-form expressions, with none of the shape
		// factors that PMT and CPT use.
		Runnable updateSIB = () -> {
			// This guard stops edits on the hidden GNU panel from changing the shared results.
			if (methodComboBox.getSelectedItem2() != WizardMethod.GNU) return;

			// recuperation des informations
			eqWidth.set((Double) sibEqWidthSpinner.getValue());
			// A zero in any of the five inputs makes every result "-" below; a negative maximum
			// pressure is not rejected.
			double depth = (Double) sibDepthSpinner.getValue(), gModule = (Double) sibModuleCisaillementSpinner.getValue(), nu = (Double) sibCoefficientPoissonSpinner.getValue(),
					sigmaMax = (Double) sibMaxPressionSpinner.getValue();

			// equation
			if (eqWidth.get() == 0d || depth == 0d || gModule == 0d || nu == 0d || sigmaMax == 0d) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
				return;
			}

			// Example: G = 1000, depth 2, width 2 and nu 0.25 give (2/2)^0.4 = 1, so kf1 = 3 *
			// 1000 * 3.6 / (2 * 2 * 0.75) = 10800 / 3 = 3600.
			kf1.set(3d * gModule * 3.6 * Math.pow(depth / eqWidth.get(), 0.4) / (2 * depth * (1 - nu)));
			pf1.set((2d / 3d) * sigmaMax);
			// kf2 is always half of kf1 (1800 in the example above). The pressures depend only on
			// sigmaMax: 300 gives pf1 200 and pf2 300.
			kf2.set(kf1.get() / 2d);
			pf2.set(sigmaMax);

			// output
			try {
				kf1TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
				pf1TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf1.get()));
				kf2TextField.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
				pf2TextField.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pf2.get()));
			} catch (ParseException e) {
				kf1TextField.setText("-");
				pf1TextField.setText("-");
				kf2TextField.setText("-");
				pf2TextField.setText("-");
			}
		};
		// Sets the initial GNU text; it does nothing unless GNU is already selected.
		updateSIB.run();

		// The GNU inputs are saved under keys with the "gnu" prefix, even though the variables use
		// "sib".
		Runnable saveDataSIB = () -> {
			wizardData.addValue("gnuDepthSpinner", ((Double) sibDepthSpinner.getValue()).doubleValue());
			wizardData.addValue("gnuEqWidthSpinner", ((Double) sibEqWidthSpinner.getValue()).doubleValue());
			wizardData.addValue("gnuModuleCisaillementSpinner", ((Double) sibModuleCisaillementSpinner.getValue()).doubleValue());
			wizardData.addValue("gnuCoefficientPoissonSpinner", ((Double) sibCoefficientPoissonSpinner.getValue()).doubleValue());
			wizardData.addValue("gnuPressionMaxSpinner", ((Double) sibMaxPressionSpinner.getValue()).doubleValue());
		};
		// A missing key ends this restore early, leaving the remaining GNU inputs unchanged.
		Runnable restoreDataSIB = () -> {
			try {
				sibDepthSpinner.setValue(wizardData.getDoubleValue("gnuDepthSpinner"));
				sibEqWidthSpinner.setValue(wizardData.getDoubleValue("gnuEqWidthSpinner"));
				sibModuleCisaillementSpinner.setValue(wizardData.getDoubleValue("gnuModuleCisaillementSpinner"));
				sibCoefficientPoissonSpinner.setValue(wizardData.getDoubleValue("gnuCoefficientPoissonSpinner"));
				sibMaxPressionSpinner.setValue(wizardData.getDoubleValue("gnuPressionMaxSpinner"));
			} catch (ReferenceNotFoundException e) {/*ignore*/}
		};

		// lorsquinterveniennent des modification de donnees utilisateur, on
		// actualise les champs resultats
		sibDepthSpinner.addChangeListener(e -> updateSIB.run());
		// This group has no combo box, so spinner listeners alone keep the GNU results current.
		sibEqWidthSpinner.addChangeListener(e -> updateSIB.run());
		sibModuleCisaillementSpinner.addChangeListener(e -> updateSIB.run());
		sibCoefficientPoissonSpinner.addChangeListener(e -> updateSIB.run());
		sibMaxPressionSpinner.addChangeListener(e -> updateSIB.run());

		// Reacts only to SELECTED events. It shows exactly one input panel and recomputes with
		// that method, so the shared labels and references switch to the newly chosen method.
		methodComboBox.addItemListener(e -> {
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			pmtPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.PMT);
			dhsPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.CPT);
			sibPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.GNU);
			if (methodComboBox.getSelectedItem2() == WizardMethod.PMT) updatePMT.run();
			if (methodComboBox.getSelectedItem2() == WizardMethod.CPT) updateDHS.run();
			if (methodComboBox.getSelectedItem2() == WizardMethod.GNU) updateSIB.run();
		});
		// Sets the starting visibility directly, because adding the listener did not fire it for
		// the current selection.
		pmtPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.PMT);
		dhsPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.CPT);
		sibPanel.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.GNU);

		// strutWidth indents each result row, and labelGap pads the row on its right side.
		int strutWidth = 10, labelGap = 65;

		// methode resultats
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(resultPanel);

		resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
		// Each result row is a strut, a symbol label, the shared value label and a trailing strut.
		JPanel kf1Panel = createRowPanel(javax.swing.Box.createHorizontalStrut(strutWidth),
				GUIFactory.createLabel("kf1_kpa_m", "tip_kf1_symbole", null, new Dimension(150, 30)), kf1TextField, javax.swing.Box.createHorizontalStrut(labelGap));
		resultPanel.add(kf1Panel);

		JPanel pf1Panel = createRowPanel(javax.swing.Box.createHorizontalStrut(strutWidth),
				GUIFactory.createLabel("pf1_kpa", "tip_pf1_symbole", null, new Dimension(150, 30)), pf1TextField, javax.swing.Box.createHorizontalStrut(labelGap));
		resultPanel.add(pf1Panel);

		JPanel kf2Panel = createRowPanel(javax.swing.Box.createHorizontalStrut(strutWidth),
				GUIFactory.createLabel("kf2_kpa_m", "tip_kf2_symbole", null, new Dimension(150, 30)), kf2TextField, javax.swing.Box.createHorizontalStrut(labelGap));
		resultPanel.add(kf2Panel);

		JPanel pf2Panel = createRowPanel(javax.swing.Box.createHorizontalStrut(strutWidth),
				GUIFactory.createLabel("pf2_kpa", "tip_pf2_symbole", null, new Dimension(150, 30)), pf2TextField, javax.swing.Box.createHorizontalStrut(labelGap));
		resultPanel.add(pf2Panel);

		JButton transferButton = new JButton(Resource.getLabel("transferer"));
		transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));
		// bouton fermer
		JButton closeButton = new JButton(Resource.getLabel("fermer"));

		// combobox des noms du tableau pour le transfert
		String[] soilTypes = new String[table.getModel().getRowCount()];
		// Names are read from column 1 in model row order, so an index in the combo box doubles as
		// the table row written by the transfer.
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			soilTypes[i] = (String) table.getModel().getValueAt(i, 1);

		// When the table has no rows, the array is empty and the combo box has no selection.
		PJComboBox soilNamesComboBox = GUIFactory.createComboBox(soilTypes);
		soilNamesComboBox.setMaximumSize(new Dimension(1000, 20));
		resultPanel.add(GUIFactory.createPanel(new Component[] { GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), soilNamesComboBox, transferButton }));

		/******************************************************* Wizard data management *******************************************************/

		Runnable saveAllData = () -> {
			// The method is saved by ordinal. All three input groups are saved, not only the
			// active one, so switching method keeps every group's values.
			wizardData.addValue("methodCombobox", ((WizardMethod) methodComboBox.getSelectedItem2()).ordinal());
			saveDataPMT.run();
			saveDataDHS.run();
			saveDataSIB.run();
		};

		// If the method key is missing, the exception skips all three group restores, because they
		// run inside the same try block.
		Runnable restoreAllData = () -> {
			try {
				// Restoring the method before the groups means the groups' change listeners run
				// their updates with the restored method already selected.
				methodComboBox.setSelectedItem2(WizardMethod.values()[wizardData.getIntegerValue("methodCombobox")]);
				restoreDataPMT.run();
				restoreDataDHS.run();
				restoreDataSIB.run();
			} catch (ReferenceNotFoundException e) {/*ignore*/}
		};

		// Writes the shared values from the last computation of the active method into the
		// selected table row.
		transferButton.addActionListener(e -> {
			int selectedRow = soilNamesComboBox.getSelectedIndex();
			// An empty table gives no selection, and dashes mean there is no valid result, so
			// nothing is written.
			if (selectedRow == -1 || "-".equals(kf1TextField.getText())) return;
			// Columns 4 to 8 receive kf1, pf1, kf2, pf2 and the equivalent width from the last
			// computation of the active method.
			table.setValueAt(kf1.get(), selectedRow, 4);
			table.setValueAt(pf1.get(), selectedRow, 5);
			table.setValueAt(kf2.get(), selectedRow, 6);
			table.setValueAt(pf2.get(), selectedRow, 7);
			table.setValueAt(eqWidth.get(), selectedRow, 8);
		});

		// Only the close button saves the inputs; it saves them before dispose() releases the
		// dialog.
		closeButton.addActionListener(e -> {
			saveAllData.run();
			dispose();
		});
		// Two rigid areas push the close button to the right in the left-aligned row.
		mainPanel.add(createRowPanel(javax.swing.Box.createRigidArea(new Dimension(110, 24)), javax.swing.Box.createRigidArea(new Dimension(110, 24)), closeButton));

		setContentPane(mainPanel);

		setPreferredSize(new Dimension(500, 500));
		// Lays out the dialog at its preferred size before resizing is turned off and the dialog
		// is positioned.
		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Restores the saved inputs after layout and before the dialog becomes visible, so the
		// first thing shown already holds the restored values and results.
		restoreAllData.run();
		setVisible(true);
	}

	/**
	 * Puts the given components left to right in a left-aligned FlowLayout panel; it is used for
	 * every labelled row and for the close-button row.
	 */
	private JPanel createRowPanel(Component... components) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : components)
			panel.add(component);
		return panel;
	}
}
