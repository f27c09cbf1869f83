/*
 * Swing panel that edits a Tasseldo variant's soil stratigraphy and tells the graphical panel how
 * to draw it. A combo box chooses between definition by layers and by surveys. Its listener writes
 * the choice into the variant's property, swaps the matching sub-panel into the CENTER of
 * globalPanel, then asks the main frame's graphical panel to redraw and notifies the input panel.
 * The view list, coordinate system, visibilities and validation all branch on the variant's
 * stratigraphy definition type, so they follow the mode once that property changes. In survey
 * mode, the right-hand configuration panel supplies the displayed layer, isovalue flag and slider
 * location used by the presenters and the print shot.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.Record;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.DefaultMouseHoverInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

/**
 * Panneau des données relatives au sol.
 */
public class TasseldoSoilDataPanel extends AbstractDataPanel<TasseldoVariant> {

    /**
     * Liste déroulante de sélection du mode de définition de la stratigraphie.
     */
    private final GUIFactory.PJComboBox<StratigraphyDefinitionType> stratigraphyDefinitionTypeComboBox;

    /**
     * Panneau central du mode de définition de la stratigraphie par couches.
     */
    private final TasseldoLayerDefinitionModePanel layerDefinitionModePanel;

    /**
     * Panneau central du mode de définition de la stratigraphie par sondages.
     */
    private final TasseldoSurveyDefinitionModePanel surveyDefinitionModePanel;

    /**
     * Panneau supérieur contenant la liste déroulante
     * de sélection du mode de définition de la stratigraphie
     * et le panneau central, quel que soit le mode sélectionné
     */
    private final JPanel globalPanel;

    /**
     * Panneau droit partiel du mode de définition de la stratigraphie par sondage.
     */
    private final TasseldoSurveyDefinitionModeViewConfigurationPanel configurationPanel;

