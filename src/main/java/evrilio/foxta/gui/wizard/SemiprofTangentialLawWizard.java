/*
 * Builds and shows a dialog that derives four tangential-law results (kt1, pt1, kt2, pt2) from one
 * of three input sets and writes them into a row of a DynamicXTable. A method combobox picks the
 * input set. Each method has its own panel and its own update, save and load runnables. All three
 * updates write into the same AtomicReference holders and result labels, so each update first
 * checks that its method is the selected one. Any input change reruns that panel's update, and the
 * transfer button copies the held results and the equivalent perimeter into the chosen table row.
 * The close button saves every panel's inputs to the WizardDataBank, and the constructor reloads
 * them after all listeners are attached, so restored values recompute the results.
 */
package evrilio.foxta.gui.wizard;

import static evrilio.common.GUIFactory.DECIMAL_FORMATTER_00;
import static evrilio.common.GUIFactory.SCIENTIFIC_FORMATTER_00E00;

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
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.TypeSolTangentielSemiprof;
import evrilio.foxta.business.module.semiprof.TypeSollicitationTangentielleSemiprof;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.gui.datapanel.DynamicXTable;

/**
 * All working state lives in local variables captured by the constructor's lambdas; the only field
 * is the static label width.
 */
public class SemiprofTangentialLawWizard extends Wizard {
	/**
	 * Preferred width in pixels of the labels in the three parameter panels; the method label and
	 * the result labels use their own fixed widths of 100 and 150.
	 */
	private static int labelWidth = 200;
	

