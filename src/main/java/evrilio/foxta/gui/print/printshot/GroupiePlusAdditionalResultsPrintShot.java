/*
 * Keeps a print snapshot of the result panel's third curve image for a chosen set of load cases
 * and piles. The selection lives in four fields: load cases, pile positions, the list of pile
 * numbers those positions point into, and a family that filters that list. Each setter stores its
 * value, redraws the image through the main frame's result panel and then marks the shot modified.
 * setFamily also rebuilds the pile list and resets the pile selection before it redraws, and
 * getTitle turns the current selection into a one-based caption.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusAdditionalResultsConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAdditionalResultsPrintShot extends
        ResultPrintShot<GroupieVariant, GroupiePlusResultPanel> {

    /**
     * Zero-based load case indices; getTitle shows them one-based, so index 0 prints as 1.
     */
    private int[] loadIndices;

    /**
     * Positions into availablePiles, not pile numbers; getTitle looks up
     * availablePiles[pileIndices[0]] to get the pile.
     */
    private int[] pileIndices;

    /**
     * Pile numbers that can be selected; setFamily rebuilds it from the variant's piles.
     */
    private int[] availablePiles;

    private Family family;

    public GroupiePlusAdditionalResultsPrintShot(DivisibleImage image,
            GroupieVariant variant, int[] loadIndices, int[] pileIndices,
            int[] availablePiles, Family family) {
        super(image, variant);

        this.loadIndices = loadIndices;
        this.pileIndices = pileIndices;
        this.availablePiles = availablePiles;
        this.family = family;
    }

    @Override
    public Component getConfigurationPanel() {
        return new GroupiePlusAdditionalResultsConfigurationPanel(this);
    }

    public int[] getLoadIndices() {
        return loadIndices;
    }

    public void setLoadIndices(int[] loadIndices) {
        this.loadIndices = loadIndices;

        redrawImage();
        setModified();
    }

    public int[] getPileIndices() {
        return pileIndices;
    }

    public void setPileIndices(int[] pileIndices) {
        this.pileIndices = pileIndices;

        redrawImage();
        setModified();
    }

    public int[] getAvailablePiles() {
        return availablePiles;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;

        // With no family, every pile is available: a variant with 4 piles gives {0, 1, 2, 3}.
        if (family == null) {
            int[] piles = new int[variant.getPileCount()];
            for (int i = 0; i < piles.length; i++) {
                piles[i] = i;
            }
            this.availablePiles = piles;
        } else {
            // Keeps, in ascending order, the piles whose new family is this same object (==
            // compares identity, not equals); if only piles 1 and 3 match, the list becomes {1,
            // 3}.
            List2<Integer> list = new SmartList<Integer>();
            for (int i = 0; i < variant.getPileCount(); i++) {
                if (variant.getPile(i).getNewFamily() == family) {
                    list.add(i);
                }
            }
            int[] piles = new int[list.size()];
            for (int i = 0; i < piles.length; i++) {
                piles[i] = list.get(i);
            }
            this.availablePiles = piles;
        }

        // The old positions may point past the rebuilt list, so the selection resets to the first
        // available pile, or to nothing when the family has no piles.
        if (availablePiles.length > 0) {
            pileIndices = new int[] { 0 };
        } else {
            pileIndices = new int[0];
        }

        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // Drops the thumbnail registered for the current image before the field is replaced, then
        // registers one for the new image.
        ThumbnailManager.removeThumbnail(image);

        // The new image keeps the old image's width and height; the cast requires the main frame
        // to show a GroupiePlusResultPanel at that moment.
        image = ((GroupiePlusResultPanel) MainFrame.getMainFrame()
                .getResultPanel()).getCurve3Image(image.getWidth(),
                image.getHeight(), loadIndices, pileIndices, availablePiles);

        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String label = Resource.getLabel("label_resultats_complementaires_groupie_plus");
        // With loadIndices {2}, pileIndices {0} and availablePiles {5, 7}, the title gets load
        // case 3 and pile 6; when both selections hold several entries, only the base label
        // remains.
        if (loadIndices.length == 1 && pileIndices.length == 1) {
            label += " "
                    + Resource.getLabel("pour_cas_charge")
                    + " "
                    + (loadIndices[0] + 1)
                    + " "
                    + Resource.getLabel("et_pour_pieu")
                    + " "
                    + (availablePiles[pileIndices[0]] + 1);
        } else if (loadIndices.length == 1) {
            label += " " + Resource.getLabel("pour_cas_charge") + " "
                    + (loadIndices[0] + 1);
        } else if (pileIndices.length == 1) {
            label += " " + Resource.getLabel("pour_pieu") + " "
                    + (availablePiles[pileIndices[0]] + 1);
        }

        return label;
    }

    @Override
    public boolean isValid() {
        // The shot stays valid only while the variant's result files exist.
        return variant.getResultManager().resultFilesExist();
    }

}
