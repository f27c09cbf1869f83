/*
 * Writes old-format input files into a per-test temporary directory and opens them through the
 * main window's open action. It then checks the project that results and the module singletons the
 * decoders fill. Files of the older project and module formats become a new project saved next to
 * the source file, while a current-format project with renamed module attributes is read in place.
 * The window is opened once for the class, and each test ends by closing dialogs and clearing the
 * project, so every test starts with no project open. Module values are read through the static
 * getModule accessors right after each open, while they still hold what the decoder just read.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.TPTDecoder;

/**
 * Opening the files of older versions in the main window, as the open dialog does: a FoXta v2
 * project (.fxt) or the file of one module becomes a new project saved beside it (.f4p) with the
 * modules its decoder reads, a FoXta v3 project (.fxp) is read as a project, and a malformed file
 * is refused. Each file is written in the format its decoder parses. Needs a display (xvfb-run).
 */
class OldProjectFilesTest
{
	/** A Tasseldo section: general line, one soil layer, one rectangular load, no triangle, one point. */
	private static final String[] TSO = { "2 1 0 0 -5 10 0 1", "1", "-3 1 10000 0.3 0 0 0 0 0 0 0 0 0 0 4", "1", "0 0 4 6 0 0 100", "0", "1", "0 0 -1" };

	/** A Tasneg section: title, mesh, reference, one linear elastic layer, top and additional stresses. */
	private static final String[] TSN = { "Pieu TSN", "1 2", "-1 0 0", "1 0 1", "-10 0.3 20 0.6 30000 0.33", "50 0.5", "12" };

	/** A Fondprof section: title, circular pile of 0.6 m, one layer, imposed stress of 100. */
	private static final String[] FDP = { "Pieu FDP", "0 0 0", "0.6", "0 11", "1", "-10 1.5 50 1.1 0", "0 0", "100", "0" };

	/**
	 * JUnit gives every test its own empty directory, so the .f4p files written beside the opened
	 * files never collide between tests.
	 */
	@TempDir
	Path directory;

	/**
	 * The main window is one shared frame for the whole class; each test relies on the teardown
	 * below rather than on a new window.
	 */
	@BeforeAll
	static void openMainWindow() throws Exception
	{
		MainWindowFixture.openWithoutProject();
	}

	/**
	 * Clearing the project after each test is what lets the first and last tests assert that no
	 * project is open.
	 */
	@AfterEach
	void closeDialogsAndProject() throws Exception
	{
		MainWindowFixture.closeDialogs();
		MainWindowFixture.setProject(null);
	}

	/**
	 * The filter extensions are captured when the file chooser is shown and joined by spaces in
	 * the chooser's order: the three project extensions first, then one per module file format. No
	 * file is chosen, so the final check finds no project.
	 */
	@Test
	void theOpenDialogOffersTheProjectsOfEachVersionAndTheFilesOfEachModule() throws Exception
	{
		final AtomicReference<String> filters = new AtomicReference<>();
		MainWindowFixture.whenShown(FileChooser.class, window -> filters.set(Arrays.stream(((FileChooser) window).getAllFileFilters())
				.map(FoxtaFileFilter::getExtension).collect(Collectors.joining(" "))));
		onEdt(() -> MainFrame.getMainFrame().choisirFichierOuvrir());
		assertEquals(".f4p .fxp .fxt .tso .tsn .tpi .gpi .pcf .tpl .tpt .fds .fdp", filters.get());
		assertNull(MainFrame.getMainFrame().getProject());
	}

