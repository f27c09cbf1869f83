/*
 * Holds the settings of one printed cross-section curve of a Tasplaq result: the plotted physical
 * quantity, the cut type, the cut position x and y, its orientation and four fixed bounds. Each
 * setter stores its value, rebuilds the image through redrawImage if asked, and then calls
 * setModified. Passing false for redraw lets a caller change several settings and redraw once.
 * redrawImage asks the main frame's result panel, cast to TasplaqResultPanel, for a new curve
 * image at the current image's width and height, then swaps its thumbnail. getTitle and isValid
 * read the same fields to label the shot and to tell whether it can still be printed.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplaqCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.tasplaq.CrossSectionType;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;

public class TasplaqCurvePrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel> {
    private PhysicalQuantity physicalQuantity;
    private CrossSectionType crossSectionType;
    private double           x;
    private double           y;
    private double           orientation;
    /**
     * The four bounds are final and set once by the constructor. They are only read back through
     * getters: there is no setter for them, and redrawImage does not pass them to the curve panel.
     */
    private final double     minX;
    private final double     maxX;
    private final double     minY;
    private final double     maxY;

    public TasplaqCurvePrintShot(DivisibleImage image,
                                 TasplaqVariant variant,
                                 PhysicalQuantity physicalQuantity,
                                 CrossSectionType crossSectionType,
                                 double x, double y, double orientation,
                                 double minX, double maxX, double minY, double maxY) {
        super(image, variant);
        this.physicalQuantity=physicalQuantity;
        this.crossSectionType=crossSectionType;
        this.x=x;
        this.y=y;
        this.orientation=orientation;
        this.minX=minX;
        this.maxX=maxX;
        this.minY=minY;
        this.maxY=maxY;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasplaqCurveConfigurationPanel(this);
    }

    public PhysicalQuantity getPhysicalQuantity() {
        return physicalQuantity;
    }

    /**
     * With redraw false only the field changes and the shot is marked modified, so the image keeps
     * showing the previous quantity until a later redraw. The other four setters follow the same
     * pattern.
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity, boolean redraw) {
        this.physicalQuantity=physicalQuantity;
        if (redraw) {
            redrawImage();
        }
        setModified();
    }

    public CrossSectionType getCrossSectionType() {
        return crossSectionType;
    }

    public void setCrossSectionType(CrossSectionType crossSectionType, boolean redraw) {
        this.crossSectionType=crossSectionType;
        if (redraw) {
            redrawImage();
        }
        setModified();
    }

    public double getX() {
        return x;
    }

    public void setX(double x, boolean redraw) {
        this.x=x;
        if (redraw) {
            redrawImage();
        }
        setModified();
    }

    public double getY() {
        return y;
    }

    public void setY(double y, boolean redraw) {
        this.y=y;
        if (redraw) {
            redrawImage();
        }
        setModified();
    }

    public double getOrientation() {
        return orientation;
    }

    public void setOrientation(double orientation, boolean redraw) {
        this.orientation=orientation;
        if (redraw) {
            redrawImage();
        }
        setModified();
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    @Override
    protected void redrawImage() {
        // The outgoing image is passed to removeThumbnail before image is reassigned; doing it
        // afterwards would hand over the new image instead. The new image keeps the old width and
        // height, so a redraw never changes the print size.
        ThumbnailManager.removeThumbnail(image);
        image=((TasplaqResultPanel)MainFrame
                .getMainFrame()
                .getResultPanel())
                .getCurvePanel()
                .getCurveImage(image.getWidth(), image.getHeight(),
                                             physicalQuantity, crossSectionType, x, y, orientation);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String title=
                Resource.getLabel("coupe")+" / "+
                Tools.convertToPretty(getPhysicalQuantity().toString())+" / ";
        // Only the coordinates that fix the cut are printed: a horizontal cut shows Y, a vertical
        // cut shows X, and any other type shows X, Y and the orientation in degrees.
        if(getCrossSectionType()==CrossSectionType.HORIZONTAL) {
            title+="Y="+GUIFactory.DECIMAL_FORMATTER_00.format(getY())+"m";
        } else if(getCrossSectionType()==CrossSectionType.VERTICAL) {
            title+="X="+GUIFactory.DECIMAL_FORMATTER_00.format(getX())+"m";
        } else {
            title+="X="+GUIFactory.DECIMAL_FORMATTER_00.format(getX())+"m "+
                    "Y="+GUIFactory.DECIMAL_FORMATTER_00.format(getY())+"m "+
                    "o="+GUIFactory.DECIMAL_FORMATTER_00.format(getOrientation())+"°";
        }
        return title;
    }

    @Override
    public boolean isValid() {
        // The shot is printable only while the variant's result files exist and its plate mode is
        // usable in Tasplaq.
        return
                variant.getResultManager().resultFilesExist()
                && variant.getPlate().getPlateMode().isUsableInTasplaq();
    }
}
