/*
 * Describes a group layout of n points spaced evenly on a circle with a given centre and radius,
 * and turns it into positioned geometries. The four values live in properties whose modification
 * listeners mark the parent Modifiable as changed. That parent starts as the base class default
 * and is set later by setParentModifiable or, on XML import, from the reference container.
 * generateGeometries asks a supplied factory for each geometry and moves it into place, and
 * exportToXML and the nested importer write and read the same four attributes by name.
 */
package evrilio.foxta.business.entity.group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultIntegerProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.IntegerProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalIntegerProperty;
import evrilio.property.Property;

public class CircularGroupGeometryWizard extends AbstractGroupGeometryWizard
		implements GroupGeometryWizard,
		XMLExportable<CircularGroupGeometryWizard, CircularGroupGeometryWizard.CircularGroupPropertyImporter> {

	private final InternalDoubleProperty x;
	private final InternalDoubleProperty y;
	private final InternalDoubleProperty radius;
	private final InternalIntegerProperty n;

	/**
	 * Each listener reads parentModifiable when it fires, not when it is registered, so a parent
	 * set after construction still receives the change notices.
	 */
	public CircularGroupGeometryWizard() {
		x = new DefaultDoubleProperty("x", 0.0);
		x.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		y = new DefaultDoubleProperty("y", 0.0);
		y.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		radius = new DefaultDoubleProperty("radius", 0.0);
		radius.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		n = new DefaultIntegerProperty("n", 0);
		n.addModificationListener((modType) -> parentModifiable.setAsModified(this));
	}

	public DoubleProperty xProperty() {
		return x;
	}

	public DoubleProperty yProperty() {
		return y;
	}

	public DoubleProperty radiusProperty() {
		return radius;
	}

	public IntegerProperty nProperty() {
		return n;
	}

	@Override
	public boolean isValid() {
		// Valid means at least two points on a circle of positive radius; x and y have no
		// constraint.
		return radius.get() > 0 && n.get() >= 2;
	}

	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard() {
		// The copy keeps only the four values; its parentModifiable stays the base default until a
		// caller sets one.
		final CircularGroupGeometryWizard groupProperty = new CircularGroupGeometryWizard();
		groupProperty.x.initialize(x.get());
		groupProperty.y.initialize(y.get());
		groupProperty.radius.initialize(radius.get());
		groupProperty.n.initialize(n.get());
		return groupProperty;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("points_sur_cercle");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(x).add2(y).add2(radius).add2(n);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		final Map<Property, PropertyPresenter> map = new HashMap<>();
		map.put(x, new DoublePropertyPresenter(x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		map.put(y, new DoublePropertyPresenter(y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"),
				GUIFactory.DECIMAL_FORMATTER_00));
		map.put(radius, new DoublePropertyPresenter(radius, Resource.getLabel("rayon_m"),
				Resource.getLabel("rayon_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		map.put(n, new IntegerPropertyPresenter(n, "nl", Resource.getLabel("nombre_points")));
		return map;
	}

	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> geometryFactory) {
		List<Geometry> geometries = new SmartList<>();
		// If n is zero or negative the loop does not run and the list comes back empty.
		for (int i = 0; i < n.get(); i++) {
			Geometry newGeometry = geometryFactory.get();
			// The 1d factor makes the division floating point; with n = 4, i = 0..3 gives 0, π/2,
			// π and 3π/2 radians.
			double angle = 1d * i / n.get() * Math.PI * 2;
			// The point is placed at the centre plus radius times (cos, sin) of the angle, and the
			// angle itself goes in as the third moveTo argument.
			newGeometry.moveTo(x.get() + radius.get() * Math.cos(angle), y.get() + radius.get() * Math.sin(angle),
					angle);
			geometries.add(newGeometry);
		}
		return geometries;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public SmartElement exportToXML(String name) {
		final SmartElement groupElement = new DefaultSmartElement(name);
		// The simple class name is the type key; GroupEntity's importer passes this attribute to
		// XmlImporterProvider to pick this class's importer.
		groupElement.setAttribute2("type", getClass().getSimpleName());
		groupElement.setAttribute2("x", x.get());
		groupElement.setAttribute2("y", y.get());
		groupElement.setAttribute2("radius", radius.get());
		groupElement.setAttribute2("n", n.get());
		return groupElement;
	}

	public static class CircularGroupPropertyImporter implements XMLImporter<CircularGroupGeometryWizard> {

		@Override
		public CircularGroupGeometryWizard importFromXML(final SmartElement source,
				final ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			final CircularGroupGeometryWizard groupProperty = new CircularGroupGeometryWizard();
			// GroupEntity's importer registers the group under this key just before importing the
			// wizard, so here the parent is that group.
			groupProperty.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			// The attribute names must match the ones exportToXML writes.
			groupProperty.x.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			groupProperty.y.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			groupProperty.radius.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			groupProperty.n.initialize(source.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			return groupProperty;
		}

	}

}
