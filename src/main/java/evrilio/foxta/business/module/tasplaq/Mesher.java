package evrilio.foxta.business.module.tasplaq;

import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.DoubleUnaryOperator;
import java.util.function.Predicate;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.index.kdtree.KdNode;
import com.vividsolutions.jts.index.kdtree.KdTree;
import com.vividsolutions.jts.index.quadtree.Quadtree;

import evrilio.common.GUIFactory;
import evrilio.common.ImmutablePoint;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.foxta.business.entity.DefaultEdge;
import evrilio.foxta.business.entity.DefaultNode;
import evrilio.foxta.business.entity.DefaultTriangle;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Refinement;
import evrilio.foxta.business.entity.role.Role;

/**
 * Meshes the plate of a variant from its entities. The contours of the surfaces, the paths and the
 * points of the entities kept by {@link #prepare(Predicate)} constrain the mesh: every contour and
 * path segment is followed by mesh edges and every point is a mesh node, so that each element,
 * edge and node can take the roles of the entities (TasplaqTPLEncoder.populateMesh). Only the
 * elements inside the surfaces are kept.
 * <p>
 * The rectangular mesh is the grid of all the abscissas and ordinates of the constraints, each gap
 * cut by the maximal step. The triangular mesh is a Delaunay triangulation of the constraints and
 * of a lattice of points (triangular, or square with the square mesh option), refined by inserting
 * circumcentres until no triangle is longer than the local size (the maximal step, divided by the
 * ratio of the refinement surfaces and reduced near the imposed mesh density nodes) or sharper
 * than the minimal angle of the mesh options; a constraint segment whose diametral circle holds a
 * vertex is halved, so that every constraint stays an edge of the triangulation.
 */
public class Mesher {

	/** Distance under which two vertices are one. */
	private static final double TOLERANCE = 1e-6;
	/** Shortest edge that the refinement still cuts. */
	private static final double MINIMAL_LENGTH = 1e-3;
	/** Bound on the refinement passes. */
	private static final int MAXIMAL_PASS_COUNT = 100;

	private final TasplaqVariant variant;
	/** Constraint segments as {x1, y1, x2, y2}. */
	private final List2<double[]> segments = new SmartList<>();
	private final List2<Point2D> points = new SmartList<>();
	/** Union of the surfaces: the part of the plane that is meshed. */
	private final Area domain = new Area();
	/**
	 * Keyed by identity, so two surfaces with the same outline each keep their ratio; sizeAt takes
	 * the finest.
	 */
	private final Map<Area, Double> refinements = new IdentityHashMap<>();
	/** Imposed mesh density nodes as {x, y, ratio}. */
	private final List2<double[]> densityNodes = new SmartList<>();
	/**
	 * Set by stop() from another thread and read by checkStop(), hence volatile.
	 */
	private volatile boolean stopped;

	// triangulation in progress
	private KdTree vertices;
	/**
	 * Every vertex in creation order, the input of each triangulation; a refinement pass tells by
	 * its growth that it created a vertex.
	 */
	private List2<ImmutablePoint> sites;
	/**
	 * A set of arrays, so compared by identity; the linked order keeps every pass over it in the
	 * same order from run to run.
	 */
	private Set<ImmutablePoint[]> constraints;
	/** Constraints indexed by the bounds of their diametral circle. */
	private Quadtree constraintIndex;

	public Mesher(final TasplaqVariant variant) {
		this.variant = variant;
	}