	/**
	 * The v2 project is one text file of sections, each a header line followed by 0 or 1. A 1 is
	 * followed by the module's own lines, reused from the module file constants, and a 0 leaves
	 * the module out. Only Tasseldo, Tasneg and Fondprof end up in the project, in file order.
	 */
	@Test
	void aFoxtaV2ProjectBecomesANewProjectBesideItWithItsModulesNameCaseAndComments() throws Exception
	{
		final List<String> lines = new ArrayList<>(Arrays.asList("DONNEES TASSELDO", "1"));
		lines.addAll(Arrays.asList(TSO));
		lines.addAll(Arrays.asList("DONNEES TASNEG", "1"));
		lines.addAll(Arrays.asList(TSN));
		lines.addAll(Arrays.asList("DONNEES TASPIE", "0", "DONNEES PIECOEF", "0", "DONNEES GROUPIE", "0", "DONNEES TASPOUTRE", "0", "FONDSUP", "0", "FONDPROF", "1"));
		lines.addAll(Arrays.asList(FDP));
		// case number, project name, two comment lines, the subdivisions of the Tasseldo layer
		lines.addAll(Arrays.asList("A-12", "Projet test", "Premier commentaire", "second", "6"));
		// The two comment lines are joined by one space into "Premier commentaire second". The
		// trailing 6 gives the Tasseldo layer 6 subdivisions, where the same layer read alone from
		// a .tso file has 4.
		final Project project = open("etude.fxt", lines.toArray(new String[0]));

		// The converted file is etude.f4p in the same directory: the source name with its
		// extension replaced.
		assertEquals(directory.resolve("etude.f4p").toFile(), project.getFile());
		assertEquals("Projet test", project.getTitle());
		assertEquals("A-12", project.getBusinessNumber());
		assertEquals("Premier commentaire second", project.getComments());
		assertEquals(Arrays.asList(Tasseldo.getModule(), Tasneg.getModule(), Fondprof.getModule()), Arrays.asList(project.getModules()));
		final TasseldoVariant tasseldo = Tasseldo.getModule().getCurrentVariant();
		assertEquals(1, Tasseldo.getModule().getVariantCount());
		assertEquals(6, tasseldo.getTerrain().getSoilLayerAt(0).getSubdivisionsCount());
		assertEquals(1, tasseldo.entitiesProperty().count());
		assertEquals(50, Tasneg.getModule().getCurrentVariant().getQ1Constraint());
		assertEquals(0.6, Fondprof.getModule().getCurrentVariant().getPileDiameter());

		// opened again, the project beside it is overwritten only when the user agrees
		whenShown(optionPane -> optionPane.setValue(JOptionPane.NO_OPTION));
		// Answering no keeps the open project object itself, checked by identity with assertSame,
		// rather than converting the source again.
		onEdt(() -> MainFrame.getMainFrame().ouvrir(directory.resolve("etude.fxt").toFile()));
		assertSame(project, MainFrame.getMainFrame().getProject());
		// saved as a project of this version
		final StandardProject saved = StandardProject.load(project.getFile());
		assertEquals("Projet test", saved.getTitle());
		// Loading the saved file apart from the window confirms that the title and all three
		// modules were written to disk; closing it releases that separately loaded project.
		assertEquals(3, saved.getModules().length);
		saved.close();
	}

