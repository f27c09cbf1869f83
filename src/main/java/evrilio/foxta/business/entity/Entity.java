/*
 * Declares what an entity offers: geometry lookup at a point and as a sequence, a role that can be
 * read, set or computed at a point, a validity check, cloning and a double property for a
 * producible set serial.
 */
package evrilio.foxta.business.entity;

import evrilio.common.Sequence;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableBranch;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.Role;
import evrilio.property.DoubleProperty;

public interface Entity extends XMLExportablePrototype, ModifiableBranch<Entity> {

    Geometry getGeometryAt(double x, double y);

    Sequence<Geometry> getGeometries();

    Role getRole();

    void setRole(final Role role);

    Role computeRoleAt(double x, double y);

    boolean isValid();

    Entity cloneEntity();

    DoubleProperty producibleSetSerialProperty();

}
