/*
 * Supplies the view settings for semi-prof data panels that show only the global front real view.
 * It gives a vertical coordinate system whose height comes from the variant's terrain, the default
 * local transform, and terrain, foundation and distributed load group all marked visible. A print
 * shot is built from the main frame's graphical panel using its current visibilities and view
 * type. No hover info or configuration panel is offered, and clearSelections does nothing.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.SemiprofGraphicsPrintShot;

/**
 * Data panel base for semi-prof modules shown in the global front view.
 *
 */
public abstract class AbstractSemiprofFrontViewDataPanel extends AbstractDataPanel<SemiprofVariant> {

    /**
     * Constructor.
     *
     * @param title   specify title
     * @param variant specify variant
     */
    public AbstractSemiprofFrontViewDataPanel(String title, SemiprofVariant variant) {
        super(title, variant);
    }

    @Override
    public void clearSelections() {
        // Nothing to clear
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // The single view type offered is the same one getDefaultViewType returns.
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // Horizontal bounds come from fixed offsets around 9: xmin = 9 - 7 - 4 = -2 and xmax = 9 +
        // 7 + 10 = 26. They do not depend on the variant or on viewType.
        double width = 7;
        double distRight = 7;
        double sc = 4;
        double extraHorLine = 10;
        double xmin = 9 - width - sc;
        double xmax = 9 + distRight + extraHorLine;
        // The bottom is the cotation of the last soil layer (index count - 1), or the reference
        // cotation when the terrain is empty. In that empty case ymin equals ymax, so the bounds
        // have zero height.
        double ymin = (variant.getTerrain().isEmpty() ? variant.getTerrain().getReferenceCotation() : variant
                .getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
        double ymax = variant.getTerrain().getReferenceCotation();
        DefaultGraphicalBounds graphicalBounds = new DefaultGraphicalBounds(xmin, xmax, ymin, ymax);
        return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Z")
                .setGraphicalBounds(graphicalBounds).build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public GraphicsPrintShot<SemiprofVariant> getGraphicsPrintShot() {
        // Visibilities and view type are read from the main frame's graphical panel at call time,
        // not from this panel's getFoxtaObjectVisibilities.
        return new SemiprofGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // viewType is ignored here; terrain, foundation and distributed load group are each marked
        // visible, in that order.
        return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadGroup(), true));
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(Point imagePoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType vt) {
        return null;
    }

}