	/**
	 * Reads the geometries of the entities accepted by the filter (their contours, paths and
	 * points), the refinement surfaces among them and the imposed mesh density nodes of the
	 * variant.
	 *
	 * @return this mesher
	 */
	public Mesher prepare(final Predicate<Entity> filter) {
		for (final Entity entity : variant.entitiesProperty()) {
			final Role role = role(entity);
			// Density nodes are read before the filter, so they shape the sizes even when their
			// entity is not a constraint.
			if (role instanceof ImposedMeshDensityNode)
				for (final evrilio.foxta.business.entity.geometry.Geometry geometry : entity.getGeometries())
					if (geometry instanceof Punctual)
						densityNodes.add(new double[] {((Punctual) geometry).getX(), ((Punctual) geometry).getY(),
								((ImposedMeshDensityNode) role).meshRatioProperty().get()});
			if (!filter.test(entity))
				continue;
			for (final evrilio.foxta.business.entity.geometry.Geometry geometry : entity.getGeometries()) {
				if (geometry instanceof Punctual) {
					// Same precision as the punctual roles use to find their node.
					points.add(new Point2D.Double(Tools.truncateValue(((Punctual) geometry).getX(), GUIFactory.DECIMAL_FORMATTER_000),
							Tools.truncateValue(((Punctual) geometry).getY(), GUIFactory.DECIMAL_FORMATTER_000)));
				} else if (geometry instanceof Discretizable) {
					final Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
					// Even-odd, so a loop inside another loop of the same geometry makes a hole in
					// the area.
					final Path2D contour = new Path2D.Double(Path2D.WIND_EVEN_ODD);
					for (int i = 0; i < discretized.getEdgeCount(); i++) {
						final int node1 = discretized.getNode1Index(i);
						final int node2 = discretized.getNode2Index(i);
						segments.add(new double[] {discretized.getX(node1), discretized.getY(node1), discretized.getX(node2), discretized.getY(node2)});
						// An edge not starting where the previous one ended opens a new loop of
						// the path.
						if (i == 0 || node1 != discretized.getNode2Index(i - 1))
							contour.moveTo(discretized.getX(node1), discretized.getY(node1));
						contour.lineTo(discretized.getX(node2), discretized.getY(node2));
					}
					if (geometry instanceof Surface) {
						final Area area = new Area(contour);
						domain.add(area);
						// Every ratio is kept here; sizeAt ignores ratios not above 1.
						if (role instanceof Refinement)
							refinements.put(area, ((Refinement) role).ratioProperty().get());
					}
				}
			}
		}
		return this;
	}

	/**
	 * Tells whether a grid follows every constraint: there is a surface and all the contour and
	 * path segments are parallel to the axes.
	 */
	public boolean isCompatibleWithRectangularMesh() {
		if (domain.isEmpty())
			return false;
		for (final double[] s : segments)
			if (Math.abs(s[2] - s[0]) > TOLERANCE && Math.abs(s[3] - s[1]) > TOLERANCE)
				return false;
		return true;
	}

	/**
	 * Computes the grid of the abscissas and ordinates of the constraints, each gap cut into equal
	 * elements no longer than the maximal step.
	 */
	public RectangularMesh computeRectangularMesh() throws InterruptedException {
		final double step = getStep();
		final TreeSet<Double> xKeys = new TreeSet<>();
		final TreeSet<Double> yKeys = new TreeSet<>();
		for (final double[] s : segments) {
			addKey(xKeys, s[0]);
			addKey(xKeys, s[2]);
			addKey(yKeys, s[1]);
			addKey(yKeys, s[3]);
		}
		for (final Point2D point : points) {
			addKey(xKeys, point.getX());
			addKey(yKeys, point.getY());
		}
		final DefaultRectangularMesh mesh = new DefaultRectangularMesh();
		// A uniform step: refinement surfaces and density nodes do not act on the rectangular
		// mesh.
		for (final double x : subdivide(xKeys, c -> step))
			mesh.eventuallyAddXNodeCoordinate(x);
		for (final double y : subdivide(yKeys, c -> step))
			mesh.eventuallyAddYNodeCoordinate(y);
		checkStop();
		mesh.recompile();
		return mesh;
	}

