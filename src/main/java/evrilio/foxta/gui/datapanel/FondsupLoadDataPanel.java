/*
 * Builds the loads tab of a Fondsup variant and keeps it in step with the variant in both
 * directions. Each control's listener writes its value into the variant and calls
 * notifyInputPanel. updateDataPanel reads every value back and decides which seismic rows are
 * shown. The constructor ends with that call, so the first display already follows the framework
 * and the seismic choices. The loads table edits the variant through FondsupLoadTableModel, whose
 * change events also notify the input panel. The coordinate system is taken from the parameters
 * tab passed in, so both tabs share one view.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.util.function.DoubleConsumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;

/**
 * FONDSUP : onglet des chargements. The foundation weight and the level of the loads, the table of
 * the design loads (its columns follow the foundation shape, and the EC7 combination column the
 * framework), and under EC7 the additional seismic bearing check (EC8-5). As in the other Fondsup
 * tabs, every control writes its value straight into the variant and notifies the input panel.
 */
public class FondsupLoadDataPanel extends AbstractDataPanel<FondsupVariant> {

	/**
	 * Width in pixels of the label column of each row built by row(), so the controls of every row
	 * start at the same x.
	 */
	private static final int REF_WIDTH = 250;
	/**
	 * Width in pixels of each spinner made by spinner(); it is also set as the maximum, so
	 * BoxLayout cannot stretch a spinner across the panel.
	 */
	private static final int REC_WIDTH = 150;

	private final GUIFactory.PJSpinner foundationWeightSpinner;
	private final GUIFactory.PJSpinner loadLevelSpinner;
	private final DynamicXTable table;
	/**
	 * Titled panel of the EC8-5 check; updateDataPanel shows it only when the variant's framework
	 * is EC7.
	 */
	private final JPanel seismicPanel;
	private final JCheckBox ec85CheckBox;
	private final GUIFactory.PJSpinner accelerationSpinner;
	private final GUIFactory.PJComboBox<SeismicBehavior> seismicBehaviorComboBox;
	private final GUIFactory.PJSpinner frictionAngleSpinner;
	private final GUIFactory.PJSpinner shearingStiffnessSpinner;
	private final GUIFactory.PJSpinner totalVolumicWeightSpinner;
	private final GUIFactory.PJSpinner modelFactorSpinner;
	/**
	 * Held apart from seismicValuePanels so that updateDataPanel can hide it again unless the
	 * behaviour is RUBBING_BEHAVIOR.
	 */
	private final JPanel frictionAnglePanel;
	/**
	 * Held apart from seismicValuePanels so that updateDataPanel can hide it again unless the
	 * behaviour is CONSISTENT_BEHAVIOR.
	 */
	private final JPanel totalVolumicWeightPanel;
	/**
	 * Every row of seismicPanel below the check box, in display order; all of them are hidden
	 * while the EC8-5 check is off.
	 */
	private final JPanel[] seismicValuePanels;
	/** The parameters tab of the variant, whose view this tab shows. */
	private final FondsupParametersDataPanel parametersPanel;

