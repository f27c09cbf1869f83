/*
 * Snapshot of the graphical panel for a Tasneg variant, passing the data panel, sequence and view
 * type to the shared graphics shot and supplying the Tasneg configuration panel.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasnegGraphicsConfigurationPanel;

public class TasnegGraphicsPrintShot extends GraphicsPrintShot<TasnegVariant> {

    public TasnegGraphicsPrintShot(TasnegVariant variant,
            DataPanel<TasnegVariant> dataPanel,
            Sequence<? extends FoxtaObjectVisibility> sequence, ViewType viewType) {
        // Uses the image the main frame's graphical panel holds when the shot is created.
        super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant,
                dataPanel, sequence, viewType);
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasnegGraphicsConfigurationPanel(this);
    }

}
