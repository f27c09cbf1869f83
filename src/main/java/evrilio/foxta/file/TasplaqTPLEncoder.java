package evrilio.foxta.file;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.PlateElement;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedTriangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.gui.MainFrame;

/**
 * Writes the input file of the Tasplaq kernel (3D plates and rafts) as tab-separated text. The
 * plate is meshed as for the decoding of the results, the roles of the entities are put on the mesh
 * (populateMesh), and the nodes and elements left after simplification are written, numbered from
 * 1 in mesh order: the result files refer to them by these numbers. Lines, in order:
 * <ol>
 * <li>matrix reuse (1 when the stiffness matrix is not computed automatically), matrix saving,
 * plate mode code, iterative calculation, print type, rectangular (1) or triangular (0) mesh,
 * language (0 for FR, 1 otherwise);</li>
 * <li>ZP, relative tolerance, unsticking threshold, plasticization threshold, initial stress
 * (gamma 0), soil reference level, Xkur (0.0 when not defined);</li>
 * <li>direct resolution, approached resolution, degradation laws, ULS calculations (1 or 0);</li>
 * <li>the nodes: their count, then x, y, Fz, Mx, My, Kz, Kx, Ky and g of each;</li>
 * <li>the elements: their count, then the numbers of their 3 or 4 nodes, E, nu, thickness, load,
 * stiffness, base level, unstuck, plasticized, external load and its level, linear behaviour,
 * unsticking and plasticization thresholds of each;</li>
 * <li>the soil layers: their count, then base level, E, nu, x slope and y slope of each;</li>
 * <li>the external loads: their count, then level z, density, vertex count and the x y of each
 * vertex of each loaded surface;</li>
 * <li>the loaded edges: their count, then the numbers of both nodes, lineic load, lineic stiffness
 * and rotational stiffness of each edge that carries one of them;</li>
 * <li>the imposed nodes: their count, then x, y and z of each, in the order of the RES08 results.</li>
 * </ol>
 */
public class TasplaqTPLEncoder extends Encoder<TasplaqVariant> {

