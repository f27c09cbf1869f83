/*
 * Configures printing of graphics shots. New shots come from the data panel currently shown in the
 * main frame's input panel, and every page is built with the one-image format.
 */
package evrilio.foxta.gui.print.configuration;

import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class GraphicsConfigurationDialog extends AbstractConfigurationDialog {
    public GraphicsConfigurationDialog(PrintElement element) {
        super(element, Resource.getLabel("configuration_impression_graphiques"), GraphicsPrintShot.class);
    }

    @Override
    protected PrintShot<?> createNewPrintShot() {
        // Each add takes the shot supplied by whichever data panel is current at that moment.
        return MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
    }

    @Override
    protected Format getFormat() {
        // Every page built by doOk uses this format.
        return Format.UNE_IMAGE;
    }
}
