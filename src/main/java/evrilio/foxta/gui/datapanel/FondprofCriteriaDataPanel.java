/*
 * Builds and drives the Fondprof criteria tab as three titled sub-panels in a flow layout: the
 * criterion and its value, the group effect, and the structural check of the pile concrete. Each
 * control's listener writes into the shared variant and then calls notifyInputPanel. The criterion
 * buttons and the group-effect and structural check boxes decide which other controls apply, so
 * they also call updateDataPanel. That method reads every value back from the variant, shows
 * either the single value row or the per-EC7-combination rows, and enables the dependent fields.
 * It also applies a soil-layer deletion recorded by setLastDeleteEvent, shortening the imposed
 * length to fit.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.TableModelEvent;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.Combination;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.wizard.CeQsWizard;

/**
 * Data panel of the Fondprof criteria: the studied criterion (imposed load, stress or length) with
 * its value, for each EC7 combination under the Eurocode 7 or for the chosen combination
 * otherwise, the group effect coefficients on qs and qp, and the structural check of the concrete
 * of the pile.
 */
public class FondprofCriteriaDataPanel extends AbstractDataPanel<FondprofVariant>
{
	/**
	 * One radio button per criterion, at the same index as in Criterion.values(); updateDataPanel
	 * relies on this to select the button matching the variant.
	 */
	private final JRadioButton[] criterionButtons = new JRadioButton[Criterion.values().length];
	private final JLabel valueLabel;
	private final GUIFactory.PJSpinner valueSpinner;
	/**
	 * One label and one spinner per EC7 combination, at the same index as in
	 * EC7Combination.values(), shown only for load or stress criteria under the Eurocode 7.
	 */
	private final JLabel[] ec7ValueLabels = new JLabel[EC7Combination.values().length];
	private final GUIFactory.PJSpinner[] ec7ValueSpinners = new GUIFactory.PJSpinner[EC7Combination.values().length];
	private final JLabel combinationLabel;
	private final GUIFactory.PJComboBox<Combination> combinationComboBox;
	private final JCheckBox groupEffectCheckBox;
	private final GUIFactory.PJSpinner ceQsSpinner;
	private final GUIFactory.PJSpinner ceQbSpinner;
	private final JButton ceQsWizardButton;
	private final JCheckBox structuralCheckBox;
	private final JCheckBox reinforcedConcreteCheckBox;
	private final GUIFactory.PJSpinner fckSpinner;
	private final GUIFactory.PJSpinner cMaxSpinner;
	private final GUIFactory.PJSpinner k1Spinner;
	private final GUIFactory.PJSpinner k2Spinner;
	private final GUIFactory.PJSpinner k3Spinner;
	private final JLabel structuralResultsLabel;
	/** Last deletion of soil layers, not yet taken into account. */
	private TableModelEvent lastDeleteEvent;

