/*
 * Holds a group of geometries produced through a GroupGeometryWizard, together with a second list
 * of AloneEntity objects, one per geometry. Each of those entities gets an InGroupRole that ties
 * the group's own role to this group. resetAloneEntities rebuilds that second list from the
 * current geometries, so the list reflects the geometries only as they were at its last call.
 * exportToXML writes the wizard, the geometries and the roles as child content, and the nested
 * importer reads them back in that order before rebuilding the alone entities.
 */
package evrilio.foxta.business.entity.group;

import java.util.List;

import evrilio.common.Common;
import evrilio.common.List2;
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
import evrilio.foxta.business.entity.AbstractEntity;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.gui.XmlImporterProvider;

public class GroupEntity<T extends Geometry> extends AbstractEntity
		implements XMLExportable<GroupEntity<T>, GroupEntity.GroupEntityImporter<T>> {

	private GroupGeometryWizard groupGeometryWizard;
	private final List2<Geometry> geometries;
	private final List2<AloneEntity> entities;

	public GroupEntity() {
		geometries = new SmartList<>();
		entities = new SmartList<>();
	}

	@Override
	public Geometry getGeometryAt(final double x, final double y) {
		if (geometries.isEmpty()) {
			return null;
		}
		// The kind of the first geometry decides the search: only point groups are searched, and
		// any other kind returns null.
		if (geometries.get(0) instanceof Point) {
			return getPointGeometryAt(x, y);
		}
		return null;
	}

	/**
	 * Vide la liste des géométries.
	 */
	public void clearGeometries() {
		geometries.clear();
	}

	private Geometry getPointGeometryAt(double x, double y) {
		for (Geometry g : geometries) {
			Point p = (Point) g;
			// Coordinates must match exactly, with no tolerance, so only a position read from the
			// same point will hit it.
			if (p.xProperty().get() == x && p.yProperty().get() == y) {
				return p;
			}
		}
		return null;
	}

	@Override
	public Sequence<Geometry> getGeometries() {
		return geometries.cloneSequence();
	}

	@Override
	protected AbstractEntity getClone() {
		GroupEntity<T> clone = new GroupEntity<>();
		// The copy gets a new wizard and cloned geometries but an empty entity list until
		// resetAloneEntities is called on it.
		clone.groupGeometryWizard = groupGeometryWizard.cloneGroupGeometryWizard();
		for (Geometry geometry : this.geometries) {
			clone.addGeometry(geometry.cloneGeometry());
		}
		return clone;
	}

	public void addGeometry(Geometry newGeom) {
		geometries.add(newGeom);
	}

	public List<AloneEntity> getAloneEntities() {
		return new SmartList<>(entities);
	}

	/**
	 * Supprime une entité indépendante ainsi que la géométrie associée.
	 *
	 * @param entity un objet AloneEntity
	 */
	public void removeEntity(AloneEntity entity) {
		// The geometry is removed as well, so the two lists keep one geometry per alone entity.
		entities.remove(entity);
		geometries.remove(entity.getGeometry());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public SmartElement exportToXML(String name) {
		final SmartElement groupElement = new DefaultSmartElement(name);
		// The full name: the entity importers look a simple name up in the package of Entity, not in this one.
		groupElement.setAttribute2("type", getClass().getName());
		groupElement.setAttribute2("producibleSetSerial", producibleSetSerialProperty().get());
		groupElement.addContent2(groupGeometryWizard, "groupProperty");
		for (final Geometry g : geometries) {
			groupElement.addContent2(g, "geometry");
		}
		exportRolesToXml(groupElement);
		return groupElement;
	}

	public GroupGeometryWizard getGroupGeometryWizard() {
		return groupGeometryWizard;
	}

	public void setGroupGeometryWizard(GroupGeometryWizard groupGeometryWizard) {
		this.groupGeometryWizard = groupGeometryWizard;
	}

	public void resetAloneEntities() {
		// Old alone entities are dropped rather than updated, so earlier AloneEntity objects are
		// no longer in the list.
		entities.clear();
		for (final Geometry geometry : geometries) {
			final AloneEntity aet = new AloneEntity();
			aet.setRole(new InGroupRole<>(getRole(), this));
			aet.setGeometry(geometry);
			entities.add(aet);
		}
	}

	public static class GroupEntityImporter<T extends Geometry> implements XMLImporter<GroupEntity<T>> {
		@SuppressWarnings("unchecked")
		@Override
		public GroupEntity importFromXML(final SmartElement source, final ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			final GroupEntity<T> group = new GroupEntity<>();
			// The parent is read before the group replaces it in the container, so the wizard and
			// geometry importers below receive this group as their parentModifiable.
			group.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			referenceContainer.addReference("parentModifiable", group);
			final SmartElement groupPropertyElement = source.getChild2("groupProperty");
			final String type = groupPropertyElement.getAttributeValue2("type");
			// A missing producibleSetSerial attribute falls back to 0.0.
			group.producibleSetSerialProperty.set(
					source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "producibleSetSerial", 0.0));
			GroupGeometryWizard groupProperty = XmlImporterProvider.getImporter(type, GroupGeometryWizard.class)
					.importFromXML(groupPropertyElement, referenceContainer);
			// A null wizard result is only logged, and the wizard stays unset.
			if (groupProperty != null) {
				group.groupGeometryWizard = groupProperty;
			} else {
				Common.getLogger().warn("Unknown type of group property found (" + type + ")");
			}
			for (final SmartElement x : source.getChildren2("geometry")) {
				final String typeGeometry = x.getAttributeValue2("type");
				final Geometry g = XmlImporterProvider.getImporter(typeGeometry, Geometry.class).importFromXML(x,
						referenceContainer);
				// Geometries whose importer returns null are logged and left out, so the list may
				// be shorter than the exported one.
				if (g != null) {
					group.geometries.add(g);
				} else {
					Common.getLogger().warn("Unknown type of geometry found (" + typeGeometry + ")");
				}
			}
			// Roles must be loaded before resetAloneEntities, because each new alone entity wraps
			// getRole() in its InGroupRole.
			group.ImportRolesFromXml(source, referenceContainer);
			group.resetAloneEntities();
			return group;
		}

	}

}
