/*
 * Keeps a print snapshot of the result panel's second curve image for chosen load cases and piles.
 * Load case indices, pile positions, the available pile numbers and a family filter make up the
 * selection. Each setter stores the new value, redraws through the main frame's result panel and
 * marks the shot modified. Changing the family rebuilds the available piles and resets the pile
 * selection first, and the title is derived from whatever is selected.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusAxialBehaviorConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusAxialBehaviorPrintShot
        extends
        ResultPrintShot<GroupieVariant, GroupiePlusResultPanel> {

    /**
     * Zero-based load cases; shown one-based in the title, so index 4 prints as 5.
     */
    private int[] loadIndices;

    /**
     * Indexes into availablePiles, so the pile number is availablePiles[pileIndices[i]].
     */
    private int[] pileIndices;

    /**
     * Selectable pile numbers, replaced whenever setFamily runs.
     */
    private int[] availablePiles;

    private Family family;

    public GroupiePlusAxialBehaviorPrintShot(DivisibleImage image,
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
        return new GroupiePlusAxialBehaviorConfigurationPanel(this);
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

        // A null family makes all piles available: 3 piles yield {0, 1, 2}.
        if (family == null) {
            int[] piles = new int[variant.getPileCount()];
            for (int i = 0; i < piles.length; i++) {
                piles[i] = i;
            }
            this.availablePiles = piles;
        } else {
            // Collects in ascending order the piles whose new family is the same instance
            // (identity check); piles 0 and 2 matching yields {0, 2}.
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

        // Previous positions may be out of range for the new list, so selection falls back to the
        // first available pile, or to none if the list is empty.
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
        // Unregisters the old image's thumbnail before swapping images, then registers a
        // high-quality thumbnail for the replacement.
        ThumbnailManager.removeThumbnail(image);

        // Redrawn at the old image's size; the cast fails unless the main frame's current result
        // panel is a GroupiePlusResultPanel.
        image = ((GroupiePlusResultPanel) MainFrame.getMainFrame()
                .getResultPanel()).getCurve2Image(image.getWidth(),
                image.getHeight(), loadIndices, pileIndices, availablePiles);

        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String label = Resource.getLabel("label_comportement_axial_groupie_plus");
        // One load case and one pile give both parts, e.g. loadIndices {0}, pileIndices {1},
        // availablePiles {2, 6} appends load case 1 and pile 7; several of each add nothing.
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
        // Valid only as long as the variant's result files exist.
        return variant.getResultManager().resultFilesExist();
    }

}
