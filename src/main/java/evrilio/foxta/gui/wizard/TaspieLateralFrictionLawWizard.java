/*
 * Builds and shows a dialog that turns test or shear-modulus inputs into a four-value friction law
 * for one row of the layer table. Every spinner and combo box runs one shared update routine. It
 * shows the input rows that fit the chosen method, reads the row's perimeter from column 2,
 * recomputes the law into the shared array and enables transfer only for a valid result. The
 * transfer button copies that array into the row. Inputs are restored from the data bank on
 * opening and saved back by the close button.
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
 * Wizard that derives the lateral friction law of a soil layer of Taspie+ (assisted entry: kt1,
 * qs1, kt2, qs2) from a pressuremeter test, a cone penetrometer test or the shear modulus (Frank
 * and Zhao, as the tangential law wizard of Semiprof). The equivalent perimeter of the pile is read
 * in the table, on the row of the target layer; the transfer writes the law into the columns 3 to
 * 6 of that row.
 */
public class TaspieLateralFrictionLawWizard extends Wizard
{
	/**
	 * Pixel width of the input labels, so the spinners line up in one column.
	 */
	private static final int LABEL_WIDTH = 220;

	/** Computed law: kt1, qs1, kt2, qs2. */
	private final double[] law = new double[4];

	/**
	 * Builds every control, restores saved inputs, wires the listeners, runs one update and shows
	 * the dialog. The table rows are expected to hold a layer name in column 0 and a perimeter in
	 * column 2.
	 */
	public TaspieLateralFrictionLawWizard(final DynamicXTable table, final WizardDataBank bank)
	{
		super(Resource.getLabel("tangential_wizard_tooltip"), true);
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

		// Target layer, whose equivalent perimeter (column 2) the law depends on; numbered, as
		// layers may share a name
		final String[] layerNames = new String[table.getModel().getRowCount()];
		for (int i = 0; i < layerNames.length; i++)
		{
			// A row named Clay at index 0 gives "1 - Clay". The combo index stays equal to the
			// table row index, which the update and the transfer both rely on.
			layerNames[i] = (i + 1) + " - " + table.getModel().getValueAt(i, 0);
		}
		final PJComboBox<String> targetComboBox = GUIFactory.createComboBox(layerNames);
		targetComboBox.setMaximumSize(new Dimension(1000, 20));
		panel.add(createRowPanel(GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)), targetComboBox));
		final PJComboBox<WizardMethod> methodComboBox = GUIFactory.createComboBox(WizardMethod.class);
		methodComboBox.setMaximumSize(new Dimension(1000, 20));
		panel.add(createRowPanel(GUIFactory.createLabel("methode", "methode", null, new Dimension(100, 30)), methodComboBox));

		final JPanel userPanel = new JPanel();
		userPanel.setLayout(new BoxLayout(userPanel, BoxLayout.PAGE_AXIS));
		userPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_utilisateur")));
		panel.add(userPanel);
		final JSpinner peqSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		// The perimeter comes from the pile geometry of the layer and is not typed in.
		peqSpinner.setEnabled(false);
		userPanel.add(createRowPanel(createLabel("perimetre_equivalent_peq_m"), peqSpinner));
		final JSpinner emSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);
		final JPanel emRow = createRowPanel(createLabel("module_pressiometrique_kpa"), emSpinner);
		userPanel.add(emRow);
		final JSpinner qcSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);
		final JPanel qcRow = createRowPanel(createLabel("resistance_pointe_qc_kpa"), qcSpinner);
		userPanel.add(qcRow);
		final JSpinner depthSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		final JPanel depthRow = createRowPanel(createLabel("profondeur_d_m"), depthSpinner);
		userPanel.add(depthRow);
		final JSpinner gSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, SCIENTIFIC_FORMATTER_00E00);
		final JPanel gRow = createRowPanel(createLabel("module_cisaillement_g_kpa"), gSpinner);
		userPanel.add(gRow);
		final JSpinner qslSpinner = GUIFactory.createSpinnerNum(0, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		userPanel.add(createRowPanel(createLabel("frottement_limite_qsl_kpa"), qslSpinner));
		final PJComboBox<TypeSolTangentielSemiprof> soilComboBox = GUIFactory.createComboBox(TypeSolTangentielSemiprof.class);
		soilComboBox.setMaximumSize(new Dimension(1000, 20));
		final JPanel soilRow = createRowPanel(createLabel("type_sol"), soilComboBox);
		userPanel.add(soilRow);
		final PJComboBox<TypeSollicitationTangentielleSemiprof> loadComboBox = GUIFactory.createComboBox(TypeSollicitationTangentielleSemiprof.class);
		loadComboBox.setMaximumSize(new Dimension(1000, 20));
		final JPanel loadRow = createRowPanel(createLabel("type_sollicitations"), loadComboBox);
		userPanel.add(loadRow);
		// The dynamic factor defaults to 1, the neutral value of the multiplier in the kt1
		// formula.
		final JSpinner dynamicFactorSpinner = GUIFactory.createSpinnerNum(1, 0, 10000000, 1, 100, DECIMAL_FORMATTER_00);
		final JPanel dynamicFactorRow = createRowPanel(createLabel("facteur_majorateur_dynamique"), dynamicFactorSpinner);
		userPanel.add(dynamicFactorRow);

		final JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		resultPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("resultats")));
		panel.add(resultPanel);
		final String[] resultKeys = { "kt1_kPa_per_m_header", "qs1_kPa_header", "kt2_kPa_per_m_header", "qs2_kPa_header" };
		final JLabel[] resultLabels = new JLabel[resultKeys.length];
		for (int i = 0; i < resultKeys.length; i++)
		{
			resultLabels[i] = new JLabel();
			resultLabels[i].setHorizontalAlignment(SwingConstants.RIGHT);
			resultLabels[i].setPreferredSize(new Dimension(100, 30));
			resultPanel.add(createRowPanel(Box.createHorizontalStrut(10),
					GUIFactory.createLabel(resultKeys[i], resultKeys[i] + "_tooltip", null, new Dimension(150, 30)), resultLabels[i],
					Box.createHorizontalStrut(65)));
		}
		final JButton transferButton = new JButton(Resource.getLabel("transferer"));
		transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));

		final Runnable update = () ->
		{
			final WizardMethod method = methodComboBox.getSelectedItem2();
			// Every method except GNU is test based and uses the soil and load factors. GNU alone
			// uses G and the depth.
			final boolean test = method != WizardMethod.GNU;
			emRow.setVisible(method == WizardMethod.PMT);
			qcRow.setVisible(method == WizardMethod.CPT);
			depthRow.setVisible(!test);
			gRow.setVisible(!test);
			soilRow.setVisible(test);
			loadRow.setVisible(test);
			// The dynamic factor row appears only when a test method is combined with dynamic
			// loads, the only case where the factor enters the formula.
			dynamicFactorRow.setVisible(test && loadComboBox.getSelectedItem2() == TypeSollicitationTangentielleSemiprof.DYNAMIQUES);
			final int target = targetComboBox.getSelectedIndex();
			// With no row selected (index -1, for instance an empty table), the perimeter falls
			// back to 0, which later makes the result invalid.
			peqSpinner.setValue(target < 0 ? 0.0 : ensureToReturnDouble(table.getModel().getValueAt(target, 2)));
			// The equivalent diameter of the pile: B = Peq / pi
			final double b = ensureToReturnDouble(peqSpinner.getValue()) / Math.PI;
			final double qsl = ensureToReturnDouble(qslSpinner.getValue());
			// One variable carries Em, qc or G depending on the method, so both formulas read the
			// same value.
			final double modulus = ensureToReturnDouble((method == WizardMethod.PMT ? emSpinner : method == WizardMethod.CPT ? qcSpinner : gSpinner).getValue());
			final double depth = ensureToReturnDouble(depthSpinner.getValue());
			// A zero B, modulus or qsl invalidates the result. For GNU a zero depth does too,
			// since ln(D / B) would be taken of 0.
			boolean valid = b != 0 && modulus != 0 && qsl != 0 && (test || depth != 0);
			if (valid)
			{
				// For GNU with G = 10000 kPa, B = 0.5 m and D = 5 m: ln(10) ≈ 2.303, so kt1 =
				// 20000 / (0.5 × 3.303) ≈ 12110 kPa/m.
				if (test)
				{
					// kt1 = f x Em / B (or f x qc / B), f from the soil kind and, for dynamic loads,
					// doubled and multiplied by the dynamic factor
					final TypeSollicitationTangentielleSemiprof load = loadComboBox.getSelectedItem2();
					final double loadFactor = method == WizardMethod.PMT ? load.getFactorPmt() : load.getFactorCpt();
					final double soilFactor = method == WizardMethod.PMT ? soilComboBox.getSelectedItem2().getFactorPmt() : soilComboBox.getSelectedItem2().getFactorCpt();
					// For example, a static load with loadFactor 1, soilFactor 2, Em = 10000 kPa
					// and B = 0.5 m gives kt1 = 1 × 1 × 2 × 10000 / 0.5 = 40000 kPa/m.
					law[0] = (load == TypeSollicitationTangentielleSemiprof.DYNAMIQUES ? ensureToReturnDouble(dynamicFactorSpinner.getValue()) : 1)
							* loadFactor * soilFactor * modulus / b;
				}
				else
				{
					// kt1 = 2 G / (B (1 + ln(D / B)))
					law[0] = 2 * modulus / (b * (1 + Math.log(depth / b)));
				}
				// The second slope is the fifth of the first; the friction reaches half its limit at
				// the end of the first slope.
				law[1] = qsl / 2;
				// For example, kt1 = 40000 gives kt2 = 8000, and qsl = 80 gives qs1 = 40 and qs2 =
				// 80.
				law[2] = law[0] / 5;
				law[3] = qsl;
				try
				{
					for (int i = 0; i < law.length; i++)
					{
						// Even indices (the slopes kt1 and kt2) use the scientific format and odd
						// ones (the frictions) use two decimals. A formatter failure marks the
						// result invalid, so dashes are shown instead.
						resultLabels[i].setText((i % 2 == 0 ? SCIENTIFIC_FORMATTER_00E00 : DECIMAL_FORMATTER_00).valueToString(law[i]));
					}
				}
				catch (ParseException e)
				{
					valid = false;
				}
			}
			if (!valid)
			{
				for (final JLabel label : resultLabels)
				{
					label.setText("-");
				}
			}
			// Transfer needs both a valid law and a target row, so the button action can use the
			// selected index without checking it.
			transferButton.setEnabled(valid && target >= 0);
			// Repacking resizes the dialog to the rows just shown or hidden.
			pack();
		};

		// The two arrays are parallel: key i belongs to spinner i for both saving and restoring.
		// The perimeter is left out because it always comes from the table.
		final String[] spinnerKeys = { "emSpinner", "qcSpinner", "depthSpinner", "gSpinner", "qslSpinner", "dynamicFactorSpinner" };
		final JSpinner[] spinners = { emSpinner, qcSpinner, depthSpinner, gSpinner, qslSpinner, dynamicFactorSpinner };
		final Runnable save = () ->
		{
			// Enums are stored by their ordinal, so restoring picks whatever constant now sits at
			// that position.
			bank.addValue("methodComboBox", methodComboBox.getSelectedItem2().ordinal());
			bank.addValue("soilComboBox", soilComboBox.getSelectedItem2().ordinal());
			bank.addValue("loadComboBox", loadComboBox.getSelectedItem2().ordinal());
			for (int i = 0; i < spinners.length; i++)
			{
				bank.addValue(spinnerKeys[i], ensureToReturnDouble(spinners[i].getValue()));
			}
		};
		// A missing key (first opening) leaves the remaining fields at their defaults.
		try
		{
			// Restoring runs before any listener is attached, so these setters do not trigger one
			// update per field. The single update at the end covers them.
			methodComboBox.setSelectedItem2(WizardMethod.values()[bank.getIntegerValue("methodComboBox")]);
			soilComboBox.setSelectedItem2(TypeSolTangentielSemiprof.values()[bank.getIntegerValue("soilComboBox")]);
			loadComboBox.setSelectedItem2(TypeSollicitationTangentielleSemiprof.values()[bank.getIntegerValue("loadComboBox")]);
			for (int i = 0; i < spinners.length; i++)
			{
				spinners[i].setValue(bank.getDoubleValue(spinnerKeys[i]));
			}
		}
		catch (ReferenceNotFoundException e)
		{
		}

		for (final JSpinner spinner : spinners)
		{
			// Any spinner change recomputes the law and refreshes the button state.
			spinner.addChangeListener(event -> update.run());
		}
		for (final PJComboBox<?> comboBox : new PJComboBox<?>[] { targetComboBox, methodComboBox, soilComboBox, loadComboBox })
		{
			comboBox.addItemListener(event ->
			{
				// Item listeners also fire on deselection. Filtering on SELECTED runs the update
				// once per change, with the new item already in place.
				if (event.getStateChange() == ItemEvent.SELECTED)
				{
					update.run();
				}
			});
		}
		transferButton.addActionListener(event ->
		{
			for (int i = 0; i < law.length; i++)
			{
				// Columns 3 to 6 receive kt1, qs1, kt2 and qs2 in that order, taken from the last
				// update.
				table.setValueAt(Double.valueOf(law[i]), targetComboBox.getSelectedIndex(), 3 + i);
			}
		});
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.addActionListener(event ->
		{
			// Saving happens before dispose, while the controls still hold the user's values.
			save.run();
			dispose();
		});
		panel.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)), transferButton, closeButton));

		setContentPane(panel);
		// The first update fills the perimeter, the visible rows and the results, and sizes the
		// dialog before it is positioned and shown.
		update.run();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	private static JLabel createLabel(final String key)
	{
		// The key serves as both the text key and the tooltip key.
		return GUIFactory.createLabel(key, key, null, new Dimension(LABEL_WIDTH, 30));
	}

	private static JPanel createRowPanel(final Component... components)
	{
		// Rows are left-aligned and keep their components in argument order.
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (final Component component : components)
		{
			panel.add(component);
		}
		return panel;
	}
}
