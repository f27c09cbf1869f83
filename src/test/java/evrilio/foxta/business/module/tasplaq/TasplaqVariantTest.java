/*
 * Builds a plate variant as the entity assistants would, through addEntity, rectangle and
 * fillPlate, which are public and static so other tests can reuse them. The tests write it with
 * StandardProject.save and read it back with StandardProject.load. Each test creates its own
 * StandardProject in a fresh temporary directory and reaches the variant through
 * Tasplaq.getModule(), so after loading the variant is fetched again from the module. The last
 * test duplicates a variant instead and checks that its entities are separate from the original's.
 */
package evrilio.foxta.business.module.tasplaq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.LineicLoad;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.StandardLineicLoad;
import evrilio.foxta.gui.MainWindowFixture;

/**
 * A plate variant as the data panels and the entity assistants fill it, saved in the project file
 * and opened again (the save and open menu items), and duplicated (the duplicate button of the
 * variants).
 */
public class TasplaqVariantTest
{
	@BeforeAll
	static void initialize()
	{
		// French labels for every test, set before any project is built.
		MainWindowFixture.frenchLabels();
	}

	/** Adds an entity as the entity assistant's validation does. */
	public static AloneEntity addEntity(final TasplaqVariant variant, final Role role, final Geometry geometry)
	{
		final AloneEntity entity = new AloneEntity();
		// The entity holds what cloneRole and cloneGeometry return rather than the arguments
		// themselves, each parented to it.
		entity.setRole(role.cloneRole().setParentModifiable(entity));
		entity.setGeometry(geometry.cloneGeometry().setParentModifiable(entity));
		// The entity is parented to the variant as it joins the variant's entities.
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
		return entity;
	}

	public static StandardRectangle rectangle(final double x, final double y, final double width, final double height)
	{
		final StandardRectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(x);
		rectangle.yProperty().set(y);
		rectangle.widthProperty().set(width);
		rectangle.heightProperty().set(height);
		return rectangle;
	}

	/** A 10 m x 8 m plate, with a group of 2 x 2 loads of 50 kN made as the group assistant does. */
	public static void fillPlate(final TasplaqVariant variant)
	{
		final StandardMaterial material = new StandardMaterial();
		material.youngModulusProperty().set(3e7);
		material.poissonCoefficientProperty().set(0.2);
		material.thicknessProperty().set(0.3);
		// The plate becomes entity 0 of the variant and the load group entity 1, the order the
		// save test reads back.
		addEntity(variant, material, rectangle(0, 0, 10, 8));
		final StandardLocalizedLoad load = new StandardLocalizedLoad();
		load.zForceProperty().set(50);
		final RectangleGroupGeometryWizard points = new RectangleGroupGeometryWizard();
		points.xProperty().set(2);
		points.yProperty().set(2);
		points.widthProperty().set(4);
		points.heightProperty().set(3);
		// n by m points over the 4 x 3 area starting at (2, 2): 2 x 2 gives the four points the
		// save test counts.
		points.nProperty().set(2);
		points.mProperty().set(2);
		final GroupEntity<Geometry> group = new GroupEntity<>();
		group.setRole(load.cloneRole().setParentModifiable(group));
		group.setGroupGeometryWizard(points.cloneGroupGeometryWizard().setParentModifiable(group));
		// The group joins the variant first; its points are then generated as StandardPoint
		// objects, and each is parented to the group.
		variant.entitiesProperty().add(group.setParentModifiable(variant));
		for (final Geometry geometry : group.getGroupGeometryWizard().generateGeometries(StandardPoint::new))
		{
			group.addGeometry(geometry.setParentModifiable(group));
		}
		// Called only after every point is in the group.
		group.resetAloneEntities();
		// One soil layer down to -5, with E 20000 and Poisson 0.3.
		variant.getTerrain().addSoilLayerAtCotation(-5);
		variant.getTerrain().getLastSoilLayer().setYoungModulus(20000);
		variant.getTerrain().getLastSoilLayer().setPoissonCoefficient(0.3);
	}

	@Test
	void entitiesGroupsSoilAndOptionsSurviveSaveAndOpen(@TempDir final Path directory) throws Exception
	{
		final File file = directory.resolve("tasplaq.f4p").toFile();
		// Creating the project makes the Tasplaq module the one whose current variant is filled
		// next.
		final StandardProject project = new StandardProject(file, "t", "a", "c", "d", new int[] { Constants.TASPLAQ }, new LocalDatabase());
		final TasplaqVariant variant = Tasplaq.getModule().getCurrentVariant();
		fillPlate(variant);
		variant.setMaximalStep(0.5);
		variant.getMeshOptions().setRectangularMeshWhenPossible(false);
		variant.getMeshOptions().setMinimalAngle(25);
		variant.setMatriceRaideurAuto(false);
		variant.setRelativeTolerance(1e-3);
		project.save();

		// Loading replaces the module's variant, so the current variant is fetched again.
		StandardProject.load(file);
		final TasplaqVariant read = Tasplaq.getModule().getCurrentVariant();
		assertNotEquals(variant, read);
		assertEquals(2, read.entitiesProperty().sequence().size());
		final Entity plate = read.entitiesProperty().sequence().get(0);
		assertEquals(3e7, ((Material) plate.getRole()).youngModulusProperty().get());
		assertEquals(10.0, ((StandardRectangle) plate.getGeometries().get(0)).widthProperty().get());
		// the group of loads is read back with its four points and its role
		final Entity group = read.entitiesProperty().sequence().get(1);
		assertInstanceOf(GroupEntity.class, group);
		assertEquals(4, group.getGeometries().size());
		assertEquals(50.0, ((LocalizedLoad) group.getRole()).zForceProperty().get());
		assertEquals(1, read.getTerrain().getSoilLayerCount());
		assertEquals(-5.0, read.getTerrain().getCotationAt(0));
		assertEquals(0.5, read.getMaximalStep());
		assertEquals(false, read.getMeshOptions().isRectangularMeshWhenPossible());
		assertEquals(25.0, read.getMeshOptions().getMinimalAngle());
		assertEquals(false, read.isMatriceRaideurAuto());
		assertEquals(1e-3, read.getRelativeTolerance());
	}

