/*
 * Builds a Piecoef tab holding two optional tables, distributed loads and multiple head loads.
 * Each table is switched on by a check box that writes a flag into the variant. updateDataPanel
 * reads the flags back, shows the matching table and enables its buttons, and disables both check
 * boxes for a buckling calculation. Table edits go through the two table models, whose listeners,
 * added in createTable, relay out the panel and notify the input panel. The import wizard writes
 * head loads into the variant directly. The view and the object list come from the static helpers
 * of PiecoefSoilAndPileDataPanel, so both Piecoef tabs draw the same picture.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.file.CHGDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PiecoefGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.PiecoefDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefHeadLoadTableModel;
import evrilio.foxta.gui.wizard.MultipleHeadLoadsImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Piecoef data panel of the distributed loads along the layers, and of the multiple head loads
 * (T and M) that replace the head load of the concentrated loads; the head loads can be imported
 * from a Groupie calculation of the family of the pile.
 */
public class PiecoefLoadDataPanel extends AbstractDataPanel<PiecoefVariant>
{
	private final JCheckBox distributedLoadsCheckBox;
	private final XTable distributedLoadsTable;
	/**
	 * Hidden with its table while distributed loads are off; the check box beside it stays
	 * visible.
	 */
	private final JScrollPane distributedLoadsScrollPane;
	/**
	 * Only the MODIFY_TABLE action gets a listener on this buttons panel.
	 */
	private final ARMIEButtonsPanel distributedLoadsButtonsPanel;
	private final JCheckBox headLoadsCheckBox;
	private final XTable headLoadsTable;
	private final JScrollPane headLoadsScrollPane;
	/**
	 * Enabled only while multiple head loads are on, following the variant flag in
	 * updateDataPanel.
	 */
	private final ARMIEButtonsPanel headLoadsButtonsPanel;
	/**
	 * Enabled only with multiple head loads on and a non-empty family of the pile.
	 */
	private final JButton importButton;