	/**
	 * @param variant the edited variant
	 */
	public FondprofCriteriaDataPanel(final FondprofVariant variant)
	{
		// The variant handed to the superclass is the inherited field that every method below
		// reads and writes.
		super(Resource.getLabel("panel_data_criteres_titre"), variant);
		final JPanel mainPanel = new JPanel(new FlowLayout());
		addCentralPanel(mainPanel);

		// Criterion and its value
		final JPanel criterionPanel = new JPanel(new GridBagLayout());
		criterionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_data_criteres_titre")));
		final ButtonGroup criterionGroup = new ButtonGroup();
		// The ButtonGroup keeps a single criterion selected. Each listener captures its own
		// criterion and calls updateDataPanel, because a new criterion changes the unit, the value
		// shown and which value rows are visible.
		for (int i = 0; i < criterionButtons.length; i++)
		{
			final Criterion criterion = Criterion.values()[i];
			criterionButtons[i] = new JRadioButton(criterion.toString());
			criterionGroup.add(criterionButtons[i]);
			criterionButtons[i].addActionListener(event -> {
				variant.setCriterion(criterion);
				updateDataPanel();
				notifyInputPanel();
			});
			criterionPanel.add(criterionButtons[i], constraints(0, i, 2));
		}
		valueLabel = new JLabel();
		// The single value spinner writes to the field of the current criterion: load, stress, or,
		// for any other criterion, the imposed length.
		valueSpinner = spinner(0, -1E9, 1E9, 10, GUIFactory.DECIMAL_FORMATTER_00, value -> {
			if (variant.getCriterion() == Criterion.DEFINED_LOAD)
				variant.setChargeImposee(value);
			else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT)
				variant.setContrainteImposee(value);
			else
				variant.setLongueurImposee(value);
		});
		criterionPanel.add(valueLabel, constraints(0, 3, 1));
		criterionPanel.add(valueSpinner, constraints(1, 3, 1));
		// The EC7 rows take grid rows 4 onward, one per combination, and the combination box sits
		// at row 8 below them. A stress criterion writes the combination's imposed stress;
		// anything else writes its imposed load, since these rows stay hidden for the length
		// criterion.
		for (int i = 0; i < ec7ValueSpinners.length; i++)
		{
			final EC7Combination combination = EC7Combination.values()[i];
			ec7ValueLabels[i] = new JLabel(combination.toString());
			ec7ValueLabels[i].setToolTipText(Resource.getLabel("tip_ec7_" + combination.name().toLowerCase()));
			ec7ValueSpinners[i] = spinner(0, -1E9, 1E9, 10, GUIFactory.DECIMAL_FORMATTER_00, value -> {
				if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT)
					variant.setContrainteImposeeEc7(combination, value);
				else
					variant.setChargeImposeeEc7(combination, value);
			});
			criterionPanel.add(ec7ValueLabels[i], constraints(0, 4 + i, 1));
			criterionPanel.add(ec7ValueSpinners[i], constraints(1, 4 + i, 1));
		}
		combinationLabel = new JLabel(Resource.getLabel("combinaison"));
		// The box starts empty and is refilled from the variant's coefficient set on each
		// updateDataPanel. The listener skips a null selection so that clearing or refilling the
		// box does not write null into the variant.
		combinationComboBox = GUIFactory.createComboBox(new Combination[0]);
		combinationComboBox.addItemListener(event -> {
			if (combinationComboBox.getSelectedItem2() != null)
			{
				variant.setSelectedCombination(combinationComboBox.getSelectedItem2());
				notifyInputPanel();
			}
		});
		criterionPanel.add(combinationLabel, constraints(0, 8, 1));
		criterionPanel.add(combinationComboBox, constraints(1, 8, 1));
		mainPanel.add(criterionPanel);

		// Group effect
		final JPanel groupEffectPanel = new JPanel(new GridBagLayout());
		groupEffectPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistant_effet_groupe_tip")));
		groupEffectCheckBox = GUIFactory.createCheckBox("influence_groupe_activee", null, variant.isGroupEffect(), "assistant_effet_groupe_tip");
		groupEffectCheckBox.addActionListener(event -> {
			variant.setGroupEffect(groupEffectCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		// The group-effect coefficients start at 1 and range from 0 to 10 in steps of 0.05, shown
		// with three decimals. The wizard receives the qs spinner and the variant.
		ceQsSpinner = spinner(1, 0, 10, 0.05, GUIFactory.DECIMAL_FORMATTER_000, variant::setCeQs);
		ceQbSpinner = spinner(1, 0, 10, 0.05, GUIFactory.DECIMAL_FORMATTER_000, variant::setCeQb);
		ceQsWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "assistant_ce_qs");
		ceQsWizardButton.addActionListener(event -> new CeQsWizard(ceQsSpinner, variant));
		groupEffectPanel.add(groupEffectCheckBox, constraints(0, 0, 3));
		groupEffectPanel.add(new JLabel("<html>Ce<sub>qs</sub></html>"), constraints(0, 1, 1));
		groupEffectPanel.add(ceQsSpinner, constraints(1, 1, 1));
		groupEffectPanel.add(ceQsWizardButton, constraints(2, 1, 1));
		groupEffectPanel.add(new JLabel("<html>Ce<sub>qb</sub></html>"), constraints(0, 2, 1));
		groupEffectPanel.add(ceQbSpinner, constraints(1, 2, 1));
		mainPanel.add(groupEffectPanel);

		// Structural check of the pile concrete
		final JPanel structuralPanel = new JPanel(new GridBagLayout());
		structuralPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("controle_structurel")));
		// Turning the structural check on or off changes which concrete fields are enabled, so the
		// whole panel is refreshed. The reinforced-concrete box below only changes the derived
		// figures, so it refreshes just the results label.
		structuralCheckBox = GUIFactory.createCheckBox("controle_structurel", null, variant.isControlStructuralStifness(), "controle_structurel");
		structuralCheckBox.addActionListener(event -> {
			variant.setControlStructuralStifness(structuralCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		reinforcedConcreteCheckBox = GUIFactory.createCheckBox("beton_arme", null, variant.isReinforcedConcrete(), "beton_arme");
		reinforcedConcreteCheckBox.addActionListener(event -> {
			variant.setReinforcedConcrete(reinforcedConcreteCheckBox.isSelected());
			updateStructuralResults();
			notifyInputPanel();
		});
		fckSpinner = spinner(0, 0, 1000, 1, GUIFactory.DECIMAL_FORMATTER_00, variant::setFck);
		cMaxSpinner = spinner(0, 0, 1000, 1, GUIFactory.DECIMAL_FORMATTER_00, variant::setcMax);
		k1Spinner = spinner(0, 0, 10, 0.05, GUIFactory.DECIMAL_FORMATTER_00, variant::setK1);
		k2Spinner = spinner(0, 0, 10, 0.05, GUIFactory.DECIMAL_FORMATTER_00, variant::setK2);
		k3Spinner = spinner(0, 0, 10, 0.05, GUIFactory.DECIMAL_FORMATTER_00, variant::setK3);
		structuralResultsLabel = new JLabel();
		structuralPanel.add(structuralCheckBox, constraints(0, 0, 2));
		structuralPanel.add(reinforcedConcreteCheckBox, constraints(0, 1, 2));
		// The symbols and spinners arrays are parallel: entry i is placed on grid row 2 + i, rows
		// 2 to 6, with the results label on row 7.
		final String[] symbols = { "f<sub>ck</sub> (MPa)", "C<sub>max</sub> (MPa)", "k<sub>1</sub>", "k<sub>2</sub>", "k<sub>3</sub>" };
		final GUIFactory.PJSpinner[] spinners = { fckSpinner, cMaxSpinner, k1Spinner, k2Spinner, k3Spinner };
		for (int i = 0; i < spinners.length; i++)
		{
			structuralPanel.add(new JLabel("<html>" + symbols[i] + "</html>"), constraints(0, 2 + i, 1));
			structuralPanel.add(spinners[i], constraints(1, 2 + i, 1));
		}
		structuralPanel.add(structuralResultsLabel, constraints(0, 7, 2));
		mainPanel.add(structuralPanel);

		// The spinners were built with fixed starting values rather than the variant's, so this
		// first refresh loads the real values and sets visibility and enablement.
		updateDataPanel();
	}

	/** @return a spinner whose changes are written into the variant by the setter */
	private GUIFactory.PJSpinner spinner(final double value, final double min, final double max, final double step, final GUIFactory.SmartNumberFormatter formatter, final DoubleConsumer setter)
	{
		// Every spinner made here shares one listener sequence: write the value through the
		// setter, refresh the concrete results, which may depend on any of these inputs, then
		// notify the input panel.
		final GUIFactory.PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 100, formatter);
		spinner.addChangeListener(event -> {
			setter.accept((Double) spinner.getValue());
			updateStructuralResults();
			notifyInputPanel();
		});
		return spinner;
	}

	/** @return the grid constraints of a cell */
	private static GridBagConstraints constraints(final int x, final int y, final int width)
	{
		// Cells are one row high and anchored west, with 2 pixels of margin above and below and 5
		// on each side.
		final GridBagConstraints constraints = GUIFactory.buildConstraints(new GridBagConstraints(), x, y, width, 1, GridBagConstraints.WEST);
		constraints.insets = new Insets(2, 5, 2, 5);
		return constraints;
	}

	/**
	 * Keeps the deletion of soil layers made in the soil panel, so that the next update brings the
	 * imposed length back within the remaining layers.
	 *
	 * @param event the deletion event of the soil table
	 */
	public void setLastDeleteEvent(final TableModelEvent event)
	{
		// The event is only stored here. The next updateDataPanel uses it once and then clears it.
		lastDeleteEvent = event;
	}

	/** Shows the values derived from the concrete data. */
	private void updateStructuralResults()
	{
		// The four figures are computed by the variant from the concrete inputs. Only the label
		// text is rebuilt here.
		structuralResultsLabel.setText("<html>f<sub>ck</sub>* = " + variant.getFckStar() + " MPa<br>f<sub>cd</sub> ELU-FOND = " + variant.getFcdEluFond()
				+ " MPa<br>f<sub>cd</sub> ELU-ACC = " + variant.getFcdEluAcc() + " MPa<br>σ<sub>moy</sub> ELS = " + variant.getSigmaMoyEls() + " MPa</html>");
	}

	@Override
	public void updateDataPanel()
	{
		final Terrain terrain = variant.getTerrain();
		// The clip runs only when a deletion is pending and soil layers remain. Depth is the
		// reference cotation minus the cotation of the last layer; with a reference of 0 and a
		// last cotation of -12, depth is 12, so an imposed length of 15 becomes 12. Math.max turns
		// a negative depth into 0.
		if (lastDeleteEvent != null && !terrain.isEmpty())
		{
			final double depth = terrain.getReferenceCotation() - terrain.getCotationAt(terrain.getSoilLayerCount() - 1);
			if (variant.getLongueurImposee() > depth)
				variant.setLongueurImposee(Math.max(depth, 0.0));
		}
		// The pending deletion is cleared whether or not a clip happened, so one deletion shortens
		// the length only once.
		lastDeleteEvent = null;
		final Criterion criterion = variant.getCriterion();
		final boolean ec7 = variant.getCadreCalcul().isEC7();
		// Per-combination rows appear only under the Eurocode 7 with a load or stress criterion.
		// Under the Eurocode 7 with the length criterion, and in every other framework, the single
		// value row is used instead.
		final boolean ec7Values = ec7 && criterion != Criterion.DEFINED_LENGTH;
		for (int i = 0; i < criterionButtons.length; i++)
			criterionButtons[i].setSelected(Criterion.values()[i] == criterion);
		valueLabel.setText(criterion + (criterion == Criterion.DEFINED_LOAD ? " (kN)" : criterion == Criterion.DEFINED_CONSTRAINT ? " (kPa)" : " (m)"));
		// Values are set with the setters that skip the change listeners, so that refreshing the
		// display does not run the spinner() listeners that write back into the variant and notify
		// the input panel.
		valueSpinner.setValueWithoutNotifyingChangeListeners(criterion == Criterion.DEFINED_LOAD ? variant.getChargeImposee()
				: criterion == Criterion.DEFINED_CONSTRAINT ? variant.getContrainteImposee() : variant.getLongueurImposee());
		valueLabel.setVisible(!ec7Values);
		valueSpinner.setVisible(!ec7Values);
		for (int i = 0; i < ec7ValueSpinners.length; i++)
		{
			final EC7Combination combination = EC7Combination.values()[i];
			ec7ValueLabels[i].setText(combination + (criterion == Criterion.DEFINED_CONSTRAINT ? " (kPa)" : " (kN)"));
			ec7ValueSpinners[i].setValueWithoutNotifyingChangeListeners(criterion == Criterion.DEFINED_CONSTRAINT
					? variant.getContrainteImposeeEc7(combination) : variant.getChargeImposeeEc7(combination));
			ec7ValueLabels[i].setVisible(ec7Values);
			ec7ValueSpinners[i].setVisible(ec7Values);
		}
		// The combination list is rebuilt from the current coefficient set, and the selection is
		// then restored without firing the item listener.
		combinationComboBox.setNewValues(variant.getCoefficientSet().getCombinations());
		combinationComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getSelectedCombination());
		// The combination choice applies only outside the Eurocode 7 and for load or stress. The
		// EC7 rows cover every combination, and a length needs no combination.
		combinationLabel.setVisible(!ec7 && criterion != Criterion.DEFINED_LENGTH);
		combinationComboBox.setVisible(!ec7 && criterion != Criterion.DEFINED_LENGTH);

		groupEffectCheckBox.setSelected(variant.isGroupEffect());
		ceQsSpinner.setValueWithoutNotifyingChangeListeners(variant.getCeQs());
		ceQbSpinner.setValueWithoutNotifyingChangeListeners(variant.getCeQb());
		// The Ce values and their wizard can be edited only while the group effect is on.
		ceQsSpinner.setEnabled(variant.isGroupEffect());
		ceQbSpinner.setEnabled(variant.isGroupEffect());
		ceQsWizardButton.setEnabled(variant.isGroupEffect());

		structuralCheckBox.setSelected(variant.isControlStructuralStifness());
		reinforcedConcreteCheckBox.setSelected(variant.isReinforcedConcrete());
		fckSpinner.setValueWithoutNotifyingChangeListeners(variant.getFck());
		cMaxSpinner.setValueWithoutNotifyingChangeListeners(variant.getcMax());
		k1Spinner.setValueWithoutNotifyingChangeListeners(variant.getK1());
		k2Spinner.setValueWithoutNotifyingChangeListeners(variant.getK2());
		k3Spinner.setValueWithoutNotifyingChangeListeners(variant.getK3());
		// The reinforced-concrete box, the concrete inputs and the results label all follow the
		// structural check.
		for (final java.awt.Component component : new java.awt.Component[] { reinforcedConcreteCheckBox, fckSpinner, cMaxSpinner, k1Spinner, k2Spinner, k3Spinner, structuralResultsLabel })
			component.setEnabled(variant.isControlStructuralStifness());
		updateStructuralResults();
		// Revalidating is needed because rows were shown or hidden above, which changes the
		// layout.
		revalidate();
		repaint();
	}

	@Override
	public void clearSelections()
	{
		// no selection in this panel
	}

	/**
	 * The imposed length must be positive; an imposed load or stress must not be zero, for the
	 * chosen combination or, under the Eurocode 7, for every combination.
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// Without a criterion the tab is never valid. A length must be strictly positive, while a
		// load or stress only has to be nonzero, so negative values pass.
		final Criterion criterion = variant.getCriterion();
		if (criterion == null)
			return false;
		if (criterion == Criterion.DEFINED_LENGTH)
			return variant.getLongueurImposee() > 0.0;
		// Under the Eurocode 7, any combination left at 0 for the current criterion makes the tab
		// invalid.
		if (variant.getCadreCalcul().isEC7())
		{
			for (final EC7Combination combination : EC7Combination.values())
				if ((criterion == Criterion.DEFINED_LOAD ? variant.getChargeImposeeEc7(combination) : variant.getContrainteImposeeEc7(combination)) == 0.0)
					return false;
			return true;
		}
		// Outside the Eurocode 7, a combination must also be selected.
		return variant.getSelectedCombination() != null
				&& (criterion == Criterion.DEFINED_LOAD ? variant.getChargeImposee() : variant.getContrainteImposee()) != 0.0;
	}

	@Override
	public String getErrorTooltip()
	{
		// The tooltip is the same fixed text whether or not the tab is correctly filled.
		return Resource.getLabel("tip_fondprof_onglet_criteres");
	}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
		// A single front real view is offered, which is therefore also the default.
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType()
	{
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider)
	{
		final Terrain terrain = variant.getTerrain();
		// The first two bounds are fixed at 0 and 23. The last two run from the cotation of the
		// last soil layer up to the reference cotation; with no layers, both equal the reference
		// cotation.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 23.0,
						terrain.isEmpty() ? terrain.getReferenceCotation() : terrain.getCotationAt(terrain.getSoilLayerCount() - 1), terrain.getReferenceCotation()))
				.build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		// Only the terrain and the pile are drawn, and both start visible.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType)
	{
		// The interface allows null, so this tab shows no hover tooltip.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		// This tab offers no view options.
		return null;
	}

	@Override
	public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot()
	{
		// The print shot takes the visibilities and view type the graphical panel currently shows,
		// not the initial ones from getFoxtaObjectVisibilities, so the print matches the screen.
		return new FondprofGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
}
