/*
 * Snapshot of the graphical panel for a Taspie variant that also remembers which soil a
 * soil-and-pile data panel showed. The soil index is read from the data panel at construction, can
 * be changed later to redraw with another soil, and is kept in step when the data panel is
 * swapped.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.datapanel.TaspieSoilAndPileDataPanel;
import evrilio.foxta.gui.print.configuration.panel.TaspieGraphicsConfigurationPanel;

public class TaspieGraphicsPrintShot extends GraphicsPrintShot<TaspieVariant> {

    /**
     * -1 whenever the data panel is not a soil-and-pile panel.
     */
    private int soilIndex;

    public TaspieGraphicsPrintShot(TaspieVariant variant,
            DataPanel<TaspieVariant> dataPanel,
            Sequence<? extends FoxtaObjectVisibility> sequence, ViewType viewType) {
        // Takes the graphical panel's current image at construction time.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant,
                dataPanel, sequence, viewType);

        if (dataPanel instanceof TaspieSoilAndPileDataPanel) {
            soilIndex = ((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex();
        } else {
            soilIndex = -1;
        }
    }

    @Override
    public Component getConfigurationPanel() {
        return new TaspieGraphicsConfigurationPanel(this);
    }

    public int getSoilIndex() {
        return soilIndex;
    }

    public void setSoilIndex(int soilIndex) {
        // Only a soil-and-pile panel can change soil; otherwise the call does nothing.
        if (!(dataPanel instanceof TaspieSoilAndPileDataPanel)) {
            return;
        }
        // Same index returns early, with no redraw and no modified mark.
        if (this.soilIndex == soilIndex) {
            return;
        }

        // The new index is stored and pushed to the data panel before the image is redrawn.
        this.soilIndex = soilIndex;

        ((TaspieSoilAndPileDataPanel) dataPanel).setSoilIndex(soilIndex);

        redrawImage();
        setModified();
    }

    @Override
    public synchronized void setDataPanel(DataPanel<TaspieVariant> dataPanel) {
        super.setDataPanel(dataPanel);

        // After a swap, the stored index follows the new panel's soil; setSoilIndex then writes
        // that same value back and redraws. For any other panel the old index stays.
        if (dataPanel instanceof TaspieSoilAndPileDataPanel
                && ((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex() != getSoilIndex()) {
            setSoilIndex(((TaspieSoilAndPileDataPanel) dataPanel).getSoilIndex());
        }
    }
}
