/*
 * Tests the meshing of a Tasplaq plate along the path the mesh task takes. The Mesher, prepared
 * with the entities to mesh, builds a rectangular or triangular mesh.
 * TasplaqTPLEncoder.populateMesh then puts the entities' roles on its elements and nodes, and a
 * simplified mesh keeps the elements inside the plate. Each test starts from plate, which places a
 * material outline, a distributed load of 20 and a point force of 100 at (7, 6) in a new variant.
 * The assertions follow counts, areas and positions worked out from those coordinates, and one
 * test checks that two runs number the mesh the same way.
 */
package evrilio.foxta.business.module.tasplaq;

import static evrilio.foxta.business.module.tasplaq.TasplaqVariantTest.addEntity;
import static evrilio.foxta.business.module.tasplaq.TasplaqVariantTest.rectangle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.StandardEllipse;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainWindowFixture;

/**
 * The meshing of a plate as the mesh panel's task (MeshPlateTask), the kernel input file and the
 * decoding of the results do it: the entities of the variant constrain the mesh, their roles are
 * put on its elements and nodes, and the elements outside the plate are dropped.
 */
class MesherTest
{
	@BeforeAll
	static void initialize()
	{
		MainWindowFixture.frenchLabels();
	}

	/** A 10 m x 8 m plate loaded on 4 m x 3 m and by 100 kN at (7, 6). */
	private static TasplaqVariant plate(final StandardRectangle outline)
	{
		final TasplaqVariant variant = Tasplaq.createNewTasplaq().getCurrentVariant();
		final StandardMaterial material = new StandardMaterial();
		material.youngModulusProperty().set(3e7);
		material.thicknessProperty().set(0.3);
		addEntity(variant, material, outline);
		final StandardDistributedLoad load = new StandardDistributedLoad();
		load.densityProperty().set(20);
		addEntity(variant, load, rectangle(2, 2, 4, 3));
		final StandardLocalizedLoad force = new StandardLocalizedLoad();
		force.zForceProperty().set(100);
		final StandardPoint point = new StandardPoint();
		point.xProperty().set(7);
		point.yProperty().set(6);
		addEntity(variant, force, point);
		return variant;
	}

	/** The entities MeshPlateTask meshes. */
	private static Mesher mesher(final TasplaqVariant variant)
	{
		// The predicate keeps every entity whose role is not an ExternalLoad, an ImposedNode or an
		// ImposedMeshDensityNode; only the kept entities go to the mesher.
		return new Mesher(variant).prepare(entity -> !(entity.getRole() instanceof ExternalLoad) && !(entity.getRole() instanceof ImposedNode)
				&& !(entity.getRole() instanceof ImposedMeshDensityNode));
	}

	private static double length(final Node a, final Node b)
	{
		// Plan distance between two nodes, used to bound each side of a triangle.
		return Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
	}

	@Test
	void aPlateWithSidesAlongTheAxesGetsTheGridOfTheMaximalStepWithoutItsHoles() throws Exception
	{
		final TasplaqVariant variant = plate(rectangle(0, 0, 10, 8));
		// A StandardNothing role at (4, 3) of size 2 x 2 marks a hole in the plate.
		addEntity(variant, new StandardNothing(), rectangle(4, 3, 2, 2));
		final Mesher mesher = mesher(variant);
		// Sides parallel to the axes allow the rectangular mesh to be used.
		assertTrue(mesher.isCompatibleWithRectangularMesh());
		final RectangularMesh full = mesher.computeRectangularMesh();
		TasplaqTPLEncoder.populateMesh(full, variant);
		final RectangularMesh mesh = new SimplifiedRectangularMesh(full);
		// 10 x 8 elements of 1 m, less the 4 of the hole and its middle node
		assertEquals(76, mesh.getRectangles().size());
		// A grid of 11 x 9 = 99 nodes at 1 m spacing, less the node at (5, 4) in the middle of the
		// hole, gives 98; the hole's border nodes stay because the surrounding elements still use
		// them.
		assertEquals(98, mesh.getNodes().size());
		assertEquals(3e7, mesh.getRectangles().get(0).getYoungModulus());
		// the load covers 4 x 3 elements, 2 x 2 of them in the hole
		assertEquals(8, mesh.getRectangles().filter(rectangle -> rectangle.getLoad() == 20).size());
		// The force lands on a node only if a node lies exactly at (7, 6); the first node with a
		// nonzero force is taken.
		final Node loaded = mesh.getNodes().filter(node -> node.getZForce() != 0).get(0);
		assertEquals(7.0, loaded.getX());
		assertEquals(6.0, loaded.getY());
		assertEquals(100.0, loaded.getZForce());
	}

