/*
 * Base for entities whose single role applies uniformly at every point. Subclasses supply the
 * geometries and getClone, and this class handles validity, cloning and XML export and import of
 * the role. Modification notices are forwarded to parentModifiable, which starts as
 * NULL_MODIFIABLE until setParentModifiable or an importer replaces it.
 */
package evrilio.foxta.business.entity;

import java.util.List;

import evrilio.common.Common;
import evrilio.common.Sequence;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;

public abstract class AbstractEntity implements Entity {

    private Role role;
    protected Modifiable parentModifiable = NULL_MODIFIABLE;
    /**
     * Starts at 0.0; AloneEntity writes it to and reads it from the "producibleSetSerial"
     * attribute.
     */
    protected final DoubleProperty producibleSetSerialProperty = new DefaultDoubleProperty("producibleSetSerialProperty", 0.0);

    protected AbstractEntity() {
    }

    @Override
    public DoubleProperty producibleSetSerialProperty() {
        return producibleSetSerialProperty;
    }

    /**
     * An entity is valid only if every geometry passes the check against the shared role. An empty
     * sequence yields true.
     */
    @Override
    public boolean isValid() {
        Sequence<Geometry> geometries = getGeometries();
        for (Geometry geometry : geometries) {
            if (false == isRoleValidWithGeometry(geometry)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setAsModified(ModificationSource modificationSource) {
        // Holds no modification state of its own; the notice goes straight to the parent.
        parentModifiable.setAsModified(modificationSource);
    }

    @Override
    public boolean shouldRemoveResultFiles(Variant<?> variant) {
        return true;
    }

    /**
     * Returns true only when the geometry is non-null and valid, the role is non-null and valid,
     * and their kinds pair up: Punctual with PunctualRole, Path with PathRole, or Surface with
     * SurfaceRole. A Path geometry paired with a SurfaceRole returns false.
     */
    private boolean isRoleValidWithGeometry(Geometry geometry) {

        if (geometry == null) {
            return false;
        }
        if (false == geometry.isValid()) {
            return false;
        }

        // VERIF DU ROLE //
        if (role == null) {
            return false;
        }
        if (false == role.isValid()) {
            return false;
        }

        // VERIF ROLE AGAINST GEOMETRY //
        if ((geometry instanceof Punctual && role instanceof PunctualRole)
                || (geometry instanceof Path && role instanceof PathRole)
                || (geometry instanceof Surface && role instanceof SurfaceRole)) {
            return true;
        }
        return false;
    }

    @Override
    public Entity setParentModifiable(Modifiable parent) {
        parentModifiable = parent;
        return this;
    }

    @Override
    public Role getRole() {
        return role;
    }

    /**
     * Notifies the parent with this entity as the modification source.
     */
    @Override
    public void setRole(Role role) {
        this.role = role;
        parentModifiable.setAsModified(this);
    }

    /**
     * The coordinates are ignored because the role is the same everywhere.
     */
    @Override
    public Role computeRoleAt(double x, double y) {
        return role; // uniform role !
    }

    private boolean isNok(double value) {
        return Double.isInfinite(value) || Double.isNaN(value);
    }

    protected abstract AbstractEntity getClone();

    /**
     * The subclass copies its own state in getClone, and the role is cloned and reparented here so
     * the copy reports changes to itself. The role must be set beforehand, since a null role
     * throws NullPointerException on cloneRole.
     */
    @Override
    public Entity cloneEntity() {
        AbstractEntity clone = getClone();
        clone.role = role.cloneRole().setParentModifiable(clone);
        return clone;
    }

    /**
     * Writes a single vertex element named Vertex.UNIFORM_ROLE that contains the role under a
     * "role" child, which is the shape that ImportRolesFromXml reads back.
     */
    public void exportRolesToXml(SmartElement xmlParent) {
        SmartElement xmlVertex = new DefaultSmartElement("vertex");
        xmlVertex.setAttribute2("name", Vertex.UNIFORM_ROLE);
        xmlVertex.addContent2(role, "role");
        xmlParent.addContent2(xmlVertex);
    }

    /**
     * Each vertex child whose name importEnumFromXML resolves to a Vertex yields one role import.
     * When several vertices succeed, the last one wins. The role is assigned directly to the
     * field, so no modification notice is sent.
     */
    public void ImportRolesFromXml(SmartElement importedEntity, ReferenceContainer refsContainer) throws ReferenceNotFoundException, Exception {

        // reading the XML content
        // <entity type="AloneEntity"> 
        //     <geometry type="Punctual" /> 
        //     <vertex name="uniformRole"> 
        //          <role type="PunctualRole" /> 
        //     </vertex> 
        // </entity>
        // --------------------------------------------------------------
        List<SmartElement> vertexList = importedEntity.getChildren2("vertex");
        for (SmartElement vertexExpr : vertexList) {
            String vertexName = vertexExpr.getAttributeValue2("name");
            // uniform role
            if (XMLUtils.importEnumFromXML(Vertex.class, vertexName) != null) {
                SmartElement roleExpr = vertexExpr.getChild2("role");
                String type = roleExpr.getAttributeValue2("type");
                // CREATE THE ROLE
                refsContainer.addReference("parentModifiable", AbstractEntity.this);
                XMLImporter<Role> roleImporter = XmlImporterProvider.getImporter(type, Role.class);
                Role role = roleImporter.importFromXML(roleExpr, refsContainer);
                // When the import gives null, a warning is logged and the role already held is
                // kept.
                if (role != null) {
                    AbstractEntity.this.role = role;
                } else {
                    Common.getLogger().warn("Unknown type of role found (" + type + ")");
                }
            } else {
                Common.getLogger().warn("Unknown type of vertex found (" + vertexName + ")");
            }
        }
    }

}
