/*
 * Describes a group layout that fills a disc with points on concentric rings around a centre, and
 * turns it into positioned geometries. n sets how many points sit on each ring and m how many
 * radial steps divide the radius. All five values are properties whose listeners mark the parent
 * Modifiable as changed. generateGeometries calls the supplied factory once per point and moves
 * each geometry into place, while exportToXML and the nested importer write and read the same five
 * named attributes.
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

public class DiscGroupGeometryWizard extends AbstractGroupGeometryWizard
		implements GroupGeometryWizard,
		XMLExportable<DiscGroupGeometryWizard, DiscGroupGeometryWizard.DiscGroupGeometryWizardImporter> {

	private final InternalDoubleProperty x;
	private final InternalDoubleProperty y;
	private final InternalDoubleProperty radius;
	private final InternalIntegerProperty n;
	private final InternalIntegerProperty m;

	/**
	 * Listeners read parentModifiable when they fire, so whichever parent is set after
	 * construction, including by the importer, is the one notified.
	 */
	public DiscGroupGeometryWizard() {
		x = new DefaultDoubleProperty("x", 0.0);
		x.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		y = new DefaultDoubleProperty("y", 0.0);
		y.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		radius = new DefaultDoubleProperty("radius", 0.0);
		radius.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		n = new DefaultIntegerProperty("n", 0);
		n.addModificationListener((modType) -> parentModifiable.setAsModified(this));
		m = new DefaultIntegerProperty("m", 0);
		m.addModificationListener((modType) -> parentModifiable.setAsModified(this));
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

	public IntegerProperty mProperty() {
		return m;
	}

	@Override
	public boolean isValid() {
		// Only radius and n are checked; m may be zero, and then generateGeometries returns an
		// empty list.
		return radius.get() > 0 && n.get() >= 2;
	}

	@Override
	public GroupGeometryWizard cloneGroupGeometryWizard() {
		// Only the five values are copied; the new wizard keeps the base default parent.
		final DiscGroupGeometryWizard groupProperty = new DiscGroupGeometryWizard();
		groupProperty.x.initialize(x.get());
		groupProperty.y.initialize(y.get());
		groupProperty.radius.initialize(radius.get());
		groupProperty.n.initialize(n.get());
		groupProperty.m.initialize(m.get());
		return groupProperty;
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("points_sur_disque");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList().add2(x).add2(y).add2(radius).add2(n).add2(m);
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
		map.put(n, new IntegerPropertyPresenter(n, "<html>N<sub>r</sub></html>", Resource.getLabel("n_disque")));
		map.put(m, new IntegerPropertyPresenter(m, "<html>N<sub>>&theta;</sub></html>",
				Resource.getLabel("theta_assistant_tasseldo")));
		return map;
	}

	@Override
	public List<Geometry> generateGeometries(Supplier<Geometry> geometryFactory) {
		List<Geometry> geometries = new SmartList<>();
		// Starting at n - 1 emits one centre point instead of n coincident ones, because every
		// index below n lands on ring 0. The loop yields n(m - 1) + 1 points; with n = 4 and m =
		// 2, i runs from 3 to 7, giving the centre at i = 3 and four points on ring 1. The modulo
		// needs n > 0, which a passing isValid implies.
		for (int i = n.get() - 1; i < n.get() * m.get(); i++) {
			Geometry newGeometry = geometryFactory.get();
			// Position around the ring, from 0 to n - 1.
			int idxR = i % n.get();
			// ring index, computed with integer division (0 is the centre)
			int idxT = (int) Math.ceil(i / n.get());
			// Every ring uses the same n angles, so points on different rings line up along n
			// rays; for i = 3 and n = 4 the angle is 3π/2.
			double angle = 1d * idxR / n.get() * Math.PI * 2;
			// Ring k sits at k/m of the radius, so the outermost ring, k = m - 1, stays inside the
			// disc edge; with m = 2 the only ring is at half the radius.
			newGeometry.moveTo(x.get() + 1d * idxT / m.get() * radius.get() * Math.cos(angle),
					y.get() + 1d * idxT / m.get() * radius.get() * Math.sin(angle), angle);
			geometries.add(newGeometry);
		}
		return geometries;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public SmartElement exportToXML(String name) {
		final SmartElement groupElement = new DefaultSmartElement(name);
		// The simple class name is the type key that GroupEntity's importer uses to select the
		// importer.
		groupElement.setAttribute2("type", getClass().getSimpleName());
		groupElement.setAttribute2("x", x.get());
		groupElement.setAttribute2("y", y.get());
		groupElement.setAttribute2("radius", radius.get());
		groupElement.setAttribute2("n", n.get());
		groupElement.setAttribute2("m", m.get());
		return groupElement;
	}

	public static class DiscGroupGeometryWizardImporter implements XMLImporter<DiscGroupGeometryWizard> {

		@Override
		public DiscGroupGeometryWizard importFromXML(final SmartElement source,
				final ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			final DiscGroupGeometryWizard groupProperty = new DiscGroupGeometryWizard();
			// The parent comes from the reference container, where GroupEntity's importer has put
			// the enclosing group.
			groupProperty.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
			groupProperty.x.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			groupProperty.y.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			groupProperty.radius.initialize(source.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			groupProperty.n.initialize(source.getAttributeValue2(XMLExportablePrototype.INTEGER, "n"));
			groupProperty.m.initialize(source.getAttributeValue2(XMLExportablePrototype.INTEGER, "m"));
			return groupProperty;
		}

	}

}