	/**
	 * Computes the triangular mesh of the surfaces, refined as told in the class comment.
	 */
	public TriangularMesh computeTriangularMesh() throws InterruptedException {
		final double step = getStep();
		final boolean square = variant.getMeshOptions().isSquareMesh();
		final double minimalAngle = Math.toRadians(variant.getMeshOptions().getMinimalAngle());
		vertices = new KdTree();
		sites = new SmartList<>();
		constraints = new LinkedHashSet<>();
		constraintIndex = new Quadtree();

		// The points first, so that their exact place is kept when a contour passes nearby.
		for (final Point2D point : points)
			vertex(point.getX(), point.getY());
		// The segments are noded: cut where they cross or touch, so that they meet at their ends only.
		final GeometryFactory factory = new GeometryFactory();
		final List2<Geometry> lines = new SmartList<>();
		// A shorter segment would snap to one vertex and give no constraint.
		for (final double[] s : segments)
			if (Math.hypot(s[2] - s[0], s[3] - s[1]) > TOLERANCE)
				lines.add(factory.createLineString(new Coordinate[] {new Coordinate(s[0], s[1]), new Coordinate(s[2], s[3])}));
		if (!lines.isEmpty()) {
			// The union nodes the lines; each pair of following coordinates becomes one
			// constraint, and addConstraint drops a pair snapped to one vertex.
			final Geometry noded = factory.buildGeometry(lines).union();
			for (int i = 0; i < noded.getNumGeometries(); i++) {
				final Coordinate[] c = noded.getGeometryN(i).getCoordinates();
				for (int j = 1; j < c.length; j++)
					addConstraint(vertex(c[j - 1].x, c[j - 1].y), vertex(c[j].x, c[j].y));
			}
		}
		// The union does not cut at the points, so a point on a segment splits it. A zero-distance
		// query finds the constraints whose diametral circle bounds hold the point.
		for (final Point2D point : points) {
			final ImmutablePoint v = vertex(point.getX(), point.getY());
			for (final ImmutablePoint[] s : constraintsNear(v.getX(), v.getY(), 0))
				if (s[0] != v && s[1] != v && Line2D.ptSegDist(s[0].getX(), s[0].getY(), s[1].getX(), s[1].getY(), v.getX(), v.getY()) < TOLERANCE)
					split(s, v);
		}
		// Constraints cut to the local size.
		for (final ImmutablePoint[] s : new SmartList<>(constraints)) {
			final int count = Tasplaq.countSubdivisions(s[0].distance(s[1]), Math.min(sizeAt(s[0], step), sizeAt(s[1], step)));
			ImmutablePoint previous = s[0];
			if (count > 1) {
				removeConstraint(s);
				for (int i = 1; i < count; i++) {
					final ImmutablePoint next = vertex(s[0].getX() + (s[1].getX() - s[0].getX()) * i / count, s[0].getY() + (s[1].getY() - s[0].getY()) * i / count);
					addConstraint(previous, next);
					previous = next;
				}
				addConstraint(previous, s[1]);
			}
		}
		// Lattice inside the surfaces, away from the constraints. The triangular one is spaced by
		// the height of the equilateral triangle of side step, so that a vertex inserted in it makes
		// no edge longer than step.
		if (!domain.isEmpty()) {
			final Rectangle2D box = domain.getBounds2D();
			// With step 1: spacing 0.866, rows 0.75 apart, odd rows shifted by 0.433; the square
			// lattice is 1 by 1.
			final double spacing = square ? step : step * Math.sqrt(3) / 2;
			final double rowStep = square ? spacing : spacing * Math.sqrt(3) / 2;
			for (int j = 0; box.getMinY() + j * rowStep <= box.getMaxY(); j++) {
				checkStop();
				final double y = box.getMinY() + j * rowStep;
				final double shift = square || j % 2 == 0 ? 0 : spacing / 2;
				for (int i = 0; box.getMinX() + shift + i * spacing <= box.getMaxX(); i++) {
					final double x = box.getMinX() + shift + i * spacing;
					// Only inside the surfaces and at least half the local size from every vertex
					// and constraint, so that no lattice vertex crowds a constraint.
					if (domain.contains(x, y) && isFree(x, y, sizeAt(new Point2D.Double(x, y), step) / 2))
						vertex(x, y);
				}
			}
		}

		List2<Point2D[]> triangles = null;
		boolean changed = true;
		// At most MAXIMAL_PASS_COUNT passes; ends after a pass that creates no vertex.
		for (int pass = 0; pass < MAXIMAL_PASS_COUNT && changed; pass++) {
			splitEncroachedConstraints();
			triangles = triangulate();
			final Set<ImmutablePoint[]> toSplit = new LinkedHashSet<>();
			// Centres chosen in this pass, so that neighbouring triangles do not insert nearly the
			// same point.
			final Quadtree added = new Quadtree();
			for (final Point2D[] t : triangles) {
				checkStop();
				final Point2D centroid = centroid(t);
				final double a = t[1].distance(t[2]), b = t[0].distance(t[2]), c = t[0].distance(t[1]);
				// Triangles outside the surfaces are not meshed; one with an edge under
				// MINIMAL_LENGTH is left as it is, which bounds the refinement.
				if (!domain.contains(centroid) || Math.min(a, Math.min(b, c)) < MINIMAL_LENGTH)
					continue;
				// The square option allows the diagonal of a square of the local size: with step
				// 1, edges up to 1.414. The 1 + TOLERANCE factor keeps rounding from cutting an
				// edge of exactly the size.
				final boolean tooLong = Math.max(a, Math.max(b, c)) > sizeAt(centroid, step) * (square ? Math.sqrt(2) : 1) * (1 + TOLERANCE);
				if (!tooLong && smallestAngle(a, b, c) >= minimalAngle - TOLERANCE)
					continue;
				// A sharp triangle gets its off-centre: the point of the bisector of its shortest edge
				// that makes the minimal angle with it, when nearer than the circumcentre.
				Point2D center = circumcenter(t);
				if (!tooLong) {
					// a faces t[0], so a is the edge t[1]-t[2], b is t[0]-t[2] and c is t[0]-t[1].
					final int first = a <= b && a <= c ? 1 : 0;
					final int second = a <= b && a <= c || b <= c ? 2 : 1;
					final Point2D middle = new Point2D.Double((t[first].getX() + t[second].getX()) / 2, (t[first].getY() + t[second].getY()) / 2);
					// Distance from the middle at which the edge is seen under the minimal angle:
					// edge 1 and 30 degrees give 0.5 / tan(15°) = 1.87.
					final double offset = t[first].distance(t[second]) / 2 / Math.tan(minimalAngle / 2);
					final double toCenter = middle.distance(center);
					if (offset < toCenter)
						center = new Point2D.Double(middle.getX() + (center.getX() - middle.getX()) * offset / toCenter,
								middle.getY() + (center.getY() - middle.getY()) * offset / toCenter);
				}
				final double radius = Math.min(center.distance(t[0]), Math.min(center.distance(t[1]), center.distance(t[2])));
				final List2<ImmutablePoint[]> encroached = new SmartList<>();
				// A centre inside the diametral circle of a constraint would keep that constraint
				// out of the triangulation: the constraint is halved instead and the centre is
				// dropped.
				for (final ImmutablePoint[] s : constraintsNear(center.getX(), center.getY(), 0))
					if (center.distance(middle(s)) < s[0].distance(s[1]) / 2)
						encroached.add(s);
				if (!encroached.isEmpty())
					toSplit.addAll(encroached);
				else if (domain.contains(center) && isAway(added, center, tooLong ? radius / 2 : radius))
					added.insert(new Envelope(center.getX(), center.getX(), center.getY(), center.getY()), center);
			}
			// Taken before this pass creates any vertex; vertex() adds no site for a point within
			// the tolerance of one, so a pass whose points all snap ends the loop.
			final int siteCount = sites.size();
			// Constraints shorter than 2 * MINIMAL_LENGTH are not halved, so no piece gets shorter
			// than MINIMAL_LENGTH.
			for (final ImmutablePoint[] s : toSplit)
				if (constraints.contains(s) && s[0].distance(s[1]) >= 2 * MINIMAL_LENGTH)
					split(s, vertex(middle(s).getX(), middle(s).getY()));
			for (final Object center : added.queryAll())
				vertex(((Point2D) center).getX(), ((Point2D) center).getY());
			changed = sites.size() > siteCount;
		}
		// The pass limit was reached with new vertices: they are triangulated once more so that
		// they are in the mesh.
		if (changed) {
			splitEncroachedConstraints();
			triangles = triangulate();
		}
		return buildMesh(triangles);
	}