    /**
     * Constructeur.
     * @param variant {@link TasseldoVariant}
     */
    public TasseldoSoilDataPanel(TasseldoVariant variant) {
        // The panel title comes from a resource label, and the variant is passed to the base
        // class, which exposes it as the inherited variant field read throughout this class.
        super(Resource.getLabel("panel_data_couches"), variant);

        SmartConstraints sc = new SmartConstraints(0, 0);
        sc.insets = new Insets(2, 5, 2, 5);

        globalPanel = new JPanel(new BorderLayout());
        globalPanel.setMinimumSize(new Dimension(100, 100));

        // A one-cell GridLayout makes inPanel stretch across the whole width of the NORTH slot.
        JPanel topPanel = new JPanel(new GridLayout(1, 1));

        // liste déroulante de sélection du mode de définition de la stratigraphie
        JPanel inPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The combo box offers every StratigraphyDefinitionType constant, in declaration order.
        stratigraphyDefinitionTypeComboBox = GUIFactory.createComboBox(
                StratigraphyDefinitionType.values());
        // The initial selection is copied from the variant before the listener is attached, so
        // this setup does not fire the listener and does not rewrite the property during
        // construction.
        stratigraphyDefinitionTypeComboBox.setSelectedItem2(this.variant.stratigraphyDefinitionTypeProperty().get());
        // Order inside the listener matters. The property is written first because getViewTypes,
        // getDefaultViewType, getCoordinateSystemInfo, getFoxtaObjectVisibilities and
        // isCorrectlyFilled read the property, not the combo box. updateMainPanel, by contrast,
        // reads the combo box directly.
        stratigraphyDefinitionTypeComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // mise à jour de la propriété
                TasseldoSoilDataPanel.this.variant.stratigraphyDefinitionTypeProperty()
                        .set(stratigraphyDefinitionTypeComboBox.getSelectedItem2());

                // le passage d'un mode à l'autre entraîne une modification du panneau central
                // et des éléments graphiques
                updateMainPanel();
                // The redraw and the input-panel notification come after the property update and
                // the panel swap, so both run with the new mode already in place.
                MainFrame.getMainFrame().getGraphicalPanel().updateAll();
                notifyInputPanel();
            }
        });

        // The label gets a fixed preferred size of 200 by 40, so inside the left-aligned
        // FlowLayout the combo box always starts at the same offset.
        JLabel label = new JLabel(Resource.getLabel("mode_definition_stratigraphie"));
        label.setPreferredSize(new Dimension(200, 40));
        inPanel.add(label);
        inPanel.add(stratigraphyDefinitionTypeComboBox);
        topPanel.add(inPanel);

        // Only the mode selector sits in the NORTH slot; updateMainPanel fills CENTER with one of
        // the two mode panels.
        globalPanel.add(topPanel, BorderLayout.NORTH);

        // panneau du mode de définition de la stratigraphie par couches
        layerDefinitionModePanel = new TasseldoLayerDefinitionModePanel(variant, this);

        // panneau du mode de définition de la stratigraphie par sondages
        surveyDefinitionModePanel = new TasseldoSurveyDefinitionModePanel(variant, this);

        // panneau de droite du mode de définition de la stratigraphie par sondages
        configurationPanel = new TasseldoSurveyDefinitionModeViewConfigurationPanel(this);

        // enfin, on affiche le panneau global résultant
        add(new JScrollPane(globalPanel), BorderLayout.CENTER);

        // initialisation du panneau central en fonction du mode de définition de la stratigraphie
        updateMainPanel();
    }

    /**
     * Met à jour, dans le panneau global,
     * le panneau central selon le mode de définition de la stratigraphie.
     */
    void updateMainPanel() {
        // Both mode panels are removed before one is re-added, so globalPanel never keeps the
        // other mode's panel as a leftover child. Removing a panel that is not currently a child
        // has no effect.
        globalPanel.remove(layerDefinitionModePanel);
        globalPanel.remove(surveyDefinitionModePanel);
        // The choice follows the combo box. BY_LAYERS shows the layer panel, and any other value
        // shows the survey panel.
        if (stratigraphyDefinitionTypeComboBox.getSelectedItem2() == StratigraphyDefinitionType.BY_LAYERS) {
            globalPanel.add(layerDefinitionModePanel, BorderLayout.CENTER);
        } else {
            globalPanel.add(surveyDefinitionModePanel, BorderLayout.CENTER);
            // In survey mode, the configuration panel's displayed-layer combo box is refreshed
            // each time the panel is shown. This is why the constructor creates configurationPanel
            // before its first call to this method.
            configurationPanel.updateDisplayedSoilLayerComboBox();
        }
    }

    @Override
    public void clearSelections() {
    }

    /**
     * Layer mode offers the two arbitrary front views. Survey mode offers the real top view
     * followed by the two real front views.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        List2<ViewType> viewTypes = new SmartList<>();
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            viewTypes.add(ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW);
            viewTypes.add(ViewType.GLOBAL_X_FRONT_ARBITRARY_VIEW);
        } else {
            viewTypes.add(ViewType.GLOBAL_TOP_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_X_FRONT_REAL_VIEW);
            viewTypes.add(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
        }
        return viewTypes;
    }

    /**
     * The default is the first entry that getViewTypes returns for the same mode.
     */
    @Override
    public ViewType getDefaultViewType() {
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            return ViewType.GLOBAL_Y_FRONT_ARBITRARY_VIEW;
        } else {
            return ViewType.GLOBAL_TOP_REAL_VIEW;
        }
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        CoordinateSystemInfo coordinateSystemInfo;

        // In layer mode the bounds are built from the fixed values 0 and 23 and a vertical span
        // from the cotation at the last layer index up to the reference cotation. With no layers,
        // both vertical ends equal the reference cotation. For example, reference 0 and last
        // cotation -12 give Z from -12 to 0.
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            // mode de définition par couches : 
            // bornes et axes locaux, cotation minimale du terrain éventuellement modifiée
            // par celle de la nappe si l'objet est visible
            GraphicalBounds localGraphicalBounds = new DefaultGraphicalBounds(
                    0,
                    23.0,
                    variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation()
                            : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                    variant.getTerrain().getReferenceCotation());

            // Groundwater is only merged in with setAsUnionWith when it is visible and its
            // cotation lies above the reference cotation or below the last layer's cotation. With
            // reference 0 and last cotation -12, a level of 3 is merged in, while a level of -5
            // leaves the layer bounds as they are.
            if (visibilityProvider.isFoxtaObjectVisible(variant.groundwaterProperty().get())) {
                if (variant.groundwaterProperty().get().cotationProperty().get() > variant.getTerrain().
                        getReferenceCotation()
                        || variant.groundwaterProperty().get().cotationProperty().get()
                        < variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)) {
                    GraphicalBounds groundwaterGraphicalBounds = new DefaultGraphicalBounds(
                            2.0,
                            23.0,
                            variant.groundwaterProperty().get().cotationProperty().get(),
                            variant.groundwaterProperty().get().cotationProperty().get());
                    localGraphicalBounds.setAsUnionWith(groundwaterGraphicalBounds);
                }
            }

            coordinateSystemInfo = CoordinateSystemInfoBuilder.instance()
                    .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                    .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                    .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                    .setHorizontalLabel("X")
                    .setVerticalLabel("Z")
                    .setGraphicalBounds(localGraphicalBounds)
                    .build();
        } else {
            // The survey-mode top view uses fixed bounds with no axes and empty labels; nothing
            // here depends on the surveys.
            if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
                // vue de dessus en mode de définition par sondages : coordonnées virtuelles logiques
                coordinateSystemInfo = CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.NONE)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.N_A)
                        .setHorizontalLabel("")
                        .setVerticalLabel("")
                        .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 45.0, -45.2, -7.5))
                        .build();
            } else {
                // vues de devant en mode de définition par sondages : 
                // bornes et axes locaux, avec marge de 10% sur chacun des côtés
                double minBaseCotation = variant.recordContainerProperty().get().getAllRecords().stream()
                        .filter(r -> r.soilLayerProperty().get() == variant.terrainProperty().get().getLastSoilLayer())
                        .map(Record::baseCotationProperty)
                        .mapToDouble(ReadOnlyDoubleProperty::get)
                        .min()
                        .orElse(0);
                // minBaseCotation, computed just above, is the lowest base cotation among records
                // whose soil layer is the terrain's last soil layer, compared by reference; with
                // no such record it falls back to 0. The two functions select which survey
                // coordinate feeds the horizontal axis.
                Function<Survey, DoubleProperty> xFunction = Survey::xProperty;
                Function<Survey, DoubleProperty> yFunction = Survey::yProperty;
                // The top of the vertical range is the highest survey reference cotation, or 1
                // when there are no surveys.
                double maxReferenceCotation = variant.surveysProperty().stream()
                        .map(Survey::referenceCotationProperty)
                        .mapToDouble(ReadOnlyDoubleProperty::get)
                        .max()
                        .orElse(1);
                // The X front view spans the surveys' Y coordinates, hence its horizontal label Y.
                // Every other view type reaching this point falls into the else branch and spans
                // X.
                if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
                    double minY = variant.surveysProperty().stream()
                            .map(yFunction)
                            .mapToDouble(ReadOnlyDoubleProperty::get)
                            .min()
                            .orElse(0);
                    double maxY = variant.surveysProperty().stream()
                            .map(yFunction)
                            .mapToDouble(ReadOnlyDoubleProperty::get)
                            .max()
                            .orElse(1);
                    // A margin of a tenth of the spread is added on each side. Y values from 10 to
                    // 30 give a spread of 20 and a range of 8 to 32. With no surveys, the defaults
                    // 0 and 1 give -0.1 to 1.1; with a single survey the spread is zero and both
                    // ends are equal.
                    double xDelta = maxY - minY;
                    double minX = minY - xDelta / 10d;
                    double maxX = maxY + xDelta / 10d;
                    double horizontalWidth = maxX - minX;
                    coordinateSystemInfo = CoordinateSystemInfoBuilder.instance()
                            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("Y")
                            .setVerticalLabel("Z")
                            .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minBaseCotation, maxReferenceCotation))
                            .build();
                } else {
                    double minX = variant.surveysProperty().stream()
                            .map(xFunction)
                            .mapToDouble(ReadOnlyDoubleProperty::get)
                            .min()
                            .orElse(0);
                    double maxX = variant.surveysProperty().stream()
                            .map(xFunction)
                            .mapToDouble(ReadOnlyDoubleProperty::get)
                            .max()
                            .orElse(1);
                    // The same margin rule is applied to X in place. X values from -5 to 15 give a
                    // spread of 20 and a range of -7 to 17.
                    double xDelta = maxX - minX;
                    minX -= xDelta / 10d;
                    maxX += xDelta / 10d;
                    double horizontalWidth = maxX - minX;
                    coordinateSystemInfo = CoordinateSystemInfoBuilder.instance()
                            .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
                            .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
                            .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                            .setHorizontalLabel("X")
                            .setVerticalLabel("Z")
                            .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minBaseCotation, maxReferenceCotation))
                            .build();
                }
            }
        }

        return coordinateSystemInfo;
    }

    /**
     * Every view type gets the same default local transform.
     */
    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public boolean isCorrectlyFilled() {
        // The emptiness check comes first, so getCotationAt(0) below is only reached when the
        // terrain has at least one layer.
        if (variant.getTerrain().isEmpty()) {
            return false;
        }
        // The first layer's cotation must lie strictly below the reference cotation; equal values
        // fail.
        if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation()) {
            return false;
        }
        // Only the sub-panel of the current mode is validated, so an incomplete panel in the
        // inactive mode does not block. The terrain checks above apply to both modes.
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            if (!layerDefinitionModePanel.isCorrectlyFilled()) {
                return false;
            }
        }
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_SURVEYS) {
            if (!surveyDefinitionModePanel.isCorrectlyFilled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same tip is returned whichever check failed.
     */
    @Override
    public String getErrorTooltip() {
        return Resource.getLabel("tip_tasseldo_onglet_couches");
    }

    /**
     * Only the layer-mode panel is refreshed here, whatever the current mode.
     */
    @Override
    public void updateDataPanel() {
        layerDefinitionModePanel.updateDataPanel();
        layerDefinitionModePanel.updateDisplay();
        repaint();
    }

    /**
     * The print shot captures the graphical panel's current visibilities and view type, together
     * with the configuration panel's layer selection, isovalue flag and slider location.
     */
    @Override
    public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
        return new TasseldoGraphicsPrintShot(variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType(),
                configurationPanel.getDisplayedSoilLayerComboBoxSelectedItem(),
                configurationPanel.isIsovaluesCheckBoxSelected(),
                configurationPanel.getValueSliderAbsoluteLocation());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // The configuration panel is told about the view only when the request concerns the view
        // the graphical panel currently shows. Requests for other view types leave it unchanged.
        if (viewType == MainFrame.getMainFrame().getGraphicalPanel().getViewType()) {
            configurationPanel.updateViewType(viewType);
        }

        List2<FoxtaObjectVisibility> foxtaObjectVisibilitySequence = new SmartList<>();
        // Every entry is added as visible. Layer mode yields two entries, terrain and groundwater,
        // while survey mode yields a single presenter.
        if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
            // mode de définition par couches : terrain et nappe
            foxtaObjectVisibilitySequence.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
            foxtaObjectVisibilitySequence.add(
                    new DefaultFoxtaObjectVisibility(variant.groundwaterProperty().get(), true));
        } else {
            // The suppliers bind the surveys and record-container properties now. Each later get
            // reads the property at that moment rather than a snapshot taken here.
            Supplier<Sequence<Survey>> surveySupplier = variant.surveysProperty()::sequence;
            Supplier<RecordContainer> recordContainerSupplier = variant.recordContainerProperty()::get;
            if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
                // vue de dessus en mode de définition par sondages : 
                // couche sélectionnée (ou aucune), avec ou sans isovaleurs
                SoilLayer soilLayer;
                // Index 0 of the displayed-layer combo box means no layer, so later indices are
                // shifted by one: index 3 selects the terrain layer at index 2.
                if (configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex() == 0) {
                    soilLayer = null;
                } else {
                    soilLayer = variant.terrainProperty().get()
                            .getSoilLayerAt(configurationPanel.getDisplayedSoilLayerComboBoxSelectedIndex() - 1);
                }
                // The top presenter takes its interpolation method from the survey panel, whereas
                // the front presenter below reads it from the variant's property.
                StandardStratigraphyTopLevelPresenter presenter = new StandardStratigraphyTopLevelPresenter(
                        soilLayer,
                        configurationPanel.isIsovaluesCheckBoxSelected(),
                        surveyDefinitionModePanel.getSelectedInterpolationMethod(),
                        surveySupplier,
                        recordContainerSupplier);
                DefaultFoxtaObjectVisibility presenterVisibility = new DefaultFoxtaObjectVisibility(presenter, true);
                foxtaObjectVisibilitySequence.add(presenterVisibility);
            } else {
                // vues de devant en mode de définition par sondages : coupe verticale en X ou Y
                Supplier<Terrain> terrainSupplier = variant.terrainProperty()::get;
                // The front presenter receives the view type and the slider's absolute location,
                // alongside the terrain, survey and record suppliers.
                StandardStratigraphyFrontLevelPresenter presenter = new StandardStratigraphyFrontLevelPresenter(
                        viewType,
                        configurationPanel.getValueSliderAbsoluteLocation(),
                        variant.interpolationMethodProperty().get(),
                        terrainSupplier,
                        surveySupplier,
                        recordContainerSupplier);
                DefaultFoxtaObjectVisibility presenterVisibility = new DefaultFoxtaObjectVisibility(presenter, true);
                foxtaObjectVisibilitySequence.add(presenterVisibility);
            }
        }
        return foxtaObjectVisibilitySequence;
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point p, Point2D realCoordinates, ViewType viewType) {
        // Hover info exists only on the top view with NON_LINEAR interpolation; every other case
        // returns null.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            if (variant.interpolationMethodProperty().get() == InterpolationMethod.NON_LINEAR) {
                // The presenter is looked up among the graphical panel's current visibilities
                // rather than rebuilt. The first StratigraphyTopLevelPresenter found is used, and
                // null is returned when there is none.
                Sequence<FoxtaObjectVisibility> foxtaObjectVisibilities = MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities();
                StratigraphyTopLevelPresenter presenter = null;
                for (FoxtaObjectVisibility visibility : foxtaObjectVisibilities) {
                    if (visibility.getFoxtaObject() instanceof StratigraphyTopLevelPresenter) {
                        presenter = (StratigraphyTopLevelPresenter) visibility.getFoxtaObject();
                        break;
                    }
                }

                if (presenter == null) {
                    return null;
                }

                // Real coordinates are multiplied by 15 before the bounds test, so (2, 3) becomes
                // (30, 45).
                Point2D.Double userCoordinates = new Point2D.Double(
                        realCoordinates.getX() * 15.0,
                        realCoordinates.getY() * 15.0);
                // Outside the presenter's bounds no info is shown. Inside them, X and Y come from
                // the presenter's local coordinates and Z from its local value, each formatted
                // with DECIMAL_FORMATTER_00.
                if (presenter.isInBounds(userCoordinates)) {
                    Point2D stratigraphicCoordinates = presenter.getLocalCoordinates(userCoordinates);
                    double z = presenter.getLocalValue(userCoordinates);
                    return new DefaultMouseHoverInfo()
                            .addInfo("X" + "=" + GUIFactory.DECIMAL_FORMATTER_00.format(stratigraphicCoordinates.getX()))
                            .addInfo("Y" + "=" + GUIFactory.DECIMAL_FORMATTER_00.format(stratigraphicCoordinates.getY()))
                            .addInfo("Z" + "=" + GUIFactory.DECIMAL_FORMATTER_00.format(z));
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Only the top view gets the right-hand configuration panel; every other view gets null.
     */
    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            return configurationPanel;
        } else {
            return null;
        }
    }
}