	/**
	 * Each module file is opened on its own, so every call replaces the open project. assertModule
	 * checks that the new project holds just that module, with one variant, and that the window
	 * switched to it. Values are read from the module singleton right after each open, before the
	 * next file refills it.
	 */
	@Test
	void theFileOfEachModuleBecomesAProjectOfThatModule() throws Exception
	{
		final Project tso = open("tso.tso", TSO);
		final TasseldoVariant tasseldo = Tasseldo.getModule().getCurrentVariant();
		assertModule(tso, Tasseldo.getModule());
		assertEquals(10000, tasseldo.getTerrain().getSoilLayerAt(0).getYoungModulus());
		assertEquals(4, tasseldo.getTerrain().getSoilLayerAt(0).getSubdivisionsCount());
		assertEquals(1, tasseldo.entitiesProperty().count());
		// Tasseldo's water volumic weight ends up on the project, not on the variant.
		assertEquals(10, tso.getTasseldoWaterVolumicWeight());

		assertModule(open("tsn.tsn", TSN), Tasneg.getModule());
		final TasnegVariant tasneg = Tasneg.getModule().getCurrentVariant();
		assertEquals("Pieu TSN", tasneg.getCalculationTitle());
		assertEquals(2, tasneg.getDy());
		assertEquals(30000, tasneg.getTerrain().getSoilLayerAt(0).getYoungModulus());

		assertModule(open("tpi.tpi", "Pieu TPI", "0 0 0 0.6 /", "1 0", "-10 10 5000 40 1 0 20000", "0", "3000", "0 0", "0.001 2", "100 / /"), Taspie.getModule());
		final TaspieVariant taspie = Taspie.getModule().getCurrentVariant();
		assertEquals("Pieu TPI", taspie.getCalculationTitle());
		assertEquals(0.6, taspie.getTerrain().getSoilLayerAt(0).getPileDiameter());
		assertEquals(3000, taspie.getContraintePointe());

		assertModule(open("gpi.gpi", "Groupe GPI", "1", "1 0", "1 2 0.6 0 0 1", "0 0 0 0 0 0 0 0 x", "0 0 0 0 0 0", "0 0 0 0 0 0", "10 0 20 0 100 0"), Groupie.getModule());
		final GroupieVariant groupie = Groupie.getModule().getCurrentVariant();
		assertEquals(0.6, groupie.getPile(0).getDiameter());
		assertEquals(100, groupie.getExternalLoad(0).getTz());

		assertModule(open("pcf.pcf", "1 2 1 10", "0 0 0 20", "1", "5 10", "1", "0 0 1e-3 20000 0.5 0.6 500 1500", "1", "0 0 0 0", "2", "0 10 5 0 0 0",
				"0 0 0 0 0 0", "0", "0"), Piecoef.getModule());
		final PiecoefVariant piecoef = Piecoef.getModule().getCurrentVariant();
		assertEquals(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE, piecoef.getTypeCalcul());
		assertEquals(1e-3, piecoef.getTerrain().getSoilLayerAt(0).getInertiaProduct());
		assertEquals(-5, piecoef.getTerrain().getCotationAt(0));

		assertModule(open("fds.fds", "Semelle", "2 0 0 -1 3", "0 20", "0", "1 0", "-10 1.5 20 0", "1 1", "0", "0", "", "100 150 200", "0.5 0 0"), Fondsup.getModule());
		final FondsupVariant fondsup = Fondsup.getModule().getCurrentVariant();
		assertEquals(Foundation.FoundationType.RECTANGULAR, fondsup.getFoundation().getFoundationType());
		assertEquals(3, fondsup.getFoundation().getLength());
		assertEquals(1, fondsup.getNbChargements());

		assertModule(open("fdp.fdp", FDP), Fondprof.getModule());
		final FondprofVariant fondprof = Fondprof.getModule().getCurrentVariant();
		assertEquals(100, fondprof.getContrainteImposee());
		assertEquals(1.5, fondprof.getTerrain().getSoilLayerAt(0).getLimitPressure());

		// a two-dimensional plate (axisymmetric), then a beam of FoXta v2, read into Tasplaq
		assertModule(open("tpl.tpl", "0 0 0 0", "0 0 0 0 0 0", "1", "5 5", "0", "1", "1 5 30000000 0.2 0.5 25", "1", "1 5 10 0", "0", "1", "-10 20000 0.3", "0", "0", "0"),
				Tasplaq.getModule());
		// Both .tpl and .tpt feed the same Tasplaq module and differ in the plate mode: the plate
		// file gives TASDISQ and the beam file the mode without symmetry. The variable is
		// reassigned because the second open replaces the current variant.
		TasplaqVariant tasplaq = Tasplaq.getModule().getCurrentVariant();
		assertEquals(Plate.PlateMode.TASDISQ, tasplaq.getPlate().getPlateMode());
		assertEquals(3e7, tasplaq.getPlate().getCaracsMeca(0).get(ZoneValue.ValueType.MODULE_ZONE));
		assertModule(open("tpt.tpt", "Taspoutre", "", "1", "-10 20000 0.3", "0 1", "0 0 0 0 2", "4 1000 2", "0", "0", "0", "0"), Tasplaq.getModule());
		tasplaq = Tasplaq.getModule().getCurrentVariant();
		assertEquals(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY, tasplaq.getPlate().getPlateMode());
		assertEquals(4, tasplaq.getPlate().getCaracsMeca(0).getMaxX());
	}

	/**
	 * The fourth line holds a single value where the full file holds "0 11", so the decoder reads
	 * no step count and the variant keeps its default calculation step of 0.5.
	 */
	@Test
	void aFondprofFileWithoutStepCountKeepsTheDefaultStep() throws Exception
	{
		assertModule(open("sans-pas.fdp", "Pieu FDP", "0 0 0", "0.6", "0", "1", "-10 1.5 50 1.1 0", "0 0", "100", "0"), Fondprof.getModule());
		assertEquals(0.5, Fondprof.getModule().getCurrentVariant().getPasCalcul());
	}

	/**
	 * The decoder is built directly, without the main window, and fills the Tasplaq current
	 * variant from the file. The first seven lines match tpt.tpt, whose mechanical zone ends at x
	 * = 4, so unstuck nodes starting at 2 give a strip from 2 to that end, 4.
	 */
	@Test
	void aBeamWhoseLastNodesAreUnstuckGetsAnUnstuckStripUpToItsEnd() throws Exception
	{
		new TPTDecoder(write("decolle.tpt", "Taspoutre", "", "1", "-10 20000 0.3", "0 1", "0 0 0 0 2", "4 1000 2", "0", "2", "2", "3", "0", "0"));
		final ZoneValue strip = Tasplaq.getModule().getCurrentVariant().getPlate().getZonesNoeudsDecolles().getFirst();
		assertEquals(2, strip.getMinX());
		assertEquals(4, strip.getMaxX());
	}

