/*
 * Edits the external loads of a GroupieVariant in an editable table held in a titled border, with
 * row buttons and a help button stacked to its right. The table model comes from the panel's
 * variant; a model change event and each button path both call updateAffichage and then
 * notifyInputPanel, so the layout is brought up to date before the input panel is informed. The
 * help button opens an image dialog. The graphical answers are constant: a single 3D view, a fixed
 * X/Y coordinate setup, and terrain plus pile group shown as visible.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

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
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;

/**
 * All fields are assigned in the constructor; effortsScrollPane is kept so updateAffichage can
 * revalidate it.
 */
public class GroupieSockLoadDataPanel extends AbstractDataPanel<GroupieVariant> {
	private final XTable effortsTable;
	/**
	 * With FlowLayout the nested panels keep their preferred size instead of filling the central
	 * area.
	 */
	private final JPanel mainPanel = new JPanel(new FlowLayout());
	private final JPanel table1Panel;

	private final JScrollPane effortsScrollPane;
	private final ARMIEButtonsPanel ardsPanel;

	public GroupieSockLoadDataPanel(final GroupieVariant variant) {
		super(Resource.getLabel("panel_data_efforts_exterieurs"), variant);
		addCentralPanel(mainPanel);
		// The inherited variant field is read here, after super has run.
		GroupieSockLoadTableModel sockLoadTableModel = new GroupieSockLoadTableModel(this.variant);
		effortsTable = new XTable(sockLoadTableModel);
		// Any cell edit on the model triggers the layout refresh and the input panel notification.
		effortsTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent e) {
				updateAffichage();
				notifyInputPanel();
			}
		});//end-event

		effortsScrollPane = new JScrollPane(effortsTable);
		effortsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		effortsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Integer columns use FoxtaRenderer; Double columns use a renderer that receives the
		// model, so each column can be formatted on its own, and they are edited with
		// SmartCellEditor.
		effortsTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		effortsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(sockLoadTableModel));
		effortsTable.setDefaultEditor(Double.class, new SmartCellEditor());

		JPanel center = new JPanel(new BorderLayout());
		table1Panel = new JPanel(new BorderLayout());
		table1Panel.add(effortsScrollPane, BorderLayout.CENTER);
		table1Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("efforts_exterieurs2")));

		// boutons associes au tableau
		ardsPanel = new ARMIEButtonsPanel(1, false, true);
		ardsPanel.setTable(effortsTable, Resource.getLabel("table_efforts_exterieurs"));
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Each button handler performs both follow-up calls itself instead of relying on
				// the model to fire an event.
				effortsTable.getDirectTableModel().addDefaultRow();
				updateAffichage();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				effortsTable.getDirectTableModel().removeAllRows();
				updateAffichage();
				notifyInputPanel();
			}//end-event
		});//end-listener
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// getSelectedRow gives -1 with no selection, in which case the removal is skipped
				// while the refresh and notification still happen.
				if (effortsTable.getSelectedRow() > -1) effortsTable.getDirectTableModel().removeRow(effortsTable.getSelectedRow());
				updateAffichage();
				notifyInputPanel();
			}//end-event
		});//end-listener
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Control reaches the refresh only after the AdvancedTableEditor constructor
				// returns.
				new AdvancedTableEditor(MainFrame.getMainFrame(), effortsTable, GroupieSockLoadDataPanel.this);
				updateAffichage();
				notifyInputPanel();
			}//end-event
		});//end-listener

		// The row buttons sit at NORTH and the help button at SOUTH of this wrapper, which is
		// docked EAST of the table.
		JPanel ardsPanel2 = new JPanel(new BorderLayout());
		ardsPanel2.add(ardsPanel, BorderLayout.NORTH);
		// bouton help
		JButton view = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f), "tip_btn_aide_groupie_1");
		view.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog title and image are fixed; the click event itself is not used.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_groupie_1", false, Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage());
			}
		});
		ardsPanel2.add(view, BorderLayout.SOUTH);
		table1Panel.add(ardsPanel2, BorderLayout.EAST);

		center.add(table1Panel, BorderLayout.CENTER);

		JPanel ttz = new JPanel(new BorderLayout());
		ttz.add(center, BorderLayout.CENTER);

		mainPanel.add(ttz);
	}

	/**
	 * Nothing is selected in the graphics from this panel, so there is nothing to clear.
	 */
	public void clearSelections() { }

	public Sequence<ViewType> getViewTypes() {
		// A one-entry list, the same view returned as the default.
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}

	public ViewType getDefaultViewType() {
		return ViewType._3D_VIEW;
	}

	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// Neither argument is read, so every call builds the same info: X increasing, Y
		// decreasing, and zero bounds.
		return CoordinateSystemInfoBuilder.instance()
				.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
				.setHorizontalLabel("X").setVerticalLabel("Y")
				.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0)).build();
	}

	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	public void updateDataPanel() {
		updateAffichage();
	}

	/**
	 * The scroll pane is revalidated first so its viewport sees the new table size, then this
	 * panel is validated and repainted.
	 */
	private void updateAffichage() {
		effortsScrollPane.revalidate();
		validate();
		repaint();
	}

	public boolean isCorrectlyFilled() {
		// Returning true for any content means this tab is always considered complete.
		return true;
	}

	public String getErrorTooltip() {
		return Resource.getLabel("tip_groupie_onglet_efforts_exterieurs");
	}

	public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
		// Takes the current visibilities and view type from the main frame's graphical panel, not
		// from getFoxtaObjectVisibilities here.
		return new GroupieGraphicsPrintShot(
				variant,
				this,
				MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType()
		);
	}

	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// The terrain and the pile group are both flagged visible for any view type.
		return new SmartList<FoxtaObjectVisibility>()
				.add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
				.add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true));
	}

	public MouseHoverInfo getMouseHoverInfo(Point p, Point2D p2D, ViewType viewType) {
		// Hovering gives no information at any position.
		return null;
	}

	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		// No configuration panel is provided for any view type.
		return null;
	}

}
