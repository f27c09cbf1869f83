/*
 * Holds one printed graph of final constraints or settlements of a Tasseldo result over a set of
 * calculation points, given as zero-based indices. Changing the indices or the graph type redraws
 * at once through the main frame's Tasseldo result panel at the current image size, then marks the
 * shot modified. The title starts from the graph type's text and describes the points according to
 * how many there are. The shot is valid whenever result files exist; there is no consolidation
 * check.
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
import evrilio.foxta.gui.print.configuration.panel.TasseldoFinalConstraintsAndSettlementsConfigurationPanel;
import evrilio.foxta.gui.resultpanel.FinalConstraintsAndSettlementsType;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;

public class TasseldoFinalConstraintsAndSettlementsPrintShot extends
                                                             ResultPrintShot<TasseldoVariant, TasseldoResultPanel> {
    /**
     * The array is stored and returned as given, not copied. Later changes a caller makes to its
     * contents reach the title and the next redraw, but they trigger no redraw themselves.
     */
    private int[]                                 calculationPointsIndices;
    private FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType;

    public TasseldoFinalConstraintsAndSettlementsPrintShot(DivisibleImage divisibleImage,
                                                           TasseldoVariant tasseldoVariant,
                                                           int[] calculationPointsIndices,
                                                           FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
        super(divisibleImage, tasseldoVariant);
        this.calculationPointsIndices=calculationPointsIndices;
        this.finalConstraintsAndSettlementsType=
                finalConstraintsAndSettlementsType;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoFinalConstraintsAndSettlementsConfigurationPanel(this);
    }

    public int[] getCalculationPointsIndices() {
        return calculationPointsIndices;
    }

    public void setCalculationPointsIndices(int[] calculationPointsIndices) {
        this.calculationPointsIndices=calculationPointsIndices;
        redrawImage();
        setModified();
    }

    public FinalConstraintsAndSettlementsType getFinalConstraintsAndSettlementsType() {
        return finalConstraintsAndSettlementsType;
    }

    public void setFinalConstraintsAndSettlementsType(
            FinalConstraintsAndSettlementsType finalConstraintsAndSettlementsType) {
        this.finalConstraintsAndSettlementsType=
                finalConstraintsAndSettlementsType;
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // Removal must come before the assignment because it is passed the image being replaced.
        ThumbnailManager.removeThumbnail(image);
        image=
                ((TasseldoResultPanel)MainFrame
                        .getMainFrame()
                        .getResultPanel())
                        .getFinalConstraintsAndSettlementsImage(image
                                                                        .getWidth(),
                                                                image
                                                                        .getHeight(),
                                                                calculationPointsIndices,
                                                                finalConstraintsAndSettlementsType);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String title=finalConstraintsAndSettlementsType.toString();
        // A single point is named with its one-based number and its x, y, z coordinates; two to
        // eight points are listed by number; more than eight are only counted. An empty array
        // falls into the list branch, where the loop adds nothing after the label.
        if(calculationPointsIndices.length==1) {
            CalculationPoint calculationPoint=
                    ((CalculationPointGroup)variant
                            .calculationPointsProperty()
                            .get())
                            .getCalculationPoint(calculationPointsIndices[0]);
            Formatter formatter=GUIFactory.DECIMAL_FORMATTER_00;
            title+=" "+Resource.getLabel("au_point")+" "+(calculationPointsIndices[0]+1);
            title+=" ("+formatter.format(calculationPoint.getX())+";"
                   +formatter.format(calculationPoint.getY())+";"
                   +formatter.format(calculationPoint.getZ())+")";
        } else if(calculationPointsIndices.length<=8) {
            title+=" "+Resource.getLabel("aux_points")+" ";
            for(int calculationPointsIndex=0;
                calculationPointsIndex<calculationPointsIndices.length;
                calculationPointsIndex++) {
                // All but the last two numbers end with a comma, the one before last is followed
                // by the "and" label, and the last has nothing after it. For indices {0, 2, 4},
                // step 0 adds "1, ", step 1 adds "3" and the label, and step 2 adds "5".
                if(calculationPointsIndex<calculationPointsIndices.length-2) {
                    title+=(calculationPointsIndices[calculationPointsIndex]+1)+", ";
                } else if(calculationPointsIndex<calculationPointsIndices.length-1) {
                    title+=(calculationPointsIndices[calculationPointsIndex]+1)+" "+
                           Resource.getLabel("et")+" ";
                } else {
                    title+=(calculationPointsIndices[calculationPointsIndex]+1)+"";
                }
            }
        } else {
            // For twelve indices this appends the label, the count 12 and the plural points label.
            title+=" "+Resource.getLabel("a")+" "+calculationPointsIndices.length+" "+
                   Resource.getLabel("points2");
        }
        return title;
    }

    @Override
    public boolean isValid() {
        // Unlike the consolidation shots, this does not require consolidation to be enabled.
        return variant.getResultManager().resultFilesExist();
    }
}
