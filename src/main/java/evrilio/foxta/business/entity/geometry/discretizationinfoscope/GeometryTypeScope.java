/*
 * Scope that covers every discretizable that is an instance of a chosen geometry class, with
 * priority 2 and always valid. A change to the chosen class marks the scope as modified on its
 * parent. Export writes only the class's simple name. The importer rebuilds the full class name
 * from the package of Geometry and loads it with Class.forName.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;

public class GeometryTypeScope extends AbstractDiscretizationInfoScope implements XMLExportable<GeometryTypeScope, GeometryTypeScope.GeometryTypeScopeImporter> {
	/**
	 * The selected Geometry subtype. It is held as a Class so that matching can use isInstance.
	 */
	private final InternalObjectProperty<Class<? extends Geometry>> geometryClass;

	public GeometryTypeScope() {
		geometryClass = new DefaultObjectProperty<>("geometryClass");
		geometryClass.addModificationListener(type -> parentModifiable.setAsModified(this));
	}

	public ObjectProperty<Class<? extends Geometry>> geometryClassProperty() {
		return geometryClass;
	}

	@Override
	public boolean isConcerned(Discretizable discretizable) {
		// isInstance also matches subclasses of the chosen class, and returns false for a null
		// discretizable.
		return geometryClass.get().isInstance(discretizable);
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String getName() {
		return "GeometryType";
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);

		element.setAttribute2("type", getClass().getSimpleName());
		// Only the simple name is written, so the class cannot be resolved later unless it is in
		// the same package as Geometry.
		element.setAttribute2("geometryClass", geometryClass.get().getSimpleName());

		return element;
	}

	public static class GeometryTypeScopeImporter implements XMLImporter<GeometryTypeScope> {
		@Override
		public GeometryTypeScope importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception {
			GeometryTypeScope scope = new GeometryTypeScope();

			// Assigns the parent directly, from the "parentModifiable" reference, without going
			// through setParentModifiable.
			scope.parentModifiable = (Modifiable) container.getReference("parentModifiable");
			// The simple name is exported, so the class is resolved in the geometry package
			scope.geometryClass.initialize((Class<? extends Geometry>) Class.forName(Geometry.class.getPackage().getName() + "." + element.getAttributeValue2("geometryClass")));

			return scope;
		}
	}
}
