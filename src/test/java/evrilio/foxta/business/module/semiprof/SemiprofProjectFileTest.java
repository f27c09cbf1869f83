/*
 * Builds a Semiprof foundation in the first module of a new project through foundation, then
 * checks two things. The first is that saving the project to a temporary file and loading it again
 * gives back each value set. The second is that cloning the current variant gives a second variant
 * whose layers and head loads are separate objects. French labels are set up once before any test
 * runs.
 */
package evrilio.foxta.business.module.semiprof;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import evrilio.foxta.gui.MainWindowFixture;

/**
 * A project holding a Semiprof foundation, saved then opened again, and the copy the duplicate
 * button makes of a foundation.
 */
class SemiprofProjectFileTest
{
	/**
	 * JUnit makes a new temporary directory for each test, so the two project files never meet.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void init()
	{
		MainWindowFixture.frenchLabels();
	}

	/** A foundation of the first module of a new project, with two layers and two head loads. */
	private static SemiprofVariant foundation(final StandardProject project)
	{
		// The cast relies on the project having been built with only the SEMIPROF module, so
		// module 0 is a Semiprof module.
		final SemiprofVariant variant = (SemiprofVariant) project.getModules()[0].getCurrentVariant();
		variant.setCalculationTitle("Puits");
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrainTableModel().addDefaultRow();
		// Layer index 1 is the second of the two rows just added, and its Kt2 of 8000 is read back
		// by both tests.
		variant.getTerrain().getSoilLayerAt(1).setKt2(8000);
		variant.setFoundationShape(FoundationShape.RECTANGULAR);
		variant.setLength(3);
		variant.setModeTangentiel(ModeTangentiel.VERTICAL);
		variant.setShowTangentialStiffness(true);
		variant.setIncrementCount(35);
		for (int i = 0; i < 2; i++)
		{
			variant.addHeadLoad(new StandardHeadLoad());
			// Shear forces follow 10 * (i + 1), so load 0 gets 10 and load 1 gets 20, the values
			// asserted later.
			variant.getHeadLoadAt(i).setShearForce(10 * (i + 1));
		}
		return variant;
	}

	@Test
	void savedFoundationDataAreReadBack() throws Exception
	{
		final File file = dir.resolve("puits.fxt4").toFile();
		final StandardProject project = new StandardProject(file, "titre", "affaire", "", "01/01/2026", new int[] { Constants.SEMIPROF }, new LocalDatabase());
		foundation(project);
		// The project is closed before it is loaded again, so the values checked are the ones read
		// from the file, not the objects built above.
		project.save();
		project.close();

		final SemiprofVariant read = (SemiprofVariant) StandardProject.load(file).getModules()[0].getCurrentVariant();
		assertEquals("Puits", read.getCalculationTitle());
		// The second layer's cotation of -2.0 comes only from the two default rows; no cotation is
		// set explicitly.
		assertEquals(-2.0, read.getTerrain().getCotationAt(1));
		assertEquals(8000.0, read.getTerrain().getSoilLayerAt(1).getKt2());
		assertEquals(FoundationShape.RECTANGULAR, read.getFoundationShape());
		assertEquals(3.0, read.getLength());
		assertEquals(ModeTangentiel.VERTICAL, read.getModeTangentiel());
		assertTrue(read.isShowTangentialStiffness());
		assertEquals(35, read.getIncrementCount());
		assertEquals(2, read.getHeadLoadCount());
		// 20.0 is the shear force of load 1, 10 * (1 + 1), which shows that the order of the head
		// loads survives the round trip.
		assertEquals(20.0, read.getHeadLoadAt(1).getShearForce());
	}

	@Test
	void duplicateIsAnIndependentCopyWithItsOwnSerial() throws Exception
	{
		final StandardProject project = new StandardProject(dir.resolve("copie.fxt4").toFile(), "titre", "affaire", "", "01/01/2026",
				new int[] { Constants.SEMIPROF }, new LocalDatabase());
		final SemiprofVariant variant = foundation(project);
		final SemiprofVariant copy = variant.getEnclosingModule().cloneCurrentVariant();

		assertEquals(2, variant.getEnclosingModule().getVariantCount());
		// The copy must carry a serial of its own so that the two variants of the module can be
		// told apart.
		assertNotEquals(variant.getSerial(), copy.getSerial());
		assertEquals(ModeTangentiel.VERTICAL, copy.getModeTangentiel());
		assertEquals(2, copy.getTerrain().getSoilLayerCount());
		// Changing the copy's first head load and second layer must leave the original's 10 and
		// 8000 as they were; this would fail if the clone shared those objects.
		copy.getHeadLoadAt(0).setShearForce(99);
		copy.getTerrain().getSoilLayerAt(1).setKt2(1);
		assertEquals(10.0, variant.getHeadLoadAt(0).getShearForce());
		assertEquals(8000.0, variant.getTerrain().getSoilLayerAt(1).getKt2());
	}
}