	/**
	 * Stops a computation in progress: it ends with an InterruptedException.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Bounds of the constraints, null when there is none.
	 */
	Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (final double[] s : segments)
			bounds = union(union(bounds, s[0], s[1]), s[2], s[3]);
		for (final Point2D point : points)
			bounds = union(bounds, point.getX(), point.getY());
		return bounds;
	}

	/**
	 * Adds a coordinate to the keys of a grid unless one is already within the tolerance.
	 */
	static void addKey(final TreeSet<Double> keys, final double key) {
		// Keys {0, 1}: 1.0000005 is dropped, 0.5 is added. Only the two neighbours are checked, so
		// the keys stay more than the tolerance apart.
		final Double floor = keys.floor(key);
		final Double ceiling = keys.ceiling(key);
		if ((floor == null || key - floor > TOLERANCE) && (ceiling == null || ceiling - key > TOLERANCE))
			keys.add(key);
	}

	/**
	 * Returns the keys and, in each gap between two following keys, the coordinates that cut it
	 * into {@link Tasplaq#countSubdivisions(double, double)} equal elements, for the step that the
	 * operator gives at the middle of the gap (a gap is not cut when the step is not positive).
	 */
	static double[] subdivide(final SortedSet<Double> keys, final DoubleUnaryOperator stepAt) {
		final List2<Double> result = new SmartList<>();
		Double previous = null;
		for (final Double key : keys) {
			if (previous != null) {
				// When countSubdivisions(5, 2) is 3, keys {0, 5} give 0, 1.667, 3.333, 5.
				final double step = stepAt.applyAsDouble((previous + key) / 2);
				final int count = step > 0 ? Tasplaq.countSubdivisions(key - previous, step) : 1;
				for (int i = 1; i < count; i++)
					result.add(previous + (key - previous) * i / count);
			}
			result.add(key);
			previous = key;
		}
		return Tasplaq.unboxList(result);
	}

	private double getStep() {
		final double step = variant.getMaximalStep();
		// Written negated so that NaN is rejected too.
		if (!(step > 0))
			throw new IllegalStateException("The maximal step of the mesh must be positive");
		return step;
	}

	private void checkStop() throws InterruptedException {
		if (stopped)
			throw new InterruptedException();
	}

	/** The role of the entity, or the role it holds in its group. */
	static Role role(final Entity entity) {
		return entity.getRole() instanceof InGroupRole ? ((InGroupRole<?>) entity.getRole()).getRole() : entity.getRole();
	}

	/**
	 * Local size of the elements: the maximal step, divided by the ratio of the refinement surfaces
	 * holding the point, and growing from step / ratio at each imposed mesh density node with the
	 * distance to it.
	 */
	private double sizeAt(final Point2D point, final double step) {
		double size = step;
		// The finest refinement holding the point wins; a ratio up to 1 never makes the size
		// coarser.
		for (final Map.Entry<Area, Double> refinement : refinements.entrySet())
			if (refinement.getValue() > 1 && refinement.getKey().contains(point))
				size = Math.min(size, step / refinement.getValue());
		// A density node of ratio 4 with step 2 gives 0.5 at the node, 1.5 at distance 1 and the
		// step itself from distance 1.5 on.
		for (final double[] node : densityNodes)
			if (node[2] > 0)
				size = Math.min(size, step / node[2] + point.distance(node[0], node[1]));
		return size;
	}

	/**
	 * Returns the vertex at the given place, the one already there within the tolerance if any.
	 */
	private ImmutablePoint vertex(final double x, final double y) {
		// A square query, then the exact distance; the first vertex within the tolerance is
		// returned.
		for (final Object node : vertices.query(new Envelope(x - TOLERANCE, x + TOLERANCE, y - TOLERANCE, y + TOLERANCE)))
			if (((KdNode) node).getCoordinate().distance(new Coordinate(x, y)) <= TOLERANCE)
				return (ImmutablePoint) ((KdNode) node).getData();
		final ImmutablePoint point = new ImmutablePoint(x, y);
		vertices.insert(new Coordinate(x, y), point);
		sites.add(point);
		return point;
	}

	private void addConstraint(final ImmutablePoint point1, final ImmutablePoint point2) {
		if (point1 == point2)
			return;
		final ImmutablePoint[] constraint = {point1, point2};
		constraints.add(constraint);
		constraintIndex.insert(circleBounds(constraint), constraint);
	}

	private void removeConstraint(final ImmutablePoint[] constraint) {
		constraints.remove(constraint);
		// Found with the bounds it was inserted with; the points are immutable, so circleBounds
		// gives the same envelope again.
		constraintIndex.remove(circleBounds(constraint), constraint);
	}

	private void split(final ImmutablePoint[] constraint, final ImmutablePoint point) {
		removeConstraint(constraint);
		addConstraint(constraint[0], point);
		addConstraint(point, constraint[1]);
	}

	private static Envelope circleBounds(final ImmutablePoint[] constraint) {
		final Point2D middle = middle(constraint);
		final double radius = constraint[0].distance(constraint[1]) / 2;
		return new Envelope(middle.getX() - radius, middle.getX() + radius, middle.getY() - radius, middle.getY() + radius);
	}

	/**
	 * Constraints whose diametral circle may come within the distance of the point.
	 */
	@SuppressWarnings("unchecked")
	private List<ImmutablePoint[]> constraintsNear(final double x, final double y, final double distance) {
		// The index gives candidates by their bounds only; callers test the distance.
		final List<ImmutablePoint[]> found = constraintIndex.query(new Envelope(x - distance, x + distance, y - distance, y + distance));
		found.removeIf(constraint -> !constraints.contains(constraint));
		return found;
	}

	/**
	 * Tells whether no vertex and no constraint is within the distance of the point.
	 */
	private boolean isFree(final double x, final double y, final double distance) {
		for (final Object node : vertices.query(new Envelope(x - distance, x + distance, y - distance, y + distance)))
			if (((KdNode) node).getCoordinate().distance(new Coordinate(x, y)) < distance)
				return false;
		for (final ImmutablePoint[] s : constraintsNear(x, y, distance))
			if (Line2D.ptSegDist(s[0].getX(), s[0].getY(), s[1].getX(), s[1].getY(), x, y) < distance)
				return false;
		return true;
	}

	private static boolean isAway(final Quadtree points, final Point2D point, final double distance) {
		for (final Object other : points.query(new Envelope(point.getX() - distance, point.getX() + distance, point.getY() - distance, point.getY() + distance)))
			if (((Point2D) other).distance(point) < distance)
				return false;
		return true;
	}

	/**
	 * Halves every constraint whose diametral circle holds a vertex (on the circle included), until
	 * none does, so that each constraint is an edge of the Delaunay triangulation.
	 */
	private void splitEncroachedConstraints() throws InterruptedException {
		boolean again = true;
		while (again) {
			checkStop();
			again = false;
			for (final ImmutablePoint[] s : new SmartList<>(constraints)) {
				if (s[0].distance(s[1]) < 2 * MINIMAL_LENGTH)
					continue;
				final Point2D middle = middle(s);
				final double radius = s[0].distance(s[1]) / 2;
				// After a split the sweep moves to the next constraint; a full sweep without any
				// split ends the loop.
				for (final Object node : vertices.query(circleBounds(s))) {
					final Object vertex = ((KdNode) node).getData();
					// A vertex on the circle counts too: a cocircular vertex may make the
					// triangulation take the other diagonal.
					if (vertex != s[0] && vertex != s[1] && ((Point2D) vertex).distance(middle) <= radius * (1 + TOLERANCE)) {
						split(s, vertex(middle.getX(), middle.getY()));
						again = true;
						break;
					}
				}
			}
		}
	}

	private List2<Point2D[]> triangulate() {
		final DelaunayTriangulator triangulator = new DelaunayTriangulator(message -> {
		});
		for (final ImmutablePoint site : sites)
			triangulator.insertNode(site);
		return triangulator.computeTriangles();
	}

	/**
	 * Makes the nodes, edges and triangles of the triangles inside the surfaces, the triangles
	 * counterclockwise.
	 */
	private TriangularMesh buildMesh(final List2<Point2D[]> triangles) {
		// Keyed by identity: a corner shared by triangles gives one node only when it is the same
		// point object.
		final Map<Point2D, DefaultNode> nodes = new IdentityHashMap<>();
		final Map<Node, Map<Node, Edge>> edgeMap = new IdentityHashMap<>();
		final List2<Node> nodeList = new SmartList<>();
		final List2<Edge> edgeList = new SmartList<>();
		final List2<Triangle> triangleList = new SmartList<>();
		double smallestArea = Double.POSITIVE_INFINITY;
		for (final Point2D[] t : triangles) {
			// Signed area, positive for counterclockwise corners; zero area is dropped.
			final double area = ((t[1].getX() - t[0].getX()) * (t[2].getY() - t[0].getY()) - (t[2].getX() - t[0].getX()) * (t[1].getY() - t[0].getY())) / 2;
			if (area == 0 || !domain.contains(centroid(t)))
				continue;
			final DefaultNode[] n = new DefaultNode[3];
			for (int i = 0; i < 3; i++) {
				// A clockwise triangle is read as t[0], t[2], t[1].
				final Point2D corner = t[area > 0 ? i : (3 - i) % 3];
				n[i] = nodes.get(corner);
				if (n[i] == null) {
					n[i] = new DefaultNode().setX(corner.getX()).setY(corner.getY());
					nodes.put(corner, n[i]);
					nodeList.add(n[i]);
				}
			}
			for (int i = 0; i < 3; i++) {
				final Node first = n[i];
				final Node second = n[(i + 1) % 3];
				// Checked both ways, so an edge shared by two triangles is made once, in the
				// direction of the first.
				if (!edgeMap.getOrDefault(first, Map.of()).containsKey(second) && !edgeMap.getOrDefault(second, Map.of()).containsKey(first)) {
					final Edge edge = new DefaultEdge().setNode1(first).setNode2(second);
					edgeMap.computeIfAbsent(first, node -> new IdentityHashMap<>()).put(second, edge);
					edgeList.add(edge);
				}
			}
			triangleList.add(new DefaultTriangle().setNode1(n[0]).setNode2(n[1]).setNode3(n[2]));
			smallestArea = Math.min(smallestArea, Math.abs(area));
		}
		return new DefaultTriangularMesh(nodeList, edgeList, triangleList, triangleList.isEmpty() ? 0 : smallestArea);
	}

	private static Point2D middle(final ImmutablePoint[] constraint) {
		return new Point2D.Double((constraint[0].getX() + constraint[1].getX()) / 2, (constraint[0].getY() + constraint[1].getY()) / 2);
	}

	private static Point2D centroid(final Point2D[] t) {
		return new Point2D.Double((t[0].getX() + t[1].getX() + t[2].getX()) / 3, (t[0].getY() + t[1].getY() + t[2].getY()) / 3);
	}

	private static Point2D circumcenter(final Point2D[] t) {
		final double bx = t[1].getX() - t[0].getX(), by = t[1].getY() - t[0].getY();
		final double cx = t[2].getX() - t[0].getX(), cy = t[2].getY() - t[0].getY();
		final double d = 2 * (bx * cy - by * cx);
		final double b2 = bx * bx + by * by, c2 = cx * cx + cy * cy;
		return new Point2D.Double(t[0].getX() + (cy * b2 - by * c2) / d, t[0].getY() + (bx * c2 - cx * b2) / d);
	}

	/**
	 * Smallest angle of a triangle, in radians, from its side lengths: the one facing the shortest.
	 */
	private static double smallestAngle(final double a, final double b, final double c) {
		final double shortest = Math.min(a, Math.min(b, c));
		// The product of the two other sides, for the law of cosines at the angle facing the
		// shortest. Sides 3, 4, 5 give cos = 32 / 40 = 0.8, so 36.87 degrees.
		final double product = a * b * c / shortest;
		final double cosine = (a * a + b * b + c * c - 2 * shortest * shortest) / (2 * product);
		return Math.acos(Math.max(-1, Math.min(1, cosine)));
	}

	private static Rectangle2D union(final Rectangle2D bounds, final double x, final double y) {
		if (bounds == null)
			return new Rectangle2D.Double(x, y, 0, 0);
		bounds.add(x, y);
		return bounds;
	}

}
