/*
 * Models a straight segment from (x1, y1) to (x2, y2). It can split the segment into equal mesh
 * edges, report its length, expose its four coordinates as editable properties, and write them to
 * or read them from an XML element. discretize relies on getLength and isValid before it creates
 * any node. exportToXML writes a type attribute and four coordinate attributes. The nested
 * importer reads those same attribute names back and attaches the parent modifiable taken from the
 * reference container.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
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
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.Property;

/**
 * Default implementation of Line using two doubles based values to represent points.
 */
public class StandardLine
	extends AbstractSimplePath
	implements Line, XMLExportable<StandardLine, StandardLine.StandardLineImporter> {

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		DefaultDiscretized result = new DefaultDiscretized(this);
		// The edge count is the length divided by the maximal edge length, rounded up. For
		// example, a length of 10 and a maximum of 3 give ceil(3.33) = 4 equal edges of 2.5 each.
		int segmentsCount = (int) Math.ceil(getLength() / discretizationInfo.getMaximalEdgeLength(this));

		// A segment whose endpoints coincide, or a count below one, leaves the result with no
		// nodes and no edges.
		if (isValid() && segmentsCount >= 1) {
			DefaultNode firstNode = new DefaultNode(x1.get(), y1.get());
			result.addNode(firstNode);

			DefaultNode previousNode = firstNode;
			// The loop runs from i = 1 up to and including segmentsCount, so the last node lands
			// exactly on (x2, y2) and no node repeats the start.
			for (int i = 1; i <= segmentsCount; i++) {
				// Linear interpolation at fraction i / segmentsCount: in the 4-edge example the
				// fractions are 0.25, 0.5, 0.75 and 1.0.
				double delta = (double) i / (double) segmentsCount;
				double x2temp = (1.0 - delta) * x1.get() + delta * x2.get();
				double y2temp = (1.0 - delta) * y1.get() + delta * y2.get();

				DefaultNode lastNode = new DefaultNode(x2temp, y2temp);
				// Each new node is linked to the node created just before it, which yields an open
				// chain of segmentsCount edges.
				result.addNode(lastNode).addEdge(new DefaultEdge(previousNode, lastNode));
				previousNode = lastNode;
			}
		}

		return result;
	}

	@Override
	public double getLength() {
		return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get());
	}

	@Override
	public boolean isValid() {
		// A line is valid when its endpoints differ in at least one coordinate; exact
		// floating-point equality is used.
		return x1.get() != x2.get() || y1.get() != y2.get();
	}

	@Override
	public Geometry cloneGeometry() {
		// Only the four coordinate values are set on the copy; parentModifiable is not assigned
		// here.
		StandardLine result = new StandardLine();
		result.x1.initialize(x1.get());
		result.y1.initialize(y1.get());
		result.x2.initialize(x2.get());
		result.y2.initialize(y2.get());
		return result;
	}

	@Override
	public void convertFrom(Geometry geometry) { }

	@Override
	public String getTypeName() {
		return Resource.getLabel("ligne");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Properties are listed in the order x1, y1, x2, y2, and each presenter below is keyed by
		// the same property instance.
		return new SmartList()
			.add2(x1)
			.add2(y1)
			.add2(x2)
			.add2(y2);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> result = new HashMap<>();
		result.put(x1, new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		result.put(y1, new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		result.put(x2, new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		result.put(y2, new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		return result;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		// The simple class name is stored as the type so the reader can tell which geometry the
		// element holds.
		result.setAttribute2("type", getClass().getSimpleName());
		result.setAttribute2("x1", x1.get());
		result.setAttribute2("y1", y1.get());
		result.setAttribute2("x2", x2.get());
		result.setAttribute2("y2", y2.get());
		return result;
	}

	public static class StandardLineImporter
		implements XMLImporter<StandardLine> {
		@Override
		public StandardLine importFromXML(SmartElement element, ReferenceContainer references)
			throws ReferenceNotFoundException, Exception {
			StandardLine line = new StandardLine();
			// The parent comes from the reference container under the key "parentModifiable"; it
			// is assigned before the coordinates are initialized.
			line.parentModifiable = (Modifiable) references.getReference("parentModifiable");
			line.x1.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
			line.y1.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
			line.x2.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
			line.y2.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
			return line;
		}
	}
}
