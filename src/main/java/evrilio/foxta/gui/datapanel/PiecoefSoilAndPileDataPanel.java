/*
 * Builds the main Piecoef input tab from three tables edited through their models: soil layers,
 * pile properties along the layers, and concentrated loads. It also holds the soil-degradation
 * zone and the imposed head translation and rotation. Check boxes and spinners write into the
 * variant at once and call notifyInputPanel. updateDataPanel reads everything back, locks the soil
 * buttons while the terrain is synchronised with the database, and hides or disables the parts
 * that do not apply to the calculation type. getPiecoefCoordinateSystemInfo,
 * getPiecoefFoxtaObjectVisibilities and createBorderedPanel are package-level statics that
 * PiecoefLoadDataPanel also calls, so both Piecoef tabs share one drawing.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.PiecoefCPTWizard;
import evrilio.foxta.gui.wizard.PiecoefGNUWizard;
import evrilio.foxta.gui.wizard.PiecoefPMTWizard;
import evrilio.foxta.gui.wizard.PiecoefSectionWizard;

/**
 * Piecoef data panel of the pile and its loads: the soil layers (with the wizards of the assisted
 * input and the degradation of the soil near the surface), the pile along the layers (bending and
 * shear stiffnesses), the concentrated loads and spring stiffnesses at the head (row 0) and at the
 * base of each layer, and the displacement or rotation imposed at the head of the pile.
 */
public class PiecoefSoilAndPileDataPanel extends AbstractDataPanel<PiecoefVariant>
{
	private final DynamicXTable soilTable;
	private final DynamicXTable pileTable;
	private final DynamicXTable loadTable;
	private final JScrollPane soilScrollPane;
	private final JScrollPane pileScrollPane;
	private final JScrollPane loadScrollPane;
	/**
	 * Kept as a field so that updateDataPanel can disable it while the terrain is synchronised
	 * with the database.
	 */
	private final ARMIEButtonsPanel soilButtonsPanel;
	/**
	 * Number of soil layers, rewritten by updateAffichage after each table change.
	 */
	private final JLabel layerCountLabel;
	/**
	 * The PMT, CPT and GNU wizard buttons; updateDataPanel shows them for one calculation type
	 * only.
	 */
	private final JPanel soilWizardPanel;
	private final JCheckBox shearDeformationsCheckBox;
	private final JCheckBox translationForcedCheckBox;
	private final JCheckBox rotationForcedCheckBox;
	private final GUIFactory.PJSpinner translationForcedSpinner;
	private final GUIFactory.PJSpinner rotationForcedSpinner;
	/**
	 * Imposed translation and rotation controls, hidden as a whole for buckling.
	 */
	private final JPanel headPanel;
	private final JCheckBox degradationCheckBox;
	/**
	 * Level of the top of the degradation zone; enabled only while degradation is on.
	 */
	private final GUIFactory.PJSpinner degradationTopCotationSpinner;
	/**
	 * Level of the base of the degradation zone; enabled only while degradation is on.
	 */
	private final GUIFactory.PJSpinner degradationBottomCotationSpinner;