	@Test
	void anOrientedPlateGetsTrianglesThatCoverItAndFollowTheLoadedArea() throws Exception
	{
		final StandardRectangle outline = rectangle(-1, -1, 12, 10);
		// An orientation of 10 turns the sides off the axes, which rules out the rectangular mesh.
		outline.orientationProperty().set(10);
		final TasplaqVariant variant = plate(outline);
		final Mesher mesher = mesher(variant);
		assertFalse(mesher.isCompatibleWithRectangularMesh());
		final TriangularMesh full = mesher.computeTriangularMesh();
		TasplaqTPLEncoder.populateMesh(full, variant);
		final TriangularMesh mesh = new SimplifiedTriangularMesh(full);
		double area = 0;
		double loadedArea = 0;
		for (final Triangle triangle : mesh.getTriangles())
		{
			final Node a = triangle.getNode1(), b = triangle.getNode2(), c = triangle.getNode3();
			// Half the cross product of AB and AC is positive for counterclockwise nodes, and its
			// sum over the triangles gives the meshed area.
			final double signedArea = ((b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY())) / 2;
			// counterclockwise, no longer than the maximal step (1 m)
			assertTrue(signedArea > 0);
			assertTrue(Math.max(length(a, b), Math.max(length(b, c), length(c, a))) <= 1 + 1e-6);
			area += signedArea;
			loadedArea += triangle.getLoad() == 20 ? signedArea : 0;
		}
		// Rotation keeps the outline's area of 12 x 10 = 120, so the triangles must cover the
		// plate with no gap or overlap; the loaded triangles must add up to the 4 x 3 = 12 of the
		// load.
		assertEquals(120, area, 1e-6);
		assertEquals(12, loadedArea, 1e-6);
		// Exact equality on x and y requires a node placed exactly at the force point, even on the
		// rotated mesh.
		assertEquals(100.0, mesh.getNodes().filter(node -> node.getX() == 7 && node.getY() == 6).get(0).getZForce());
	}

	@Test
	void anEllipseWhoseSecondRadiusIsTheLargerLoadsItsArea() throws Exception
	{
		final TasplaqVariant variant = plate(rectangle(0, 0, 10, 8));
		final StandardDistributedLoad load = new StandardDistributedLoad();
		load.densityProperty().set(30);
		final StandardEllipse ellipse = new StandardEllipse();
		ellipse.centerXProperty().set(8.5);
		ellipse.centerYProperty().set(4);
		ellipse.majorRadiusProperty().set(1);
		// The minor radius of 2 is larger than the major radius of 1; the ellipse spans x 7.5 to
		// 9.5 and y 2 to 6, wholly inside the plate, so all of its area should be loaded.
		ellipse.minorRadiusProperty().set(2);
		addEntity(variant, load, ellipse);
		final TriangularMesh full = mesher(variant).computeTriangularMesh();
		TasplaqTPLEncoder.populateMesh(full, variant);
		double loadedArea = 0;
		for (final Triangle triangle : new SimplifiedTriangularMesh(full).getTriangles())
		{
			final Node a = triangle.getNode1(), b = triangle.getNode2(), c = triangle.getNode3();
			loadedArea += triangle.getLoad() == 30 ? ((b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY())) / 2 : 0;
		}
		// the area of the ellipse, pi x 1 x 2, as when the first radius is the larger
		assertEquals(2 * Math.PI, loadedArea, 1e-6);
	}

	@Test
	void theKernelFileAndTheResultsNumberTheSameMesh() throws Exception
	{
		final StandardRectangle outline = rectangle(0, 0, 10, 8);
		outline.orientationProperty().set(5);
		final TasplaqVariant variant = plate(outline);
		// Meshing the same variant twice must give the same node coordinates in the same order,
		// and triangles pointing at the same node indices, since the kernel input file and the
		// decoded results both depend on that numbering.
		final TriangularMesh first = mesher(variant).computeTriangularMesh();
		final TriangularMesh second = mesher(variant).computeTriangularMesh();
		assertEquals(first.getNodes().size(), second.getNodes().size());
		for (int i = 0; i < first.getNodes().size(); i++)
		{
			assertEquals(first.getNodes().get(i).getX(), second.getNodes().get(i).getX());
			assertEquals(first.getNodes().get(i).getY(), second.getNodes().get(i).getY());
		}
		assertEquals(first.getTriangles().size(), second.getTriangles().size());
		for (int i = 0; i < first.getTriangles().size(); i++)
		{
			// Only node 2 of each triangle is compared, by its position in the node list found
			// with indexOf2.
			assertEquals(first.getNodes().indexOf2(first.getTriangles().get(i).getNode2()), second.getNodes().indexOf2(second.getTriangles().get(i).getNode2()));
		}
	}

	@Test
	void theAutomaticMaximalStepIsATwentiethOfTheLargestSide()
	{
		final TasplaqVariant variant = plate(rectangle(0, 0, 10, 8));
		// While the automatic step is off, an explicit step of 2 is returned as set.
		variant.setMaximalStep(2);
		assertEquals(2.0, variant.getMaximalStep());
		variant.setAutomaticMaximalStep(true);
		// With the automatic step on, the largest side, 10, divided by 20 gives 0.5, which
		// replaces the 2 set before.
		assertEquals(0.5, variant.getMaximalStep());
	}
}
