/*
 * Scope tied to one entity taken from an entity container, with priority 3. A discretizable is
 * covered only when it is the very same object as the entity's first geometry. The scope stays
 * valid while the entity is still in the container's entity list. Export writes the entity's
 * position in that list, and the importer looks that position up in the container it is given, so
 * the list order must match between export and import.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;
import evrilio.property.SwitchableListProperty;

public class EntityScope extends AbstractDiscretizationInfoScope implements XMLExportable<EntityScope, EntityScope.EntityScopeImporter> {
	private final InternalObjectProperty<Entity> entity;
	/**
	 * Used both for the validity check and for turning the entity into an index and back.
	 */
	private final EntityContainer entityContainer;

	public EntityScope(EntityContainer entityContainer) {
		entity = new DefaultObjectProperty<>("entity");
		entity.addModificationListener(type -> parentModifiable.setAsModified(this));
		this.entityContainer = entityContainer;
	}

	public ObjectProperty<Entity> getEntity() {
		return entity;
	}

	@Override
	public boolean isConcerned(Discretizable discretizable) {
		// Uses an identity comparison against the first geometry only, so any later geometries of
		// the entity are not matched.
		return entity.get().getGeometries().get(0) == discretizable;
	}

	@Override
	public int getPriority() {
		return 3;
	}

	@Override
	public boolean isValid() {
		// indexOf returns -1 once the entity has been removed from the container, which makes the
		// scope invalid.
		return ((SwitchableListProperty) entityContainer.entitiesProperty()).indexOf(entity.get()) > -1;
	}

	@Override
	public String getName() {
		return "Entity";
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);

		element.setAttribute2("type", getClass().getSimpleName());
		// Stores the entity as its index in the container's entity list, not as the object itself.
		element.setAttribute2("entity", Integer.valueOf(((SwitchableListProperty) entityContainer.entitiesProperty()).indexOf(entity.get())));

		return element;
	}

	public static class EntityScopeImporter implements XMLImporter<EntityScope> {
		@Override
		public EntityScope importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception {
			// The reference container must provide both "entityContainer" and "parentModifiable".
			EntityScope scope = new EntityScope((EntityContainer) container.getReference("entityContainer"));

			scope.parentModifiable = (Modifiable) container.getReference("parentModifiable");
			// The stored index is resolved against the container of the new scope, which is the
			// one just taken from the reference container.
			scope.entity.initialize(scope.entityContainer.entitiesProperty().get((Integer) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "entity")));

			return scope;
		}
	}
}
