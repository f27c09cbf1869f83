/*
 * Base for print shots built from a result panel image. The constructor registers a thumbnail for
 * the image, subclasses replace it in redrawImage, and the preview and memory estimate follow
 * whatever image is current.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics2D;
import java.text.DateFormat;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;
import evrilio.foxta.gui.resultpanel.ResultPanel;

public abstract class ResultPrintShot<V extends Variant<V>, R extends ResultPanel<V>>
        extends AbstractPrintShot<V> {

    /**
     * Replaced by subclasses on each redraw; the preview always returns the current one.
     */
    protected DivisibleImage image;

    public ResultPrintShot(DivisibleImage image, V variant) {
        super(variant);
        this.image = image;

        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    public DivisibleImage getImage() {
        return image;
    }

    @Override
    public DivisibleImage getPreviewImage() {
        return getImage();
    }

    @Override
    public void updatePreviewImage() {
        redrawImage();
    }

    @Override
    public long getMemoryAmount() {
        // Estimate is 118 bytes plus 4 per pixel: 800 by 600 gives 118 + 1920000 = 1920118;
        // casting to long first keeps large sizes from overflowing int.
        return 118L + (long) getPreviewImage().getWidth() * getPreviewImage().getHeight() * 4L;
    }

    @Override
    public void paint(Graphics2D g, boolean selected, ConfigurationDialog parent) {
        // Disabled shots are drawn grayscale; the thumbnail sits at x 110, y 4.
        g.drawImage(isEnabled() ? getThumbnail()
                : getGrayscaleImage(getThumbnail()), 110, 4, parent);
        // The modification time is drawn only when it differs from the creation date.
        if (!getCreationDate().equals(getModificationDate())) {
            g.drawString(Resource.getLabel("modifie_a") + " "
                    + DateFormat.getTimeInstance().format(getModificationDate()), 10, 20);
        }
    }

    /**
     * Subclasses rebuild the image and refresh its thumbnail.
     */
    protected abstract void redrawImage();

}
