/*
 * Checks that a project file written by save() and read by load() gives back the same project. The
 * first test fills a four-module project with a Groupie variant, a soil layer and advanced
 * settings, then compares each field read back. The modules read back are expected to be the
 * instances returned by their getModule() methods. The second test edits the saved XML text to add
 * an unknown module type and an out-of-range current module index. It then checks that load()
 * keeps the known module and falls back to it as current.
 */
package evrilio.foxta.business;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

/**
 * The project file: what a project of several modules holds is written by save() and read back by
 * load(), as the main window saves and opens projects.
 */
class StandardProjectTest
{
	/**
	 * JUnit gives each test its own temporary directory and deletes it afterwards, so the two
	 * project files never meet.
	 */
	@TempDir
	Path folder;

	@BeforeAll
	static void labels()
	{
		// The French labels are loaded once for the class, before any test builds a project.
		Resource.initialize("Foxta", Locale.FRENCH);
	}

	@Test
	void saveThenLoadGivesTheSameProject() throws Exception
	{
		final File file = folder.resolve("projet.f4p").toFile();
		final StandardProject project = new StandardProject(file, "Titre", "A-12", "Commentaires", "01/02/2026",
				new int[] { Constants.TASPLAQ, Constants.GROUPIE, Constants.FONDPROF, Constants.TASSELDO }, new LocalDatabase());
		project.setUseDatabaseAtCreation(true);
		project.setCurrentModule(Groupie.getModule());
		// Groupie.getModule() is the shared instance, so this adds a second variant to the one it
		// starts with; 606 expects that count of 2 after the reload.
		Groupie.getModule().addVariant(null);
		// The default row creates soil layer 0 of the database terrain, which the next line names.
		project.getDatabase().getTerrainTableModel().addDefaultRow();
		project.getDatabase().getTerrain().getSoilLayerAt(0).setName("Argile");
		project.setUseAdvancedPiecoefTolerance(true);
		project.setAdvancedPiecoefTolerance(2e-4);
		project.setAdvancedGroupiePrintType(evrilio.foxta.business.module.groupie.PrintType.values()[1]);
		project.setTasseldoWaterVolumicWeight(9.81);
		// Each setter above marks the project as modified, and save() clears the flag.
		assertTrue(project.isModified());
		project.save();
		assertFalse(project.isModified());

		final StandardProject loaded = StandardProject.load(file);
		assertFalse(loaded.isModified());
		assertEquals("Titre", loaded.getTitle());
		assertEquals("A-12", loaded.getBusinessNumber());
		assertEquals("Commentaires", loaded.getComments());
		// The name comes from the file name without its extension: "projet.f4p" gives "projet".
		assertEquals("projet", loaded.getName());
		assertArrayEquals(new Class<?>[] { Tasplaq.class, Groupie.class, Fondprof.class, Tasseldo.class },
				Arrays.stream(loaded.getModules()).map(Object::getClass).toArray());
		// the modules read become the instances of their classes, the current one included
		assertSame(Groupie.getModule(), loaded.getCurrentModule());
		// The modules keep the order of the int array given at creation, so Tasseldo is at index
		// 3.
		assertSame(Tasseldo.getModule(), loaded.getModules()[3]);
		assertEquals(2, Groupie.getModule().getVariantCount());
		assertEquals("Argile", loaded.getDatabase().getTerrain().getSoilLayerAt(0).getName());
		assertTrue(loaded.getDatabase().isTerrainableLinked(Tasseldo.getModule().getVariantAt(0)));
		assertTrue(loaded.getUseAdvancedPiecoefTolerance());
		assertEquals(2e-4, loaded.getAdvancedPiecoefTolerance());
		assertEquals(evrilio.foxta.business.module.groupie.PrintType.values()[1], loaded.getAdvancedGroupiePrintType());
		// A tolerance flag never set stays false after the reload.
		assertFalse(loaded.getUseAdvancedTasdisqTolerance());
		assertEquals(9.81, loaded.getTasseldoWaterVolumicWeight());
	}

	@Test
	void unknownModulesAreSkippedAndABadCurrentModuleFallsBackToTheFirst() throws Exception
	{
		final File file = folder.resolve("ancien.f4p").toFile();
		final StandardProject project = new StandardProject(file, "T", "N", "", "", new int[] { Constants.FONDPROF }, new LocalDatabase());
		project.save();
		final String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The two replacements rely on the saved text holding exactly currentModule="0" and a
		// <database tag; index 5 is past the single module.
		Files.write(file.toPath(), xml.replace("currentModule=\"0\"", "currentModule=\"5\"")
				.replace("<database", "<module type=\"Taspoutre\" />\n<database").getBytes(StandardCharsets.UTF_8));

		final StandardProject loaded = StandardProject.load(file);
		// The unknown module type is skipped, leaving only Fondprof.
		assertEquals(1, loaded.getModules().length);
		assertSame(Fondprof.getModule(), loaded.getCurrentModule());
	}
}
