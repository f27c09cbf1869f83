/*
 * Builds a dialog that derives the stiffness law of a circular base from soil test inputs and
 * writes the results into spinners supplied by the caller. The PMT, CPT and GNU methods each have
 * their own input panel, their own store and restore runnables keyed in a WizardDataBank, and
 * their own compute runnable that fills shared result holders and four result labels. Listeners on
 * each input re-run that method's compute, and the method combo box swaps which panel is visible.
 * Saved inputs are restored once before the dialog is shown. Pressing transfer copies the
 * displayed results out, saves all inputs and disposes the dialog.
 */
package evrilio.foxta.gui.wizard;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.SCIENTIFIC_FORMATTER_00E00;
import static evrilio.common.GUIFactory.createComboBox;
import static evrilio.common.GUIFactory.createLabel;
import static evrilio.common.GUIFactory.createSpinnerNum;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolFrontalCptSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;

/**
 * A dialog whose content and behaviour are all wired up inside the constructor; besides it there
 * are only a static label width and a row-layout helper.
 */
@SuppressWarnings("serial")
public class SemiprofCircularBaseLawWizard extends Wizard {

	/**
	 * Preferred width in pixels of each input-row label; the result rows use a fixed 150 instead.
	 */
	private static int labelWidth = 200;

	/**
	 * The five spinners are the caller's fields that receive diameter, kv, qmax, kh and delta on
	 * transfer. hasInterface shows or hides the friction angle rows and the kh and delta result
	 * rows, and decides whether kh and delta are transferred. wdm holds values saved by an earlier
	 * use; they are read back just before the dialog appears and rewritten on a successful
	 * transfer. The constructor ends by showing the dialog.
	 */
	public SemiprofCircularBaseLawWizard(final JSpinner diameterSpinner, final JSpinner kvSpinner,
			final JSpinner qmaxSpinner, final JSpinner khSpinner,
			final JSpinner deltaSpinner, final boolean hasInterface,
			final WizardDataBank wdm) {
		super(Resource.getLabel("base_wizard_tooltip"), true);
		JPanel mainPanel = new JPanel();

		// Stacks the method row, the three input panels, the results and the buttons vertically,
		// in the order they are added.
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		// Partie choix de methode de calcul
		JPanel methodPanel;
		PJComboBox methodComboBox ;

		// Items come from the WizardMethod enum; this selection decides which compute runnable may
		// write the shared results.
		methodComboBox = createComboBox(WizardMethod.class);
		// A wide maximum with a 20 pixel height keeps the combo from stretching vertically inside
		// the box layout.
		methodComboBox.setMaximumSize(new Dimension(1000, 20));

		methodPanel = createRowPanel(
				createLabel("methode", "methode", null,
						new Dimension(100, 30)), methodComboBox);

		mainPanel.add(methodPanel);

		// Results shared by the three methods, filled by the active one
		final AtomicReference<Double> diameterRef = new AtomicReference<Double>(
				0.d);
		final AtomicReference<Double> kvRef = new AtomicReference<Double>(0.d);
		final AtomicReference<Double> qmaxRef = new AtomicReference<Double>(0.d);
		final AtomicReference<Double> khRef = new AtomicReference<Double>(0.d);
		final AtomicReference<Double> deltaRef = new AtomicReference<Double>(
				0.d);

		// These result labels are shared by all methods; each compute runnable writes formatted
		// values or '-' into them, and the transfer button parses their text back.
		final JLabel kvLabel = new JLabel();
		kvLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		kvLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel qmaxLabel = new JLabel();
		qmaxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		qmaxLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel khLabel = new JLabel();
		khLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		khLabel.setPreferredSize(new Dimension(100, 30));
		final JLabel deltaLabel = new JLabel();
		deltaLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		deltaLabel.setPreferredSize(new Dimension(100, 30));

		// Partie PMT
		JPanel pmtPanel = new JPanel();
		// Shown only while PMT is selected; the initial visibility is set once all three panels
		// exist.
		pmtPanel.setLayout(new BoxLayout(pmtPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(pmtPanel);
		pmtPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		// Diameter
		JSpinner pmtBaseDiameterSpinner = createSpinnerNum(0.0, 0.0, 1E07, 1.0,
				100, DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(
				createLabel("diametre_base_b_m", "diametre_base_b_m", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), pmtBaseDiameterSpinner));

		// Pmt presio module
		JSpinner pmtPressioModulusSpinner = createSpinnerNum(0.0, 0.0, 1E07, 1.0,
				100, SCIENTIFIC_FORMATTER_00E00);
		pmtPanel.add(createRowPanel(
				createLabel("module_pressiometrique_kpa",
						"module_pressiometrique_kpa", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), pmtPressioModulusSpinner));

		// Pmt fluage
		JSpinner pmtPressionFluageSpinner = createSpinnerNum(0.0, 0.0, 1E07, 1.0,
				100, DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(
				createLabel("pression_fluage_nette_kpa",
						"pression_fluage_nette_kpa", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				pmtPressionFluageSpinner));

		// Pmt limite
		JSpinner pmtPressionLimiteNetteSpinner = createSpinnerNum(0.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(
				createLabel("pression_limite_nette_kpa",
						"pression_limite_nette_kpa", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				pmtPressionLimiteNetteSpinner));

		// Pmt rheologic coeff
		JSpinner pmtCoefficientRheologiqueSpinner = createSpinnerNum(0.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		pmtPanel.add(createRowPanel(
				createLabel("coefficient_rheologique_alpha",
						"coefficient_rheologique_alpha", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				pmtCoefficientRheologiqueSpinner));

		// Type de sollicitation

		PJComboBox pmtTypeSollicitationCombobox = createComboBox(TypeSollicitationSemiprof.class);
		pmtTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		pmtPanel.add(createRowPanel(
				createLabel("type_sollicitations", "type_sollicitations", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), pmtTypeSollicitationCombobox));

		// Dynamic coeff
		JSpinner pmtFacteurDynamiqueSpinner = createSpinnerNum(1.0, 0.0, 1E07,
				1.0, 100, DECIMAL_FORMATTER_00);
		JPanel dynamicCoeff = createRowPanel(
				createLabel("facteur_majorateur_dynamique",
						"facteur_majorateur_dynamique", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				pmtFacteurDynamiqueSpinner);
		pmtPanel.add(dynamicCoeff);

		/* Interface Data */

		// Angle of friction


		JSpinner pmtAngleFrottementSpinner = createSpinnerNum(1.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		JPanel inter = createRowPanel(
				createLabel("angle_frottement_interface",
						"angle_frottement_interface", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				pmtAngleFrottementSpinner);
		pmtPanel.add(inter);
		inter.setVisible(hasInterface);


		// Runnables
		final Runnable pmtStore = new Runnable() {
			public void run() {
				wdm.addValue("pmtbaseDiameterSpinner",
						((Double) pmtBaseDiameterSpinner.getValue()).doubleValue());
				wdm.addValue("pmtPressioModulusSpinner",
						((Double) pmtPressioModulusSpinner.getValue()).doubleValue());
				wdm.addValue("pmtPressionFluageSpinner",
						((Double) pmtPressionFluageSpinner.getValue()).doubleValue());
				wdm.addValue("pmtPressionLimiteNetteSpinner",
						((Double) pmtPressionLimiteNetteSpinner.getValue()).doubleValue());
				wdm.addValue("pmtCoefficientRheologiqueSpinner",
						((Double) pmtCoefficientRheologiqueSpinner.getValue()).doubleValue());
				wdm.addValue("pmtTypeSollicitationCombobox",
						((TypeSollicitationSemiprof) pmtTypeSollicitationCombobox
								.getSelectedItem2()).ordinal());
				wdm.addValue("pmtFacteurDynamiqueSpinner",
						((Double) pmtFacteurDynamiqueSpinner.getValue()).doubleValue());
				wdm.addValue("pmtAngleFrottementSpinner",
						((Double) pmtAngleFrottementSpinner.getValue()).doubleValue());
			}
		};
		final Runnable pmtRestore = new Runnable() {
			public void run() {
				// All reads share one try, so the first missing key stops the remaining fields,
				// which keep their current values, and the exception is dropped. Each setValue
				// fires that spinner's change listener and so recomputes.
				try {
					pmtBaseDiameterSpinner.setValue(wdm
							.getDoubleValue("pmtbaseDiameterSpinner"));
					pmtPressioModulusSpinner.setValue(wdm
							.getDoubleValue("pmtPressioModulusSpinner"));
					pmtPressionFluageSpinner.setValue(wdm
							.getDoubleValue("pmtPressionFluageSpinner"));
					pmtPressionLimiteNetteSpinner.setValue(wdm
							.getDoubleValue("pmtPressionLimiteNetteSpinner"));
					pmtCoefficientRheologiqueSpinner.setValue(wdm
							.getDoubleValue("pmtCoefficientRheologiqueSpinner"));
					// Turns the saved ordinal back into the enum constant by indexing values().
					pmtTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof
							.values()[wdm.getIntegerValue("pmtTypeSollicitationCombobox")]);
					pmtFacteurDynamiqueSpinner.setValue(wdm
							.getDoubleValue("pmtFacteurDynamiqueSpinner"));
					pmtAngleFrottementSpinner.setValue(wdm
							.getDoubleValue("pmtAngleFrottementSpinner"));
				} catch (ReferenceNotFoundException e) {
				}
			}
		};

		// Derives the PMT results from the current inputs. It returns at once unless PMT is
		// selected, so listeners on a hidden panel cannot overwrite the shared holders and labels.
		final Runnable pmtComputeAll = new Runnable() {
			public void run() {
				if (methodComboBox.getSelectedItem2() != WizardMethod.PMT) {
					return;
				} else {
					// The dynamic factor row is kept in step with the load type on each recompute
					// rather than by a listener of its own.
					dynamicCoeff.setVisible(pmtTypeSollicitationCombobox
							.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
					diameterRef.set((Double) pmtBaseDiameterSpinner.getValue());
					deltaRef.set((double)(Double) pmtAngleFrottementSpinner.getValue());
					double pressioModulus = (Double) pmtPressioModulusSpinner
							.getValue();
					double pressioFluage = (Double) pmtPressionFluageSpinner
							.getValue();
					double pressioLimiteNette = (Double) pmtPressionLimiteNetteSpinner
							.getValue();
					double coeffRheologique = (Double) pmtCoefficientRheologiqueSpinner
							.getValue();
					TypeSollicitationSemiprof typeSollicitationSemiprof = (TypeSollicitationSemiprof) pmtTypeSollicitationCombobox
							.getSelectedItem2();

					// Outside seismic loading the factor is forced to 1, so a value left in the
					// hidden spinner has no effect.
					double dynamicCoeff = ((typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES) ? ((Double) pmtFacteurDynamiqueSpinner
							.getValue()).doubleValue() : 1);

					// When the diameter or the rheological coefficient is zero the labels show '-'
					// and the holders keep their previous values.
					if (diameterRef.get() == 0 || coeffRheologique == 0
							|| coeffRheologique == 0) {
						kvLabel.setText("-");
						qmaxLabel.setText("-");
						khLabel.setText("-");
						deltaLabel.setText("-");
					} else {

						// Example: B = 0.6 and alpha = 0.5 give p = 1, Math.pow(1, 0.5) = 1 and a
						// bracket of 0.5 + 2 * 1 / 1 = 2.5. With dynamic factor 1 and modulus
						// 10000, kv = beta * 9 / 2.5 * 10000 / 0.6 = beta * 60000, beta being the
						// load type's betak1 factor; evaluation runs left to right, so the modulus
						// and the diameter apply after the bracket.
						double p = diameterRef.get() / 0.6;
						kvRef.set(typeSollicitationSemiprof.getBetak1Factor()
								* dynamicCoeff
								* 9.0
								/ (coeffRheologique + 2.0
										* Math.pow(p, coeffRheologique) / p)
								* pressioModulus / diameterRef.get());
						// Long and short duration loads take qmax as the net creep pressure; any
						// other load type uses the net limit pressure.
						qmaxRef.set(typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE
								|| typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? pressioFluage
								: pressioLimiteNette);
						// Horizontal stiffness is 80 percent of kv: kv = 60000 gives kh = 48000.
						khRef.set(0.8 * kvRef.get());
						// valueToString declares ParseException; if it is thrown, all four labels
						// fall back to '-'.
						try {
							kvLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(kvRef.get()));
							qmaxLabel.setText(DECIMAL_FORMATTER_00.valueToString(qmaxRef.get()));
							khLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(khRef.get()));
							deltaLabel.setText(DECIMAL_FORMATTER_00.valueToString(deltaRef.get()));
						} catch (ParseException e) {
							kvLabel.setText("-");
							qmaxLabel.setText("-");
							khLabel.setText("-");
							deltaLabel.setText("-");
						}
					}
				}
			}
		};
		// Initial fill, which only has an effect when PMT is the method selected at construction.
		pmtComputeAll.run();

		// Change listeners
		pmtBaseDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}

		});
		pmtPressioModulusSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}

		});
		pmtPressionFluageSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}
		});
		pmtPressionLimiteNetteSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}
		});
		pmtCoefficientRheologiqueSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}
		});
		pmtFacteurDynamiqueSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}
		});

		pmtAngleFrottementSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				pmtComputeAll.run();
			}
		});

		// Combobox listeners
		pmtTypeSollicitationCombobox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED event recomputes, so a change of load type, which also
				// delivers a DESELECTED event for the old item, computes once.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				} else {
					pmtComputeAll.run();
				}
			}
		});

		// Partie CPT
		JPanel cptPanel = new JPanel();
		// Laid out like the PMT panel, with cone resistance and soil type in place of the
		// pressuremeter inputs, and writing to the same result labels.
		cptPanel.setLayout(new BoxLayout(cptPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(cptPanel);
		cptPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		// Diameter
		JSpinner cptBaseDiameterSpinner = createSpinnerNum(0.0, 0.0, 1E07, 1.0,
				100, DECIMAL_FORMATTER_00);
		cptPanel.add(createRowPanel(
				createLabel("diametre_base_b_m", "diametre_base_b_m", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), cptBaseDiameterSpinner));

		// cpt resistance pointe
		JSpinner cptResistancePointeSpinner = createSpinnerNum(0.0, 0.0, 1E07,
				1.0, 100, SCIENTIFIC_FORMATTER_00E00);
		cptPanel.add(createRowPanel(
				createLabel("resistance_pointe_qc_kpa",
						"resistance_pointe_qc_kpa", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				cptResistancePointeSpinner));

		// Type de sol frontal

		PJComboBox cptTypeSolCombobox = createComboBox(TypeSolFrontalCptSemiprof.class);
		cptTypeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		cptPanel.add(createRowPanel(
				createLabel("type_sol", "type_sol", null, new Dimension(
						SemiprofCircularBaseLawWizard.labelWidth, 30)),
				cptTypeSolCombobox));

		// Type sollicitations
		PJComboBox cptTypeSollicitationCombobox = createComboBox(TypeSollicitationSemiprof.class);
		cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		cptPanel.add(createRowPanel(
				createLabel("type_sollicitations", "type_sollicitations", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), cptTypeSollicitationCombobox));

		// Dynamic coeff
		JSpinner cptFacteurDynamiqueSpinner = createSpinnerNum(1.0, 0.0, 1E07,
				1.0, 100, DECIMAL_FORMATTER_00);
		JPanel cptDynamicCoeff = createRowPanel(
				createLabel("facteur_majorateur_dynamique",
						"facteur_majorateur_dynamique", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				cptFacteurDynamiqueSpinner);
		cptPanel.add(cptDynamicCoeff);

		/* Interface Data */

		// Angle of friction


		JSpinner cptAngleFrottementSpinner = createSpinnerNum(1.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		JPanel cptInter = createRowPanel(
				createLabel("angle_frottement_interface",
						"angle_frottement_interface", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				cptAngleFrottementSpinner);
		cptPanel.add(cptInter);
		cptInter.setVisible(hasInterface);


		// Runnables
		final Runnable cptStore = new Runnable() {
			public void run() {
				wdm.addValue("cptBaseDiameterSpinner",
						((Double) cptBaseDiameterSpinner.getValue()).doubleValue());
				wdm.addValue("cptResistancePointeSpinner",
						((Double) cptResistancePointeSpinner.getValue()).doubleValue());
				wdm.addValue("cptTypeSolCombobox",
						((TypeSolFrontalCptSemiprof) cptTypeSolCombobox
								.getSelectedItem2()).ordinal());
				wdm.addValue("cptTypeSollicitationCombobox",
						((TypeSollicitationSemiprof) cptTypeSollicitationCombobox
								.getSelectedItem2()).ordinal());
				wdm.addValue("cptFacteurDynamiqueSpinner",
						((Double) cptFacteurDynamiqueSpinner.getValue()).doubleValue());
				wdm.addValue("cptAngleFrottementSpinner",
						((Double) cptAngleFrottementSpinner.getValue()).doubleValue());
			}
		};
		// Same single-try pattern as the PMT restore: a missing key stops the fields after it.
		final Runnable cptRestore = new Runnable() {
			public void run() {
				try {
					cptBaseDiameterSpinner.setValue(wdm
							.getDoubleValue("cptBaseDiameterSpinner"));
					cptResistancePointeSpinner.setValue(wdm
							.getDoubleValue("cptResistancePointeSpinner"));
					cptTypeSolCombobox.setSelectedItem2(TypeSolFrontalCptSemiprof
							.values()[wdm.getIntegerValue("cptTypeSolCombobox")]);
					cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationSemiprof
							.values()[wdm.getIntegerValue("cptTypeSollicitationCombobox")]);
					cptFacteurDynamiqueSpinner.setValue(wdm
							.getDoubleValue("cptFacteurDynamiqueSpinner"));
					cptAngleFrottementSpinner.setValue(wdm
							.getDoubleValue("cptAngleFrottementSpinner"));
				} catch (ReferenceNotFoundException e) {
				}
			}
		};

		// Derives the results from cone resistance qc scaled by soil-type factors; it returns
		// unless CPT is selected.
		final Runnable cptComputeAll = new Runnable() {
			public void run() {
				if (methodComboBox.getSelectedItem2() != WizardMethod.CPT) {
					return;
				} else {
					// Only assigned in the non-zero-diameter branch below.
					double kvCoeff = 0;
					double qmaxCoeff = 0;
					cptDynamicCoeff.setVisible(cptTypeSollicitationCombobox
							.getSelectedItem2() == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES);
					diameterRef.set((Double) cptBaseDiameterSpinner.getValue());
					double resistancePointe = (Double) cptResistancePointeSpinner
							.getValue();
					TypeSollicitationSemiprof typeSollicitationSemiprof = (TypeSollicitationSemiprof) cptTypeSollicitationCombobox
							.getSelectedItem2();
					TypeSolFrontalCptSemiprof typeSorSolFrontalCptSemiprof = (TypeSolFrontalCptSemiprof) cptTypeSolCombobox
							.getSelectedItem2();
					double dynamicCoeff = ((typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_SISMIQUES) ? ((Double) cptFacteurDynamiqueSpinner
							.getValue()).doubleValue() : 1);
					// The friction angle is taken before the zero check, so deltaRef follows the
					// spinner even while the labels show '-'.
					deltaRef.set((double) ((Double) cptAngleFrottementSpinner
							.getValue()));

					// Only a zero diameter blocks the computation here; a zero qc simply yields kv
					// and qmax of 0.
					if (diameterRef.get() == 0) {
						kvLabel.setText("-");
						qmaxLabel.setText("-");
						khLabel.setText("-");
						deltaLabel.setText("-");
					} else {
						// cpt4 takes the place of the PMT rheological coefficient and cpt1 turns
						// qc into the modulus term: kv = beta * dyn * 9 * cpt1 / (cpt4 + 2 *
						// p^cpt4 / p) * qc / B with p = B / 0.6. For B = 0.6, p = 1 and the
						// bracket reduces to cpt4 + 2.
						double cpt4Factor = typeSorSolFrontalCptSemiprof
								.getFactorCpt4();
						double p = diameterRef.get() / 0.6;
						kvCoeff = typeSollicitationSemiprof.getBetak1Factor()
								* dynamicCoeff * 9
								* typeSorSolFrontalCptSemiprof.getFactorCpt1()
								/ (cpt4Factor + 2.0 * Math.pow(p, cpt4Factor) / p);
						// Long and short duration loads divide qc by cpt2, other load types by
						// cpt3; for example qc = 5000 with a factor of 2 gives qmax = 2500.
						qmaxCoeff = typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_LONGUE_DUREE
								|| typeSollicitationSemiprof == TypeSollicitationSemiprof.SOLLICITATIONS_COURTE_DUREE ? 1.0 / typeSorSolFrontalCptSemiprof
								.getFactorCpt2()
								: 1.0 / typeSorSolFrontalCptSemiprof.getFactorCpt3();

						kvRef.set(kvCoeff * resistancePointe
								/ diameterRef.get());
						qmaxRef.set(qmaxCoeff * resistancePointe);
						khRef.set(0.8 * kvRef.get());
						try {
							kvLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(kvRef.get()));
							qmaxLabel.setText(DECIMAL_FORMATTER_00.valueToString(qmaxRef.get()));
							khLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(khRef.get()));
							deltaLabel.setText(DECIMAL_FORMATTER_00.valueToString(deltaRef.get()));

						} catch (ParseException e) {
							kvLabel.setText("-");
							qmaxLabel.setText("-");
							khLabel.setText("-");
							deltaLabel.setText("-");
						}
					}
				}
			}
		};
		// Initial fill, effective only when CPT is the method selected at construction.
		cptComputeAll.run();

		// Change listeners
		cptBaseDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				cptComputeAll.run();
			}

		});
		cptResistancePointeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				cptComputeAll.run();
			}

		});
		cptFacteurDynamiqueSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				cptComputeAll.run();
			}
		});

		// delta angle

		cptAngleFrottementSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				cptComputeAll.run();

			}
		});


		// Combobox listeners
		class CptArrayListener implements ItemListener {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				} else {
					cptComputeAll.run();
				}
			}
		}
		cptTypeSolCombobox.addItemListener(new CptArrayListener());
		cptTypeSollicitationCombobox.addItemListener(new CptArrayListener());

		// Partie GNU
		JPanel gnuPanel = new JPanel();
		// Elastic inputs: shear modulus G, Poisson's ratio nu, a directly entered maximum pressure
		// and the friction angle; this method has no load type or dynamic factor.
		gnuPanel.setLayout(new BoxLayout(gnuPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(gnuPanel);
		gnuPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		// Diameter
		JSpinner gnuBaseDiameterSpinner = createSpinnerNum(0.0, 0.0, 1E07, 1.0,
				100, DECIMAL_FORMATTER_00);
		gnuPanel.add(createRowPanel(
				createLabel("diametre_base_b_m", "diametre_base_b_m", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), gnuBaseDiameterSpinner));

		// GNU shear modulus
		JSpinner gnuModuleCisaillementSpinner = createSpinnerNum(0.0, 0.0,
				1E07, 1.0, 100, SCIENTIFIC_FORMATTER_00E00);
		gnuPanel.add(createRowPanel(
				createLabel("module_cisaillement_g_kpa",
						"module_cisaillement_g_kpa", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				gnuModuleCisaillementSpinner));

		// GNU poisson
		JSpinner gnuCoefficientPoissonSpinner = createSpinnerNum(0.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		gnuPanel.add(createRowPanel(
				createLabel("coefficient_poisson_nu",
						"coefficient_poisson_nu", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				gnuCoefficientPoissonSpinner));

		// GNU pressionMax
		JSpinner gnuPressionMaxSpinner = createSpinnerNum(0.0, -1E07,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		// Unlike the other inputs, this spinner's range also reaches down to -1E07, and its value
		// becomes qmax without any formula.
		gnuPanel.add(createRowPanel(
				createLabel("pression_max_kpa", "pression_max_kpa", null,
						new Dimension(SemiprofCircularBaseLawWizard.labelWidth,
								30)), gnuPressionMaxSpinner));

		/* Interface Data */

		// Angle of friction


		JSpinner gnuAngleFrottementSpinner = createSpinnerNum(1.0, 0.0,
				1E07, 1.0, 100, DECIMAL_FORMATTER_00);
		JPanel gnuInter = createRowPanel(
				createLabel("angle_frottement_interface",
						"angle_frottement_interface", null, new Dimension(
								SemiprofCircularBaseLawWizard.labelWidth, 30)),
				gnuAngleFrottementSpinner);
		gnuPanel.add(gnuInter);
		gnuInter.setVisible(hasInterface);


		// Runnables
		final Runnable gnuStore = new Runnable() {
			public void run() {
				wdm.addValue("gnuBaseDiameterSpinner",
						((Double) gnuBaseDiameterSpinner.getValue()).doubleValue());
				wdm.addValue("gnuAngleFrottementSpinner",
						((Double) gnuAngleFrottementSpinner.getValue()).doubleValue());
				wdm.addValue("gnuModuleCisaillementSpinner",
						((Double) gnuModuleCisaillementSpinner.getValue()).doubleValue());
				wdm.addValue("gnuCoefficientPoissonSpinner",
						((Double) gnuCoefficientPoissonSpinner.getValue()).doubleValue());
				wdm.addValue("gnuPressionMaxSpinner",
						((Double) gnuPressionMaxSpinner.getValue()).doubleValue());
			}
		};
		// Same single-try pattern as the other restores.
		final Runnable gnuRestore = new Runnable() {
			public void run() {
				try {
					gnuBaseDiameterSpinner.setValue(wdm
							.getDoubleValue("gnuBaseDiameterSpinner"));
					gnuAngleFrottementSpinner.setValue(wdm
							.getDoubleValue("gnuAngleFrottementSpinner"));
					gnuModuleCisaillementSpinner.setValue(wdm
							.getDoubleValue("gnuModuleCisaillementSpinner"));
					gnuCoefficientPoissonSpinner.setValue(wdm
							.getDoubleValue("gnuCoefficientPoissonSpinner"));
					gnuPressionMaxSpinner.setValue(wdm
							.getDoubleValue("gnuPressionMaxSpinner"));
				} catch (ReferenceNotFoundException e) {
				}
			}
		};

		// Derives the results from elastic constants; it returns unless GNU is selected.
		final Runnable gnuComputeAll = new Runnable() {
			public void run() {

				if (methodComboBox.getSelectedItem2() != WizardMethod.GNU) {
					return;
				} else {

					diameterRef.set((Double) gnuBaseDiameterSpinner.getValue());
					deltaRef.set((double)(Double) gnuAngleFrottementSpinner.getValue());
					double gnuModuleCisaillement = (Double) gnuModuleCisaillementSpinner
							.getValue();
					double gnuCoefficientPoisson = (Double) gnuCoefficientPoissonSpinner
							.getValue();
					// qmax is stored before the zero check, so this holder updates even when the
					// labels show '-'.
					qmaxRef.set((Double) gnuPressionMaxSpinner.getValue());

					// A zero diameter or zero shear modulus puts '-' in each label.
					if (diameterRef.get() == 0 || gnuModuleCisaillement == 0) {
						kvLabel.setText("-");
						qmaxLabel.setText("-");
						khLabel.setText("-");
						deltaLabel.setText("-");
					} else {

						// kv = 2G / ((1 - nu) * B * pi / 4). Example: G = 10000, nu = 0.5 and B =
						// 1 give 20000 / 0.3927, about 50930.
						kvRef.set(gnuModuleCisaillement
								* 2
								/ ((1 - gnuCoefficientPoisson)
										* diameterRef.get() * Math.PI / 4));
						// kh = 2 * (1 - nu) / (2 - nu) * kv; with nu = 0.5 the ratio is 2 * 0.5 /
						// 1.5 = 2/3, so kv of about 50930 gives kh of about 33950. Here the ratio
						// depends on nu instead of being the 0.8 of the other methods.
						khRef.set((1 - gnuCoefficientPoisson)
								/ (2 - gnuCoefficientPoisson) * 2 * kvRef.get());
						try {
							kvLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(kvRef.get()));
							qmaxLabel.setText(DECIMAL_FORMATTER_00.valueToString(qmaxRef.get()));
							khLabel.setText(SCIENTIFIC_FORMATTER_00E00.valueToString(khRef.get()));
							deltaLabel.setText(DECIMAL_FORMATTER_00.valueToString(deltaRef.get()));
						} catch (ParseException e) {
							kvLabel.setText("-");
							qmaxLabel.setText("-");
							khLabel.setText("-");
							deltaLabel.setText("-");
						}
					}
				}
			}
		};
		// Initial fill, effective only when GNU is the method selected at construction.
		gnuComputeAll.run();

		// Change listeners
		gnuBaseDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				gnuComputeAll.run();
			}

		});
		gnuAngleFrottementSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				gnuComputeAll.run();
			}

		});
		gnuModuleCisaillementSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				gnuComputeAll.run();
			}
		});
		gnuCoefficientPoissonSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				gnuComputeAll.run();
			}
		});
		gnuPressionMaxSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				gnuComputeAll.run();
			}
		});

		// Method combobox listener

		methodComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent event) {
				// On a new selection only the matching panel stays visible and only its
				// computation runs, refilling the shared holders and labels from that method's
				// inputs.
				if (event.getStateChange() == ItemEvent.DESELECTED) {
					return;
				} else {
					pmtPanel
							.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.PMT);
					cptPanel
							.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.CPT);
					gnuPanel
							.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.GNU);
					if (methodComboBox.getSelectedItem2() == WizardMethod.PMT) {
						pmtComputeAll.run();
					}
					if (methodComboBox.getSelectedItem2() == WizardMethod.CPT) {
						cptComputeAll.run();
					}
					if (methodComboBox.getSelectedItem2() == WizardMethod.GNU) {
						gnuComputeAll.run();
					}
				}

			}
		});
		// Initial visibility for the method selected at construction; later changes go through the
		// listener above.
		pmtPanel
		.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.PMT);
		cptPanel
		.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.CPT);
		gnuPanel
		.setVisible(methodComboBox.getSelectedItem2() == WizardMethod.GNU);

		// Partie resultats
		final int t1 = 10;
		final int t2 = 65;
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(resultPanel);
		resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

		// Kv row
		JPanel kvPanel = createRowPanel(Box.createHorizontalStrut(t1),
				createLabel("kv_kpa_m", "raideur_verticale_base",
						null, new Dimension(150, 30)), kvLabel,
				Box.createHorizontalStrut(t2));
		resultPanel.add(kvPanel);

		// Qmax row
		JPanel qmaxPanel = createRowPanel(Box.createHorizontalStrut(t1),
				createLabel("qmax_kpa", "qmax", null, new Dimension(
						150, 30)), qmaxLabel,
				Box.createHorizontalStrut(t2));
		resultPanel.add(qmaxPanel);

		// Kh row
		JPanel khPanel = createRowPanel(Box.createHorizontalStrut(t1),
				createLabel("kh_kpa_m", "raideur_tangentielle_base",
						null, new Dimension(150, 30)), khLabel,
				Box.createHorizontalStrut(t2));
		resultPanel.add(khPanel);

		// Delta row
		JPanel deltaPanel = createRowPanel(Box.createHorizontalStrut(t1),
				createLabel("delta_degre", "delta_degre", null,
						new Dimension(150, 30)), deltaLabel,
				Box.createHorizontalStrut(t2));
		resultPanel.add(deltaPanel);

		// kh and delta are only relevant with an interface, and the transfer skips them too in
		// that case.
		khPanel.setVisible(hasInterface);
		deltaPanel.setVisible(hasInterface);

		// Button part
		final JButton transferButton = new JButton(Resource.getLabel("transferer"));
		transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));

		final JButton cancel = new JButton(Resource.getLabel("annuler"));

		// Saves the selected method's ordinal and the inputs of all three methods, not only the
		// active one, so each panel comes back as it was left.
		final Runnable storeAll = new Runnable() {
			public void run() {
				wdm.addValue("methodCombobox",
						((WizardMethod) methodComboBox.getSelectedItem2())
								.ordinal());
				pmtStore.run();
				cptStore.run();
				gnuStore.run();
			}
		};
		// Selects the saved method first, which fires the method listener and switches panels,
		// then restores each panel; the spinner listeners then recompute the active method. A
		// missing method key skips the whole restore and leaves the construction defaults.
		final Runnable restoreAll = new Runnable() {
			public void run() {
				try {
					methodComboBox.setSelectedItem2(WizardMethod.values()[wdm
							.getIntegerValue("methodCombobox")]);
					pmtRestore.run();
					cptRestore.run();
					gnuRestore.run();
				} catch (ReferenceNotFoundException e) {
				}
			}
		};

		transferButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// The diameter comes from its holder, the other values from parsing the label
					// text, so what is transferred is what the user sees. If a label shows '-' the
					// parse throws after the diameter is already set; the stack trace is printed,
					// nothing is saved and the dialog stays open.
					diameterSpinner.setValue(diameterRef.get());
					kvSpinner.setValue(SCIENTIFIC_FORMATTER_00E00.stringToValue(kvLabel.getText()));
					qmaxSpinner.setValue(DECIMAL_FORMATTER_00.stringToValue(qmaxLabel.getText()));
					if (hasInterface) {
						khSpinner.setValue(SCIENTIFIC_FORMATTER_00E00.stringToValue(khLabel.getText()));
						deltaSpinner.setValue(DECIMAL_FORMATTER_00.stringToValue(deltaLabel.getText()));
					}
					// Inputs are saved only once every transfer succeeded, and the dialog then
					// closes.
					storeAll.run();
					dispose();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Closes without transferring or saving, so the next use restores the inputs from
				// the last successful transfer.
				dispose();
			}
		});

		JPanel validation;
		// Two empty rigid areas push the cancel and transfer buttons away from the left edge of
		// the row.
		validation = createRowPanel(Box.createRigidArea(new Dimension(110, 24)),
				Box.createRigidArea(new Dimension(110, 24)), cancel,
				transferButton);

		mainPanel.add(validation);
		setContentPane(mainPanel);
		// Taller when the interface rows are shown; the size stays fixed because resizing is
		// disabled right after.
		setPreferredSize(new Dimension(500, (hasInterface) ? 520 : 420));
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());

		// Restoring runs after layout and before showing, so the listeners recompute with the
		// saved values and the dialog opens already filled.
		restoreAll.run();
		setVisible(true);
	}

	/**
	 * Places the given components left to right, in the order given, in a new left-aligned panel;
	 * the method, input, result and button rows are all built with it.
	 */
	private JPanel createRowPanel(Component... components) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : components) {
			panel.add(component);
		}
		return panel;
	}
}
