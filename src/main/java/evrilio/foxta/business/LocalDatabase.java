/*
 * Holds a project's terrain, its table model, and the modules or variants linked to the database
 * for synchronization. For each link, exportToXML writes the terrain and either the module's
 * simple class name or the enclosing module's name plus the variant's index. The importer resolves
 * those names against the module list, which must already be stored under modules in the reference
 * container. It then restores any synchronized terrainable whose link could not be read and
 * imports the terrain by its type.
 */
package evrilio.foxta.business;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;

public class LocalDatabase implements Terrainable, XMLExportable<LocalDatabase, LocalDatabase.LocalDatabaseImporter> {
    
    private final Terrain terrain;
    private final LocalDatabaseTableModel tableModel;
    /**
     * setTerrainableLinked keeps this list free of duplicates; the private constructor takes the
     * imported list as given.
     */
    private final List2<SynchronizableTerrainable> linkedTerrainables;
    
    private LocalDatabase(Terrain terrain, List2<SynchronizableTerrainable> linkedTerrainables) {
        this.terrain = terrain;
        tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        this.linkedTerrainables = linkedTerrainables;
    }
    
    public LocalDatabase() {
        terrain = new StandardTerrain();
        tableModel = new LocalDatabaseTableModel(terrain, AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
        linkedTerrainables = new SmartList<>();   
    }
    
    public boolean isTerrainableLinked(SynchronizableTerrainable terrainable) {
        return linkedTerrainables.contains(terrainable);
    }
    
    public void setTerrainableLinked(SynchronizableTerrainable terrainable, boolean linked) {
        // Linking the same terrainable twice is ignored, so it appears at most once when added
        // here.
        if (linked) {
            if (!linkedTerrainables.contains(terrainable)) {
                linkedTerrainables.add(terrainable);
            }
        } else {
            linkedTerrainables.remove(terrainable);
        }
    }
    
    public SynchronizableTerrainable[] getLinkedTerrainables() {
        // Returns a new array, so changing the array does not alter the links.
        return linkedTerrainables.toArray(new SynchronizableTerrainable[linkedTerrainables.size()]);
    }
    
    public boolean hasLinkedTerrainables() {
        return !linkedTerrainables.isEmpty();
    }

    @Override
    public Terrain getTerrain() {
        return terrain;
    }

    @Override
    public DirectTableModel getTerrainTableModel() {
        return tableModel;
    }
    
    /**
     * Changes the filter of the single shared table model, so the model returned by
     * getTerrainTableModel() afterwards shows this filter too.
     */
    public LocalDatabaseTableModel getTerrainTableModel(SynchronizableTerrainable terrainableToSynchronize) {
        tableModel.setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(terrainableToSynchronize, true));
        return tableModel;
    }
    
    @Override
    public SmartElement exportToXML(String rootName) {
        SmartElement root = new DefaultSmartElement(rootName);
        root.addContent2(terrain, "terrain");
        for (SynchronizableTerrainable linkedTerrainable : linkedTerrainables) {
            SmartElement linkedTerrainableElement = new DefaultSmartElement("linkedTerrainable");
            // A variant is written with its own class name, the enclosing module's class name and
            // its index; the importer uses only the module name and the index to find it again.
            if (linkedTerrainable instanceof Variant) {
                linkedTerrainableElement.setAttribute2("variant", linkedTerrainable.getClass().getSimpleName());
                Module module = ((Variant) linkedTerrainable).getEnclosingModule();
                linkedTerrainableElement.setAttribute2("enclosingModule", module.getClass().getSimpleName());
                linkedTerrainableElement.setAttribute2("index", module.getVariantIndex((Variant) linkedTerrainable));
            } else {
                // The importer matches a plain module back to the first collected module with the
                // same simple class name.
                linkedTerrainableElement.setAttribute2("module", linkedTerrainable.getClass().getSimpleName());
            }
            root.addContent2(linkedTerrainableElement);
        }
        return root;
    }
    
