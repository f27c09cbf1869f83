/*
 * Shows a Tasneg variant's soil layers for editing, with a choice of calculation model, a layer
 * table backed by TasnegSoilTableModel, a row-editing button bar and a button that opens a
 * database viewer. Each edit path (the radio group, the table model listener and the button
 * actions) ends in updateAffichage and then notifyInputPanel, which keeps the layer count label
 * and the input panel in step. While the variant is synchronized with the database, the row
 * buttons are disabled and a tooltip says why, and updateDataPanel reapplies this state and the
 * model choice from the variant. isCorrectlyFilled checks the layers against rules that depend on
 * the chosen model.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasnegSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

public class TasnegSoilDataPanel extends AbstractDataPanel<TasnegVariant> implements ActionListener {

	private final DynamicXTable table;

	private final javax.swing.JScrollPane  tableScrollPane;
	private final JLabel 	  jlNbCouches;
	private final ARMIEButtonsPanel pnlAjoutSupp;
	/**
	 * Kept as fields so that updateDataPanel can set the selection again from the variant after
	 * outside changes.
	 */
	private final JRadioButton oedometricalRadioButton, linearElasticalRadioButton;

	public TasnegSoilDataPanel(TasnegVariant tasnegVariant) {
		super(Resource.getLabel("panel_data_couches"), tasnegVariant);

		JPanel pnl = new JPanel();
		final SmartConstraints cons = new SmartConstraints(0, 0);
		cons.insets = new java.awt.Insets(2, 5, 2, 5);
		final JPanel pnlCalculationModelType = new JPanel(new java.awt.GridBagLayout());
		pnlCalculationModelType.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_modele_calcul")));
		// The initial selection comes from the variant, so a model type that is neither of the two
		// leaves both buttons unselected.
		oedometricalRadioButton = GUIFactory.createRadioButton(null, null, "oedometrique_tasneg", null, null, this.variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL);
		linearElasticalRadioButton = GUIFactory.createRadioButton(null, null, "elastique_lineaire_tasneg", null, null, this.variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL);
		ListenableButtonGroup btnGroup = new ListenableButtonGroup();
		btnGroup.add(oedometricalRadioButton);
		btnGroup.add(linearElasticalRadioButton);
		// Only the oedometrical button is tested, so any other selection state is stored as linear
		// elastic.
		btnGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (oedometricalRadioButton.isSelected()) {
					variant.setCalculationModelType(CalculationModelType.OEDOMETRICAL);
				} else {
					variant.setCalculationModelType(CalculationModelType.LINEAR_ELASTICAL);					
				}
				updateAffichage();
				notifyInputPanel();
			}
		});
		pnlCalculationModelType.add(oedometricalRadioButton, GUIFactory.buildConstraints(cons, 0, 0, 1, 1));
		pnlCalculationModelType.add(linearElasticalRadioButton, GUIFactory.buildConstraints(cons, 1, 0, 1, 1));
		// The 70-pixel maximum height stops the model box from stretching vertically in the
		// surrounding layout.
		pnlCalculationModelType.setMaximumSize(new java.awt.Dimension(2000, 70));
		pnl.add(pnlCalculationModelType);
		
		final TasnegSoilTableModel tableModel = new TasnegSoilTableModel(this.variant);
		table = new DynamicXTable(tableModel);
		table.setToolTipText(this.variant.isDatabaseSynchronized()? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Edits made in the table, as well as rows that the model adds or removes, refresh the
		// count label and notify the input panel through this listener.
		table.getModel().addTableModelListener(new javax.swing.event.TableModelListener() {
			public void tableChanged(javax.swing.event.TableModelEvent e) {
				updateAffichage();
				notifyInputPanel();
			}
		});

		tableScrollPane = new javax.swing.JScrollPane(table);
		tableScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
		// Double cells use a renderer that is given the model, so formatting can be chosen per
		// column.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
		table.setDefaultRenderer(Color.class, new ColorRenderer());

		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultEditor(String.class,  new SmartCellEditor());
		table.setDefaultEditor(Double.class,  new SmartCellEditor());
		table.setDefaultEditor(Color.class,  new ColorEditor());

		final javax.swing.JPanel pnlTableSol = new javax.swing.JPanel(new java.awt.BorderLayout());			
		pnlTableSol.add(tableScrollPane, java.awt.BorderLayout.CENTER);
		pnlTableSol.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
		
		final JLabel jlLabNbCouches = new JLabel( Resource.getLabel("nb_couches"));
		// Starts from the model's current row count, and updateAffichage keeps it current after
		// every change.
		jlNbCouches = new JLabel("" + table.getModel().getRowCount());
		final JPanel tmp = new JPanel(new java.awt.GridLayout(1, 2));
		tmp.add(jlLabNbCouches);
		tmp.add(jlNbCouches);

		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
		// Row editing is disabled while the variant follows the database, but the export button is
		// switched back on right after, so export stays available either way.
		pnlAjoutSupp.setEnabled(!this.variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(this.variant.isDatabaseSynchronized()? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		final javax.swing.JButton btnBDD = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));

		btnBDD.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Shows the glass message now and opens the viewer in a later event, so the
				// message can paint before the viewer work starts.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						} catch(Throwable exc) {
							// Any Throwable from opening the viewer is logged against the main
							// frame instead of escaping the event thread.
							Common.getLogger().error(exc, MainFrame.getMainFrame());
						}
					}
				});
			}
		});
		
		JPanel p3 = new JPanel();
		p3.add(btnBDD);

		final JPanel tmpp = new JPanel(new BorderLayout());
		tmpp.add(tmp, BorderLayout.WEST);
		tmpp.add(p3, BorderLayout.CENTER);
		tmpp.add(pnlAjoutSupp, BorderLayout.EAST);
		
		pnlTableSol.add(tmpp, BorderLayout.SOUTH);
		pnl.add(pnlTableSol, BorderLayout.CENTER);
		pnl.setMinimumSize(new java.awt.Dimension(100,100));
		
		addCentralPanel(pnl);
		// The panel handles the button bar's actions in actionPerformed below.
		pnlAjoutSupp.setActionListener(this);
	}

	public void clearSelections() {
	}
	
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}
	public ViewType getDefaultViewType() {
		return ViewType._3D_VIEW;
	}
	
	/**
	 * Returns the same vertical, decreasing-axis system with zero bounds whatever view type or
	 * visibility provider is passed.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		return 	CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).
				setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).
				setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).build();
	}
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	// Private methods
	/**
	 * Re-mise en place du panel.
	 */
	private void updateAffichage()
	{
		jlNbCouches.setText(""+ table.getModel().getRowCount());
		tableScrollPane.revalidate();
		repaint();
	}

	/**
	 * Passes only for a non-empty terrain whose cotations strictly decrease from below the
	 * reference, with every layer keeping the value ranges below. For example, reference 12 with
	 * cotations 10, 5 and -3 passes the cotation checks, while reference 10 with a first cotation
	 * of 10 fails.
	 */
	public boolean isCorrectlyFilled() {
		if (variant.getTerrain().isEmpty())
			return false;
		// The first layer's cotation must be strictly below the reference cotation, and equality
		// fails.
		if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
			return false;

		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			if (i > 0) {
				// Each cotation must be strictly lower than the one before it, so two layers with
				// the same cotation make the data invalid.
				if (variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getCotationAt(i-1))
					return false;
			}
			// kTanDelta and hole diameter must be strictly positive, while a volumic weight of
			// zero is allowed.
			if (variant.getTerrain().getSoilLayerAt(i).getKTanDelta() <= 0)
				return false;
			if (variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() < 0)
				return false;
			if (variant.getTerrain().getSoilLayerAt(i).getHoleDiameter() <= 0)
				return false;
			// The two compressibility coefficients are checked only for the oedometrical model and
			// may be zero.
			if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
				if (variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0)
					return false;
				if (variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0)
					return false;
			} else {
				if (variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0)
					return false;
				// Poisson's coefficient must lie in [0, 0.5), so 0.3 passes and 0.5 fails, and
				// Young's modulus must be strictly positive.
				if (variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0 || variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5)
					return false;
			}
		}
		return true;
	}

	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasneg_onglet_couches");
	}


	/**
	 * Dispatches on the source button, and whatever the source, the display is refreshed and the
	 * input panel notified at the end.
	 */
	public void actionPerformed(ActionEvent e) {
		Object x = e.getSource();
		if(x == pnlAjoutSupp.addButton) {
			table.getDirectTableModel().addDefaultRow();
		} else if(x == pnlAjoutSupp.deleteButton) {
			// getSelectedRow returns -1 when no row is selected, and in that case nothing is
			// removed.
			if (table.getSelectedRow() != -1)
				table.getDirectTableModel().removeRow(table.getSelectedRow());
		} else if(x == pnlAjoutSupp.modifyButton) {
			// Opens the advanced editor on each layer's additional constraint, reading and writing
			// the value through the layer at row index y of the variant's terrain.
			new AdvancedTableEditor(MainFrame.getMainFrame(), table, this, new AdvancedTableEditor.SynchronizedTableModelWorker<Double>() {
				@Override
				public Double getRow(int y) {
					Common.getLogger().debug("SynchronizedTableModelWorker<Double>.get("+ y + ")");
					// The row index is passed straight to getSoilLayerAt, so it follows the layer
					// order of the terrain.
					return variant.getTerrain().getSoilLayerAt(y).getAdditionalConstraint();
	           }
				@Override
				public void setRow(int y, Double value) {
					Common.getLogger().debug("SynchronizedTableModelWorker<Double>.set("+ y + ")");
						variant.getTerrain().getSoilLayerAt(y).setAdditionalConstraint(value);
		        	}
				@Override
				public String getDescription() {
					return Resource.getLabel("panel_data_supplement_contrainte");
				}});
		} else if(x == pnlAjoutSupp.deleteAllButton) {
			table.getDirectTableModel().removeAllRows();
		}
		updateAffichage();
		notifyInputPanel();
	}
	/**
	 * Met à jour les composants du panel graphique en assurant la cohérence des données entre elles.
	 */
	public void updateDataPanel() {
		// Reapplies the database-synchronized state to the buttons and tooltips, in the same order
		// as the constructor, then restores the radio selection.
		updateAffichage();
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized()? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		table.setToolTipText(variant.isDatabaseSynchronized()? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Both buttons are set explicitly, so a model type matching neither leaves the earlier
		// selection in place.
		oedometricalRadioButton.setSelected(variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL);
		linearElasticalRadioButton.setSelected(variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL);
	}

	public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
		// The print shot takes the visibilities and view type currently shown in the main frame's
		// graphical panel.
		return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Terrain, variable piles switcher and groundwater are all returned as visible, whatever
		// view type is passed.
		return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
	}

	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}

	public MouseHoverInfo getMouseHoverInfo(Point mousePosition, Point2D mouseLocation, ViewType viewType) {
		return null;
	}

}
