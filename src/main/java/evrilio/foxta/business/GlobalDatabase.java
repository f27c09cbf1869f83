/*
 * Keeps the application-wide list of soil layers in static state. The list is loaded once from
 * database.xml in the working directory when the class is initialized, and save writes it back.
 * Each layer is imported by its type attribute through XmlImporterProvider. The list is exposed
 * through index-based getters plus add, remove and membership checks. Since save rewrites the
 * whole file from the current list, additions and removals persist only once save is called while
 * saving is not suspended.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.GlobalDatabaseTableModel;

public class GlobalDatabase {
    /**
     * When true, save skips writing and still reports success.
     */
    private static boolean temporarilySuspendSaving = false;

    private static final List2<SoilLayer> SOIL_LAYERS;
    private static final GlobalDatabaseTableModel TABLE_MODEL = new GlobalDatabaseTableModel(AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_GLOBAL);
    /**
     * Declared after TABLE_MODEL, which it needs; static fields initialize in textual order.
     */
    public static final Terrainable LURE_TERRAINABLE = new DefaultTerrainable(null, TABLE_MODEL);

    static {
        SOIL_LAYERS = new SmartList<>();
        try {
            Document globalDatabase;
            File file = new File("database.xml");
            // A missing file leaves the list empty without raising an error.
            if (file.exists()) {
                SAXBuilder builder = new SAXBuilder();
                // external entities are not resolved
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                globalDatabase = builder.build(file);
                SmartElement root = XMLUtils.convertXMLTree(globalDatabase.getRootElement());
                for (SmartElement layer : root.getChildren2("soilLayer")) {
                    String layerType;
                    // A layer without a type attribute is read as a StandardSoilLayer.
                    if (layer.attributeExists2("type")) {
                        layerType= layer.getAttributeValue2("type");
                    } else {
                        layerType = StandardSoilLayer.class.getSimpleName();
                    }
                    SoilLayer layerImported = XmlImporterProvider.getImporter(layerType, SoilLayer.class).importFromXML(layer, new DefaultReferenceContainer());
                    if (layerImported != null) {
                        SOIL_LAYERS.add(layerImported);
                    } else {
                        Common.getLogger().warn("Unknown type of soil layer found (" + layerType + ")");
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is logged rather than thrown, so class initialization completes and the
            // layers imported before the failure stay in the list.
            Common.getLogger().error(t, MainFrame.getMainFrame());
        }
    }

    private GlobalDatabase() {
    }

    public static GlobalDatabaseTableModel getTableModel() {
        return TABLE_MODEL;
    }

    public static void setSavingTemporarilySuspended(boolean suspendSaving) {
        temporarilySuspendSaving = suspendSaving;
    }

    public static boolean save() {
        if (!temporarilySuspendSaving) {
            try {
                SmartElement database = new DefaultSmartElement("database");
                // Each layer is exported under a soilLayer element, the name the static loader
                // reads back.
                for (SoilLayer layer : SOIL_LAYERS) {
                    database.addContent2(layer, "soilLayer");
                }

                XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat().setIndent("    "));
                // The file is replaced in full; try-with-resources closes the stream even when
                // output fails.
                try (FileOutputStream out = new FileOutputStream(new File("database.xml"))) {
                    xmlOutputter.output(Root.plant(database), out);
                }
                Common.getLogger().debug("Global database has been saved");
                return true;
            } catch (Throwable t) {
                // Errors are logged and reported as false rather than thrown to the caller.
                Common.getLogger().error(t, MainFrame.getMainFrame());
                return false;
            }
        } else {
            return true;
        }
    }

    public static int getSoilLayersCount() {
        return SOIL_LAYERS.size();
    }

    public static SoilLayer getSoilLayerAt(int index) {
        return SOIL_LAYERS.get(index);
    }

    public static boolean isGlobalSoilLayer(SoilLayer soilLayer) {
        return SOIL_LAYERS.contains(soilLayer);
    }

    public static void addSoilLayer(SoilLayer soilLayer) {
        SOIL_LAYERS.add(soilLayer);
    }

    public static void removeSoilLayer(SoilLayer soilLayer) {
        SOIL_LAYERS.remove(soilLayer);
    }
}