	/**
	 * Builds the whole dialog, wires every listener, loads saved inputs and makes it visible, so
	 * constructing an instance is enough to show it. The table must hold a String in column 1 of
	 * each row, used as target names, and must accept results in columns 4 to 8.
	 */
	public SemiprofTangentialLawWizard(final DynamicXTable table, final WizardDataBank wizardDataBank) {
		super(Resource.getLabel("tangential_wizard_tooltip"),true);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.PAGE_AXIS));

		// Its selection decides which parameter panel is visible and which update runnable may
		// write the shared results.
		PJComboBox methodCombobox = GUIFactory.createComboBox(WizardMethod.class);
		methodCombobox.setMaximumSize(new Dimension(1000,20));
		panel.add(createRowPanel(
				GUIFactory.createLabel("methode", "methode", null,
						new Dimension(100, 30)),
				methodCombobox));

		// Mutable holders are needed because lambdas can only capture effectively final locals,
		// and all three updates plus the transfer button share these values. They start at zero
		// and keep their last valid result when an input later drops to zero, because the zero
		// branch only resets the labels.
		final AtomicReference<Double> kt1Export = new AtomicReference<>(Double.valueOf(0));
		final AtomicReference<Double> pt1Export = new AtomicReference<>(Double.valueOf(0));
		final AtomicReference<Double> kt2Export = new AtomicReference<>(Double.valueOf(0));
		final AtomicReference<Double> pt2Export = new AtomicReference<>(Double.valueOf(0));
		final AtomicReference<Double> pteqExport = new AtomicReference<>(Double.valueOf(0));

		// Result labels shared by all methods; the text "-" marks that no valid result exists, and
		// the transfer button tests kt1Label for it.
		final JLabel kt1Label = new JLabel();
		kt1Label.setHorizontalAlignment(SwingConstants.RIGHT);
		kt1Label.setPreferredSize(new Dimension(100, 30));
		final JLabel pt1Label = new JLabel();
		pt1Label.setHorizontalAlignment(SwingConstants.RIGHT);
		pt1Label.setPreferredSize(new Dimension(100, 30));
		final JLabel kt2Label = new JLabel();
		kt2Label.setHorizontalAlignment(SwingConstants.RIGHT);
		kt2Label.setPreferredSize(new Dimension(100, 30));
		final JLabel pt2Label = new JLabel();
		pt2Label.setHorizontalAlignment(SwingConstants.RIGHT);
		pt2Label.setPreferredSize(new Dimension(100, 30));

		// Inputs for the PMT method; shown only while PMT is selected.
		final JPanel pmtPanel = new JPanel();
		pmtPanel.setLayout(new BoxLayout(pmtPanel,BoxLayout.PAGE_AXIS));

		panel.add(pmtPanel);
		pmtPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		final JSpinner pmtEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m", null, new Dimension(labelWidth, 30)), pmtEquivalentPerimeterSpinner));

		final JSpinner pmtPressioModulusSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);

		pmtPanel.add(createRowPanel(GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)), pmtPressioModulusSpinner));
		
		final JSpinner pmtFrottementLimitSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);

		pmtPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)), pmtFrottementLimitSpinner));

		PJComboBox typeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
		typeSolCombobox.setMaximumSize(new Dimension(1000,20));
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)), typeSolCombobox));
		
		PJComboBox typeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
		typeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		pmtPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), typeSollicitationCombobox));
		
		// Starts at 1, so choosing a dynamic sollicitation leaves the sollicitation factor
		// unscaled until the user changes it; its row is shown only for DYNAMIQUES.
		final JSpinner facteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		final JPanel facteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), facteurDynamiqueSpinner);

		pmtPanel.add(facteurDynamiquePanel);

		
		
		
		
		// Returns early unless PMT is selected, because the CPT and GNU updates write to the same
		// holders and labels. The perimeter is stored before the zero check, so pteqExport follows
		// the spinner even while the labels show "-".
		final Runnable pmtUpdate = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.PMT)
				return;
			facteurDynamiquePanel.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
			pteqExport.set((Double) pmtEquivalentPerimeterSpinner.getValue());
			final double modulus = (Double) pmtPressioModulusSpinner.getValue();
			final double frotlim = (Double) pmtFrottementLimitSpinner.getValue();
			TypeSolTangentielSemiprof typeSol = (TypeSolTangentielSemiprof) typeSolCombobox.getSelectedItem2();
			TypeSollicitationTangentielleSemiprof typesol = (TypeSollicitationTangentielleSemiprof) typeSollicitationCombobox.getSelectedItem2();
			// For DYNAMIQUES the sollicitation's PMT factor is multiplied by the dynamic-factor
			// spinner; every other type uses the sollicitation factor alone.
			final double factor = typesol == TypeSollicitationTangentielleSemiprof.DYNAMIQUES ? ((Double) facteurDynamiqueSpinner.getValue()).doubleValue() * typesol.getFactorPmt() : typesol.getFactorPmt();

			// A zero perimeter would divide by zero, and a zero modulus or limit friction would
			// give zero results. In either case the labels are blanked and the holders keep their
			// previous values.
			if (pteqExport.get().doubleValue() == 0 || modulus == 0 || frotlim == 0) {
				kt1Label.setText("-");
				pt1Label.setText("-");
				kt2Label.setText("-");
				pt2Label.setText("-");

			} else {
				// kt1 = factor × soil factor × modulus / (peq / π). For example, a combined factor
				// f, a modulus of 1000 and peq = 2π give kt1 = 1000f / 2 = 500f, so kt2 = 100f.
				// pt2 takes qsl and pt1 half of it, so qsl 80 gives pt2 80 and pt1 40.
				kt1Export.set(factor * typeSol.getFactorPmt()* modulus / (pteqExport.get() / Math.PI));
				kt2Export.set(kt1Export.get() / 5.0);
				pt2Export.set(frotlim);
				pt1Export.set(pt2Export.get() / 2.0);

				// A formatting failure blanks all four labels, which also blocks transfer even
				// though the holders already carry the new values.
				try {
					kt1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1Export.get()));
					pt1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1Export.get()));
					kt2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2Export.get()));
					pt2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2Export.get()));
				} catch (ParseException e1) {
					kt1Label.setText("-");
					pt1Label.setText("-");
					kt2Label.setText("-");
					pt2Label.setText("-");
				}
			}
		};
		// Fills the labels for the initial selection; it does work only if PMT is the combobox's
		// initial item.
		pmtUpdate.run();

		// Stores the PMT inputs under fixed keys. Enums are stored by ordinal, so reordering their
		// constants changes what saved data restores to.
		final Runnable pmtSave = () -> {
			wizardDataBank.addValue("pmtEquivalentPerimeterSpinner", ((Double) pmtEquivalentPerimeterSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("pmtPressioModulusSpinner", ((Double) pmtPressioModulusSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("pmtFrottementLimitSpinner", ((Double) pmtFrottementLimitSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("pmtTypeSolCombobox", ((TypeSolTangentielSemiprof) typeSolCombobox.getSelectedItem2()).ordinal());
			wizardDataBank.addValue("pmtTypeSollicitationCombobox", ((TypeSollicitationTangentielleSemiprof) typeSollicitationCombobox.getSelectedItem2()).ordinal());
			wizardDataBank.addValue("pmtFacteurDynamiqueSpinner", ((Double) facteurDynamiqueSpinner.getValue()).doubleValue());
		};

		// A missing key silently ends this block and leaves the later PMT inputs at their current
		// values. The CPT and GNU loads have their own try blocks and still run. Each setValue
		// fires the listeners below, because load runs after they are attached.
		final Runnable pmtLoad = () -> {
			try {
				pmtEquivalentPerimeterSpinner.setValue(wizardDataBank.getDoubleValue("pmtEquivalentPerimeterSpinner"));
				pmtPressioModulusSpinner.setValue(wizardDataBank.getDoubleValue("pmtPressioModulusSpinner"));
				pmtFrottementLimitSpinner.setValue(wizardDataBank.getDoubleValue("pmtFrottementLimitSpinner"));
				// A stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException,
				// which this catch does not handle.
				typeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[wizardDataBank.getIntegerValue("pmtTypeSolCombobox")]);
				typeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[wizardDataBank.getIntegerValue("pmtTypeSollicitationCombobox")]);
				facteurDynamiqueSpinner.setValue(wizardDataBank.getDoubleValue("pmtFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};

		// Every PMT input reruns pmtUpdate, which ignores the call while another method is
		// selected.
		pmtEquivalentPerimeterSpinner.addChangeListener(e -> pmtUpdate.run());
		pmtPressioModulusSpinner.addChangeListener(e -> pmtUpdate.run());
		pmtFrottementLimitSpinner.addChangeListener(e -> pmtUpdate.run());
		facteurDynamiqueSpinner.addChangeListener(e -> pmtUpdate.run());
		// ItemEvent.DESELECTED is 2. Skipping the deselect event leaves a single recompute per
		// change, on the SELECTED event.
		typeSollicitationCombobox.addItemListener(e -> {
			if (e.getStateChange() == 2)
				return;
			pmtUpdate.run();
		});
		typeSolCombobox.addItemListener(e -> {
			if (e.getStateChange() == 2)
				return;
			pmtUpdate.run();
		});

		// Mirrors the PMT panel, with the cone resistance qc in place of the pressiometric modulus
		// and the CPT factors of the soil and sollicitation enums.
		final JPanel cptPanel = new JPanel();
		cptPanel.setLayout(new BoxLayout(cptPanel,BoxLayout.PAGE_AXIS));

		panel.add(cptPanel);
		cptPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		final JSpinner cptEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		
		cptPanel.add(createRowPanel(
				GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m",
						null, new Dimension(labelWidth, 30)),
				cptEquivalentPerimeterSpinner));

		final JSpinner cptResistancePointeSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);
		
		cptPanel.add(createRowPanel(
				GUIFactory.createLabel("resistance_pointe_qc_kpa", "resistance_pointe_qc_kpa", null, new Dimension(labelWidth, 30)),
				cptResistancePointeSpinner));
		
		final JSpinner cptFrottementLimitSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);

		cptPanel.add(createRowPanel(GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)), cptFrottementLimitSpinner));

		PJComboBox cptTypeSolCombobox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
		cptTypeSolCombobox.setMaximumSize(new Dimension(1000,20));
		cptPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null,new Dimension(labelWidth, 30)),cptTypeSolCombobox));
		
		PJComboBox cptTypeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
		cptTypeSollicitationCombobox.setMaximumSize(new Dimension(1000,20));
		cptPanel.add(createRowPanel(GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(labelWidth, 30)), cptTypeSollicitationCombobox));
		
		final JSpinner cptFacteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		final JPanel cptFacteurDynamiquePanel = createRowPanel(GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)), cptFacteurDynamiqueSpinner);

		cptPanel.add(cptFacteurDynamiquePanel);

		// Same flow and formula as pmtUpdate, but it reads the CPT inputs and getFactorCpt. For
		// example, a combined factor f, qc 5000 and peq = π give peq/π = 1, so kt1 = 5000f and kt2
		// = 1000f.
		Runnable cptUpdate = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.CPT)
				return;
			cptFacteurDynamiquePanel.setVisible(cptTypeSollicitationCombobox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
			pteqExport.set((Double) cptEquivalentPerimeterSpinner.getValue());
			final double modulus = (Double) cptResistancePointeSpinner.getValue();
			final double frotlim = (Double) cptFrottementLimitSpinner.getValue();
			TypeSollicitationTangentielleSemiprof cptTypeSollicitation = (TypeSollicitationTangentielleSemiprof) cptTypeSollicitationCombobox.getSelectedItem2();
			TypeSolTangentielSemiprof cptTypeSol = (TypeSolTangentielSemiprof) cptTypeSolCombobox.getSelectedItem2();
			final double factor = cptTypeSollicitation == TypeSollicitationTangentielleSemiprof.DYNAMIQUES ? ((Double) cptFacteurDynamiqueSpinner.getValue()).doubleValue() * cptTypeSollicitation.getFactorCpt() : cptTypeSollicitation.getFactorCpt();

			if (pteqExport.get().doubleValue() == 0 || modulus == 0 || frotlim == 0) {
				kt1Label.setText("-");
				pt1Label.setText("-");
				kt2Label.setText("-");
				pt2Label.setText("-");
			} else {
				kt1Export.set(factor * cptTypeSol.getFactorCpt() * modulus / (pteqExport.get() / Math.PI));
				kt2Export.set(kt1Export.get() / 5.0);
				pt2Export.set(frotlim);
				pt1Export.set(pt2Export.get() / 2.0);

				try {
					kt1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1Export.get()));
					pt1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1Export.get()));
					kt2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2Export.get()));
					pt2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2Export.get()));
				} catch (ParseException e1) {
					kt1Label.setText("-");
					pt1Label.setText("-");
					kt2Label.setText("-");
					pt2Label.setText("-");
				}
			}
		};
		// Has an effect only if CPT is the initial method.
		cptUpdate.run();
		
		// Uses keys distinct from the PMT ones, so each panel keeps its own saved inputs.
		Runnable cptSave = () -> {
			wizardDataBank.addValue("cptEquivalentPerimeterSpinner", ((Double) cptEquivalentPerimeterSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("cptResistancePointeSpinner", ((Double) cptResistancePointeSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("cptFrottementLimitSpinner", ((Double) cptFrottementLimitSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("cptTypeSolCombobox", ((TypeSolTangentielSemiprof) cptTypeSolCombobox.getSelectedItem2()).ordinal());
			wizardDataBank.addValue("cptTypeSollicitationCombobox", ((TypeSollicitationTangentielleSemiprof) cptTypeSollicitationCombobox.getSelectedItem2()).ordinal());
			wizardDataBank.addValue("cptFacteurDynamiqueSpinner", ((Double) cptFacteurDynamiqueSpinner.getValue()).doubleValue());
		};
		
		// A missing key skips the remaining CPT inputs without touching the other panels.
		Runnable cptLoad = () -> {
			try {
				cptEquivalentPerimeterSpinner.setValue(wizardDataBank.getDoubleValue("cptEquivalentPerimeterSpinner"));
				cptResistancePointeSpinner.setValue(wizardDataBank.getDoubleValue("cptResistancePointeSpinner"));
				cptFrottementLimitSpinner.setValue(wizardDataBank.getDoubleValue("cptFrottementLimitSpinner"));
				cptTypeSolCombobox.setSelectedItem2(TypeSolTangentielSemiprof.values()[wizardDataBank.getIntegerValue("cptTypeSolCombobox")]);
				cptTypeSollicitationCombobox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[wizardDataBank.getIntegerValue("cptTypeSollicitationCombobox")]);
				cptFacteurDynamiqueSpinner.setValue(wizardDataBank.getDoubleValue("cptFacteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};

		cptEquivalentPerimeterSpinner.addChangeListener(e -> cptUpdate.run());
		cptResistancePointeSpinner.addChangeListener(e -> cptUpdate.run());
		cptFrottementLimitSpinner.addChangeListener(e -> cptUpdate.run());
		cptFacteurDynamiqueSpinner.addChangeListener(e -> cptUpdate.run());
		cptTypeSolCombobox.addItemListener(e -> {
			if (e.getStateChange() == 2)
				return;
			cptUpdate.run();
		});
		cptTypeSollicitationCombobox.addItemListener(e -> {
			if (e.getStateChange() == 2)
				return;
			cptUpdate.run();
		});

		// Has no soil, sollicitation or dynamic-factor inputs; kt1 depends only on depth,
		// perimeter and shear modulus.
		final JPanel gnuPanel = new JPanel();
		gnuPanel.setLayout(new BoxLayout(gnuPanel,BoxLayout.PAGE_AXIS));

		panel.add(gnuPanel);
		gnuPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));

		final JSpinner gnuDepthSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		
		gnuPanel.add(createRowPanel(
				GUIFactory.createLabel("profondeur_d_m", "profondeur_d_m",
						null, new Dimension(labelWidth, 30)),
				gnuDepthSpinner));
		final JSpinner gnuEquivalentPerimeterSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		
		gnuPanel.add(createRowPanel(
				GUIFactory.createLabel("perimetre_equivalent_peq_m", "perimetre_equivalent_peq_m",
						null, new Dimension(labelWidth, 30)),
						gnuEquivalentPerimeterSpinner));
		
		final JSpinner gnuModuleCisaillementSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);
		gnuPanel.add(createRowPanel(
				GUIFactory.createLabel("module_cisaillement_g_kpa", "module_cisaillement_g_kpa",
						null, new Dimension(labelWidth, 30)),
						gnuModuleCisaillementSpinner));
		
		final JSpinner gnuFrottementLimitSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);

		gnuPanel.add(createRowPanel(
				GUIFactory.createLabel("frottement_limite_qsl_kpa", "frottement_limite_qsl_kpa", null, new Dimension(labelWidth, 30)),
				gnuFrottementLimitSpinner));


		// The local names differ from the spinners they read: modulus holds the depth, coef the
		// shear modulus G, and height the limit friction qsl. A zero in any of them, or in the
		// perimeter, blanks the labels.
		Runnable gnuUpdate = () -> {
			if (methodCombobox.getSelectedItem2() != WizardMethod.GNU)
				return;
			pteqExport.set((Double) gnuEquivalentPerimeterSpinner.getValue());
			final double modulus = (Double) gnuDepthSpinner.getValue();
			final double coef = (Double) gnuModuleCisaillementSpinner.getValue();
			final double height = (Double) gnuFrottementLimitSpinner.getValue();

			if (pteqExport.get().doubleValue() == 0 || modulus == 0 || coef == 0 || height == 0) {
				kt1Label.setText("-");
				pt1Label.setText("-");
				kt2Label.setText("-");
				pt2Label.setText("-");
			} else {
				// With p = peq/π, kt1 = 2G / (p·(1 + ln(d/p))). For example, peq = π gives p = 1,
				// and a depth of e ≈ 2.718 gives ln = 1, so kt1 = 2G/2 = G. G = 5000 then gives
				// kt1 5000 and kt2 1000, and qsl 60 gives pt1 30 and pt2 60.
				double perimeter = pteqExport.get()/Math.PI;
				kt1Export.set(2 * coef / (perimeter * (1 + Math.log(modulus / (perimeter)))));
				pt1Export.set(height / 2);
				kt2Export.set(kt1Export.get() / 5);
				pt2Export.set(height);

				try {
					kt1Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt1Export.get()));
					pt1Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt1Export.get()));
					kt2Label.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kt2Export.get()));
					pt2Label.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(pt2Export.get()));
				} catch (ParseException e) {
					kt1Label.setText("-");
					pt1Label.setText("-");
					kt2Label.setText("-");
					pt2Label.setText("-");
				}
			}
		};
		gnuUpdate.run();

		// Saves four values; this method has no enum inputs to store.
		final Runnable gnuSave = () -> {
			wizardDataBank.addValue("gnuDepthSpinner", ((Double) gnuDepthSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("gnuEquivalentPerimeterSpinner", ((Double) gnuEquivalentPerimeterSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("gnuModuleCisaillementSpinner", ((Double) gnuModuleCisaillementSpinner.getValue()).doubleValue());
			wizardDataBank.addValue("gnuFrottementLimitSpinner", ((Double) gnuFrottementLimitSpinner.getValue()).doubleValue());
		};

		final Runnable gnuLoad = () -> {
			try {
				gnuDepthSpinner.setValue(wizardDataBank.getDoubleValue("gnuDepthSpinner"));
				gnuEquivalentPerimeterSpinner.setValue(wizardDataBank.getDoubleValue("gnuEquivalentPerimeterSpinner"));
				gnuModuleCisaillementSpinner.setValue(wizardDataBank.getDoubleValue("gnuModuleCisaillementSpinner"));
				gnuFrottementLimitSpinner.setValue(wizardDataBank.getDoubleValue("gnuFrottementLimitSpinner"));
			} catch (ReferenceNotFoundException e) {}
		};

		// GNU has no comboboxes, so only its four spinners trigger a recompute.
		gnuDepthSpinner.addChangeListener(e -> gnuUpdate.run());
		gnuEquivalentPerimeterSpinner.addChangeListener(e -> gnuUpdate.run());
		gnuModuleCisaillementSpinner.addChangeListener(e -> gnuUpdate.run());
		gnuFrottementLimitSpinner.addChangeListener(e -> gnuUpdate.run());

		// Switches the visible panel and reruns the newly selected method's update, so the shared
		// labels and holders reflect that method at once. Deselect events are skipped so each
		// switch runs once.
		methodCombobox.addItemListener(e -> {
			if (e.getStateChange() != (ItemEvent.SELECTED))
				return;
			pmtPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
			cptPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
			gnuPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

			if (methodCombobox.getSelectedItem2() == WizardMethod.PMT)
				pmtUpdate.run();
			if (methodCombobox.getSelectedItem2() == WizardMethod.CPT)
				cptUpdate.run();
			if (methodCombobox.getSelectedItem2() == WizardMethod.GNU)
				gnuUpdate.run();
		});

		// Sets the initial panel visibility, which the item listener only handles on later
		// changes.
		pmtPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.PMT);
		cptPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.CPT);
		gnuPanel.setVisible(methodCombobox.getSelectedItem2() == WizardMethod.GNU);

		// Strut widths for the left and right margins of each result row.
		int w1 = 10;
		int w2 = 65;

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel,BoxLayout.PAGE_AXIS));

		panel.add(resultPanel);
		resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));

		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(w1),
				GUIFactory.createLabel("kt1_kpa_m","tip_kt1_2_symbole",null,new Dimension(150, 30)),
				kt1Label,
				Box.createHorizontalStrut(w2)));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(w1),
				GUIFactory.createLabel("pt1_kpa", "tip_pt1_2_symbole", null, new Dimension(150, 30)),
				pt1Label,
				Box.createHorizontalStrut(w2)));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(w1),
				GUIFactory.createLabel("kt2_kpa_m", "tip_kt2_2_symbole", null, new Dimension(150, 30)),
				kt2Label,
				Box.createHorizontalStrut(w2)));
		resultPanel.add(createRowPanel(
				Box.createHorizontalStrut(w1),
				GUIFactory.createLabel("pt2_kpa", "tip_pt2_2_symbole", null, new Dimension(150, 30)),
				pt2Label,
				Box.createHorizontalStrut(w2)));

		final JButton transferButton = new JButton(Resource.getLabel("transferer"));
		transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));

		// Takes one String per table row from model column 1 when the dialog opens; later table
		// changes are not reflected. On transfer, the combobox index is used directly as the row
		// index.
		final String[] solNames = new String[table.getModel().getRowCount()];
		for (int i = 0; i < table.getModel().getRowCount(); i++)
			solNames[i] = (String) table.getModel().getValueAt(i, 1);
		PJComboBox targetCombobox = GUIFactory.createComboBox(solNames);
		targetCombobox.setMaximumSize(new Dimension(1000,20));
		resultPanel.add(GUIFactory.createPanel(
						GUIFactory.createLabel("transferer_vers", "transferer_vers",
								null, new Dimension(100, 30)),
						targetCombobox,
						transferButton));
		
		// Saves the method first, then every panel whether visible or not, so switching methods
		// later restores each panel's own inputs.
		Runnable save = () -> {
			wizardDataBank.addValue("methodCombobox", ((WizardMethod) methodCombobox.getSelectedItem2()).ordinal());
			pmtSave.run();
			cptSave.run();
			gnuSave.run();
		};

		// Restores the method before the panels, so the listeners fired by the panel loads find
		// the right method selected. If the method key is missing, no panel is loaded.
		Runnable load = () -> {
			try {
				methodCombobox.setSelectedItem2(WizardMethod.values()[wizardDataBank.getIntegerValue("methodCombobox")]);
				pmtLoad.run();
				cptLoad.run();
				gnuLoad.run();
			} catch (ReferenceNotFoundException e) {}
		};
		
		// Copies results only when a target row is chosen and kt1 shows a value. Columns 4 to 7
		// receive kt1, pt1, kt2 and pt2, and column 8 the equivalent perimeter. The "-" check
		// keeps old holder values from being written after an input is zeroed.
		transferButton.addActionListener(e -> {
			int index = targetCombobox.getSelectedIndex();
			if (index == -1 || "-".equals(kt1Label.getText()))
				return;
			table.setValueAt(kt1Export.get(), index, 4);
			table.setValueAt(pt1Export.get(), index, 5);
			table.setValueAt(kt2Export.get(), index, 6);
			table.setValueAt(pt2Export.get(), index, 7);
			
			table.setValueAt(pteqExport.get(), index, 8);
		
		});
		// Saves the inputs, then disposes the dialog; save is referenced nowhere else in this
		// class.
		closeButton.addActionListener(e -> {
			save.run();
			dispose();
		});

		panel.add(createRowPanel(
				Box.createRigidArea(new Dimension(110, 24)),
				Box.createRigidArea(new Dimension(110, 24)),
				closeButton));
		setContentPane(panel);

		setPreferredSize(new Dimension(500, 500));
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Must follow every listener registration so restored values recompute the results before
		// the dialog appears.
		load.run();
		setVisible(true);
	}
	
	/**
	 * Lays components out left to right, in argument order, in a left-aligned FlowLayout row; used
	 * for every label-and-input row of the dialog.
	 */
	private JPanel createRowPanel(final Component... components) {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
			panel.add(component);
		return panel;
	}
}
