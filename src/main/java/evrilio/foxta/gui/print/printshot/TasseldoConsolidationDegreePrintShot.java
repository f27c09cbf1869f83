/*
 * Holds one printed consolidation-degree graph of a Tasseldo result, chosen by a zero-based
 * calculation point index. Setting the index always rebuilds the image through the main frame's
 * Tasseldo result panel and then marks the shot modified. The title names the point as a one-based
 * number with its x, y and z coordinates, read from the variant's calculation point group. The
 * shot counts as valid only while result files exist and consolidation is enabled.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CalculationPointGroup;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoConsolidationDegreeConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoConsolidationDegreePrintShot extends
                                                  ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {
    /**
     * Zero-based index into the variant's calculation point group; getTitle shows it plus one, so
     * index 0 prints as point 1.
     */
    private int calculationPointIndex;

    public TasseldoConsolidationDegreePrintShot(DivisibleImage divisibleImage,
                                                TasseldoVariant tasseldoVariant,
                                                int calculationPointIndex) {
        super(divisibleImage, tasseldoVariant);
        this.calculationPointIndex=calculationPointIndex;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoConsolidationDegreeConfigurationPanel(this);
    }

    public int getCalculationPointIndex() {
        return calculationPointIndex;
    }

    public void setCalculationPointIndex(int calculationPointIndex) {
        this.calculationPointIndex=calculationPointIndex;
        // Unlike the Tasplaq curve setters there is no redraw flag: each change redraws at once.
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // Removal uses the image being replaced, so it must come before the assignment; the new
        // image keeps the old width and height.
        ThumbnailManager.removeThumbnail(image);
        image=
                ((TasseldoResultPanel)MainFrame
                        .getMainFrame()
                        .getResultPanel())
                        .getConsolidationDegreeImage(image.getWidth(), image
                                .getHeight(), calculationPointIndex);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String title=
                Resource.getLabel("label_contraintes_tassements_graphiques_tasseldo");
        CalculationPoint calculationPoint=
                ((CalculationPointGroup)variant
                        .calculationPointsProperty()
                        .get()).getCalculationPoint(calculationPointIndex);
        Formatter formatter=GUIFactory.DECIMAL_FORMATTER_00;
        title+=" "+Resource.getLabel("au_point")+" "+(calculationPointIndex+1);
        title+=" ("+formatter.format(calculationPoint.getX())+";"
               +formatter.format(calculationPoint.getY())+";"
               +formatter.format(calculationPoint.getZ())+")";
        return title;
    }

    @Override
    public boolean isValid() {
        return
                variant.getResultManager().resultFilesExist()
                && variant.consolidationEnabledProperty().get();
    }
}
