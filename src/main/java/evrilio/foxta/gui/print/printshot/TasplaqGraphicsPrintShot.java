/*
 * Sets up a print shot of the Tasplaq data view and supplies a Tasplaq configuration panel for
 * editing it. The variant, data panel, object visibilities and view type go to GraphicsPrintShot
 * together with the image currently returned by the main frame's graphical panel.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.TasplaqGraphicsConfigurationPanel;

public class TasplaqGraphicsPrintShot extends GraphicsPrintShot<TasplaqVariant> {
    public TasplaqGraphicsPrintShot(TasplaqVariant variant, DataPanel<TasplaqVariant> dataPanel,
                                    Sequence<? extends FoxtaObjectVisibility> visibilities,
                                    ViewType viewType) {
        // The image is fetched at construction, so the graphical panel should already show the
        // wanted view when the shot is created.
        super(MainFrame
                      .getMainFrame()
                      .getGraphicalPanel()
                      .getImage(), variant, dataPanel, visibilities,
              viewType);
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasplaqGraphicsConfigurationPanel(this);
    }
}
