package evrilio.foxta.business.paintinfo;

import com.threed.jpct.World;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.Load;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

/**
 * A builder of {@link PaintInfo} instances.
 */
public class PaintInfoBuilder {

    /**
     * {@link PaintInfo} instance under building.
     */
    private final PaintInfoImpl paintInfo;

    /**
     * Constructor.
     *
     * @param   zoomFactor  Base zoom factor for the {@code PaintInfo}.
     */
    private PaintInfoBuilder(double zoomFactor) {
        paintInfo = new PaintInfoImpl(zoomFactor);
    }

    /**
     * Copy constructor.
     *
     * @param   source  {@code PaintInfo} instance to use as the source of all parameters. If it
     *                  was built by this builder, it is reused and modified directly.
     */
    private PaintInfoBuilder(PaintInfo source) {
        // A PaintInfo made by this builder is not copied: every setter call then changes the
        // source object itself, and anyone still holding that source sees the change.
        if (source instanceof PaintInfoImpl) {
            paintInfo = (PaintInfoImpl) source;
        } else {
            // Any other PaintInfo implementation is copied field by field. A field added to
            // PaintInfo must also be copied here, or it falls back to its default from
            // PaintInfoImpl.
            paintInfo = new PaintInfoImpl(source.getZoomFactor());
            // Only references are copied, so the transform, dimensions, world and panel objects
            // stay shared with the source. Mutating one of them affects both.
            paintInfo.setTransform(source.getTransform());
            paintInfo.setViewType(source.getViewType());
            paintInfo.setXYRatio(source.getXYRatio());
            paintInfo.setTransparencyLevel(source.getTransparencyLevel());
            paintInfo.setLocalTransformSpecification(source.getLocalTransformSpecification());
            paintInfo.setSymmetry(source.isSymmetry());
            paintInfo.setNoSelection(source.isNoSelection());
            paintInfo.setSelectedLoad(source.getSelectedLoad());
            paintInfo.setSelectedPile(source.getSelectedPile());
            paintInfo.setCurrentModule(source.getCurrentModule());
            paintInfo.setSelectedCalculationPoint(source.getSelectedCalculationPoint());
            // The world and the data panel are set separately, and nothing here checks that they
            // match each other.
            paintInfo.setCurrentWorld(source.getCurrentWorld());
            paintInfo.setCurrentDataPanel(source.getCurrentDataPanel());
            // The Dimension is stored as given, so later changes to that object change the size
            // seen here.
            paintInfo.setPaintPanelDimensions(source.getPaintPanelDimensions());
            paintInfo.setVisibilityProvider(source.getVisibilityProvider());
            paintInfo.setCurrentVariant(source.getCurrentVariant());
        }
    }

    /**
     * Sets {@code transform} value.
     *
     * @param   transform   Affine transform for conversion into view coordinate system.
     * @return  This builder.
     */
    public PaintInfoBuilder setTransform(AffineTransform transform) {
        // Setters return this so they can be chained, and they may be called in any order before
        // build().
        paintInfo.setTransform(transform);
        return this;
    }

    /**
     * Sets {@code viewType} value.
     *
     * @param   viewType    Type of the current view.
     * @return  This builder.
     */
    public PaintInfoBuilder setViewType(ViewType viewType) {
        paintInfo.setViewType(viewType);
        return this;
    }

    /**
     * Sets {@code xyRatio} value.
     *
     * @param   xyRatio Represents a part of current zoom factor depending on XY ratio.
     * @return  This builder.
     */
    public PaintInfoBuilder setXYRatio(double xyRatio) {
        paintInfo.setXYRatio(xyRatio);
        return this;
    }

    /**
     * Sets {@code transparencyLevel} value.
     *
     * @param   transparencyLevel   Level of transparency to apply in the current view.
     * @return  This builder.
     */
    public PaintInfoBuilder setTransparencyLevel(double transparencyLevel) {
        paintInfo.setTransparencyLevel(transparencyLevel);
        return this;
    }

    /**
     * Sets {@code localTransformSpecification} value.
     *
     * @param   localTransformSpecification Source of information on local coordinate system
     *                                      transformations.
     * @return  This builder.
     */
    public PaintInfoBuilder
    setLocalTransformSpecification(LocalTransformSpecification localTransformSpecification) {
        paintInfo.setLocalTransformSpecification(localTransformSpecification);
        return this;
    }