	public TasplaqTPLEncoder(final TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		// Same mesh as the one TasplaqResultManager builds to read the results.
		final boolean rectangular;
		RectangularMesh rectangularMesh = null;
		TriangularMesh triangularMesh = null;
		try {
			// External loads and imposed nodes, plain or inside a group role, are left out of the
			// mesh; the loads and imposed nodes are written in their own sections below.
			final Mesher mesher = new Mesher(variant).prepare(
					(Entity entity)
					->!(entity.getRole() instanceof ExternalLoad)&&
					!(entity.getRole() instanceof ImposedNode)&&
					!(entity.getRole() instanceof ImposedMeshDensityNode)&&
					(!(entity.getRole() instanceof InGroupRole)||
					!(((InGroupRole)entity.getRole()).getRole() instanceof ImposedNode))
			);
			// The mesh is rectangular only when the mesher allows it and the options ask for it.
			// This flag is written on the first line and decides which of the two mesh variables
			// is set.
			rectangular = mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible();
			if (rectangular) {
				final RectangularMesh mesh = mesher.computeRectangularMesh();
				// Roles go on the full mesh once, before it is simplified; the simplified mesh is
				// built from the populated one.
				populateMesh(mesh, variant);
				rectangularMesh = new SimplifiedRectangularMesh(mesh);
			} else {
				final TriangularMesh mesh = mesher.computeTriangularMesh();
				populateMesh(mesh, variant);
				triangularMesh = new SimplifiedTriangularMesh(mesh);
			}
		} catch (final Exception e) {
			// Any meshing failure, runtime ones included, becomes an IOException with its cause;
			// at this point the file has not yet been prepared for writing.
			throw new IOException("Unable to mesh the plate", e);
		}

		final BufferedWriter writer = prepareWriting(file);
		// The first value is inverted: 0 when the stiffness matrix is automatic. Only an exact
		// "FR" gives language 0. Doubles use Java's default formatting, so 0.0001 prints as 1.0E-4
		// and 2 as 2.0.
		writeln(writer, (variant.isMatriceRaideurAuto() ? 0 : 1) + "\t" + (variant.isSaveRigidityMatrix() ? 1 : 0) + "\t" + variant.getPlate().getPlateMode().getCode() + "\t"
				+ variant.getCalculIteratif() + "\t" + variant.getTypeImpression() + "\t" + (rectangular ? 1 : 0) + "\t"
				+ (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? 0 : 1));
		writeln(writer, variant.getZP() + "\t" + variant.getRelativeTolerance() + "\t" + variant.getSeuilDecollement() + "\t" + variant.getSeuilPlastification() + "\t"
				+ variant.getContrainteIni() + "\t" + variant.getTerrain().getReferenceCotation() + "\t" + (variant.isXkurDefined() ? variant.getXkur() : 0.0));
		writeln(writer, (variant.isDirectResolution() ? 1 : 0) + "\t" + (variant.isApprochedResolution() ? 1 : 0) + "\t" + (variant.isDegradationLaw() ? 1 : 0) + "\t"
				+ (variant.isUlsCalculation() ? 1 : 0));

		final Sequence<Node> nodes = rectangular ? rectangularMesh.getNodes() : triangularMesh.getNodes();
		// Identity, not equals: two nodes may hold the same values.
		final Map<Node, Integer> numbers = new IdentityHashMap<>();
		writeln(writer, "" + nodes.size());
		for (final Node node : nodes) {
			// Numbers are 1-based and follow iteration order: the first node gets 1, the second 2,
			// and so on.
			numbers.put(node, numbers.size() + 1);
			writeln(writer, node.getX() + "\t" + node.getY() + "\t" + node.getZForce() + "\t" + node.getXMoment() + "\t" + node.getYMoment() + "\t"
					+ node.getZStiffness() + "\t" + node.getXStiffness() + "\t" + node.getYStiffness() + "\t" + node.getG());
		}

		if (rectangular) {
			// The count comes first, then one line per element, in the same mesh order the results
			// will use.
			writeln(writer, "" + rectangularMesh.getRectangles().size());
			for (final Rectangle r : rectangularMesh.getRectangles())
				writeln(writer, elementLine(r, numbers));
		} else {
			writeln(writer, "" + triangularMesh.getTriangles().size());
			for (final Triangle t : triangularMesh.getTriangles())
				writeln(writer, elementLine(t, numbers));
		}

		// The slopes are kept only without symmetry, as the soil table shows them.
		final boolean slopes = variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY;
		// getCotationAt(i) is written as the base level of layer i.
		writeln(writer, "" + variant.getTerrain().getSoilLayerCount());
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
			writeln(writer, variant.getTerrain().getCotationAt(i) + "\t" + variant.getTerrain().getSoilLayerAt(i).getYoungModulus() + "\t"
					+ variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() + "\t" + (slopes ? variant.getTerrain().getSoilLayerAt(i).getXSlope() : 0.0) + "\t"
					+ (slopes ? variant.getTerrain().getSoilLayerAt(i).getYSlope() : 0.0));

		// These are collected in one pass over the entities and written later, each in its own
		// section, in entity then geometry order.
		final List2<String> externalLoads = new SmartList<>();
		final List2<String> imposedNodes = new SmartList<>();
		for (final Entity entity : variant.entitiesProperty())
			for (final Geometry geometry : entity.getGeometries()) {
				// Each surface of an external-load entity gives its own line; other geometries of
				// that entity are ignored here.
				if (geometry instanceof Surface && entity.getRole() instanceof ExternalLoad) {
					final ExternalLoad load = (ExternalLoad) entity.getRole();
					final Discretized contour = discretize(variant, (Surface) geometry);
					// There is one vertex per contour edge, taken from the edge's first node, so a
					// closed square gives 4 vertices, with no repeated closing point.
					String line = load.zProperty().get() + "\t" + load.densityProperty().get() + "\t" + contour.getEdgeCount();
					for (int i = 0; i < contour.getEdgeCount(); i++)
						line += "\t" + contour.getX(contour.getNode1Index(i)) + "\t" + contour.getY(contour.getNode1Index(i));
					externalLoads.add(line);
				}
				// Same order as RES08Decoder, which numbers the imposed nodes in this loop.
				if (geometry instanceof Punctual && entity.getRole() instanceof ImposedNode)
					imposedNodes.add(((Punctual) geometry).getX() + "\t" + ((Punctual) geometry).getY() + "\t" + ((ImposedNode) entity.getRole()).zProperty().get());
			}
		writeln(writer, "" + externalLoads.size());
		for (final String line : externalLoads)
			writeln(writer, line);

		// An edge is written only if its load, lineic stiffness or rotational stiffness is
		// non-zero. Both of its nodes are looked up in numbers, so they must be nodes listed in
		// the node section.
		final List2<Edge> loadedEdges = (rectangular ? rectangularMesh.getEdges() : triangularMesh.getEdges())
				.filter(edge -> edge.getLoad() != 0 || edge.getLineicStiffness() != 0 || edge.getRotationalStiffness() != 0);
		writeln(writer, "" + loadedEdges.size());
		for (final Edge edge : loadedEdges)
			writeln(writer, numbers.get(edge.getNode1()) + "\t" + numbers.get(edge.getNode2()) + "\t" + edge.getLoad() + "\t" + edge.getLineicStiffness() + "\t"
					+ edge.getRotationalStiffness());

		writeln(writer, "" + imposedNodes.size());
		for (final String line : imposedNodes)
			writeln(writer, line);
		writer.close();
	}

