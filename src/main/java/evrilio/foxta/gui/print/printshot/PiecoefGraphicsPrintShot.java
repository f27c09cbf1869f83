/*
 * Snapshot of the graphical panel for a Piecoef variant that opens its own configuration panel and
 * passes the data panel, visibility sequence and view type to the shared graphics shot.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.PiecoefGraphicsConfigurationPanel;

public class PiecoefGraphicsPrintShot extends GraphicsPrintShot<PiecoefVariant> {

    public PiecoefGraphicsPrintShot(PiecoefVariant variant,
            DataPanel<PiecoefVariant> dataPanel,
            Sequence<? extends FoxtaObjectVisibility> sequence, ViewType viewType) {
        // Takes the image the main frame's graphical panel holds at construction, so it must
        // already show this variant's view.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant,
                dataPanel, sequence, viewType);
    }

    @Override
    public Component getConfigurationPanel() {
        return new PiecoefGraphicsConfigurationPanel(this);
    }

}