    /**
     * Sets {@code symmetry} value.
     *
     * @param   symmetry    A value indicating whether a symmetry shall be drawn.
     * @return  This builder.
     */
    public PaintInfoBuilder setSymmetry(boolean symmetry) {
        paintInfo.setSymmetry(symmetry);
        return this;
    }

    /**
     * Sets {@code noSelection} value.
     *
     * @param   noSelection A value indicating whether selection of objects should be ignored while
     *                      drawing.
     * @return  This builder.
     */
    public PaintInfoBuilder setNoSelection(boolean noSelection) {
        paintInfo.setNoSelection(noSelection);
        return this;
    }

    /**
     * Sets {@code selectedLoad} value.
     *
     * @param   selectedLoad    Currently selected load.
     * @return  This builder.
     */
    public PaintInfoBuilder setSelectedLoad(Load selectedLoad) {
        paintInfo.setSelectedLoad(selectedLoad);
        return this;
    }

    /**
     * Sets {@code selectedPile} value.
     *
     * @param   selectedPile    Currently selected pile.
     * @return  This builder.
     */
    public PaintInfoBuilder setSelectedPile(Pile selectedPile) {
        paintInfo.setSelectedPile(selectedPile);
        return this;
    }

    /**
     * Sets {@code currentModule} value.
     *
     * @param   currentModule   Currently edited module.
     * @return  This builder.
     */
    public PaintInfoBuilder setCurrentModule(Module<?> currentModule) {
        paintInfo.setCurrentModule(currentModule);
        return this;
    }

    /**
     * Sets {@code selectedCalculationPoint} value.
     *
     * @param   selectedCalculationPoint    Currently selected calculation point.
     * @return  This builder.
     */
    public PaintInfoBuilder setSelectedCalculationPoint(CalculationPoint selectedCalculationPoint) {
        paintInfo.setSelectedCalculationPoint(selectedCalculationPoint);
        return this;
    }

    /**
     * Sets {@code currentWorld} value.
     *
     * @param   currentWorld    Currently represented world.
     * @return  This builder.
     */
    public PaintInfoBuilder setCurrentWorld(World currentWorld) {
        paintInfo.setCurrentWorld(currentWorld);
        return this;
    }

    /**
     * Sets {@code currentDataPanel} value.
     *
     * @param   currentDataPanel    Data panel representing the current world.
     * @return  This builder.
     */
    public PaintInfoBuilder setCurrentDataPanel(DataPanel<?> currentDataPanel) {
        paintInfo.setCurrentDataPanel(currentDataPanel);
        return this;
    }

    /**
     * Sets {@code paintPanelDimensions} value.
     *
     * @param   paintPanelDimensions    Dimensions (width, height) of the paint panel.
     * @return  This builder.
     */
    public PaintInfoBuilder setPaintPanelDimensions(Dimension paintPanelDimensions) {
        paintInfo.setPaintPanelDimensions(paintPanelDimensions);
        return this;
    }

    /**
     * Sets {@code visibilityProvider} value.
     *
     * @param   visibilityProvider  Object specifying the visibility of certain types of objects.
     * @return  This builder.
     */
    public PaintInfoBuilder setVisibilityProvider(VisibilityProvider visibilityProvider) {
        paintInfo.setVisibilityProvider(visibilityProvider);
        return this;
    }

    /**
     * Sets {@code currentVariant} value.
     *
     * @param   currentVariant  Currently selected variant.
     * @return  This builder.
     */
    public PaintInfoBuilder setCurrentVariant(Variant<?> currentVariant) {
        paintInfo.setCurrentVariant(currentVariant);
        return this;
    }

    /**
     * Returns the built {@code PaintInfo} instance.
     *
     * @return  The built {@code PaintInfo} instance.
     */
    public PaintInfo build() {
        // Returns the same instance the builder holds, not a snapshot. Calling a setter after
        // build() changes the PaintInfo already handed out.
        return paintInfo;
    }

    /**
     * Creates a new {@code PaintInfoBuilder} instance with initial values.
     *
     * @param   zoomFactor  Base zoom factor for the {@code PaintInfoBuilder}.
     * @return  The created {@code PaintInfoBuilder} instance.
     */
    public static PaintInfoBuilder builder(double zoomFactor) {
        // Starts from defaults: null references, zero ratios and false flags, with only the zoom
        // factor set.
        return new PaintInfoBuilder(zoomFactor);
    }