	/**
	 * @param variant the edited variant
	 */
	public PiecoefLoadDataPanel(final PiecoefVariant variant)
	{
		super(Resource.getLabel("panel_data_charges_reparties"), variant);
		// FlowLayout puts the two bordered blocks side by side and wraps them when the tab is
		// narrow.
		final JPanel mainPanel = new JPanel(new FlowLayout());
		addCentralPanel(mainPanel);

		// Distributed loads
		final PiecoefDistributedLoadTableModel distributedLoadsModel = new PiecoefDistributedLoadTableModel(variant);
		distributedLoadsTable = new XTable(distributedLoadsModel);
		distributedLoadsScrollPane = createTable(distributedLoadsTable, distributedLoadsModel);
		distributedLoadsCheckBox = GUIFactory.createCheckBox("activer_charges_reparties_lineiques", null, variant.isChargesRepartiesActivated(), "activer_charges_reparties_lineiques");
		// Besides this panel, the whole graphical panel is updated, because whether the
		// distributed loads are drawn depends on this flag.
		distributedLoadsCheckBox.addActionListener(event -> {
			variant.setChargesRepartiesActivated(distributedLoadsCheckBox.isSelected());
			updateDataPanel();
			MainFrame.getMainFrame().getGraphicalPanel().updateAll();
			notifyInputPanel();
		});
		distributedLoadsButtonsPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true, false, false);
		distributedLoadsButtonsPanel.setTable(distributedLoadsTable, Resource.getLabel("table_charges_reparties"));
		distributedLoadsButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				event -> new AdvancedTableEditor(MainFrame.getMainFrame(), distributedLoadsTable, PiecoefLoadDataPanel.this));
		final JPanel distributedLoadsSouthPanel = new JPanel(new BorderLayout());
		distributedLoadsSouthPanel.add(distributedLoadsCheckBox, BorderLayout.WEST);
		distributedLoadsSouthPanel.add(distributedLoadsButtonsPanel, BorderLayout.EAST);
		mainPanel.add(PiecoefSoilAndPileDataPanel.createBorderedPanel("panel_data_charges_reparties", distributedLoadsScrollPane, distributedLoadsSouthPanel));

		// Multiple head loads
		final PiecoefHeadLoadTableModel headLoadsModel = new PiecoefHeadLoadTableModel(variant);
		headLoadsTable = new XTable(headLoadsModel);
		headLoadsScrollPane = createTable(headLoadsTable, headLoadsModel);
		headLoadsCheckBox = GUIFactory.createCheckBox("chargement_multiple_en_tete", null, variant.isMultipleHeadLoads(), "chargement_multiple_en_tete");
		headLoadsCheckBox.addActionListener(event -> {
			variant.setMultipleHeadLoads(headLoadsCheckBox.isSelected());
			updateDataPanel();
			// the head row of the concentrated loads depends on the multiple head loads
			MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(PiecoefLoadDataPanel.this);
			notifyInputPanel();
		});
		headLoadsButtonsPanel = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		headLoadsButtonsPanel.setTable(headLoadsTable, Resource.getLabel("table_chargement_multiple"));
		headLoadsButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, event -> headLoadsTable.getDirectTableModel().addDefaultRow());
		headLoadsButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, event -> {
			// A delete acts only when a row is selected; -1 means no selection.
			if (headLoadsTable.getSelectedRow() > -1)
				headLoadsTable.getDirectTableModel().removeRow(headLoadsTable.getSelectedRow());
		});
		headLoadsButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, event -> headLoadsTable.getDirectTableModel().removeAllRows());
		headLoadsButtonsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
				event -> new AdvancedTableEditor(MainFrame.getMainFrame(), headLoadsTable, PiecoefLoadDataPanel.this));
		importButton = GUIFactory.createButton(Images.ASSISTANT_GROUPIE.getIcon(.25f), "titre_assistant_cas_charges_multiples");
		// Opens the import wizard; see importHeadLoads.
		importButton.addActionListener(event -> importHeadLoads());
		final JPanel headLoadsSouthPanel = new JPanel(new BorderLayout());
		headLoadsSouthPanel.add(GUIFactory.createPanel(headLoadsCheckBox, importButton), BorderLayout.WEST);
		headLoadsSouthPanel.add(headLoadsButtonsPanel, BorderLayout.EAST);
		mainPanel.add(PiecoefSoilAndPileDataPanel.createBorderedPanel("chargement_multiple_en_tete", headLoadsScrollPane, headLoadsSouthPanel));

		// Sets the first visibility and enabled states from the variant.
		updateDataPanel();
	}

	/**
	 * Sets the renderers and editors of a table, and has its changes refresh the panel.
	 *
	 * @return the scroll pane of the table
	 */
	private JScrollPane createTable(final XTable table, final DirectTableModel model)
	{
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		// Each event of the model relays out both scroll panes and notifies the input panel.
		model.addTableModelListener(event -> {
			updateAffichage();
			notifyInputPanel();
		});
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	/**
	 * Imports the head loads of a Groupie calculation of the family of the pile, replacing the
	 * head loads or adding to them.
	 */
	private void importHeadLoads()
	{
		final WizardResult wizardResult = new MultipleHeadLoadsImportWizard(variant.getFamily()).getWizardResult();
		// Without a CHGDecoder in the wizard result nothing is imported and the variant is left
		// unchanged.
		if (!wizardResult.contains(CHGDecoder.class))
			return;
		final CHGDecoder decoder = wizardResult.get(CHGDecoder.class);
		// REPLACE clears the head loads first; any other action appends. Example: two loads
		// present and three decoded: REPLACE leaves three, otherwise there are five.
		if (wizardResult.get(MultipleHeadLoadsImportWizard.MultipleHeadLoadsImportAction.class) == MultipleHeadLoadsImportWizard.MultipleHeadLoadsImportAction.REPLACE)
			variant.removeAllHeadLoads();
		// Each decoded load gives one T and one M, added in decoder order.
		for (int i = 0; i < decoder.getLoadsCount(); i++)
			variant.addHeadLoad(decoder.getT(i), decoder.getM(i));
		// The loads went into the variant and not through the table model, so the layout refresh
		// and the input panel notification are done here.
		updateAffichage();
		notifyInputPanel();
	}

	private void updateAffichage()
	{
		// Each scroll pane is revalidated, then the panel is validated and repainted, so a table
		// that gained or lost rows, or was shown or hidden, takes its new size.
		distributedLoadsScrollPane.revalidate();
		headLoadsScrollPane.revalidate();
		validate();
		repaint();
	}

	@Override
	public void updateDataPanel()
	{
		// Distributed loads and multiple head loads do not apply to buckling.
		final boolean flambement = variant.getTypeCalcul().isFlambement();
		distributedLoadsCheckBox.setSelected(variant.isChargesRepartiesActivated());
		// For buckling only the check boxes are disabled; the variant flags stay as they are, so a
		// table whose flag is set is still shown.
		distributedLoadsCheckBox.setEnabled(!flambement);
		distributedLoadsScrollPane.setVisible(variant.isChargesRepartiesActivated());
		// The buttons follow the flag, not the calculation type.
		distributedLoadsButtonsPanel.setEnabled(variant.isChargesRepartiesActivated());
		headLoadsCheckBox.setSelected(variant.isMultipleHeadLoads());
		headLoadsCheckBox.setEnabled(!flambement);
		headLoadsScrollPane.setVisible(variant.isMultipleHeadLoads());
		headLoadsButtonsPanel.setEnabled(variant.isMultipleHeadLoads());
		// the head loads are imported from the Groupie calculation of the family of the pile
		importButton.setEnabled(variant.isMultipleHeadLoads() && !variant.getFamily().isEmpty());
		updateAffichage();
	}

	@Override
	public void clearSelections()
	{
		distributedLoadsTable.clearSelection();
		headLoadsTable.clearSelection();
	}

	/** Multiple head loads need at least one head load. */
	@Override
	public boolean isCorrectlyFilled()
	{
		// Example: multiple head loads on with no head load fails; with the option off the count
		// is not looked at. Distributed loads are not checked in this tab.
		return !variant.isMultipleHeadLoads() || variant.getHeadLoadsCount() > 0;
	}

	@Override
	public String getErrorTooltip()
	{
		return Resource.getLabel("tip_piecoef_onglet_charges_reparties");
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
		// The same view as the pile and loads tab, through its static helper.
		return PiecoefSoilAndPileDataPanel.getPiecoefCoordinateSystemInfo(variant, visibilityProvider);
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		// The same object list as the pile and loads tab, so distributed loads appear only when
		// their flag is on and the calculation is not buckling.
		return PiecoefSoilAndPileDataPanel.getPiecoefFoxtaObjectVisibilities(variant);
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
