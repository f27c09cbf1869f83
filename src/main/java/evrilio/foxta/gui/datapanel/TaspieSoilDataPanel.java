/*
 * Builds the soil-layer input tab for a Taspie variant: a table of layers with layer and
 * subdivision counters, add/delete/modify/clear buttons, a database button and a deep-layer
 * section of a checkbox and four spinners. Every table change, button action and spinner edit
 * writes into the variant and then calls notifyInputPanel; table changes and button actions also
 * recompute YpMax and EQPieu. The same class feeds the graphical view with one view type, drawing
 * bounds derived from layer cotations and pile inclination, default object visibilities and a
 * print shot. isCorrectlyFilled validates the layers and deep layer against the rules of the
 * active pile mode and engine. The constructor must run first because it builds the
 * updateDeepLayerPanel closure that updateDataPanel calls.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.NiveauFrankEtZhao;
import evrilio.foxta.business.module.taspie.NiveauPointParPoint;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TaspieSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

/**
 * Acts as its own ActionListener for the add, delete, modify and delete-all buttons, wired at the
 * end of the constructor.
 */
public class TaspieSoilDataPanel extends AbstractDataPanel<TaspieVariant> implements ActionListener {
 
	public TaspieSoilDataPanel(TaspieVariant variant) {
		super(Resource.getLabel("panel_data_couches"),variant);
		
		// The model is built over the variant, so table edits go into the variant's layers, and
		// the counters and validation below read from the same data.
		TaspieSoilTableModel model = new TaspieSoilTableModel(variant);
		_table = new DynamicXTable(model);
		// When the terrain is synchronized with a database, the table shows a tooltip explaining
		// this; otherwise the tooltip is cleared with null.
		_table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Any model change, whether from a cell edit or a row operation, refreshes the counters,
		// recomputes YpMax and EQPieu, and then notifies the input panel, in that order.
		_table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateAffichage();
				TaspieSoilDataPanel.this.variant.calculateYpMax();
				TaspieSoilDataPanel.this.variant.calculateEQPieu();
				notifyInputPanel();
			}
		});

		tableScrollPane = new JScrollPane(_table);
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
		// Renderers and editors are chosen by column class, so each column's declared class in the
		// model decides how its cells look and are edited.
		_table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		_table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		_table.setDefaultRenderer(Color.class, new ColorRenderer());
		
		_table.setDefaultEditor(Integer.class, new SmartCellEditor());
		_table.setDefaultEditor(String.class, new SmartCellEditor());
		_table.setDefaultEditor(Double.class, new SmartCellEditor());
		_table.setDefaultEditor(Color.class, new ColorEditor());
		
		// Listes déroulantes pour l'origine et le type de comportement des couches
		_table.setDefaultEditor(SoilLayer.LayerOrigin.class, new DefaultCellEditor(GUIFactory.createComboBox(SoilLayer.LayerOrigin.class)));
	    // Both enum columns are edited through combo boxes built from the enum type, so only
	    // declared constants can be picked.
	    _table.setDefaultEditor(SoilLayer.BehaviorType.class, new DefaultCellEditor(GUIFactory.createComboBox(SoilLayer.BehaviorType.class)));
	    
		JPanel pnlTable = new JPanel(new BorderLayout());
		pnlTable.add(tableScrollPane, BorderLayout.CENTER);
				
		JPanel pnlSud = new JPanel(new BorderLayout());
		
		JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
		JLabel jlDecoupages = new JLabel(Resource.getLabel("nb_decoupages"));
		
		// Initial counter values; updateAffichage recomputes both after each change.
		jlNbCouches = new JLabel("" + _table.getModel().getRowCount());
		jlNbDecoupages = new JLabel("" + getSommeSubdivisions());
		JPanel pnlInfo = new JPanel(new GridLayout(2, 2, 10, 0));
		pnlInfo.add(jlCouches);
		pnlInfo.add(jlNbCouches);
		pnlInfo.add(jlDecoupages);
		pnlInfo.add(jlNbDecoupages);
		
		// Add, delete and related buttons are disabled while the terrain is synchronized with a
		// database, but export is re-enabled just after, so layers can still be exported.
		pnlAjoutSupp = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		pnlAjoutSupp.setTable(_table, Resource.getLabel("table_couches"));
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// The database button opens a DatabaseViewer on the variant; any Throwable raised while
		// opening it is logged against the main frame rather than propagated.
		JButton jbBases = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		jbBases.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The glass message is set on the event thread before the viewer is built, and the
				// build itself is deferred below.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				// invokeLater lets the current event finish first, so the glass message set above
				// can be painted before the viewer is constructed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(TaspieSoilDataPanel.this.variant);
						} catch (Throwable t) {
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
			    });
		}});
				
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(jbBases);
		
		pnlSud.add(pnlInfo, BorderLayout.WEST);
		pnlSud.add(buttonsPanel, BorderLayout.CENTER);
		pnlSud.add(pnlAjoutSupp, BorderLayout.EAST);
		
		
		// Couche profonde
		JPanel deepLayerPanel = new VerticalStackPanel();
		deepLayerPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("couche_profonde")));
		
		JPanel deepLayerPanel2 = new VerticalStackPanel();
		
		// The checkbox starts from the variant's current deep-layer activation flag.
		JCheckBox deepLayerCheckBox = GUIFactory.createCheckBox(
				"presence_couche_profonde", 
				null, 
				variant.isDeepLayerActivated(), 
				"presence_couche_profonde"
		);
		
	
		JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "titre_aide_couche_profonde_taspie");
		// The help dialog shows the French figure when the manager's language is exactly "FR", and
		// the English figure for any other language.
		helpButton.addActionListener(e -> GUIFactory.createImageDialog(
				MainFrame.getMainFrame(),
				"titre_aide_couche_profonde_taspie", 
				false, 
				(MainFrame.getMainFrame().getManager().getLangue().equals("FR")) ? Images.TASPIE_COUCHE_PROFONDE_FIG4.getIcon(1.0f).getImage() : Images.TASPIE_COUCHE_PROFONDE_FIG4_EN.getIcon(1.0f).getImage()
		));
		
		JPanel jpanelLayer = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jpanelLayer.add(GUIFactory.createPanel(deepLayerCheckBox, Box.createHorizontalStrut(10), helpButton));
		deepLayerPanel.add(jpanelLayer);
		
		JPanel deepLayerLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		deepLayerLine.add(deepLayerPanel2);
		deepLayerPanel.add(deepLayerLine);
		
		GUIFactory.PJLabel deepLayerLevelLabel = GUIFactory.createLabel(
				"cote_toit_couche_profonde", 
				"cote_toit_couche_profonde_tooltip", 
				null, 
				new Dimension(30, 30)
		);
		// All four deep-layer spinners share the range -1000000 to 9000 with a step of 0.5; the
		// physical limits on these values are enforced later by isCorrectlyFilled, not by the
		// spinners.
		JSpinner deepLayerLevelSpinner = GUIFactory.createSpinnerNum(
				variant.getDeepLayerLevel(), 
				-1000000.0D, 
				9000.0D, 
				0.5D, 
				80, 
				GUIFactory.DECIMAL_FORMATTER_00
		);
		
		// The spinner value is cast to Double, so the spinner model must hold Double values; each
		// change is written straight into the variant and then reported to the input panel.
		deepLayerLevelSpinner.addChangeListener(e -> { 
			this.variant.setDeepLayerLevel(((Double) deepLayerLevelSpinner.getValue()).doubleValue());
			notifyInputPanel();
		});
		
		GUIFactory.PJLabel deepLayerThicknessLabel = GUIFactory.createLabel(
				"epaisseur_couche_profonde", 
				"epaisseur_couche_profonde_tooltip", 
				null, 
				new Dimension(30, 30)
		);
		JSpinner deepLayerThicknessSpinner = GUIFactory.createSpinnerNum(
				variant.getDeepLayerThickness(), 
				-1000000.0D, 
				9000.0D, 
				0.5D, 
				80,
				GUIFactory.DECIMAL_FORMATTER_00
		);
		
		deepLayerThicknessSpinner.addChangeListener(e -> { 
			this.variant.setDeepLayerThickness(((Double) deepLayerThicknessSpinner.getValue()).doubleValue());
			notifyInputPanel();
		});
		
		GUIFactory.PJLabel deepLayerModulusLabel = GUIFactory.createLabel(
				"module_couche_profonde", 
				"module_couche_profonde_tooltip", 
				null, 
				new Dimension(40, 30)
		);
		JSpinner deepLayerModulusSpinner = GUIFactory.createSpinnerNum(
				variant.getDeepLayerElasticDeformationModulus(), 
				-1000000.0D, 
				9000.0D, 
				0.5D, 
				80, 
				GUIFactory.SCIENTIFIC_FORMATTER_00E00
		);
		
		deepLayerModulusSpinner.addChangeListener(e -> { 
			this.variant.setDeepLayerElasticDeformationModulus(((Double) deepLayerModulusSpinner.getValue()).doubleValue());
			notifyInputPanel();
		});
		
		GUIFactory.PJLabel deepLayerPoissonLabel = GUIFactory.createLabel(
				"coef_poisson_couche_profonde", 
				"coef_poisson_couche_profonde_tooltip", 
				null, 
				new Dimension(30, 30)
		);
		JSpinner deepLayerPoissonSpinner = GUIFactory.createSpinnerNum(
				variant.getDeepLayerPoissonCoefficient(), 
				-1000000.0D, 
				9000.0D, 
				0.5D, 
				80, 
				GUIFactory.DECIMAL_FORMATTER_00
		);
		
		deepLayerPoissonSpinner.addChangeListener(e -> { 
			this.variant.setDeepLayerPoissonCoefficient(((Double) deepLayerPoissonSpinner.getValue()).doubleValue());
			notifyInputPanel();
		});
		
		// The four label-and-spinner pairs sit on one line, separated by 10-pixel struts.
		deepLayerPanel2.add(GUIFactory.createPanel(
				deepLayerLevelLabel, deepLayerLevelSpinner, 
				Box.createHorizontalStrut(10), 
				deepLayerThicknessLabel, deepLayerThicknessSpinner, 
				Box.createHorizontalStrut(10), 
				deepLayerModulusLabel, deepLayerModulusSpinner,
				Box.createHorizontalStrut(10), 
				deepLayerPoissonLabel, deepLayerPoissonSpinner
		));
		
		// Enables or disables every deep-layer field and the help button from the variant's
		// activation flag, so it must run after the flag has been updated.
		Runnable deepLayerEnabling = () -> {
			deepLayerLevelLabel.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerLevelSpinner.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerThicknessLabel.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerThicknessSpinner.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerModulusLabel.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerModulusSpinner.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerPoissonLabel.setEnabled(this.variant.isDeepLayerActivated());
			deepLayerPoissonSpinner.setEnabled(this.variant.isDeepLayerActivated());
			helpButton.setEnabled(this.variant.isDeepLayerActivated());
		};
		
		// Run once at construction so the initial enabled state matches the variant before any
		// click.
		deepLayerEnabling.run();
		
		// The new activation state is stored in the variant before deepLayerEnabling runs, because
		// that closure reads the flag from the variant rather than from the checkbox.
		deepLayerCheckBox.addActionListener(e -> {
			this.variant.setIsDeepLayerActivated(deepLayerCheckBox.isSelected());
			deepLayerEnabling.run();
			notifyInputPanel();
		});
		
		// Kept as a field so updateDataPanel can push the variant's current deep-layer values back
		// into these local widgets when the variant changes from elsewhere.
		updateDeepLayerPanel = () -> {
			// The deep-layer section is hidden in single-pile mode and shown in every other pile
			// mode.
			deepLayerPanel.setVisible(this.variant.getPileMode() != PileMode.SINGLE_PILE);
			deepLayerCheckBox.setSelected(this.variant.isDeepLayerActivated());
			// Setting a spinner value can fire its change listener, which writes the same value
			// back into the variant and notifies the input panel.
			deepLayerLevelSpinner.setValue(this.variant.getDeepLayerLevel());
			deepLayerThicknessSpinner.setValue(this.variant.getDeepLayerThickness());
			deepLayerModulusSpinner.setValue(this.variant.getDeepLayerElasticDeformationModulus());
			deepLayerPoissonSpinner.setValue(this.variant.getDeepLayerPoissonCoefficient());
		};
		
		
		JPanel pnlCouches = new JPanel(new BorderLayout());
		pnlCouches.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
		pnlCouches.add(pnlTable, BorderLayout.CENTER);
		pnlCouches.add(pnlSud, BorderLayout.SOUTH);
		
		JPanel pnlGlobal = new JPanel(new BorderLayout());
		pnlGlobal.add(pnlCouches, BorderLayout.CENTER);
		
		JScrollPane deepLayerScrollPane = new JScrollPane(deepLayerPanel);
		// A fixed preferred size of 550 by 95, with vertical scrolling turned off, lets the
		// section scroll only horizontally when the panel is narrower.
		deepLayerPanel.setPreferredSize(new Dimension(550, 95));
		deepLayerScrollPane.setBorder(BorderFactory.createEmptyBorder());
		deepLayerScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		add(deepLayerScrollPane, BorderLayout.CENTER);
		
		pnlGlobal.add(deepLayerScrollPane, BorderLayout.SOUTH);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(pnlGlobal, BorderLayout.CENTER);
		
		mainPanel.setMinimumSize(new Dimension(100, 100));
		
		addCentralPanel(mainPanel);

		// The button listener is attached last, after the table and every panel it touches have
		// been built.
		pnlAjoutSupp.setActionListener(this);
	}
	
	

	
	public void clearSelections() {
		
	}



	/**
	 * Only the global front real view is offered, which is also the default view type below.
	 */
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>()
				.add2(ViewType.GLOBAL_FRONT_REAL_VIEW)
		;
	}



	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}



	public JPanel getConfigurationPanel(ViewType vType) {
		return null;
	}
	
	
	/**
	 * Computes drawing bounds for the view: horizontal margins start at 6.67 on each side and grow
	 * on the side the pile leans toward, while the vertical extent runs from the lowest layer
	 * cotation, or the reference cotation when the terrain is empty, up to the reference cotation.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		double mgauche = 6.67D;
		double mdroit = 6.67D;

		// Marges élargies selon l'inclinaison du pieu
		double[] cotations = this.variant.getTerrain().getCotationList();
		// An empty cotation array throws on cotations[0]; the catch leaves both margins at 6.67.
		try {
			// Inclinations of exactly ±90 degrees are skipped, since their tangent has no finite
			// value.
			if (variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90) {
				if (variant.getPile().getInclinaison() < 0) {
					// Extra margin is the height between the first and last cotation times the
					// tangent of the lean. Example: inclination -10, cotations 0 and -20, gives 20
					// × tan(10°) ≈ 3.53, so mgauche becomes about 10.20.
					mgauche += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180.0);
				}
				else {
					mdroit += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180.0);
				}
			}
		}
		catch (IndexOutOfBoundsException e) {
			
		}
		
		
		// Reference abscissa for the bounds: with no lean, the first two bound values come out as
		// 8.67 − 6.67 − 2 = 0 and 8.67 + 6.67 + 10.67 = 26.01.
		final double ECHELLE_ORIGINE_POUR_CALCUL = 8.67D;
		
		GraphicalBounds graphicalBounds = new DefaultGraphicalBounds( 
				ECHELLE_ORIGINE_POUR_CALCUL - mgauche - 2, ECHELLE_ORIGINE_POUR_CALCUL + mdroit + 10.67D,
				
				this.variant.getTerrain().isEmpty() ? this.variant.getTerrain().getReferenceCotation() :
					this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1), 
				this.variant.getTerrain().getReferenceCotation()
			);
		// When the settlement curve is visible and imposed settlement is active, the bounds are
		// widened to also cover 8.67 to 15.33 over the full layer depth, so the curve fits in the
		// view.
		if (visibilityProvider.isFoxtaObjectVisible(this.variant.getSettlementCurve()) && this.variant.isTassementImposeActive()) {
			graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(
					ECHELLE_ORIGINE_POUR_CALCUL, 15.33D,
					
					this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1),
					this.variant.getTerrain().getReferenceCotation()
			));
		}
		// A vertical system with an increasing Z axis, labelled X and Z, with no horizontal system
		// type.
		return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Refreshes both counters from the table and revalidates the scroll pane so a changed row
	 * count resizes the view.
	 */
	private void updateAffichage() {
		jlNbCouches.setText("" + _table.getModel().getRowCount());
		jlNbDecoupages.setText("" + getSommeSubdivisions());

		tableScrollPane.revalidate();
		repaint();
	}
	
	/**
	 * Sums column 4 over all rows; each cell there must hold a non-null Integer, otherwise the
	 * cast or the unboxing fails. Example: rows with 3, 5 and 2 subdivisions give 10.
	 */
	private int getSommeSubdivisions() {
		Integer result = Integer.valueOf(0);

		for (int i = 0; i < _table.getModel().getRowCount(); i++) {
			Integer val = (Integer) _table.getValueAt(i, 4);
			result = Integer.valueOf(result.intValue() + val.intValue());
		}

		return result.intValue();
	}
	
	/**
	 * Returns false for an empty terrain; otherwise it starts from true and lets each failed rule
	 * clear success, and most later checks are skipped once success is false.
	 */
	public boolean isCorrectlyFilled() {
		boolean success = true;
		if (this.variant.getTerrain().isEmpty()) {
			return false;
		}
		// The top layer's cotation (index 0) must lie strictly below the reference cotation.
		if (this.variant.getTerrain().getCotationAt(0) >= this.variant.getTerrain().getReferenceCotation()) {
			success = false;
		}

		// The old engine accepts at most 25 layers; a separate check below caps its total
		// subdivisions at 500.
		if (success && this.variant.shouldUseOldEngine() && this.variant.getTerrain().getSoilLayerCount() > 25) {
			success = false;
		}
		
		// Single-pile mode checks only that cotations strictly decrease from one layer to the next
		// and that every layer has at least one subdivision.
		if (this.variant.getPileMode() == PileMode.SINGLE_PILE) {
			for (int i = 0; i < this.variant.getTerrain().getSoilLayerCount(); i++) {
				if (success && i > 0 && this.variant.getTerrain().getCotationAt(i) >= this.variant.getTerrain().getCotationAt(i - 1)) {
					success = false;
				}
				if (success && this.variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0) {
					success = false;
				}
			}
		}
		else {
			// When the deep layer is active, its level must not be above the last layer's
			// cotation, thickness and modulus must be positive, and Poisson's coefficient must lie
			// strictly between -1 and 0.5.
			if (this.variant.isDeepLayerActivated()) {
				// Example: with a last layer cotation of -15, a level of -14 fails and a level of
				// -15 or -20 passes.
				if (this.variant.getDeepLayerLevel() > this.variant.getTerrain().getCotationAt(this.variant.getTerrain().getSoilLayerCount() - 1)) {
					success = false;
				}
				if (this.variant.getDeepLayerThickness() <= 0.0D) {
					success = false;
				}
				if (this.variant.getDeepLayerElasticDeformationModulus() <= 0.0D) {
					success = false;
				}
				if (this.variant.getDeepLayerPoissonCoefficient() <= -1.0D || this.variant.getDeepLayerPoissonCoefficient() >= 0.5D) {
					success = false;
				}
			}
			// Per-layer rules for the other pile modes; the same decreasing-cotation and
			// subdivision rules as in single-pile mode apply first.
			for (int i = 0; i < this.variant.getTerrain().getSoilLayerCount(); i++) {
				if (success && i > 0 && this.variant.getTerrain().getCotationAt(i) >= this.variant.getTerrain().getCotationAt(i - 1)) {
					success = false;
				}
				if (success && this.variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0) {
					success = false;
				}
				if (success) {
					// Layer Poisson's coefficient must lie strictly between -1 and 0.5, so 0.5
					// itself is rejected.
					if (this.variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() <= -1.0D || this.variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5D) {
						success = false;
					}
					// With the new engine, a non-elastic layer needs non-negative compressibility
					// coefficients; elastic layers, and every layer under the old engine, need a
					// positive Young's modulus instead.
					if (!this.variant.shouldUseOldEngine() && this.variant.getTerrain().getSoilLayerAt(i).getBehaviorType() != SoilLayer.BehaviorType.ELASTICAL) {
						if (this.variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0.0D) {
							success = false;
						}
						if (this.variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0.0D) {
							success = false;
						}
						// Overconsolidation values strictly between 0 and 1 are rejected, while 0
						// or any value of at least 1 passes. Example: 0.8 fails, 1.0 passes.
						if ((this.variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() > 0.0D) && (this.variant.getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() < 1.0D)) {
							success = false;
						}
						// A brought layer is rejected outright for a non-elastic layer under the
						// new engine.
						if (this.variant.getTerrain().getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.BROUGHT_LAYER) {
							success = false;
						}
					}
					else {
						if (this.variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0.0D) {
							success = false;
						}
					}
					// Every layer needs a positive volumic weight, whatever the engine or behavior
					// type.
					if (this.variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0.0D) {
						success = false;
					}
					// A brought layer may not sit directly below an existing layer, so brought
					// layers must come before existing ones in table order.
					if (success && i > 0 && this.variant.getTerrain().getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.BROUGHT_LAYER && this.variant.getTerrain().getSoilLayerAt(i - 1).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER) {
						success = false;
					}
				}
			}
		}
		
		// Example: four layers of 150 subdivisions each total 600, above the 500 limit, so the old
		// engine fails.
		if (success && this.variant.shouldUseOldEngine()) {
			int totalSubdivisions = 0;
			for (int i = 0; i < this.variant.getTerrain().getSoilLayerCount(); i++) {
				totalSubdivisions += this.variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
			}
			if (totalSubdivisions > 500) {
				success = false;
			}
		}
		
		return success;
	}

	public String getErrorTooltip() {
		return Resource.getLabel("tip_taspie_onglet_couches");
	}	
	
	
	
	/**
	 * Handles the four table buttons, then always refreshes the counters, recomputes YpMax and
	 * EQPieu, and notifies the input panel, even when nothing was changed.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == pnlAjoutSupp.addButton) {
			_table.getDirectTableModel().addDefaultRow();
		} else if (source == pnlAjoutSupp.deleteButton) {
			// Delete acts only when a row is selected; -1 means no selection.
			if (_table.getSelectedRow() != -1) {
				_table.getDirectTableModel().removeRow(_table.getSelectedRow());
			}
		}
		else if (source == pnlAjoutSupp.modifyButton) {
			// The advanced editor gets three workers that map each table row to a pile definition,
			// a pressiometric friction level and a point-by-point friction curve, all read from
			// and written to the variant at the same row index.
			new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this, 
					new AdvancedTableEditor.SynchronizedTableModelWorker<PileDefinition>() {
						public String getDescription() {
							return Resource.getLabel("panel_data_pieu");
						}
						// The same rowIndex addresses the soil layer here and the friction levels
						// in the next two workers, so these lists are read by position alongside
						// the layers.
						public PileDefinition getRow(int rowIndex) {
							Common.getLogger().debug("SynchronizedTableModelWorker<PileDefinition>.get(" + rowIndex + ")");
							SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
							return new PileDefinition(TaspieSoilDataPanel.this, soilLayer.getPileModule(), soilLayer.getPileDiameter(), soilLayer.getPilePerimeter(), soilLayer.getPileSection());
						}
						// Writes the edited module, diameter, perimeter and section back onto the
						// layer at that row.
						public void setRow(int rowIndex, PileDefinition r) {
							Common.getLogger().debug("SynchronizedTableModelWorker<PileDefinition>.set(" + rowIndex + ")");
							SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
							soilLayer.setPileModule(r.getModule());
							soilLayer.setPileDiameter(r.getDiameter());
							soilLayer.setPilePerimeter(r.getPerimeter());
							soilLayer.setPileSection(r.getSection());
						}
					},
					new AdvancedTableEditor.SynchronizedTableModelWorker<FrictionLevel>() {
						public String getDescription() {
							return Resource.getLabel("frottement_pressio");
						}
						// Combines fields from the Frank and Zhao level and from the soil layer at
						// the same index into one editable row.
						public FrictionLevel getRow(int rowIndex) {
							Common.getLogger().debug("SynchronizedTableModelWorker<FrictionLevel>.get(" + rowIndex + ")");
							NiveauFrankEtZhao nivFrottementPressio = variant.getFrottementsPressioAt(rowIndex);
							SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
							return new FrictionLevel(TaspieSoilDataPanel.this,
									nivFrottementPressio.getModule(), nivFrottementPressio.getFrottement(), nivFrottementPressio.getType(), nivFrottementPressio.getAlpha(), 
									soilLayer.getKt1(), soilLayer.getKf1(), soilLayer.getKt2(), soilLayer.getKf2(), soilLayer.getQsnMode(), soilLayer.getQsn(), soilLayer.getKTanDelta());
						}
						public void setRow(int rowIndex, FrictionLevel r) {
							Common.getLogger().debug("SynchronizedTableModelWorker<FrictionLevel>.set(" + rowIndex + ")");
							NiveauFrankEtZhao nivFrottementPressio = variant.getFrottementsPressioAt(rowIndex);
							SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
							nivFrottementPressio.setModule(r.getModule());
							nivFrottementPressio.setFrottement(r.getFriction());
							nivFrottementPressio.setType(r.getType());
							nivFrottementPressio.setAlpha(r.getAlpha());
							soilLayer.setKt1(r.getKt1());
							// The row's Qs1 and Qs2 values are stored in the layer's Kf1 and Kf2
							// fields.
							soilLayer.setKf1(r.getQs1());
							soilLayer.setKt2(r.getKt2());
							soilLayer.setKf2(r.getQs2());
							soilLayer.setQsnMode(r.getQsnMode());
							soilLayer.setQsn(r.getQsn());
							soilLayer.setKTanDelta(r.getKtand());
						}
					},
					new AdvancedTableEditor.SynchronizedTableModelWorker<ManualFrictionLevel>() {
						public String getDescription() {
							return Resource.getLabel("frottement_point_par_point");
						}
						public ManualFrictionLevel getRow(int rowIndex) {
							Common.getLogger().debug("SynchronizedTableModelWorker<ManualFrictionLevel>.get(" + rowIndex + ")");
							NiveauPointParPoint niveau = variant.getFrottementsDeplacementsAt(rowIndex);
							List2<ManualFrictionLevel.Value> values = new SmartList<ManualFrictionLevel.Value>();
							// Value is an inner class, so each point needs result as its enclosing
							// instance; the points are therefore added to values only after result
							// has been built.
							ManualFrictionLevel result = new ManualFrictionLevel(TaspieSoilDataPanel.this, values);
							for (int i = 0; i < niveau.size(); i++) {
								values.add(result.new Value(
										niveau.getDeplacementRelatifAt(i), niveau.getFrottementLateralAt(i)));
							}
							return result;
						}
						// Replaces the whole curve: every existing point is removed, then the
						// edited points are added back in the order they appear in r.
						public void setRow(int rowIndex, ManualFrictionLevel r) {
							Common.getLogger().debug("SynchronizedTableModelWorker<ManualFrictionLevel>.set(" + rowIndex + ")");
							NiveauPointParPoint niveau = variant.getFrottementsDeplacementsAt(rowIndex);
							// Removing index 0 until the size reaches zero empties the level
							// whatever its length.
							while (niveau.size() > 0) {
								niveau.removeNiveauAt(0);
							}
							for (int i = 0; i < r.getValuesCount(); i++) {
								ManualFrictionLevel.Value value = r.getValueAt(i);
								niveau.addNiveau(value.getMovement(), value.getFriction());
							}
						}
					});
		}
		else if (source == pnlAjoutSupp.deleteAllButton) {
			// Clears every row of the model at once.
			_table.getDirectTableModel().removeAllRows();
		}
		updateAffichage();
		variant.calculateYpMax();
		variant.calculateEQPieu();
		notifyInputPanel();
	}



	/**
	 * Re-syncs the tab with the variant after outside changes: database lock state, tooltips, the
	 * deep-layer widgets and both counters.
	 */
	@Override
	public void updateDataPanel() {
		// Same rule as in the constructor: edit buttons follow the database lock while export
		// stays enabled.
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);

		pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		_table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		
		// Needs the closure built in the constructor; it also re-applies the single-pile
		// visibility rule.
		updateDeepLayerPanel.run();
		
		updateAffichage();
	}



	/**
	 * Created once in the constructor; actionPerformed and the counters use it to reach the table
	 * model.
	 */
	private final DynamicXTable _table;
	private final JScrollPane tableScrollPane;
	
	private final JLabel jlNbCouches;
	private final JLabel jlNbDecoupages;
	
	private final evrilio.foxta.gui.ARMIEButtonsPanel pnlAjoutSupp;

	/**
	 * Set once in the constructor to capture the local deep-layer widgets, which are not kept as
	 * fields.
	 */
	private final Runnable updateDeepLayerPanel;
	
	/**
	 * Uses the visibilities and view type currently set on the main frame's graphical panel, so
	 * the print matches what is shown on screen.
	 */
	public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}	
	
	/**
	 * The terrain, pile and pile subdivisioning start visible, and the settlement curve is added
	 * hidden, outside infinite-network mode and only when imposed settlement is active.
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		List2<FoxtaObjectVisibility> result = new SmartList<FoxtaObjectVisibility>();
		result.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
		result.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
		result.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), true));
		// getCoordinateSystemInfo widens its bounds only when this curve is made visible.
		if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK && variant.isTassementImposeActive()) {
			result.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), false));
		}
		return result;
	}
	
	/**
	 * Returns null for every point and view type.
	 */
	public MouseHoverInfo getMouseHoverInfo(Point mousePoint, Point2D mousePointReal, ViewType viewType) {
		return null;
	}

}