    /**
     * Creates a new {@code PaintInfoBuilder} instance with initial values.
     *
     * @param   source  {@code PaintInfo} instance to use as the source of all parameters. If it
     *                  was built by this builder, it is reused and modified directly.
     * @return  The created {@code PaintInfoBuilder} instance.
     */
    public static PaintInfoBuilder builder(PaintInfo source) {
        // The zoom factor of the source is kept, because it is final and cannot be changed through
        // this builder.
        return new PaintInfoBuilder(source);
    }

    /**
     * The {@link PaintInfo} implementation class.
     */
    private static class PaintInfoImpl implements PaintInfo {

        /**
         * Base zoom factor.
         */
        private final double zoomFactor;

        /**
         * Affine transform for conversion into view coordinate system.
         */
        private AffineTransform transform;

        /**
         * Type of the current view.
         */
        private ViewType viewType;

        /**
         * Represents a part of current zoom factor depending on XY ratio.
         */
        private double xyRatio;

        /**
         * Level of transparency to apply in the current view.
         */
        private double transparencyLevel;

        /**
         * Represents a source of information on local coordinate system transformations.
         */
        private LocalTransformSpecification localTransformSpecification;

        /**
         * A value indicating whether a symmetry shall be drawn.
         */
        private boolean symmetry;

        /**
         * A value indicating whether selection of objects should be ignored while drawing.
         */
        private boolean noSelection;

        /**
         * Currently selected load.
         */
        private Load selectedLoad;

        /**
         * Currently selected {@code Pile}.
         */
        private Pile selectedPile;

        /**
         * Currently edited module.
         */
        private Module<?> currentModule;

        /**
         * Currently selected {@code CalculationPoint}.
         */
        private CalculationPoint selectedCalculationPoint;

        /**
         * Currently represented 3D world.
         */
        private World currentWorld;

        /**
         * Currently represented data panel.
         */
        private DataPanel<?> currentDataPanel;

        /**
         * Current paint panel dimensions.
         */
        private Dimension paintPanelDimensions;

        /**
         * Current visibility provider.
         */
        private VisibilityProvider visibilityProvider;

        /**
         * Currently selected variant.
         */
        private Variant<?> currentVariant;

        /**
         * Constructor.
         */
        private PaintInfoImpl(double zoomFactor) {
            // The zoom factor is fixed for the lifetime of the instance. All other fields start at
            // null, 0 or false until a builder setter assigns them, so readers must allow for null
            // references.
            this.zoomFactor = zoomFactor;
            this.transform = null;
            this.viewType = null;
            this.xyRatio = 0;
            this.transparencyLevel = 0;
            this.localTransformSpecification = null;
            this.symmetry = false;
            this.noSelection = false;
            this.selectedLoad = null;
            this.selectedPile = null;
            this.currentModule = null;
            this.selectedCalculationPoint = null;
            this.currentWorld = null;
            this.currentDataPanel = null;
            this.paintPanelDimensions = null;
            this.visibilityProvider = null;
            this.currentVariant = null;
        }

        @Override
        public double getZoomFactor() {
            return zoomFactor;
        }

        @Override
        public AffineTransform getTransform() {
            return transform;
        }

        /**
         * Sets {@code transform} value.
         *
         * @param   transform   Affine transform for conversion into view coordinate system.
         */
        private void setTransform(AffineTransform transform) {
            // Private setters are reachable from the enclosing builder through Java nested-class
            // access. Outside code can only read a PaintInfo, not change it.
            this.transform = transform;
        }

        @Override
        public ViewType getViewType() {
            return viewType;
        }

        /**
         * Sets {@code viewType} value.
         *
         * @param   viewType    Type of the current view.
         */
        private void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }

        @Override
        public double getXYRatio() {
            return xyRatio;
        }

        /**
         * Sets {@code xyRatio} value.
         *
         * @param   xyRatio Represents a part of current zoom factor depending on XY ratio.
         */
        private void setXYRatio(double xyRatio) {
            this.xyRatio = xyRatio;
        }

        @Override
        public double getTransparencyLevel() {
            return transparencyLevel;
        }

        /**
         * Sets {@code transparencyLevel} value.
         *
         * @param   transparencyLevel   Level of transparency to apply in the current view.
         */
        private void setTransparencyLevel(double transparencyLevel) {
            this.transparencyLevel = transparencyLevel;
        }

        @Override
        public LocalTransformSpecification getLocalTransformSpecification() {
            return localTransformSpecification;
        }

