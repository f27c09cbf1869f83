/*
 * Models a closed polygon as an ordered list of 2D points, where the last point joins back to the
 * first. It computes area with the shoelace formula, perimeter over all sides including the
 * closing one, and a validity check that needs at least three distinct points. discretize uses
 * that check before subdividing every side into edges no longer than the maximal edge length. The
 * point count and area are exposed as read-only computed properties for display. The points are
 * serialized as "point" child elements, which the nested importer reads back in order.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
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
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.IntegerPropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.VertexCount;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultPointListProperty;
import evrilio.property.InternalPointListProperty;
import evrilio.property.ModificationListener;
import evrilio.property.PointListProperty;
import evrilio.property.Property;
import evrilio.property.ReadOnlyDoubleProperty;
import evrilio.property.ReadOnlyIntegerProperty;

/**
 * Default implementation of the {@code Polygon} interface, based on a list of {@code Point2D} points.
 */
public class StandardPolygon
	extends AbstractGeometry
	implements Polygon, XMLExportable<StandardPolygon, StandardPolygon.StandardPolygonImporter> {

	/**
	 * Ordered vertices. A change to this list marks the parent as modified through the listener
	 * added in the constructor.
	 */
	private final InternalPointListProperty points = new DefaultPointListProperty("points");
	private final ReadOnlyIntegerProperty pointCount;
	private final ReadOnlyDoubleProperty area;

	public StandardPolygon() {
		points.addModificationListener(type -> parentModifiable.setAsModified(this));
		// Read-only view whose value is recomputed by getArea on each get. Its listener methods do
		// nothing, so observers receive no change notifications from it.
		area = new ReadOnlyDoubleProperty() {
			@Override
			public double get() {
				return getArea();
			}
			@Override
			public String getPropertyName() {
				return "";
			}
			@Override
			public void addModificationListener(ModificationListener modificationListener) { }
			@Override
			public void removeModificationListener(ModificationListener modificationListener) { }
		};
		// Read-only view that returns the current number of points on each get; like area, it has
		// an empty name and registers no listeners.
		pointCount = new ReadOnlyIntegerProperty() {
			@Override
			public int get() {
				return points.count();
			}
			@Override
			public String getPropertyName() {
				return "";
			}
			@Override
			public void addModificationListener(ModificationListener modificationListener) { }
			@Override
			public void removeModificationListener(ModificationListener modificationListener) { }
		};
	}

	@Override
	public PointListProperty pointsProperty() {
		return points;
	}

	@Override
	public VertexCoordinates getVertex(Vertex vertex) {
		return null;
	}

	@Override
	public VertexCount getVertexCount() {
		return VertexCount.NON_COMPATIBLE;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo) {
		DefaultDiscretized result = new DefaultDiscretized(this);

		// isValid guarantees at least three pairwise distinct points, so point 0 exists and every
		// side has a nonzero length.
		if (isValid()) {
			DefaultNode firstNode = new DefaultNode(points.getX(0), points.getY(0));
			result.addNode(firstNode);

			DefaultNode previousNode = firstNode;
			// The index runs to points.count() inclusive; the final pass handles the closing side
			// from the last point back to point 0.
			for (int index = 1; index <= points.count(); index++) {
				// the last segment closes the polygon back to the first point
				int currentPoint = index == points.count() ? 0 : index;
				double deltaX = points.getX(currentPoint) - points.getX(index - 1);
				double deltaY = points.getY(currentPoint) - points.getY(index - 1);
				// Each side gets its own edge count: the side length divided by the maximal edge
				// length, rounded up.
				int segmentsCount = (int) Math.ceil(Math.sqrt(deltaX * deltaX + deltaY * deltaY) / discretizationInfo.getMaximalEdgeLength(this));

				// If a side yields no edge, an empty discretization is returned and every node
				// built so far is dropped.
				if (segmentsCount < 1) {
					return new DefaultDiscretized(this);
				}

				for (int i = 1; i <= segmentsCount; i++) {
					// On the closing side the last interpolated node would coincide with the first
					// node, so it is skipped and the closing edge is added after the loop instead.
					if (index == points.count() && i == segmentsCount) {
						break;
					}

					double delta = (double) i / (double) segmentsCount;

					int currentX = index == points.count() ? 0 : index;
					int currentY = index == points.count() ? 0 : index;

					double xTemp = (1.0 - delta) * points.getX(index - 1) + delta * points.getX(currentX);
					double yTemp = (1.0 - delta) * points.getY(index - 1) + delta * points.getY(currentY);

					DefaultNode lastNode = new DefaultNode(xTemp, yTemp);
					result.addNode(lastNode).addEdge(new DefaultEdge(previousNode, lastNode));
					previousNode = lastNode;
				}
			}
			// This edge closes the ring. For example, the triangle (0,0),(4,0),(0,3) with a
			// maximum of 2 gives 2, 3 and 2 edges per side, which produces 7 nodes and 7 edges in
			// total.
			result.addEdge(new DefaultEdge(previousNode, result.getFirstNode()));
		}

		return result;
	}

	@Override
	public double getArea() {
		// Fewer than three points enclose no area.
		if (points.count() < 3) {
			return 0.0;
		}

		double result = 0.0;

		// Shoelace sum over all sides, with the successor of the last point wrapping to 0. For the
		// square (0,0),(2,0),(2,2),(0,2) the terms are 0, 4, 4 and 0, so the area is 0.5 × 8 = 4.
		// The absolute value makes the result independent of vertex orientation.
		for (int i = 0; i < points.count(); i++) {
			result += points.getX(i) * points.getY(i == points.count() - 1 ? 0 : i + 1)
					- points.getX(i == points.count() - 1 ? 0 : i + 1) * points.getY(i);
		}

		return 0.5 * Math.abs(result);
	}

	@Override
	public double getPerimeter() {
		if (points.count() < 3) {
			return 0.0;
		}

		double result = 0.0;

		// Each point is measured against its predecessor, with point 0 paired with the last point,
		// so the closing side is included.
		for (int i = 0; i < points.count(); i++) {
			result += Point2D.distance(
					points.getX(i == 0 ? points.count() - 1 : i - 1), points.getY(i == 0 ? points.count() - 1 : i - 1),
					points.getX(i), points.getY(i));
		}

		return result;
	}

	@Override
	public boolean isValid() {
		if (points.count() < 3) {
			return false;
		} else {
			// Pairwise comparison of exact coordinates, O(n²): any repeated point makes the
			// polygon invalid. Collinear points are still accepted.
			for (int i = 0; i < points.count(); i++) {
				for (int j = i + 1; j < points.count(); j++) {
					if (points.getX(i) == points.getX(j) && points.getY(i) == points.getY(j)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public Geometry cloneGeometry() {
		// Each point is copied into a new Point2D.Double, so the clone's list holds point objects
		// of its own; parentModifiable is not set here.
		StandardPolygon result = new StandardPolygon();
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
	public void moveTo(double newX, double newY, double newZ) {
		throw new IllegalStateException("This method is not yet implemented.");
	}

	@Override
	public String getTypeName() {
		return Resource.getLabel("polygone");
	}

	@Override
	public Sequence<Property> getProperties() {
		// Only the derived count and area are exposed, not the point list itself.
		return new SmartList()
			.add2(pointCount)
			.add2(area);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters() {
		Map<Property, PropertyPresenter> result = new HashMap<>();
		result.put(pointCount, new IntegerPropertyPresenter(pointCount, "n", Resource.getLabel("n_points")));
		result.put(area, new DoublePropertyPresenter(area, Resource.getLabel("surface_symbole"), Resource.getLabel("surface"), GUIFactory.DECIMAL_FORMATTER_00));
		return result;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		result.setAttribute2("type", getClass().getSimpleName());

		// One "point" child per vertex, in list order; the importer relies on this order to
		// rebuild the polygon.
		for (Point2D point : points) {
			result.addContent2(XMLUtils.exportToXML(point, "point"));
		}

		return result;
	}

	public static class StandardPolygonImporter
		implements XMLImporter<StandardPolygon> {
		@Override
		public StandardPolygon importFromXML(SmartElement element, ReferenceContainer references)
			throws ReferenceNotFoundException, Exception {
			StandardPolygon polygon = new StandardPolygon();
			polygon.parentModifiable = (Modifiable) references.getReference("parentModifiable");

			// Child "point" elements are read in document order and stored with initialize after
			// the parent has been attached.
			List2<Point2D> importedPoints = new SmartList<>();

			for (SmartElement child : element.getChildren2("point")) {
				importedPoints.add(XMLUtils.importPointFromXML(child));
			}

			polygon.points.initialize(importedPoints);
			return polygon;
		}
	}
}
