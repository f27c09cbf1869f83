/*
 * Shows two editable tables, one for the manual unstuck node zones and one for the plasticized
 * node zones of a Tasplaq variant, each with its own row of buttons. Each table passes its row
 * selection to the variant's matching zone container, and every model change notifies the input
 * panel. All view, hover and coordinate queries are forwarded to a disabling data panel built on
 * the same variant, so the plate is drawn the same way. Validity is checked directly on the
 * plate's two zone lists.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasplaqPlasticizedNodeTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqUnstuckNodeTableModel;

/**
 * Data panel of the zones of nodes unstuck and plasticized by hand (the advanced option of the
 * parameters panel, which takes this panel away and puts it back under the key
 * {@link evrilio.foxta.business.module.tasplaq.Tasplaq#UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL}):
 * one table for each kind of zone. The plate is drawn as in the disabling panel.
 */
public class TasplaqUnstuckAndPlasticizedNodeDataPanel extends AbstractDataPanel<TasplaqVariant> implements ActionListener
{
	/** Panel whose drawing of the plate this one shows. */
	private final TasplaqDisablingDataPanel drawing;
	private final DynamicXTable unstuckTable;
	private final DynamicXTable plasticizedTable;
	private final ARMIEButtonsPanel unstuckButtons;
	private final ARMIEButtonsPanel plasticizedButtons;

	public TasplaqUnstuckAndPlasticizedNodeDataPanel(final TasplaqVariant variant)
	{
		super(Resource.getLabel("decollement_plastification_manuel"), variant);
		// This panel is never shown itself; it only answers the drawing calls forwarded further
		// down.
		drawing = new TasplaqDisablingDataPanel(variant);
		unstuckTable = new DynamicXTable(new TasplaqUnstuckNodeTableModel(variant));
		plasticizedTable = new DynamicXTable(new TasplaqPlasticizedNodeTableModel(variant));
		unstuckButtons = new ARMIEButtonsPanel(0);
		plasticizedButtons = new ARMIEButtonsPanel(0);
		// A two-row grid splits the height equally between the unstuck table on top and the
		// plasticized table below.
		final JPanel tables = new JPanel(new GridLayout(2, 1));
		tables.add(createTablePanel(unstuckTable, unstuckButtons, variant.getUnstuckNodeZone(), "noeuds_decolles"));
		tables.add(createTablePanel(plasticizedTable, plasticizedButtons, variant.getPlasticizedNodeZone(), "noeuds_plastifies"));
		addCentralPanel(tables);
	}

	/**
	 * A titled table whose selection follows the zones drawn, with its buttons below.
	 */
	private JPanel createTablePanel(final DynamicXTable table, final ARMIEButtonsPanel buttons, final SelectableContainer zones, final String titleKey)
	{
		// Selecting a row selects the same index in the given zone container and repaints the
		// graphical panel, so a zone is highlighted on the plate. Because an XTable turns sorting
		// off, the view row equals the model row.
		table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(table)
		{
			@Override
			public SelectableContainer getSelectableContainer()
			{
				return zones;
			}
		});
		// Any add, remove or cell edit in the model reaches the input panel, so it hears about
		// every change made through the buttons or by hand.
		table.getDirectTableModel().addTableModelListener(event -> notifyInputPanel());
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table.getDirectTableModel()));
		buttons.setTable(table, Resource.getLabel(titleKey));
		// Both button rows share this panel as their listener, so actionPerformed must work out
		// which table a click belongs to.
		buttons.setActionListener(this);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		final JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.EAST);
		panel.add(south, BorderLayout.SOUTH);
		return panel;
	}

	@Override
	public void actionPerformed(final ActionEvent event)
	{
		// A click counts as unstuck only when its source is one of the four unstuck buttons; any
		// other source falls to the plasticized table and its buttons.
		final boolean unstuck = event.getSource() == unstuckButtons.addButton || event.getSource() == unstuckButtons.deleteButton
				|| event.getSource() == unstuckButtons.modifyButton || event.getSource() == unstuckButtons.deleteAllButton;
		final DynamicXTable table = unstuck ? unstuckTable : plasticizedTable;
		final ARMIEButtonsPanel buttons = unstuck ? unstuckButtons : plasticizedButtons;
		// Delete does nothing when no row is selected, because getSelectedRow then returns -1. The
		// modify button opens an editor over the whole table instead of changing it directly.
		if (event.getSource() == buttons.addButton)
			table.getDirectTableModel().addDefaultRow();
		else if (event.getSource() == buttons.deleteButton && table.getSelectedRow() > -1)
			table.getDirectTableModel().removeRow(table.getSelectedRow());
		else if (event.getSource() == buttons.modifyButton)
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);
		else if (event.getSource() == buttons.deleteAllButton)
			table.getDirectTableModel().removeAllRows();
	}

	@Override
	public void updateDataPanel()
	{
	}

	@Override
	public void clearSelections()
	{
		// Clears the selection in both tables, since either one may hold a selected zone.
		unstuckTable.clearSelection();
		plasticizedTable.clearSelection();
	}

	/**
	 * Checks that no zone starts before the plate origin.
	 */
	@Override
	public boolean isCorrectlyFilled()
	{
		// Checks the plate's lists, not the table models. A zone with minX -0.5 makes the panel
		// invalid, while empty lists pass because allMatch on an empty stream is true.
		return variant.getPlate().getZonesNoeudsDecolles().stream().allMatch(zone -> zone.getMinX() >= 0)
				&& variant.getPlate().getZonesNoeudsPlastifies().stream().allMatch(zone -> zone.getMinX() >= 0);
	}

	@Override
	public String getErrorTooltip()
	{
		// Reuses the panel's title label as the error text, without naming which zone is wrong.
		return Resource.getLabel("decollement_plastification_manuel");
	}

	@Override
	public Sequence<ViewType> getViewTypes()
	{
		// This and the following view methods just forward to the disabling panel, so both panels
		// offer the same views and configuration.
		return drawing.getViewTypes();
	}

	@Override
	public ViewType getDefaultViewType()
	{
		return drawing.getDefaultViewType();
	}

	@Override
	public JPanel getConfigurationPanel(final ViewType viewType)
	{
		return drawing.getConfigurationPanel(viewType);
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType)
	{
		return drawing.getLocalTransformSpecification(viewType);
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType)
	{
		return drawing.getFoxtaObjectVisibilities(viewType);
	}

	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider)
	{
		return drawing.getCoordinateSystemInfo(viewType, visibilityProvider);
	}

	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point screenPoint, final Point2D realPoint, final ViewType viewType)
	{
		return drawing.getMouseHoverInfo(screenPoint, realPoint, viewType);
	}

	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot()
	{
		// The print shot takes the object visibilities and view type currently shown in the main
		// graphical panel, not those of the disabling panel.
		return new TasplaqGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
}