	/**
	 * @param variant the edited variant
	 */
	public PiecoefSoilAndPileDataPanel(final PiecoefVariant variant)
	{
		super(Resource.getLabel("panel_data_pieu_charges"), variant);
		final JPanel mainPanel = new JPanel(new FlowLayout());
		addCentralPanel(mainPanel);

		// Soil layers
		final PiecoefSoilTableModel soilModel = new PiecoefSoilTableModel(variant);
		soilTable = new DynamicXTable(soilModel);
		soilScrollPane = createTable(soilTable, soilModel);
		soilButtonsPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		soilButtonsPanel.setTable(soilTable, Resource.getLabel("table_sols"));
		// Row changes go through the table model, and a delete needs a selected row.
		soilButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, event -> soilTable.getDirectTableModel().addDefaultRow());
		soilButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, event -> {
			if (soilTable.getSelectedRow() > -1)
				soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
		});
		soilButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, event -> soilTable.getDirectTableModel().removeAllRows());
		soilButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				event -> new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, PiecoefSoilAndPileDataPanel.this));
		final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(event -> {
			// The message is set during this event, and the viewer is opened in a later one
			// through invokeLater; the message is cleared just before the viewer is built.
			MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
			SwingUtilities.invokeLater(() -> {
				try
				{
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
					new DatabaseViewer(variant);
				}
				catch (final Throwable t)
				{
					// Any Throwable raised while opening the viewer is logged through the common
					// logger with the main frame, so it does not escape the queued task.
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			});
		});
		// One data bank per wizard, created once with the panel and captured by that wizard's
		// button listener, so each opening of that wizard from this tab gets the same bank.
		final WizardDataBank pmtDataBank = new DefaultWizardDataBank();
		final WizardDataBank cptDataBank = new DefaultWizardDataBank();
		final WizardDataBank gnuDataBank = new DefaultWizardDataBank();
		final JButton pmtButton = GUIFactory.createButton(Images.ASSISTANT_PMT.getIcon(.2f), "assistant_pmt");
		// Each soil wizard is given the soil table itself, not the variant.
		pmtButton.addActionListener(event -> new PiecoefPMTWizard(soilTable, pmtDataBank));
		final JButton cptButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "assistant_cpt");
		cptButton.addActionListener(event -> new PiecoefCPTWizard(soilTable, cptDataBank));
		final JButton gnuButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(.2f), "assistant_gnu");
		gnuButton.addActionListener(event -> new PiecoefGNUWizard(soilTable, gnuDataBank));
		soilWizardPanel = GUIFactory.createPanel(pmtButton, cptButton, gnuButton);
		layerCountLabel = new JLabel();
		final JPanel soilSouthPanel = new JPanel(new BorderLayout());
		// The layer count, a 10-pixel gap, then the database and wizard buttons go on the left,
		// and the table buttons on the right.
		soilSouthPanel.add(GUIFactory.createPanel(new JLabel(Resource.getLabel("nb_couches")), layerCountLabel, Box.createHorizontalStrut(10), databaseButton, soilWizardPanel), BorderLayout.WEST);
		soilSouthPanel.add(soilButtonsPanel, BorderLayout.EAST);
		mainPanel.add(createBorderedPanel("definition_couches_sol", soilScrollPane, soilSouthPanel));

		// Degradation of the soil near the surface, between two levels
		degradationCheckBox = new JCheckBox(Resource.getLabel("prise_en_compte_degradation"), variant.isDegradationInfluenceEnabled());
		// Both levels range over ±1E10 with a step of 0.5.
		degradationTopCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationTopCotation(), -1E10, 1E10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationBottomCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationBottomCotation(), -1E10, 1E10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationCheckBox.addActionListener(event -> {
			variant.setDegradationInfluenceEnabled(degradationCheckBox.isSelected());
			// by default the zone goes from the reference level down 4 m
			if (degradationCheckBox.isSelected())
			{
				// Each time the box is ticked, any zone entered before is overwritten from the
				// terrain. Example: a reference level of 12.0 gives a zone from 12.0 down to 8.0.
				// Unticking keeps the levels and only clears the flag.
				variant.setDegradationTopCotation(variant.getTerrain().getReferenceCotation());
				variant.setDegradationBottomCotation(variant.getDegradationTopCotation() - 4);
			}
			// updateDataPanel then shows the new levels and enables both spinners.
			updateDataPanel();
			notifyInputPanel();
		});
		degradationTopCotationSpinner.addChangeListener(event -> {
			variant.setDegradationTopCotation((Double) degradationTopCotationSpinner.getValue());
			notifyInputPanel();
		});
		degradationBottomCotationSpinner.addChangeListener(event -> {
			variant.setDegradationBottomCotation((Double) degradationBottomCotationSpinner.getValue());
			notifyInputPanel();
		});
		// Three equal rows: the check box and the two levels.
		final JPanel degradationPanel = new JPanel(new GridLayout(3, 1));
		degradationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("degradation_proximite_surface")));
		degradationPanel.add(degradationCheckBox);
		degradationPanel.add(GUIFactory.createPanel(new JLabel(Resource.getLabel("cote_toit_zone_degradation")), degradationTopCotationSpinner));
		degradationPanel.add(GUIFactory.createPanel(new JLabel(Resource.getLabel("cote_base_zone_degradation")), degradationBottomCotationSpinner));
		mainPanel.add(degradationPanel);

		// Pile
		final PiecoefPileTableModel pileModel = new PiecoefPileTableModel(variant);
		pileTable = new DynamicXTable(pileModel);
		pileScrollPane = createTable(pileTable, pileModel);
		shearDeformationsCheckBox = GUIFactory.createCheckBox("deformations_effort_tranchant", null, variant.isShearDeformations(), "deformations_effort_tranchant");
		// The flag also decides whether isCorrectlyFilled checks shear stiffness, hence the
		// read-back and the notification.
		shearDeformationsCheckBox.addActionListener(event -> {
			variant.setShearDeformations(shearDeformationsCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		final WizardDataBank sectionDataBank = new DefaultWizardDataBank();
		final JButton sectionButton = GUIFactory.createButton(Images.ASSISTANT_EI_ES.getIcon(.25f), "assistant_proprietes_pieu");
		// The section wizard works on the pile table, with its own data bank kept across openings.
		sectionButton.addActionListener(event -> new PiecoefSectionWizard(pileTable, sectionDataBank));
		// Only the MODIFY_TABLE action gets a listener for the pile table.
		final ARMIEButtonsPanel pileButtonsPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true, false, false);
		pileButtonsPanel.setTable(pileTable, Resource.getLabel("table_pieu"));
		pileButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				event -> new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, PiecoefSoilAndPileDataPanel.this));
		final JPanel pileSouthPanel = new JPanel(new BorderLayout());
		pileSouthPanel.add(GUIFactory.createPanel(shearDeformationsCheckBox, sectionButton), BorderLayout.WEST);
		pileSouthPanel.add(pileButtonsPanel, BorderLayout.EAST);
		mainPanel.add(createBorderedPanel("table_pieu", pileScrollPane, pileSouthPanel));

		// Concentrated loads and head conditions
		final PiecoefConcentratedLoadTableModel loadModel = new PiecoefConcentratedLoadTableModel(variant);
		loadTable = new DynamicXTable(loadModel);
		loadScrollPane = createTable(loadTable, loadModel);
		translationForcedCheckBox = GUIFactory.createCheckBox("translation_imposee_tete", null, variant.isTranslationForced(), "translation_imposee_tete");
		// The imposed translation in m and rotation in rad each range over ±1E6 with a step of
		// 0.001 and are shown in scientific format.
		translationForcedSpinner = GUIFactory.createSpinnerNum(variant.getTranslationForcedValue(), -1E6, 1E6, 0.001, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		rotationForcedCheckBox = GUIFactory.createCheckBox("rotation_imposee_tete", null, variant.isRotationForced(), "rotation_imposee_tete");
		rotationForcedSpinner = GUIFactory.createSpinnerNum(variant.getRotationForcedValue(), -1E6, 1E6, 0.001, 80, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		// Ticking either box writes the flag, and updateDataPanel then enables the matching
		// spinner.
		translationForcedCheckBox.addActionListener(event -> {
			variant.setTranslationForced(translationForcedCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		rotationForcedCheckBox.addActionListener(event -> {
			variant.setRotationForced(rotationForcedCheckBox.isSelected());
			updateDataPanel();
			notifyInputPanel();
		});
		translationForcedSpinner.addChangeListener(event -> {
			variant.setTranslationForcedValue((Double) translationForcedSpinner.getValue());
			notifyInputPanel();
		});
		rotationForcedSpinner.addChangeListener(event -> {
			variant.setRotationForcedValue((Double) rotationForcedSpinner.getValue());
			notifyInputPanel();
		});
		// One row holds both imposed movements, each with its unit label, separated by a 20-pixel
		// gap.
		headPanel = GUIFactory.createPanel(translationForcedCheckBox, translationForcedSpinner, new JLabel("m"), Box.createHorizontalStrut(20), rotationForcedCheckBox,
				rotationForcedSpinner, new JLabel("rad"));
		// Only the MODIFY_TABLE action gets a listener for the loads table.
		final ARMIEButtonsPanel loadButtonsPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true, false, false);
		loadButtonsPanel.setTable(loadTable, Resource.getLabel("charges_ponctuelles"));
		loadButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				event -> new AdvancedTableEditor(MainFrame.getMainFrame(), loadTable, PiecoefSoilAndPileDataPanel.this));
		final JPanel loadSouthPanel = new JPanel(new BorderLayout());
		loadSouthPanel.add(headPanel, BorderLayout.WEST);
		loadSouthPanel.add(loadButtonsPanel, BorderLayout.EAST);
		mainPanel.add(createBorderedPanel("charges_ponctuelles", loadScrollPane, loadSouthPanel));

		// Sets the first enabled states, visibilities and layer count from the variant.
		updateDataPanel();
	}

	/**
	 * Sets the renderers and editors of a table, and has its changes refresh the panel.
	 *
	 * @return the scroll pane of the table
	 */
	private JScrollPane createTable(final XTable table, final DirectTableModel model)
	{
		// These tables also get String and Color renderers and editors, and an editor for Integer
		// cells, beyond what the loads tab sets.
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultRenderer(Color.class, new ColorRenderer());
		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultEditor(String.class, new SmartCellEditor());
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(Color.class, new ColorEditor());
		// Each event of any of the three models updates the layer count, relays out the tables and
		// notifies the input panel.
		model.addTableModelListener(event -> {
			updateAffichage();
			notifyInputPanel();
		});
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/** @return a panel with a titled border, the table in the center and the buttons below */
	static JPanel createBorderedPanel(final String titleKey, final JScrollPane scrollPane, final JPanel southPanel)
	{
		// Called from PiecoefLoadDataPanel too; the title is looked up in Resource from its key.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(southPanel, BorderLayout.SOUTH);
		return panel;
	}

	private void updateAffichage()
	{
		// The count is read from the terrain on each call rather than kept in the panel.
		layerCountLabel.setText("" + variant.getTerrain().getSoilLayerCount());
		soilScrollPane.revalidate();
		pileScrollPane.revalidate();
		loadScrollPane.revalidate();
		validate();
		repaint();
	}

	@Override
	public void updateDataPanel()
	{
		// Order matters: the whole soil buttons panel is enabled or disabled first, then the
		// export button is enabled again, so a synchronised terrain can still be exported.
		soilButtonsPanel.setEnabled(!variant.isDatabaseSynchronized());
		soilButtonsPanel.exportButton.setEnabled(true);
		// Passing null removes the tooltip once the terrain is no longer synchronised.
		soilButtonsPanel.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// The soil wizards are shown only for
		// SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS.
		soilWizardPanel.setVisible(variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS);
		// Shear deformations and imposed head movements do not apply to buckling.
		final boolean flambement = variant.getTypeCalcul().isFlambement();
		shearDeformationsCheckBox.setSelected(variant.isShearDeformations());
		shearDeformationsCheckBox.setEnabled(!flambement);
		// The head movements are hidden for buckling, while the shear check box is only disabled.
		headPanel.setVisible(!flambement);
		translationForcedCheckBox.setSelected(variant.isTranslationForced());
		rotationForcedCheckBox.setSelected(variant.isRotationForced());
		// Set with setValueWithoutNotifyingChangeListeners rather than setValue, because the
		// change listeners write into the variant and notify the input panel.
		translationForcedSpinner.setValueWithoutNotifyingChangeListeners(variant.getTranslationForcedValue());
		rotationForcedSpinner.setValueWithoutNotifyingChangeListeners(variant.getRotationForcedValue());
		// Each spinner is usable only while its own box is ticked.
		translationForcedSpinner.setEnabled(variant.isTranslationForced());
		rotationForcedSpinner.setEnabled(variant.isRotationForced());
		degradationCheckBox.setSelected(variant.isDegradationInfluenceEnabled());
		// The degradation levels are read back the same way as the head values.
		degradationTopCotationSpinner.setValueWithoutNotifyingChangeListeners(variant.getDegradationTopCotation());
		degradationBottomCotationSpinner.setValueWithoutNotifyingChangeListeners(variant.getDegradationBottomCotation());
		degradationTopCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
		degradationBottomCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
		updateAffichage();
	}

	@Override
	public void clearSelections()
	{
		soilTable.clearSelection();
		pileTable.clearSelection();
		loadTable.clearSelection();
	}

	/**
	 * The layers must be below the reference level, in decreasing order, each with a positive
	 * bending stiffness (and shear stiffness when used) and at least one subdivision.
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		final Terrain terrain = variant.getTerrain();
		// Example: reference 0.0 with layers at -2, -5, -5: the first level is below 0, but i = 2
		// fails because -5 is not below -5. An empty terrain fails at once.
		if (terrain.isEmpty() || terrain.getCotationAt(0) >= terrain.getReferenceCotation())
			return false;
		for (int i = 0; i < terrain.getSoilLayerCount(); i++)
		{
			if (i > 0 && terrain.getCotationAt(i) >= terrain.getCotationAt(i - 1))
				return false;
			// Each layer needs at least one subdivision and a positive inertia product.
			if (terrain.getSoilLayerAt(i).getSubdivisionsCount() <= 0 || terrain.getSoilLayerAt(i).getInertiaProduct() <= 0.0)
				return false;
			// Shear stiffness counts only while shear deformations are on.
			if (variant.isShearDeformations() && terrain.getSoilLayerAt(i).getShearStiffness() <= 0.0)
				return false;
		}
		return true;
	}

	@Override
	public String getErrorTooltip()
	{
		return Resource.getLabel("tip_piecoef_onglet_pieu_charges");
	}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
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
		return getPiecoefCoordinateSystemInfo(variant, visibilityProvider);
	}

	/**
	 * @return the front view of a Piecoef variant: the layers and the pile (widened on the side
	 *         where the pile leans), and the imposed deflection curve when it is shown
	 */
	static CoordinateSystemInfo getPiecoefCoordinateSystemInfo(final PiecoefVariant variant, final VisibilityProvider visibilityProvider)
	{
		// Default margin on each side of the pile; the side the pile leans to is widened below.
		double left = 6.67;
		double right = 6.67;
		final Terrain terrain = variant.getTerrain();
		final double angle = variant.getPile().getInclinaison();
		// An empty terrain, or an angle of ±90 degrees or beyond, keeps the default margins; tan
		// grows without bound near ±90.
		if (!terrain.isEmpty() && angle > -90 && angle < 90)
		{
			final double[] cotations = terrain.getCotationList();
			// Height of the soil column, first level minus last, so positive when the levels
			// decrease.
			final double height = cotations[0] - cotations[cotations.length - 1];
			// The angle is in degrees and is converted to radians. Example: height 10 m and angle
			// 30: tan is about 0.577, so right becomes 6.67 + 5.77 = 12.44; an angle of -30 widens
			// the left side by the same amount.
			if (angle < 0)
				left += height * Math.tan(-angle * Math.PI / 180);
			else
				right += height * Math.tan(angle * Math.PI / 180);
		}
		// Horizontal extent from 8.67 − left − 2 to 8.67 + right + 10.67, so 0.0 to 26.01 with no
		// lean. Vertical extent from the last layer level, or the reference level when the terrain
		// is empty, up to the reference level.
		final GraphicalBounds bounds = new DefaultGraphicalBounds(8.67 - left - 2.0, 8.67 + right + 10.67,
				terrain.isEmpty() ? terrain.getReferenceCotation() : terrain.getCotationAt(terrain.getSoilLayerCount() - 1), terrain.getReferenceCotation());
		// The deflection curve enlarges the bounds only when it is both activated and shown in the
		// graphical panel.
		if (visibilityProvider.isFoxtaObjectVisible(variant.getGzCurve()) && variant.isDeformeeImposeeActivated())
		{
			double zMin = terrain.getReferenceCotation();
			double zMax = terrain.getReferenceCotation();
			for (int i = 0; i < variant.getGzValuesCount(); i++)
			{
				// Both limits start at the reference level, but the first point replaces them, so
				// the range is the curve's own; with no point it stays at the reference level.
				zMin = i == 0 ? variant.getGzValueAt(i).getZ() : Math.min(zMin, variant.getGzValueAt(i).getZ());
				zMax = i == 0 ? variant.getGzValueAt(i).getZ() : Math.max(zMax, variant.getGzValueAt(i).getZ());
			}
			// The union only enlarges the bounds, here with a horizontal band from 8.67 to 15.33.
			bounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33, zMin, zMax));
		}
		// A vertical system whose Z axis increases upward, labelled X and Z, with no horizontal
		// type.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
				.setGraphicalBounds(bounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		return getPiecoefFoxtaObjectVisibilities(variant);
	}

	/**
	 * @return the objects of a Piecoef variant: the terrain, the pile, its subdivisions (hidden),
	 *         the distributed loads when active (not for buckling), the concentrated loads and the
	 *         imposed deflection when active (hidden)
	 */
	static Sequence<FoxtaObjectVisibility> getPiecoefFoxtaObjectVisibilities(final PiecoefVariant variant)
	{
		final List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
		// For buckling, distributed loads are left out even when their flag is on, which matches
		// the disabled check box of PiecoefLoadDataPanel.
		if (!variant.getTypeCalcul().isFlambement() && variant.isChargesRepartiesActivated())
			list.add(new DefaultFoxtaObjectVisibility(variant.getChargesRepartiesGroupe(), true));
		list.add(new DefaultFoxtaObjectVisibility(variant.getChargesPonctuellesGroupe(), true));
		if (variant.isDeformeeImposeeActivated())
			list.add(new DefaultFoxtaObjectVisibility(variant.getGzCurve(), false));
		return list;
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType)
	{
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		return null;
	}

	@Override
	public GraphicsPrintShot<PiecoefVariant> getGraphicsPrintShot()
	{
		// Uses the visibilities and view type currently set in the main frame's graphical panel,
		// so the print matches the screen.
		return new PiecoefGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
}