        /**
         * Sets {@code localTransformSpecification} value.
         *
         * @param   localTransformSpecification Source of information on local coordinate system
         *                                      transformations.
         */
        private void setLocalTransformSpecification(
                LocalTransformSpecification localTransformSpecification) {
            this.localTransformSpecification = localTransformSpecification;
        }

        @Override
        public boolean isSymmetry() {
            return symmetry;
        }

        /**
         * Sets {@code symmetry} value.
         *
         * @param   symmetry    A value indicating whether a symmetry shall be drawn.
         */
        private void setSymmetry(boolean symmetry) {
            this.symmetry = symmetry;
        }

        @Override
        public boolean isNoSelection() {
            return noSelection;
        }

        /**
         * Sets {@code noSelection} value.
         *
         * @param   noSelection A value indicating whether selection of objects should be ignored
         *                      while drawing.
         */
        private void setNoSelection(boolean noSelection) {
            this.noSelection = noSelection;
        }

        @Override
        public Load getSelectedLoad() {
            return selectedLoad;
        }

        /**
         * Sets {@code selectedLoad} value.
         *
         * @param   selectedLoad    Currently selected load.
         */
        private void setSelectedLoad(Load selectedLoad) {
            this.selectedLoad = selectedLoad;
        }

        @Override
        public Pile getSelectedPile() {
            return selectedPile;
        }

        /**
         * Sets {@code selectedPile} value.
         *
         * @param   selectedPile    Currently selected pile.
         */
        private void setSelectedPile(Pile selectedPile) {
            this.selectedPile = selectedPile;
        }

        @Override
        public Module<?> getCurrentModule() {
            return currentModule;
        }

        /**
         * Sets {@code currentModule} value.
         *
         * @param   currentModule   Currently edited module.
         */
        private void setCurrentModule(Module<?> currentModule) {
            this.currentModule = currentModule;
        }

        @Override
        public CalculationPoint getSelectedCalculationPoint() {
            return selectedCalculationPoint;
        }

        /**
         * Sets {@code selectedCalculationPoint} value.
         *
         * @param   selectedCalculationPoint    Currently selected calculation point.
         */
        private void setSelectedCalculationPoint(
                CalculationPoint selectedCalculationPoint) {
            this.selectedCalculationPoint = selectedCalculationPoint;
        }

        @Override
        public World getCurrentWorld() {
            return currentWorld;
        }

        /**
         * Sets {@code currentWorld} value.
         *
         * @param   currentWorld    Currently represented world.
         */
        private void setCurrentWorld(World currentWorld) {
            this.currentWorld = currentWorld;
        }

        @Override
        public DataPanel<?> getCurrentDataPanel() {
            return currentDataPanel;
        }

        /**
         * Sets {@code currentDataPanel} value.
         *
         * @param   currentDataPanel    Data panel representing the current world.
         */
        private void setCurrentDataPanel(DataPanel<?> currentDataPanel) {
            this.currentDataPanel = currentDataPanel;
        }

        @Override
        public Dimension getPaintPanelDimensions() {
            return paintPanelDimensions;
        }

        /**
         * Sets {@code paintPanelDimensions} value.
         *
         * @param   paintPanelDimensions    Dimensions (width, height) of the paint panel.
         */
        private void setPaintPanelDimensions(Dimension paintPanelDimensions) {
            this.paintPanelDimensions = paintPanelDimensions;
        }

        @Override
        public VisibilityProvider getVisibilityProvider() {
            return visibilityProvider;
        }

        /**
         * Sets {@code visibilityProvider} value.
         *
         * @param   visibilityProvider  Object specifying the visibility of certain types of
         *                              objects.
         */
        private void setVisibilityProvider(VisibilityProvider visibilityProvider) {
            this.visibilityProvider = visibilityProvider;
        }

        @Override
        public Variant<?> getCurrentVariant() {
            return currentVariant;
        }

        @Override
        public <V extends Variant<V>> V getCurrentVariant(Class<V> variantClass) {
            // The cast is not checked against variantClass. A mismatching variant raises
            // ClassCastException at the caller's assignment, not here, and a null variant comes
            // back as null.
            return (V) currentVariant;
        }

        /**
         * Sets {@code currentVariant} value.
         *
         * @param   currentVariant  Currently selected variant.
         */
        private void setCurrentVariant(Variant<?> currentVariant) {
            this.currentVariant = currentVariant;
        }
    }
}
