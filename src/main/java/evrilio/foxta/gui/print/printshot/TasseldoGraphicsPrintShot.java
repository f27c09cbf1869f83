/*
 * Holds one printed graphical view of a Tasseldo variant and adds three display settings to
 * GraphicsPrintShot: the soil layer shown in top view, whether isovalues are drawn, and a relative
 * cut location for front views. Each setter stores its value, redraws at once and marks the shot
 * modified. Before an object is rendered, configureFoxtaObjectBeforeRendering copies these
 * settings onto the stratigraphy presenters. getTitle reads the same settings to label soil views
 * with the shown layer or the cut coordinate.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.util.function.Function;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.StratigraphyFrontLevelPresenter;
import evrilio.foxta.business.foxtaobject.StratigraphyTopLevelPresenter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilBehaviorDataPanel;
import evrilio.foxta.gui.datapanel.TasseldoSoilDataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasseldoGraphicsConfigurationPanel;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class TasseldoGraphicsPrintShot extends GraphicsPrintShot<TasseldoVariant> {
    private SoilLayer displayedSoilLayer;
    private boolean   isovalues;
    /**
     * Fraction across the survey range, widened by a tenth on each side, at which a front view is
     * cut; getTitle turns it into a coordinate in metres.
     */
    private double    absoluteLocation;

    public TasseldoGraphicsPrintShot(TasseldoVariant variant, DataPanel<TasseldoVariant> dataPanel,
                                     Sequence<? extends FoxtaObjectVisibility> visibilities,
                                     ViewType viewType) {
        // The defaults are natural terrain (a null layer), no isovalues, and location 0, which
        // lies at the lower end of the widened range.
        this(variant, dataPanel, visibilities, viewType, null, false, 0);
    }

    public TasseldoGraphicsPrintShot(TasseldoVariant variant, DataPanel<TasseldoVariant> dataPanel,
                                     Sequence<? extends FoxtaObjectVisibility> visibilities,
                                     ViewType viewType, SoilLayer displayedSoilLayer,
                                     boolean isovalues, double absoluteLocation) {
        super(MainFrame
                      .getMainFrame()
                      .getGraphicalPanel()
                      .getImage(), variant, dataPanel,
              visibilities, viewType);
        this.displayedSoilLayer=displayedSoilLayer;
        this.isovalues=isovalues;
        this.absoluteLocation=absoluteLocation;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoGraphicsConfigurationPanel(this);
    }

    public SoilLayer getDisplayedSoilLayer() {
        return displayedSoilLayer;
    }

    public void setDisplayedSoilLayer(SoilLayer displayedSoilLayer) {
        this.displayedSoilLayer=displayedSoilLayer;
        redrawImage();
        setModified();
    }

    public boolean isIsovalues() {
        return isovalues;
    }

    public void setIsovalues(boolean isovalues) {
        this.isovalues=isovalues;
        redrawImage();
        setModified();
    }

    public double getAbsoluteLocation() {
        return absoluteLocation;
    }

    public void setAbsoluteLocation(double absoluteLocation) {
        this.absoluteLocation=absoluteLocation;
        redrawImage();
        setModified();
    }

    @Override
    protected void configureFoxtaObjectBeforeRendering(FoxtaObject foxtaObject) {
        // Top-level presenters receive the layer and the isovalue flag, and front-level presenters
        // receive the view type and the location; every other object is left as it is.
        if(foxtaObject instanceof StratigraphyTopLevelPresenter) {
            ((StratigraphyTopLevelPresenter)foxtaObject).setSoilLayer(displayedSoilLayer);
            ((StratigraphyTopLevelPresenter)foxtaObject).setIsovalues(isovalues);
        } else if(foxtaObject instanceof StratigraphyFrontLevelPresenter) {
            ((StratigraphyFrontLevelPresenter)foxtaObject).setViewType(viewType);
            ((StratigraphyFrontLevelPresenter)foxtaObject)
                    .setAbsoluteLocation(absoluteLocation);
        }
    }

    @Override
    public String getTitle() {
        // Only the soil and soil-behaviour data panels get an extra suffix; any other panel uses
        // the inherited title.
        if(dataPanel instanceof TasseldoSoilDataPanel ||
           dataPanel instanceof TasseldoSoilBehaviorDataPanel) {
            if(viewType==ViewType.GLOBAL_TOP_REAL_VIEW) {
                // A null layer means natural terrain; otherwise the layer's position in the
                // variant's terrain is shown one-based, so the first layer prints as [1].
                if(displayedSoilLayer==null) {
                    return super.getTitle()+
                           " ("+Resource.getLabel("terrain_naturel")+")";
                } else {
                    return super.getTitle()+
                           " ("+Resource.getLabel("couche")+
                           " ["+(((Terrain)variant.terrainProperty().get())
                                          .getIndexOf(displayedSoilLayer)+
                                 1)+"])";
                }
            } else {
                Function<Survey, DoubleProperty> xGetter=Survey::xProperty;
                Function<Survey, DoubleProperty> yGetter=Survey::yProperty;
                // Survey x values are used for the X front view and y values for any other view;
                // with no surveys the range falls back to 0 to 1.
                double min=
                        variant
                                .surveysProperty()
                                .stream()
                                .map(viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW ?
                                     xGetter : yGetter)
                                .mapToDouble(ReadOnlyDoubleProperty::get)
                                .min().orElse(0);
                double max=
                        variant
                                .surveysProperty()
                                .stream()
                                .map(viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW ?
                                     xGetter : yGetter)
                                .mapToDouble(ReadOnlyDoubleProperty::get)
                                .max().orElse(1);
                // The range is widened by a tenth of its width on both sides before the fraction
                // is applied. Surveys at x 10 and 30 give 8 to 32, so location 0.5 gives X=20 m;
                // with no surveys the range becomes -0.1 to 1.1.
                double delta=max-min;
                min-=delta/10;
                max+=delta/10;
                return super.getTitle()+
                       " ("+(viewType==ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "X" : "Y")+
                       "="+GUIFactory.DECIMAL_FORMATTER_00.format(min+
                                                       absoluteLocation*(max-min))+" m)";
            }
        } else {
            return super.getTitle();
        }
    }
}
