/*
 * Holds the calculation point chosen for a printed modulus degradation chart of a Tasseldo
 * variant. Changing the point through the setter rebuilds the image from the main frame's result
 * panel at the same size, swaps the cached thumbnail in the shared thumbnail map, and marks the
 * shot modified. The title joins a label, the one-based point number and the point's formatted
 * coordinates. The shot counts as valid only while the variant's result files exist.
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
import evrilio.foxta.gui.print.configuration.panel.TasseldoModulusDegradationConfigurationPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

/**
 * Print shot for modulus degradation (Tasseldo).
 *
 */
public class TasseldoModulusDegradationPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

    /**
     * Zero-based index into the variant's calculation point group, used both to draw the chart and
     * to build the title.
     */
    private int calculationPointIndex;

    /**
     * Constructor.
     *
     * @param image                  image.
     * @param variant                variant.
     * @param calculationPointIndex  current calculation point index.
     */
    public TasseldoModulusDegradationPrintShot(final DivisibleImage image, final TasseldoVariant variant, final int calculationPointIndex) {
        super(image, variant);
        this.calculationPointIndex = calculationPointIndex;
    }

    /** {@inheritDoc} */
    @Override
    public Component getConfigurationPanel() {
        return new TasseldoModulusDegradationConfigurationPanel(this);
    }

    /** @return current calculation point index. */
    public int getCalculationPointIndex() {
        return calculationPointIndex;
    }

    /**
     * Sets calculation point index and regenerates image.
     *
     * @param calculationPointIndex  calculation point index.
     */
    public void setCalculationPointIndex(final int calculationPointIndex) {
        this.calculationPointIndex = calculationPointIndex;
        redrawImage();
        setModified();
    }

    /** {@inheritDoc} */
    @Override
    protected void redrawImage() {
        // The old thumbnail is removed first because it is keyed by the current image, and the
        // next lines replace that image field.
        ThumbnailManager.removeThumbnail(image);
        // The main frame's current result panel must be a TasseldoResultPanel at this point, or
        // the cast throws a ClassCastException.
        final TasseldoResultPanel panel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
        // The new image keeps the old image's width and height, so a redraw never changes the
        // printed size.
        image = panel.getModulusDegradationImage(image.getWidth(), image.getHeight(), calculationPointIndex);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        final String label = Resource.getLabel("label_dates_tassements_tasseldo");
        // Reads the group currently held by the variant's calculation points property, so the
        // title shows the point's coordinates at the moment it is built.
        final CalculationPoint calculationPoint = ((CalculationPointGroup) ((TasseldoVariant) variant).calculationPointsProperty().get()).getCalculationPoint(calculationPointIndex);
        final Formatter formatter = GUIFactory.DECIMAL_FORMATTER_00;
        // The point number is shown one-based, so index 0 prints as point 1.
        final String titleText = label + " " + Resource.getLabel("au_point") + " " + (calculationPointIndex + 1);

        return titleText + " (" + formatter.format(calculationPoint.getX()) + ";" + formatter.format(calculationPoint.getY()) + ";" + formatter.format(calculationPoint.getZ()) + ")";
    }

    @Override
    public boolean isValid() {
        return variant.getResultManager().resultFilesExist();
    }
}