    public static class LocalDatabaseImporter implements XMLImporter<LocalDatabase> {
        
        @SuppressWarnings("unchecked")
        @Override
        public LocalDatabase importFromXML(SmartElement object, ReferenceContainer refContainer) throws ReferenceNotFoundException, Exception {
            // 1. Listing all synchronizable modules and variants
            List2<SynchronizableTerrainable> allModules = new SmartList<>();
            // Requires the caller to have stored the imported module list under modules before
            // this importer runs.
            List2<Module> modules = (List2<Module>) refContainer.getReference("modules");
            for (Module module : modules) {
                // A module that is itself synchronizable is taken whole and its variants are not
                // examined; otherwise, each synchronizable variant is collected.
                if (module instanceof SynchronizableTerrainable) {
                    allModules.add((SynchronizableTerrainable) module);
                } else {
                    for (int variantIndex = 0; variantIndex < module.getVariantCount(); variantIndex++) {
                        if (module.getVariantAt(variantIndex) instanceof SynchronizableTerrainable) {
                            allModules.add((SynchronizableTerrainable) module.getVariantAt(variantIndex));
                        }
                    }
                }
            }
            // 2. Importing linked modules
            List2<SynchronizableTerrainable> linkedTerrainables = new SmartList<>();
            boolean resynchronizationNeeded = false; // set when a variant link was stored with index -1
            for (SmartElement linkedTerrainableRef : object.getChildren2("linkedTerrainable")) {
                // A module name that matches no collected module adds nothing and is dropped
                // silently.
                if (linkedTerrainableRef.attributeExists2("module")) {
                    for (SynchronizableTerrainable terrainable : allModules) {
                        if (terrainable.getClass().getSimpleName().equals(linkedTerrainableRef.getAttributeValue2("module"))) {
                            linkedTerrainables.add(terrainable);
                             break;
                        }
                    }
                } else if (linkedTerrainableRef.attributeExists2("variant")) {
                    for (Module module : modules) {
                        // The first module whose simple class name equals enclosingModule is used,
                        // and the stored index picks its variant.
                        if (module.getClass().getSimpleName().equals(linkedTerrainableRef.getAttributeValue2("enclosingModule"))) {
                            int index = linkedTerrainableRef.getAttributeValue2(XMLExportablePrototype.INTEGER, "index");
                            if (index != -1) {
                                linkedTerrainables.add((SynchronizableTerrainable) module.getVariantAt(index));
                            } else {
                                resynchronizationNeeded = true;
                            }
                            break;
                        }
                    }
                }
            }
            // Since the link for an index -1 entry is lost, every collected terrainable that
            // reports itself as database-synchronized but is not yet linked is linked again, with
            // a warning.
            if (resynchronizationNeeded) {
                for (SynchronizableTerrainable terrainable : allModules) {
                    if (terrainable.isDatabaseSynchronized()) {
                        if (!linkedTerrainables.contains(terrainable)) {
                            Common.getLogger().warn("The terrainable " + terrainable + " was synchronized but has not been re-synchronized automatically. The problem is now resolved.");
                            linkedTerrainables.add(terrainable);
                        }
                    }
                }
            }
            String terrainType;
            // A terrain element without a type attribute is imported as a StandardTerrain.
            if (object.getChild2("terrain").attributeExists2("type")) {
                terrainType = object.getChild2("terrain").getAttributeValue2("type");
            } else {
                terrainType = StandardTerrain.class.getSimpleName();
            }
            Terrain terrain = XmlImporterProvider.getImporter(terrainType, Terrain.class).importFromXML(object.getChild2("terrain"), refContainer);
            // When the terrain importer returns null, the whole import logs the unknown type and
            // returns null instead of a database.
            if (terrain != null) {
                return new LocalDatabase(terrain, linkedTerrainables);
            } else {
                Common.getLogger().warn("Unknown type of terrain found (" + terrainType +")");
                return null;
            }
        }
    }
}