	/** The line of an element: the numbers of its nodes, then its values. */
	private static String elementLine(final PlateElement e, final Map<Node, Integer> numbers) {
		// Node numbers come first in getNodeStream order: three for a triangle, four for a
		// rectangle. A triangle on nodes 1, 2 and 5 starts "1\t2\t5\t". Booleans are written as 1
		// or 0.
		return e.getNodeStream().map(node -> String.valueOf(numbers.get(node))).collect(Collectors.joining("\t")) + "\t" + e.getYoungModulus() + "\t"
				+ e.getPoissonCoefficient() + "\t" + e.getThickness() + "\t" + e.getLoad() + "\t" + e.getStiffness() + "\t" + e.getBaseCotation() + "\t"
				+ (e.isUnstuck() ? 1 : 0) + "\t" + (e.isPlasticized() ? 1 : 0) + "\t" + e.getExternalLoad() + "\t" + e.getExternalLoadCotation() + "\t"
				+ (e.isLinearBehavior() ? 1 : 0) + "\t" + e.getUnstickingThreshold() + "\t" + e.getPlasticizationThreshold();
	}

	/**
	 * Puts the roles of the entities of the variant on the triangular mesh given: each surface role
	 * on the triangles of its surface, each path role on the edges along its path, each punctual role
	 * on the node at its point. Values add up, so a mesh is populated once.
	 */
	public static void populateMesh(final TriangularMesh mesh, final TasplaqVariant variant) {
		// For each surface role, every triangle is offered the role's area; the role decides which
		// triangles it applies to.
		populate(variant, mesh.getNodes(), mesh.getEdges(), (role, area) -> {
			for (final Triangle triangle : mesh.getTriangles())
				role.populateTriangleIfApplicable(triangle, area);
		});
	}

	/**
	 * Puts the roles of the entities of the variant on the rectangular mesh given, as for a
	 * triangular mesh.
	 */
	public static void populateMesh(final RectangularMesh mesh, final TasplaqVariant variant) {
		populate(variant, mesh.getNodes(), mesh.getEdges(), (role, area) -> {
			for (final Rectangle rectangle : mesh.getRectangles())
				role.populateRectangleIfApplicable(rectangle, area);
		});
	}

	/**
	 * Entities are taken in their order, so that a later role overrides an earlier one on the same
	 * element (a hole after a material).
	 */
	private static void populate(final TasplaqVariant variant, final Sequence<Node> nodes, final Sequence<Edge> edges, final BiConsumer<SurfaceRole, Area> surfaces) {
		// Entities and their geometries are taken in list order, so the same variant always
		// populates the mesh the same way.
		for (final Entity entity : variant.entitiesProperty()) {
			final Role role = entity.getRole();
			for (final Geometry geometry : entity.getGeometries()) {
				if (geometry instanceof Surface && role instanceof SurfaceRole) {
					final Discretized contour = discretize(variant, (Surface) geometry);
					// Even-odd, so that the inner contour of a ring is a hole whatever its direction.
					final Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
					for (int i = 0; i < contour.getEdgeCount(); i++) {
						// A new subpath starts wherever an edge does not begin at the end of the
						// previous one. With edges (0,1), (1,2), (2,0), (3,4), the fourth edge
						// starts at 3, not at 0, so an inner loop begins there.
						if (i == 0 || contour.getNode1Index(i) != contour.getNode2Index(i - 1))
							path.moveTo(contour.getX(contour.getNode1Index(i)), contour.getY(contour.getNode1Index(i)));
						// Subpaths are not closed explicitly; Area treats each one as closed.
						path.lineTo(contour.getX(contour.getNode2Index(i)), contour.getY(contour.getNode2Index(i)));
					}
					surfaces.accept((SurfaceRole) role, new Area(path));
				} else if (geometry instanceof Path && role instanceof PathRole) {
					final Discretized discretized = discretize(variant, (Path) geometry);
					// An edge takes the role once, from the first segment it lies on.
					for (final Edge edge : edges)
						for (int i = 0; i < discretized.getEdgeCount(); i++)
							if (((PathRole) role).populateEdgeIfApplicable(edge, discretized, i))
								break;
				} else if (geometry instanceof Punctual && role instanceof PunctualRole) {
					// Every node is offered the point; the role decides which node it applies to.
					for (final Node node : nodes)
						((PunctualRole) role).populateNodeIfApplicable(node, (Punctual) geometry);
				}
			}
		}
	}

	/**
	 * Both the mesh roles and the external-load lines discretize with the variant's settings for
	 * that geometry, so the same geometry always yields the same contour.
	 */
	private static Discretized discretize(final TasplaqVariant variant, final Discretizable discretizable) {
		return discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
	}

}