	/**
	 * A current project holding only Tasneg, with a q1 stress of 42, is saved. Its XML is then
	 * copied to a .fxp file, with the module element rewritten from a type attribute to a class
	 * attribute carrying the fully qualified class name. Opening that file reads it as a project
	 * in place: its file stays the .fxp itself, and the stored 42 comes back.
	 */
	@Test
	void aFoxtaV3ProjectNamingTheClassesOfItsModulesIsReadAsAProject() throws Exception
	{
		final File v4 = directory.resolve("v4.f4p").toFile();
		final StandardProject written = new StandardProject(v4, "Projet v3", "B-3", "", "01/01/2010", new int[] { Constants.TASNEG }, new LocalDatabase());
		Tasneg.getModule().getCurrentVariant().setQ1Constraint(42);
		written.save();
		written.close();
		final File v3 = directory.resolve("ancien.fxp").toFile();
		// The text is read and rewritten as UTF-8. If the saved XML lacked the exact type
		// attribute, the copy would be unchanged and the test would no longer exercise the class
		// attribute.
		Files.write(v3.toPath(), new String(Files.readAllBytes(v4.toPath()), "UTF-8").replace("<module type=\"Tasneg\"", "<module class=\"" + Tasneg.class.getName() + "\"")
				.getBytes("UTF-8"));

		onEdt(() -> MainFrame.getMainFrame().ouvrir(v3));
		final Project project = MainFrame.getMainFrame().getProject();
		assertEquals(v3, project.getFile());
		assertEquals("Projet v3", project.getTitle());
		assertModule(project, Tasneg.getModule());
		assertEquals(42, Tasneg.getModule().getCurrentVariant().getQ1Constraint());
	}

	/**
	 * The third line of the Tasneg file is text where the decoder expects numbers, so reading the
	 * soil section fails. The dialog message starts with a French label and carries the decoder's
	 * English message, and no converted .f4p may be left behind.
	 */
	@Test
	void aMalformedFileIsRefusedAndLeavesNoProjectOpen() throws Exception
	{
		final AtomicReference<Object> message = new AtomicReference<>();
		whenShown(optionPane -> message.set(optionPane.getMessage()));
		onEdt(() -> MainFrame.getMainFrame().ouvrir(write("mauvais.tsn", "Pieu", "1 2", "pas de cote")));
		assertTrue(message.get().toString().startsWith("Fichier mal formé"), message.get().toString());
		assertTrue(message.get().toString().contains("Error when reading the soil and groundwater informations"), message.get().toString());
		assertNull(MainFrame.getMainFrame().getProject());
		assertFalse(directory.resolve("mauvais.f4p").toFile().exists());
	}

	/**
	 * Writes the lines in the file of the directory, then opens it in the main window.
	 *
	 * @return the open project, saved
	 */
	private Project open(final String name, final String... lines) throws Exception
	{
		// The file is written on the test thread before the window opens it on the event thread.
		final File file = write(name, lines);
		onEdt(() -> MainFrame.getMainFrame().ouvrir(file));
		final Project project = MainFrame.getMainFrame().getProject();
		// A converted file is saved as soon as it is opened, so the project must be unmodified and
		// its file must exist; the file name serves as the failure message.
		assertFalse(project.isModified(), name);
		assertTrue(project.getFile().exists(), name);
		return project;
	}

	private File write(final String name, final String... lines) throws Exception
	{
		// Files.write with a list writes each string as one UTF-8 line followed by the platform
		// line separator, so an empty string still gives a line of its own.
		return Files.write(directory.resolve(name), Arrays.asList(lines)).toFile();
	}

	private static void assertModule(final Project project, final Module<?> module)
	{
		// Comparing as lists requires the module to be the only one in the project.
		assertEquals(Arrays.asList(module), Arrays.asList(project.getModules()));
		assertEquals(1, module.getVariantCount());
		// The window must have made the module its current one.
		assertSame(module, MainFrame.getMainFrame().getCurrentModule());
	}

	/**
	 * Hands the option pane of the next dialog to the action, which closes it.
	 */
	private static void whenShown(final Consumer<JOptionPane> action)
	{
		// The option pane is searched for inside the next shown dialog; the always-true predicate
		// accepts whichever pane find returns.
		MainWindowFixture.whenShown(JDialog.class, window -> action.accept(find((JDialog) window, JOptionPane.class, pane -> true)));
	}
}
