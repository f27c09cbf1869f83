/*
 * Models an open polyline as an ordered list of 2D points joined by consecutive straight spans.
 * Its length is the sum of those spans, and it is valid once it has two points. discretize
 * subdivides each span into edges no longer than the maximal edge length and chains them without
 * closing the shape. The point list is the only exposed property. The points are serialized as
 * "point" child elements, which the nested importer reads back in order.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultPointListProperty;
import evrilio.property.InternalPointListProperty;
import evrilio.property.PointListProperty;
import evrilio.property.Property;

/**
 * Default implementation of the {@code Polyline} interface, based on a list of {@code Point2D} points.
 */
public class StandardPolyline
	extends AbstractGeometry
	implements Polyline, XMLExportable<StandardPolyline, StandardPolyline.StandardPolylineImporter> {

	/**
	 * Ordered vertices. A change to this list marks the parent as modified through the listener
	 * added in the constructor.
	 */
	private final InternalPointListProperty points = new DefaultPointListProperty("points");

	public StandardPolyline() {
		// The listener dereferences parentModifiable, so that field must be assigned before the
		// list is modified.
		points.addModificationListener(type -> parentModifiable.setAsModified(this));
	}

	@Override
	public PointListProperty pointsProperty() {
		return points;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		DefaultDiscretized result = new DefaultDiscretized(this);

		if (isValid()) {
			DefaultNode firstNode = new DefaultNode(points.getX(0), points.getY(0));
			result.addNode(firstNode);

			DefaultNode previousNode = firstNode;
			// There are count − 1 spans, each running from point index − 1 to point index, and no
			// closing span is added.
			for (int index = 1; index < points.count(); index++) {
				double deltaX = points.getX(index) - points.getX(index - 1);
				double deltaY = points.getY(index) - points.getY(index - 1);
				// The edge count is the span length over the maximal edge length, rounded up; a
				// span of length 3 with a maximum of 2 gives 2 edges.
				int segmentsCount = (int) Math.ceil(Math.sqrt(deltaX * deltaX + deltaY * deltaY) / discretizationInfo.getMaximalEdgeLength(this));

				// A span with no segment, such as two equal consecutive points, is skipped.
				if (segmentsCount < 1) {
					continue;
				}

				// previousNode carries over from span to span, so the chain stays continuous. For
				// example, (0,0),(3,0),(3,0),(3,4) with a maximum of 2 gives 2 edges, then a
				// skipped span, then 2 edges, for 5 nodes in total.
				for (int i = 1; i <= segmentsCount; i++) {
					double delta = (double) i / (double) segmentsCount;
					double xTemp = (1.0 - delta) * points.getX(index - 1) + delta * points.getX(index);
					double yTemp = (1.0 - delta) * points.getY(index - 1) + delta * points.getY(index);

					DefaultNode lastNode = new DefaultNode(xTemp, yTemp);
					result.addNode(lastNode).addEdge(new DefaultEdge(previousNode, lastNode));
					previousNode = lastNode;
				}
			}

		}

		return result;
	}

	@Override
	public double getLength() {
		double result = 0.0;
		// Sum of consecutive distances; with zero or one point the loop does not run and the
		// result is 0.0.
		for (int index = 1; index < points.count(); index++) {
			result += Point2D.distance(points.getX(index - 1), points.getY(index - 1), points.getX(index), points.getY(index));
		}
		return result;
	}

	@Override
	public boolean isValid() {
		// Two points are enough, even if they are equal, since zero-length spans are skipped
		// during discretization.
		return points.count() >= 2;
	}

	@Override
	public Geometry cloneGeometry() {
		StandardPolyline result = new StandardPolyline();
		// Each point is copied into a new Point2D.Double, so the clone's list holds point objects
		// of its own.
		List2<Point2D> newPoints = new SmartList<>(points.count());
		for (Point2D point : points) {
			newPoints.add(new Point2D.Double(point.getX(), point.getY()));
		}
		result.points.initialize(newPoints);
		return result;
	}

	@Override
	public void convertFrom(Geometry geometry) {
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("polyligne");
	}

	@Override
	public Sequence<Property> getProperties() {
		return new SmartList()
			.add2(points);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		// No presenter is supplied for any property, so the returned map is empty.
		Map<Property, PropertyPresenter> result = new HashMap<>();
		return result;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		result.setAttribute2("type", getClass().getSimpleName());

		// One "point" child per vertex, in list order; the importer relies on this order.
		for (Point2D point : points) {
			result.addContent2(XMLUtils.exportToXML(point, "point"));
		}

		return result;
	}

	@Override
	public void moveTo(double newX, double newY, double newZ) {
		throw new IllegalStateException("This method is not yet implemented.");
	}

	public static class StandardPolylineImporter
		implements XMLImporter<StandardPolyline> {
		@Override
		public StandardPolyline importFromXML(SmartElement element, ReferenceContainer references)
			throws ReferenceNotFoundException, Exception {
			StandardPolyline polyline = new StandardPolyline();
			polyline.parentModifiable = (Modifiable) references.getReference("parentModifiable");

			List2<Point2D> importedPoints = new SmartList<>();

			// Points are collected in document order and stored with initialize after the parent
			// has been attached.
			for (SmartElement child : element.getChildren2("point")) {
				importedPoints.add(XMLUtils.importPointFromXML(child));
			}

			polyline.points.initialize(importedPoints);
			return polyline;
		}
	}
}
