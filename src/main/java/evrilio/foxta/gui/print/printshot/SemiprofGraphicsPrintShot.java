/*
 * Snapshot of the graphical panel for a Semiprof variant that hands the data panel, visibility
 * sequence and view type to the shared graphics shot and opens the Semiprof configuration panel.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.SemiprofGraphicsConfigurationPanel;

public class SemiprofGraphicsPrintShot extends
        GraphicsPrintShot<SemiprofVariant> {

    public SemiprofGraphicsPrintShot(SemiprofVariant variant,
            DataPanel<SemiprofVariant> dataPanel,
            Sequence<? extends FoxtaObjectVisibility> sequence, ViewType viewType) {
        // Captures the graphical panel's image at construction, so the panel must already show
        // this view.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant,
                dataPanel, sequence, viewType);
    }

    @Override
    public Component getConfigurationPanel() {
        return new SemiprofGraphicsConfigurationPanel(this);
    }

}
