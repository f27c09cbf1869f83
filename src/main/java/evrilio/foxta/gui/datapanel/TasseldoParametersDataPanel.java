/*
 * Swing panel that edits the general parameters of a TasseldoVariant and tells the graphical panel
 * how to draw that variant. The calculation title, the advanced-parameters toggle and the option
 * checkboxes write straight into the variant's properties and then call notifyInputPanel. The
 * updateDataPanel runnable goes the other way, copying the variant's values back into the widgets.
 * The import button runs a wizard, decodes the chosen file and reloads the module. The drawing
 * methods supply three views, bounds computed from the geometry of load entities and from
 * calculation points, and renderers for the loads and calculation points.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.wizard.ImportResultFile;
import evrilio.foxta.gui.wizard.TasseldoWizard;
import evrilio.foxta.gui.wizard.WizardResult;
import evrilio.property.BooleanProperty;
import evrilio.property.ReadOnlyListProperty;

/**
 * Uses the variant field inherited from AbstractDataPanel; listeners read it at event time, so
 * they act on whichever variant the panel holds then.
 */
public class TasseldoParametersDataPanel extends AbstractDataPanel<TasseldoVariant> {
	private final JButton importButton;
	/**
	 * Assigned near the end of the constructor; the advanced-toggle listener reads this field only
	 * when clicked, which can happen only after construction has finished.
	 */
	private final Runnable updateDataPanel;

