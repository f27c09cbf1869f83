package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasseldoIsovaluesConfigurationPanel;
import evrilio.foxta.gui.resultpanel.DoubleComboBoxItem;
import evrilio.foxta.gui.resultpanel.TasseldoIsovalueType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

/**
 * Print shot for isovalues (Tasseldo).
 *
 */
public class TasseldoIsovaluesPrintShot extends ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {

    private DoubleComboBoxItem item;

    private TasseldoIsovalueType tasseldoIsovalueType;

    private ViewType viewType;

    private double colorsLowerBound;

    private double colorsUpperBound;

    /**
     * Constructor.
     *
     * @param image                 image.
     * @param variant               variant.
     * @param item                  combobox item.
     * @param tasseldoIsovalueType  isovalue type.
     * @param viewType              view type.
     * @param colorsLowerBound      lower bound of the color range.
     * @param colorsUpperBound      upper bound of the color range.
     */
    public TasseldoIsovaluesPrintShot(final DivisibleImage image, final TasseldoVariant variant, final DoubleComboBoxItem item, final TasseldoIsovalueType tasseldoIsovalueType, final ViewType viewType, final double colorsLowerBound, final double colorsUpperBound) {
        super(image, variant);
        this.item = item;
        this.tasseldoIsovalueType = tasseldoIsovalueType;
        this.viewType = viewType;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
        System.out.println("####################### new");
    }

    /** {@inheritDoc} */
    @Override
    public Component getConfigurationPanel() {
        return new TasseldoIsovaluesConfigurationPanel(this);
    }

    /** @return combobox item. */
    public DoubleComboBoxItem getItem() {
        return item;
    }

    /**
     * Sets item and regenerates image.
     *
     * @param item  item.
     */
    public void setItem(final DoubleComboBoxItem item) {
        // The setters call toString on their argument, so a null argument throws
        // NullPointerException before the field is changed.
        System.out.println("####################### setItem " + item.toString());
        this.item = item;
        // The image is redrawn before setModified, so the shot already shows the new setting when
        // it is flagged as modified.
        redrawImage();
        setModified();
    }

    /** @return isovalue type. */
    public TasseldoIsovalueType getTasseldoIsovalueType() {
        return tasseldoIsovalueType;
    }

    /**
     * Sets isovalue type and regenerates image.
     *
     * @param tasseldoIsovalueType  isovalue type.
     */
    public void setTasseldoIsovalueType(final TasseldoIsovalueType tasseldoIsovalueType) {
        System.out.println("####################### setTasseldoIsovalueType " + tasseldoIsovalueType.toString());
        this.tasseldoIsovalueType = tasseldoIsovalueType;
        redrawImage();
        setModified();
    }

    /** @return view type. */
    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Sets view type and combobox item, and regenerates image.
     *
     * @param viewType  view type.
     * @param item      combobox item.
     */
    public void setViewType(final ViewType viewType, final DoubleComboBoxItem item) {
        // View type and item are set together so the image is never redrawn with an item from the
        // previous view.
        System.out.println("####################### setViewType " + viewType.toString() + " " + item.toString());
        this.viewType = viewType;
        this.item = item;
        redrawImage();
        setModified();
    }

    /** @return lower bound. */
    public double getColorsLowerBound() {
        return colorsLowerBound;
    }

    /**
     * Sets lower bound and regenerates image.
     *
     * @param colorsLowerBound  lower bound.
     */
    public void setColorsLowerBound(final double colorsLowerBound) {
        System.out.println("####################### setColorsLowerBound " + colorsLowerBound);
        this.colorsLowerBound = colorsLowerBound;
        redrawImage();
        setModified();
    }

    /** @return upper bound. */
    public double getColorsUpperBound() {
        return colorsUpperBound;
    }

    /**
     * Sets upper bound and regenerates image.
     *
     * @param colorsUpperBound  upper bound.
     */
    public void setColorsUpperBound(final double colorsUpperBound) {
        System.out.println("####################### setColorsUpperBound " + colorsUpperBound);
        this.colorsUpperBound = colorsUpperBound;
        redrawImage();
        setModified();
    }

    /** {@inheritDoc} */
    @Override
    protected void redrawImage() {
        // The old image keys the thumbnail cache, so its entry is dropped before the field is
        // replaced; otherwise it would stay in the map unreachable.
        ThumbnailManager.removeThumbnail(image);
        // Drawing uses whatever result panel the main frame shows now, cast to the Tasseldo panel;
        // a different panel type there throws ClassCastException.
        final TasseldoResultPanel resultPanel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
        // The new image keeps the old width and height, so changing settings never resizes the
        // shot.
        image = resultPanel.getIsovaluesImage(image.getWidth(), image.getHeight(), item, tasseldoIsovalueType, viewType, new ColorRange(colorsLowerBound, colorsUpperBound));
        // The thumbnail is stored under the new image, so later lookups with this shot's image
        // find it.
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        String valueText;
        try {
            // When the formatter cannot format the value, the plain double text is used, so the
            // title always has a number.
            valueText = GUIFactory.DECIMAL_FORMATTER_00.valueToString(item.getValue());
        } catch (final ParseException e) {
            valueText = "" + item.getValue();
        }
        final String axisName;
        // Any view type other than the top or X front view is labelled with the Y axis.
        if (viewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
            axisName = "Z";
        } else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            axisName = "X";
        } else {
            axisName = "Y";
        }
        // For example, with view GLOBAL_TOP_REAL_VIEW and value 2.5 the title reads "<label> /
        // Z=2.50 m / <type>" when the formatter gives two decimals.
        return Resource.getLabel("nuage_2d") + " / " + axisName + "=" + valueText + " m / " + getTasseldoIsovalueType().toString();
    }

    @Override
    public boolean isValid() {
        // The shot is valid only while the variant's result files exist.
        return variant.getResultManager().resultFilesExist();
    }
}
