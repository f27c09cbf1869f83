/*
 * Models a 2D point whose x and y coordinates are double properties. Any change to either property
 * marks the owning parent as modified. Besides cloning and display properties, the point can be
 * repositioned with moveTo. It serializes itself as XML attributes "x" and "y", which the nested
 * importer reads back after attaching the parent modifiable from the reference container.
 */
package evrilio.foxta.business.entity.geometry;

import java.util.HashMap;
import java.util.Map;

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
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

/**
 * Default implementation of the {@code Point} interface, based on two double properties as x and y coordinates.
 */
public class StandardPoint
	extends AbstractGeometry
	implements Point, XMLExportable<StandardPoint, StandardPoint.StandardPointImporter> {

	/**
	 * Both coordinates start at 0.0. The same instances are returned by xProperty/yProperty,
	 * listed by getProperties, and used as keys in getPropertyPresenters.
	 */
	private final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0.0);
	private final InternalDoubleProperty y = new DefaultDoubleProperty("y", 0.0);

	public StandardPoint() {
		// Each listener dereferences parentModifiable on every modification, so that field must be
		// assigned before x or y is changed through set.
		x.addModificationListener(type -> parentModifiable.setAsModified(this));
		y.addModificationListener(type -> parentModifiable.setAsModified(this));
	}

	@Override
	public DoubleProperty xProperty() {
		return x;
	}

	@Override
	public double getX() {
		return xProperty().get();
	}

	@Override
	public DoubleProperty yProperty() {
		return y;
	}

	@Override
	public double getY() {
		return yProperty().get();
	}

	@Override
	public boolean isValid() {
		// Any pair of coordinates is accepted, so a point is always valid.
		return true;
	}

	@Override
	public Geometry cloneGeometry() {
		// The copy gets the same x and y values through initialize; its parentModifiable is not
		// set here.
		StandardPoint result = new StandardPoint();
		result.x.initialize(x.get());
		result.y.initialize(y.get());
		return result;
	}

	@Override
	public void convertFrom(Geometry geometry) {
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("point");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList()
			.add2(x)
			.add2(y);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> result = new HashMap<>();
		result.put(x, new DoublePropertyPresenter(x, Resource.getLabel("x_m"), Resource.getLabel("x_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		result.put(y, new DoublePropertyPresenter(y, Resource.getLabel("y_m"), Resource.getLabel("y_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return result;
	}

	@Override
	public void moveTo(double newX, double newY, double newZ) {
		x.set(newX);
		y.set(newY);
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		// The attribute names "x" and "y" must match the ones read by StandardPointImporter.
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("x", x.get());
		result.setAttribute2("y", y.get());
		return result;
	}

	public static class StandardPointImporter
		implements XMLImporter<StandardPoint> {
		@Override
		public StandardPoint importFromXML(SmartElement element, ReferenceContainer references)
			throws ReferenceNotFoundException, Exception {
			StandardPoint point = new StandardPoint();
			// The parent is attached before the coordinates are initialized, so it is in place for
			// the listeners registered in the constructor.
			point.parentModifiable = (Modifiable) references.getReference("parentModifiable");
			point.x.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
			point.y.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
			return point;
		}
	}
}