	@SuppressWarnings("serial")
    public TasseldoParametersDataPanel(TasseldoVariant variant) {
		super(Resource.getLabel("panel_data_parametres"), variant);

		// One constraints object with 2 px vertical and 5 px horizontal insets is shared by both
		// cells of the title row.
		SmartConstraints sc = new SmartConstraints(0, 0);
		sc.insets = new Insets(2, 5, 2, 5);

		JPanel mainPanel = new VerticalStackPanel();

		JPanel titlePanel = new JPanel(new GridBagLayout());
		titlePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_generaux")));
		// Limits the general-parameters box to 120 pixels high, while letting it widen up to 3000,
		// in layouts that honor maximum sizes.
		titlePanel.setMaximumSize(new Dimension(3000, 120));
		final JLabel jlCalculationTitle = new JLabel(Resource.getLabel("titre_calcul"));
		final JTextField jtfCalculationTitle = new JTextField(variant.calculationTitleProperty().get(), 30);
		// Label sits in column 0; the 30-column field starts at column 1 and spans two columns.
		titlePanel.add(jlCalculationTitle, GUIFactory.buildConstraints(sc, 0, 0, 1, 1));
		titlePanel.add(jtfCalculationTitle, GUIFactory.buildConstraints(sc, 1, 0, 2, 1));
		mainPanel.add(titlePanel);

		// Every kind of document change copies the whole field text into the title property and
		// notifies the input panel, so the variant always holds what the field shows.
		final DocumentListener dl = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				TasseldoParametersDataPanel.this.variant.calculationTitleProperty().set(jtfCalculationTitle.getText());
				notifyInputPanel();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				TasseldoParametersDataPanel.this.variant.calculationTitleProperty().set(jtfCalculationTitle.getText());
				notifyInputPanel();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				TasseldoParametersDataPanel.this.variant.calculationTitleProperty().set(jtfCalculationTitle.getText());
				notifyInputPanel();
			}
		};

		// Attached only after the field was built with its initial text, so filling the field does
		// not write the title back.
		jtfCalculationTitle.getDocument().addDocumentListener(dl);

		JPanel activerPanel = new JPanel(new BorderLayout());
        // Starts from the stored activation flag, so reopening the panel keeps the advanced state.
        JCheckBox jchbActiverAvances = GUIFactory.createCheckBox("activer_parametres_avances", null,
                                                                 variant.advancedParametersActivatedProperty().get(), "activer_parametres_avances");
        activerPanel.add(jchbActiverAvances, BorderLayout.WEST);

		JPanel advancedPanel = new VerticalStackPanel();
		// The option box starts shown or hidden to match the toggle.
		advancedPanel.setVisible(jchbActiverAvances.isSelected());
		advancedPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_avances")));
		// Each supplier re-reads this.variant on every click, so the checkbox writes to the
		// current variant, not the one given at construction.
		JCheckBox jchbCalculDeplacementsHorizontaux = addOptionToPanel(advancedPanel, "calcul_deplacements_horizontaux",
            () -> this.variant.horizontalDisplacementCalculationProperty());
		JCheckBox jchbCalculContraintesHorizontales = addOptionToPanel(advancedPanel, "calcul_contraintes_horizontales",
            () -> this.variant.horizontalStressCalculationProperty());
		JCheckBox jchbGenerationMatriceRaideur = addOptionToPanel(advancedPanel, "generation_matrice_raideur",
            () -> this.variant.rigidityMatrixGenerationProperty());
		JCheckBox jchbContraintesDeplacementBurmister;
		// The Burmister option appears only when a file or directory named "interne" exists in the
		// working directory. Otherwise an unattached checkbox still receives updateDataPanel's
		// setSelected calls, and the property is forced to false so the hidden option cannot stay
		// on.
		if (new File("interne").exists()) {
			jchbContraintesDeplacementBurmister = addOptionToPanel(advancedPanel, "contrainte_deplacement_burmister",
                    () -> this.variant.burmisterStressAndDisplacementProperty());
		} else {
            jchbContraintesDeplacementBurmister = new JCheckBox();
			variant.burmisterStressAndDisplacementProperty().set(false);
		}

		// Stacks the toggle row above the option box so both hide or show together in the main
		// panel.
		JPanel advancedPanelPanel = new VerticalStackPanel();
		advancedPanelPanel.add(activerPanel);
		advancedPanelPanel.add(advancedPanel);

		jchbActiverAvances.addActionListener(new ActionListener() {
			@Override
			public synchronized void actionPerformed(ActionEvent e) {
				TasseldoVariant currentVariant = TasseldoParametersDataPanel.this.variant;
				// Resets all four options only on a change from activated to deactivated. For
				// example, if horizontal stress was ticked, unticking the toggle sets it to false,
				// and ticking the toggle again shows it unticked.
				if (!jchbActiverAvances.isSelected() && currentVariant.advancedParametersActivatedProperty().get()) {
					currentVariant.horizontalDisplacementCalculationProperty().set(false);
					currentVariant.horizontalStressCalculationProperty().set(false);
					currentVariant.rigidityMatrixGenerationProperty().set(false);
					currentVariant.burmisterStressAndDisplacementProperty().set(false);
				}

				currentVariant.advancedParametersActivatedProperty().set(jchbActiverAvances.isSelected());
				// Must run after the resets so the checkboxes show false, and it also hides or
				// shows the option box to match the toggle.
				updateDataPanel.run();
				notifyInputPanel();

				// The graphical panel is redrawn in full, since the drawing may depend on the
				// changed options.
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
			}
		});

		updateDataPanel = () -> {
            // setText fires a remove event and then an insert event. With the listener attached,
            // the title would briefly be written as empty and the input panel notified twice, so
            // the listener is detached first. The property value is read before the text is
            // replaced.
            jtfCalculationTitle.getDocument().removeDocumentListener(dl);
            jtfCalculationTitle.setText(this.variant.calculationTitleProperty().get());
            jchbCalculDeplacementsHorizontaux.setSelected(this.variant.horizontalDisplacementCalculationProperty().get());
            jchbCalculContraintesHorizontales.setSelected(this.variant.horizontalStressCalculationProperty().get());
            jchbGenerationMatriceRaideur.setSelected(this.variant.rigidityMatrixGenerationProperty().get());
            jchbContraintesDeplacementBurmister.setSelected(this.variant.burmisterStressAndDisplacementProperty().get());
            jtfCalculationTitle.getDocument().addDocumentListener(dl);
            // Visibility follows the checkbox's selection rather than the stored flag.
            advancedPanel.setVisible(jchbActiverAvances.isSelected());
		};

		importButton = new JButton(Resource.getLabel("importer_projet_tasseldo") + "...");
		importButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TasseldoWizard wizard = new TasseldoWizard(TasseldoParametersDataPanel.this.variant);
				WizardResult wizardResult = wizard.getWizardResult();
				// Nothing happens unless the wizard result holds an import file, for example when
				// the wizard is cancelled.
				if (wizardResult.contains(ImportResultFile.class)) {
					Common.getLogger().debug("Import from Tasseldo to itself");
					ImportResultFile ifrf = wizardResult.get(ImportResultFile.class);

					try {
						// The decoder object is not kept; only its constructor is called, and the
						// catch blocks report what it throws, including the file name for badly
						// formed content.
						new TSODecoder(ifrf.getInputStream(), ifrf.getVariantIdentifier());
					} catch (DecodingException e1) {
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + 
																	   ifrf.getFileName(), e1), MainFrame.getMainFrame());
					} catch (IOException e1) {
						Common.getLogger().error(e1, MainFrame.getMainFrame());
					}

					// Execution reaches these steps whether or not decoding threw. The variant's
					// result files are removed, the Tasseldo module is loaded again in the main
					// frame, and the input panel is notified.
					TasseldoParametersDataPanel.this.variant.getResultManager().removeResultFiles();
					MainFrame.getMainFrame().loadModule(Tasseldo.getModule());
					notifyInputPanel();
				}
			}
		});

		JPanel importPanel = new JPanel();
		importPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("importation")));
		// Limits the import box to 70 pixels high in layouts that honor maximum sizes.
		importPanel.setMaximumSize(new Dimension(3000, 70));
		importPanel.add(importButton);
		mainPanel.add(importPanel);

		// From top to bottom the main panel shows the general parameters, the import box, then the
		// advanced section.
		mainPanel.add(advancedPanelPanel);

		addCentralPanel(mainPanel);
	}

    @SuppressWarnings({"synthetic-access", "serial"})
    private JCheckBox addOptionToPanel(JPanel panel, String labelLabel, Supplier<BooleanProperty> propertyFunction) {
        JLabel label = new JLabel(Resource.getLabel(labelLabel));
        // Fixed preferred sizes, 300 by 15 for the label and 100 by 15 for the checkbox, give
        // every option row the same column widths.
        label.setPreferredSize(new Dimension(300, 15));

		JCheckBox cb = new JCheckBox();
        cb.setSelected(propertyFunction.get().get());
        cb.setPreferredSize(new Dimension(100, 15));

        cb.addActionListener(e -> {
            propertyFunction.get().set(cb.isSelected());
            notifyInputPanel();
        });
		panel.add(GUIFactory.createPanel(new Component[] { label, cb }));
        return cb;
    }

	/**
	 * Does nothing for this panel.
	 */
	public void clearSelections() {
	}

	/**
	 * Offers a top view and two front views; the top view is the default.
	 */
	public Sequence<ViewType> getViewTypes() {
		SmartList<ViewType> list = new SmartList<ViewType>();
		list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
		list.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
		list.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
		return list;
	}
    
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_TOP_REAL_VIEW;
    }

	/**
	 * Starts from an empty-or-default bounds object and grows it with a min/max scan that depends
	 * on the view. The marker values 1e100 and -1e100 mean that nothing has been seen yet.
	 */
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        GraphicalBounds bounds = new DefaultGraphicalBounds(true);
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			double minX = 1e100;
			double maxX = -1e100;
			double minY = 1e100;
			double maxY = -1e100;

			// Top view: every entity counts, whatever its role. A punctual geometry adds its
			// point, and a discretizable one adds each discretized node. For example, the points
			// (2,3) and (5,-1) give x from 2 to 5 and y from -1 to 3.
			for (Entity entity : variant.entitiesProperty()) {
                for (Geometry geometry : entity.getGeometries()) {
					if (geometry instanceof Punctual) {
						Punctual punctual = (Punctual)geometry;

						double x = punctual.getX();
						double y = punctual.getY();

						if (x < minX)
							minX = x;

						if (x > maxX)
							maxX = x;

						if (y < minY)
							minY = y;

						if (y > maxY)
							maxY = y;
					} else if (geometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable)geometry;

						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));

						for (int i = 0; i < discretized.getNodeCount(); i++) {
							double x = discretized.getX(i);
							double y = discretized.getY(i);

							if (x < minX)
								minX = x;

							if (x > maxX)
								maxX = x;

							if (y < minY)
								minY = y;

							if (y > maxY)
								maxY = y;
						}
					}
				}
			}

			// minX still equal to the marker means no entity point was found; when no visible
			// calculation point exists either, a fixed 0..1 by 0..1 box is returned instead of
			// inverted, effectively infinite bounds.
			if (minX == 1e100 && (!visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get())
					|| variant.calculationPointsProperty().get().getCalculationPointCount() == 0))
				return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
					setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
					setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
					setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0, 1, 0, 1)).build();

			// The union is skipped when no entity point was found, so the bounds then come only
			// from the calculation points added below.
			if (minX != 1e100)
				bounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minY, maxY));
        } else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
	    	double minZ = 1e100;
	    	double maxZ = -1e100;
	    	double minY = 1e100;
	    	double maxY = -1e100;
	    		    	
	    	// The min/max values are not reset between entities, so each union adds a box covering
	    	// every load seen so far. For example, loads at z=0 with y 1..4 and at z=2 with y 3..6
	    	// end with y 1..6 and z 0..2.
	    	for (Entity entity : ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
                        entity -> entity.getRole() instanceof ExternalLoad)) {
				for (Geometry geometry : entity.getGeometries()) {
		    		if (geometry instanceof Discretizable) {
    					Discretizable discretizable = (Discretizable)geometry;
    						
    					Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
    						
    					for (int i = 0; i < discretized.getNodeCount(); i++) {
    						double y = discretized.getY(i);
    						    							
    						if (y < minY)
    							minY = y;
    								
    						if (y > maxY)
    							maxY = y;
			    		}
		    		}
		    	}

	    		// The cast holds because the filter kept only entities whose role is ExternalLoad.
	    		double z = ((ExternalLoad)entity.getRole()).zProperty().get();
	    		    						
	    		if (z < minZ)
	    			minZ = z;
	    			
	    		if (z > maxZ)
	    			maxZ = z;

                bounds.setAsUnionWith(new DefaultGraphicalBounds(minY, maxY, minZ, maxZ));
	    	}
		} else {
	    	double minZ = 1e100;
	    	double maxZ = -1e100;
	    	double minX = 1e100;
	    	double maxX = -1e100;
	    	
			for (Entity entity : ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
                        entity -> entity.getRole() instanceof ExternalLoad)) {
				for (Geometry geometry : entity.getGeometries()) {
		    		if (geometry instanceof Discretizable) {
    					Discretizable discretizable = (Discretizable)geometry;
    						
    					Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
    						
    					for (int i = 0; i < discretized.getNodeCount(); i++) {
    						double x = discretized.getX(i);
    						    							
    						if (x < minX)
    							minX = x;
    								
    						if (x > maxX)
    							maxX = x;
			    		}
		    		}
		    	}

	    		double z = ((ExternalLoad)entity.getRole()).zProperty().get();
	    		    						
	    		if (z < minZ)
	    			minZ = z;
	    			
	    		if (z > maxZ)
	    			maxZ = z;

                bounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minZ, maxZ));
	    	}
		}

		// Calculation points extend the bounds only in the top view and only when the visibility
		// provider shows them. Each point is added as a zero-size rectangle at its position.
		if (visibilityProvider.isFoxtaObjectVisible(variant.calculationPointsProperty().get())) {
			if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
				for (int i = 0; i < variant.calculationPointsProperty().get().getCalculationPointCount(); i++) {
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
                    bounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
				}
			}
		}

        // All three views use increasing axes; only the labels differ: X/Y for the top view, Y/Z
        // for the X-front view and X/Z for the Y-front view.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW)
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
                setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(bounds).build();
        else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
                setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                setHorizontalLabel("Y").setVerticalLabel("Z").setGraphicalBounds(bounds).build();
        else
            return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL).
                setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS).
                setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
                setHorizontalLabel("X").setVerticalLabel("Z").setGraphicalBounds(bounds).build();
	}

	/**
	 * Every view uses the default local transform.
	 */
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Public entry point for refreshing the widgets from the variant; it runs the runnable built
	 * in the constructor.
	 */
	public void updateDataPanel() {
		updateDataPanel.run();
	}

	/**
	 * The tab counts as filled only when the title has a non-whitespace character; for example, "
	 * " fails.
	 */
	public boolean isCorrectlyFilled() {
		if (variant.calculationTitleProperty().get().trim().isEmpty())
			return false;

		return true;
	}

	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasseldo_onglet_parametres");
	}

	/**
	 * The print shot takes the graphical panel's current visibilities and view type, so it prints
	 * what is on screen.
	 */
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		return new TasseldoGraphicsPrintShot(variant, this,
		    MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Returns two entries, both initially visible: a load renderer, which is a surface renderer in
	 * the top view and a side renderer otherwise, followed by the calculation points. The front
	 * views clear the graphical panel's temporary objects first.
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		List2<FoxtaObjectVisibility> foxtaObjectVisibilities = new SmartList<FoxtaObjectVisibility>();
		if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
		} else {
			MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
			foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true));
		}
		foxtaObjectVisibilities.add(new DefaultFoxtaObjectVisibility(variant.calculationPointsProperty().get(), true));
		return foxtaObjectVisibilities;
	}

	/**
	 * Draws only ExternalLoad entities, with a red outline and a red fill at alpha 70 out of 255.
	 */
	private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant) {
		ReadOnlyListProperty<Entity> entitiesProperty = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
                entity -> entity.getRole() instanceof ExternalLoad);
		return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), entitiesProperty, Color.RED, new Color(255, 0, 0, 70), false);
	}

	/**
	 * Same filter and colors as the top-view renderer, drawn with the side-view renderer.
	 */
	private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant) {
		ReadOnlyListProperty<Entity> entitiesProperty = ListPropertyUtils.filterListProperty(variant.entitiesProperty(),
                entity -> entity.getRole() instanceof ExternalLoad);
		return new SideLoadEntityRenderer(Resource.getLabel("charges_reparties"), entitiesProperty, Color.RED, new Color(255, 0, 0, 70), false);
	}

	/**
	 * No hover information is given for any view.
	 */
	public MouseHoverInfo getMouseHoverInfo(Point point, Point2D point2D, ViewType viewType) {
		return null;
	}

	/**
	 * No configuration panel is given for any view.
	 */
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
}
