/*
 * An entity with one geometry used at every point. It exports itself to XML and imports itself
 * back. The importer builds the entity in a fixed order: it takes the parent from the reference
 * container, reads the serial and the geometry, then hands the same element to the inherited role
 * import. Export writes the same pieces that the import reads.
 */
package evrilio.foxta.business.entity;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.gui.XmlImporterProvider;

public class AloneEntity extends AbstractEntity implements
        XMLExportable<AloneEntity, AloneEntity.AloneEntityImporter> {

    // FIELDS //
    private Geometry geometry = null;

    public AloneEntity() {
    }

    /**
     * Notifies the parent with this entity as the source.
     */
    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
        parentModifiable.setAsModified(this);
    }

    public Geometry getGeometry() {
        return geometry;
    }


    @Override
    public Geometry getGeometryAt(double x, double y) {
        return geometry; // uniform geometry
    }

    @Override
    public Sequence<Geometry> getGeometries() {
        // A new one-element sequence is built on each call, so isValid checks exactly this
        // geometry.
        return new SmartList<Geometry>(1).add2(geometry);
    }

    /**
     * The geometry is reparented to the clone; cloneEntity adds the role afterwards.
     */
    @Override
    protected AbstractEntity getClone() {
        AloneEntity clone = new AloneEntity();
        clone.geometry = geometry.cloneGeometry().setParentModifiable(clone);
        return clone;
    }

    // EXPORT IMPORT
    @Override
    public SmartElement exportToXML(String name) {

        SmartElement exportEntity = new DefaultSmartElement(name);

        // creating the entity 
        exportEntity.setAttribute2("type", getClass().getSimpleName());
        exportEntity.setAttribute2("producibleSetSerial", producibleSetSerialProperty().get());
        exportEntity.addContent2(geometry, "geometry");
        // exportRolesToXml for entities    
        exportRolesToXml(exportEntity);

        return exportEntity;
    }

    public static class AloneEntityImporter implements XMLImporter<AloneEntity> {

        @Override
        public AloneEntity importFromXML(SmartElement importedEntity, ReferenceContainer refsContainer)
                throws ReferenceNotFoundException, Exception {
            AloneEntity entity = new AloneEntity();

            // The caller must have put the parent under "parentModifiable" before the import; the
            // value is cast to Modifiable.
            entity.parentModifiable = (Modifiable) refsContainer.getReference("parentModifiable");

            // reading the XML content
            // <entity type="AloneEntity"> 
            //     <geometry type="Punctual" /> 
            //     <vertex name="uniformRole"> 
            //          <role type="PunctualRole" /> 
            //     </vertex> 
            // </entity>
            // --------------------------------------------------------------
            SmartElement geometryExpr = importedEntity.getChild2("geometry");
            String type = geometryExpr.getAttributeValue2("type");
            // Uses 0.0 as the fallback value when reading the attribute.
            entity.producibleSetSerialProperty.set(importedEntity.getAttributeValue2(XMLExportablePrototype.DOUBLE, "producibleSetSerial", 0.0));
            // CREATE THE GEOMETRY
            refsContainer.addReference("parentModifiable", entity);
            XMLImporter<Geometry> geometryImporter = XmlImporterProvider.getImporter(type, Geometry.class);
            Geometry geometry = geometryImporter.importFromXML(geometryExpr, refsContainer);
            // When the import gives null, a warning is logged and the geometry stays null, which
            // makes isValid return false.
            if (geometry != null) {
                entity.geometry = geometry;
            } else {
                Common.getLogger().warn("Unknown type of geometry found (" + type + ")");
            }
            // set the ENTITY vertex LIST 
            entity.ImportRolesFromXml(importedEntity, refsContainer);
            return entity;
        }
    }
}
