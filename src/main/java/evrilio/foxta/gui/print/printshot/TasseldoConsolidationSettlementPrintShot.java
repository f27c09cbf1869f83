/*
 * Holds one printed consolidation-settlement graph of a Tasseldo result for a zero-based
 * calculation point and an optional soil layer. Both setters store their value, redraw at once
 * through the main frame's Tasseldo result panel, and mark the shot modified. redrawImage passes
 * the point index and the layer, null included, to that panel at the current image size. The title
 * adds the one-based point number, its x, y, z coordinates and the layer name. The shot is valid
 * only while result files exist and consolidation is enabled.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoConsolidationSettlementConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationSettlementPrintShot extends
                                                      ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {
    private int       calculationPointIndex;
    /**
     * Null stands for all soil layers: the title then shows the all-layers label, and redrawImage
     * passes null through unchanged.
     */
    private SoilLayer selectedSoilLayer;

    public TasseldoConsolidationSettlementPrintShot(DivisibleImage divisibleImage,
                                                    TasseldoVariant tasseldoVariant,
                                                    int calculationPointIndex,
                                                    SoilLayer selectedSoilLayer) {
        super(divisibleImage, tasseldoVariant);
        this.calculationPointIndex=calculationPointIndex;
        this.selectedSoilLayer=selectedSoilLayer;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoConsolidationSettlementConfigurationPanel(this);
    }

    public int getCalculationPointIndex() {
        return calculationPointIndex;
    }

    public void setCalculationPointIndex(int calculationPointIndex) {
        this.calculationPointIndex=calculationPointIndex;
        redrawImage();
        setModified();
    }

    public SoilLayer getSelectedSoilLayer() {
        return selectedSoilLayer;
    }

    public void setSelectedSoilLayer(SoilLayer selectedSoilLayer) {
        this.selectedSoilLayer=selectedSoilLayer;
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // The outgoing image is handed to removeThumbnail before it is replaced, and the new
        // thumbnail is built from the new image.
        ThumbnailManager.removeThumbnail(image);
        image=
                ((TasseldoResultPanel)MainFrame
                        .getMainFrame()
                        .getResultPanel())
                        .getConsolidationSettlementImage(image.getWidth(),
                                                         image.getHeight(),
                                                         calculationPointIndex,
                                                         selectedSoilLayer);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String title=
                Resource.getLabel("label_dates_tassements_graphiques_tasseldo");
        CalculationPoint calculationPoint=
                ((CalculationPointGroup)variant
                        .calculationPointsProperty()
                        .get()).getCalculationPoint(calculationPointIndex);
        Formatter formatter=GUIFactory.DECIMAL_FORMATTER_00;
        title+=" "+Resource.getLabel("au_point")+" "+(calculationPointIndex+1);
        title+=" ("+formatter.format(calculationPoint.getX())+";"
               +formatter.format(calculationPoint.getY())+";"
               +formatter.format(calculationPoint.getZ())+")";
        // This suffix comes after the coordinates; for example, a layer named Clay adds " - Clay"
        // to the end of the title.
        title+=" - "+
               (selectedSoilLayer==null ?
                Resource.getLabel("toutes_couches") : selectedSoilLayer.getName());
        return title;
    }

    @Override
    public boolean isValid() {
        return
                variant.getResultManager().resultFilesExist()
                && variant.consolidationEnabledProperty().get();
    }
}