	public FondsupLoadDataPanel(final FondsupVariant variant, final FondsupParametersDataPanel parametersPanel) {
		super(Resource.getLabel("panel_data_chargements"), variant);
		this.parametersPanel = parametersPanel;

		// Foundation weight and level of the loads
		foundationWeightSpinner = spinner(variant.getFoundationWeight(), 0, 1E100, GUIFactory.DECIMAL_FORMATTER_00, variant::setFoundationWeight);
		// Unlike the foundation weight, whose spinner stops at 0, the load level may be negative,
		// so its range runs both ways.
		loadLevelSpinner = spinner(variant.getLoadLevel(), -1E100, 1E100, GUIFactory.DECIMAL_FORMATTER_00, variant::setLoadLevel);
		final JPanel foundationPanel = titledPanel("fondation");
		foundationPanel.add(row("poids_propre_fondation", foundationWeightSpinner));
		foundationPanel.add(row("cote_application_charges", loadLevelSpinner));

		// Table of the loads
		final FondsupLoadTableModel model = new FondsupLoadTableModel(variant);
		// Cell edits made in the model reach the input panel here; the button listener below sends
		// its own notification as well.
		model.addTableModelListener(e -> notifyInputPanel());
		table = new DynamicXTable(model);
		// Integer columns are centred, Double columns use the per-column format of the model and
		// are edited with SmartCellEditor, and Combination cells are edited with a combo box of
		// the Combination values.
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(Combination.class, new DefaultCellEditor(GUIFactory.createComboBox(Combination.class)));
		final ARMIEButtonsPanel buttonsPanel = new ARMIEButtonsPanel(0, false, true);
		buttonsPanel.setTable(table, Resource.getLabel("table_chargements"));
		// One listener serves every button and tells them apart by event source; after any event,
		// including one from a source that matches no branch, the panel is repainted and the input
		// panel notified.
		buttonsPanel.setActionListener(e -> {
			if (e.getSource() == buttonsPanel.addButton) {
				table.getDirectTableModel().addDefaultRow();
			} else if (e.getSource() == buttonsPanel.deleteButton) {
				// getSelectedRow() returns -1 when no row is selected, and then the delete does
				// nothing.
				if (table.getSelectedRow() != -1)
					table.getDirectTableModel().removeRow(table.getSelectedRow());
			} else if (e.getSource() == buttonsPanel.modifyButton) {
				// Opens the full-table editor on this table, with this panel passed as its third
				// argument.
				new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);
			} else if (e.getSource() == buttonsPanel.deleteAllButton) {
				table.getDirectTableModel().removeAllRows();
			}
			repaint();
			notifyInputPanel();
		});
		final JPanel loadsPanel = new JPanel(new BorderLayout());
		loadsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("table_chargements")));
		final JScrollPane scrollPane = new JScrollPane(table);
		// Only a preferred size is set, so the table's scroll pane asks for about 450 by 150
		// pixels inside the outer scroll pane.
		scrollPane.setPreferredSize(new Dimension(450, 150));
		loadsPanel.add(scrollPane, BorderLayout.CENTER);
		loadsPanel.add(buttonsPanel, BorderLayout.SOUTH);

		// Seismic bearing check (EC7 only)
		seismicPanel = titledPanel("verification_additionelle_portance_sismique");
		ec85CheckBox = GUIFactory.createCheckBox("verification_additionelle_portance_sismique", null, variant.getEC85Check(), null);
		// Toggling the check changes which seismic rows are on screen, so the panel is read back
		// through updateDataPanel before the input panel is notified.
		ec85CheckBox.addActionListener(e -> {
			variant.setEC85Check(ec85CheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		accelerationSpinner = spinner(variant.getSeismicAcceleration(), 0, 1E100, GUIFactory.DECIMAL_FORMATTER_00, variant::setSeismicAcceleration);
		seismicBehaviorComboBox = GUIFactory.createComboBox(SeismicBehavior.class);
		seismicBehaviorComboBox.setSelectedItem2(variant.getSeismicBehavior());
		seismicBehaviorComboBox.addItemListener(e -> {
			// A combo box selection change fires DESELECTED for the old item and then SELECTED for
			// the new one; skipping the first means the variant is written and the panel refreshed
			// once per change.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
			variant.setSeismicBehavior(seismicBehaviorComboBox.getSelectedItem2());
			updateDataPanel();
			notifyInputPanel();
		});
		// The friction angle is held between 0 and 90, the total unit weight between 0 and 1000,
		// and the model factor between 1 and 10.
		frictionAngleSpinner = spinner(variant.getSeismicFrictionAngle(), 0, 90, GUIFactory.DECIMAL_FORMATTER_0, variant::setSeismicFrictionAngle);
		shearingStiffnessSpinner = spinner(variant.getSeismicShearingStiffness(), 0, 1E100, GUIFactory.DECIMAL_FORMATTER_0, variant::setSeismicShearingStiffness);
		totalVolumicWeightSpinner = spinner(variant.getTotalVolumicWeight(), 0, 1000, GUIFactory.DECIMAL_FORMATTER_0, variant::setTotalVolumicWeight);
		modelFactorSpinner = spinner(variant.getSeismicModelFactor(), 1, 10, GUIFactory.DECIMAL_FORMATTER_00, variant::setSeismicModelFactor);
		frictionAnglePanel = row("angle_frottement", frictionAngleSpinner);
		totalVolumicWeightPanel = row("poids_volumique_total", totalVolumicWeightSpinner);
		// The order of this array is the display order: acceleration, behaviour, friction angle,
		// shear modulus, total unit weight, model factor.
		seismicValuePanels = new JPanel[] { row("acceleration_surface_an_ms2", accelerationSpinner), row("comportement_sismique", seismicBehaviorComboBox),
				frictionAnglePanel, row("module_cisaillement_g_kpa", shearingStiffnessSpinner), totalVolumicWeightPanel, row("coefficient_modele_sismique", modelFactorSpinner) };
		// The check box sits outside seismicValuePanels, so it stays visible when every value row
		// is hidden.
		seismicPanel.add(GUIFactory.createPanel(ec85CheckBox));
		for (final JPanel panel : seismicValuePanels)
			seismicPanel.add(panel);

		// BoxLayout needs the container it lays out, so the panel is built with no layout and
		// given one on the next line.
		final JPanel conteneur = new JPanel(null);
		conteneur.setLayout(new BoxLayout(conteneur, BoxLayout.PAGE_AXIS));
		conteneur.add(foundationPanel);
		conteneur.add(loadsPanel);
		conteneur.add(seismicPanel);
		// The whole tab scrolls as one block, with the table's own scroll pane nested inside it.
		add(new JScrollPane(conteneur), BorderLayout.CENTER);

		// The visibility of the seismic panel and its rows is set for the first time here.
		updateDataPanel();
	}

	/** @return a number spinner whose changes are written into the variant by the setter */
	private GUIFactory.PJSpinner spinner(final double value, final double min, final double max, final GUIFactory.SmartNumberFormatter formatter, final DoubleConsumer setter) {
		final GUIFactory.PJSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, 1, 100, formatter);
		spinner.setMaximumSize(new Dimension(REC_WIDTH, 24));
		spinner.setPreferredSize(new Dimension(REC_WIDTH, 24));
		// Each change, typed or stepped, goes straight into the variant through the setter, and
		// then the input panel is told; the cast expects the spinner's value to be a Double.
		spinner.addChangeListener(e -> {
			setter.accept((Double) spinner.getValue());
			notifyInputPanel();
		});
		return spinner;
	}

	/** @return a line made of the label of the key and the component */
	private static JPanel row(final String labelKey, final Component component) {
		final JLabel label = new JLabel(Resource.getLabel(labelKey));
		// Fixed label width, so each row's component starts at the same x.
		label.setMaximumSize(new Dimension(REF_WIDTH, 24));
		label.setPreferredSize(new Dimension(REF_WIDTH, 24));
		return GUIFactory.createPanel(label, component);
	}

	private static JPanel titledPanel(final String titleKey) {
		final JPanel panel = new JPanel(null);
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		return panel;
	}

	/**
	 * Reads the values back from the variant; the table columns follow the foundation shape and the
	 * framework, and the seismic check is offered under EC7 only.
	 */
	@Override
	public void updateDataPanel() {
		// Spinners are set with setValueWithoutNotifyingChangeListeners rather than setValue,
		// because their change listeners write into the variant and notify the input panel.
		foundationWeightSpinner.setValueWithoutNotifyingChangeListeners(variant.getFoundationWeight());
		loadLevelSpinner.setValueWithoutNotifyingChangeListeners(variant.getLoadLevel());
		// setSelected on a JCheckBox fires no ActionEvent, so this does not re-enter the check box
		// listener.
		ec85CheckBox.setSelected(variant.getEC85Check());
		accelerationSpinner.setValueWithoutNotifyingChangeListeners(variant.getSeismicAcceleration());
		seismicBehaviorComboBox.setSelectedItem2WithoutNotifyingItemListeners(variant.getSeismicBehavior());
		frictionAngleSpinner.setValueWithoutNotifyingChangeListeners(variant.getSeismicFrictionAngle());
		shearingStiffnessSpinner.setValueWithoutNotifyingChangeListeners(variant.getSeismicShearingStiffness());
		totalVolumicWeightSpinner.setValueWithoutNotifyingChangeListeners(variant.getTotalVolumicWeight());
		modelFactorSpinner.setValueWithoutNotifyingChangeListeners(variant.getSeismicModelFactor());
		// Outside EC7 the panel is hidden as a whole; the variant keeps its EC8-5 values either
		// way.
		seismicPanel.setVisible(variant.getRegulatoryFramework() == RegulatoryFramework.EC7);
		// The loop shows or hides each row with the check. The two lines below must follow it,
		// because they narrow the friction-angle and total-weight rows to one behaviour. Example:
		// EC7, check on, CONSISTENT_BEHAVIOR: the loop shows all six rows, then the friction angle
		// row is hidden again.
		for (final JPanel panel : seismicValuePanels)
			panel.setVisible(variant.getEC85Check());
		// as written to the kernel: a friction angle for a rubbing soil, a total weight for a consistent one
		frictionAnglePanel.setVisible(variant.getEC85Check() && variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR);
		totalVolumicWeightPanel.setVisible(variant.getEC85Check() && variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
		table.repaint();
		// Visibility changes alter the layout, so the panel is revalidated before it is repainted.
		revalidate();
		repaint();
	}

	@Override
	public void clearSelections() {
		table.clearSelection();
	}

	/**
	 * The foundation weight may not be negative, and under EC7 each load needs its combination (the
	 * kernel input file gives the combination of each load).
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// A variant without any load is rejected as well as a negative weight.
		if (variant.getFoundationWeight() < 0 || variant.getNbChargements() == 0)
			return false;
		// Outside EC7 the combination is not looked at. Example under EC7 with three loads whose
		// second has no combination: the loop returns false at i = 1.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
			for (int i = 0; i < variant.getNbChargements(); i++)
				if (variant.getChargement(i).getCombination() == null)
					return false;
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondsup_onglet_chargements");
	}

	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}

	/** Same view as the parameters and soil tabs. */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// Delegates to the parameters tab and ignores this tab's state, so switching between the
		// tabs keeps the same drawing frame.
		return parametersPanel.getCoordinateSystemInfo(viewType, visibilityProvider);
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// Only the terrain and the foundation are listed, both visible.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType) {
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}

	@Override
	public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
		// Uses the visibilities and view type currently set in the main frame's graphical panel,
		// not the ones this tab returns, so the print matches the screen.
		return new FondsupGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
}