	@Test
	void zonesOfA2DPlateSurviveSaveAndOpen(@TempDir final Path directory) throws Exception
	{
		final File file = directory.resolve("tasdisq.f4p").toFile();
		final StandardProject project = new StandardProject(file, "t", "a", "c", "d", new int[] { Constants.TASPLAQ }, new LocalDatabase());
		final TasplaqVariant variant = Tasplaq.getModule().getCurrentVariant();
		// The 2D plate mode, whose zones are given as arrays of four numbers.
		variant.getPlate().setPlateMode(Plate.PlateMode.TASDISQ);
		variant.getPlate().addCaracsMeca(new double[] { 0, 10, 0, 0 }, 3e7, 0.2, 0.3, 25);
		variant.getPlate().addChargementReparti(new double[] { 2, 6, 0, 0 }, 20, 0, 0, 0);
		// The first number of a zone comes back as its minimum x, here 5.
		variant.getPlate().addChargeAuxNoeuds(new double[] { 5, 0, 0, 0 }, 0, 0, 0, 0, 0, 0, 50, 10, 0, 0);
		variant.getPlate().setDecolPlastiManuel(true);
		// The second number comes back as the maximum x, here 4.
		variant.getPlate().addNoeudDecolle(new double[] { 2, 4, 0, 1 });
		project.save();

		StandardProject.load(file);
		final Plate read = Tasplaq.getModule().getCurrentVariant().getPlate();
		assertEquals(Plate.PlateMode.TASDISQ, read.getPlateMode());
		assertEquals(1, read.getNbZonesMateriau());
		assertEquals(1, read.getNbChargesReparties());
		assertEquals(1, read.getNbChargesNoeuds());
		assertEquals(5.0, read.getChargesNoeuds(0).getMinX());
		assertTrue(read.isDecollementPlastificationManuel());
		assertEquals(4.0, read.getZonesNoeudsDecolles().get(0).getMaxX());
	}

	@Test
	void lineicLoadsOfThePlateSurviveSaveAndOpen(@TempDir final Path directory) throws Exception
	{
		final File file = directory.resolve("poutre.f4p").toFile();
		final StandardProject project = new StandardProject(file, "t", "a", "c", "d", new int[] { Constants.TASPLAQ }, new LocalDatabase());
		// a beam file's node force becomes a vertical lineic load across the plate, as its decoder does
		final LineicLoad vertical = new StandardLineicLoad(LineicLoad.Direction.ALONG_Y_AXIS);
		vertical.setParallelPosition(2);
		vertical.setPerpendicularEndPosition(3);
		vertical.setLineicLoad(100);
		// Vertical and horizontal loads go to separate lists, and each list is checked on its own.
		Tasplaq.getModule().getCurrentVariant().getPlate().addVerticalLineicLoad(vertical);
		final LineicLoad horizontal = new StandardLineicLoad(LineicLoad.Direction.ALONG_X_AXIS);
		// Only a stiffness is given to the horizontal load; its direction along x must come back
		// too.
		horizontal.setLineicStiffness(500);
		Tasplaq.getModule().getCurrentVariant().getPlate().addHorizontalLineicLoad(horizontal);
		project.save();

		StandardProject.load(file);
		final Plate read = Tasplaq.getModule().getCurrentVariant().getPlate();
		assertEquals(1, read.getZonesVerticalLineicLoads().size());
		assertEquals(2.0, read.getZonesVerticalLineicLoads().get(0).getParallelPosition());
		assertEquals(3.0, read.getZonesVerticalLineicLoads().get(0).getPerpendicularEndPosition());
		assertEquals(100.0, read.getZonesVerticalLineicLoads().get(0).getLineicLoad());
		assertEquals(1, read.getZonesHorizontalLineicLoads().size());
		assertEquals(LineicLoad.Direction.ALONG_X_AXIS, read.getZonesHorizontalLineicLoads().get(0).getDirection());
		assertEquals(500.0, read.getZonesHorizontalLineicLoads().get(0).getLineicStiffness());
	}

	@Test
	void aDuplicatedVariantHasItsOwnEntities(@TempDir final Path directory) throws Exception
	{
		new StandardProject(directory.resolve("copy.f4p").toFile(), "t", "a", "c", "d", new int[] { Constants.TASPLAQ }, new LocalDatabase());
		final Tasplaq module = Tasplaq.getModule();
		final TasplaqVariant variant = module.getCurrentVariant();
		fillPlate(variant);
		// The copy becomes variant 1, after the original at 0.
		module.cloneCurrentVariant();
		assertEquals(2, module.getVariantCount());
		final TasplaqVariant copy = module.getVariantAt(1);
		// A new serial tells the copy apart from the original.
		assertNotEquals(variant.getSerial(), copy.getSerial());
		assertEquals(2, copy.entitiesProperty().sequence().size());
		((Material) copy.entitiesProperty().sequence().get(0).getRole()).thicknessProperty().set(0.5);
		// The copy's thickness was set to 0.5 just above; the original keeps 0.3, so their
		// entities and roles are not shared.
		assertEquals(0.3, ((Material) variant.entitiesProperty().sequence().get(0).getRole()).thicknessProperty().get());
	}
}
