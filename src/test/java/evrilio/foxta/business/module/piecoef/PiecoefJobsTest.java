/*
 * Drives a Piecoef+ variant through the main window, opened on a project holding the Piecoef and
 * Groupie modules, and checks what each job produces. fill sets the variant's data through the
 * same table models its panels use. inputFile regenerates the kernel's input file so a test can
 * read the lines the calculation would send. Where results are needed, the tests write the
 * kernel's result files themselves through the fixture's write, then ask the result manager or the
 * diagram manager to read them. All tests share one temporary directory and the window the fixture
 * keeps, closed once after the last test.
 */
package evrilio.foxta.business.module.piecoef;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.task.Box;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.interactiondiagram.ComparisonCriteria;
import evrilio.foxta.business.interactiondiagram.ComparisonOperator;
import evrilio.foxta.business.interactiondiagram.util.Axis;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.print.printshot.PiecoefCurvePrintShot;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel.ColumnsFilter;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.task.CompressResultTask;
import evrilio.foxta.gui.wizard.MultipleHeadLoadsImportWizard;

/**
 * The jobs of a Piecoef+ variant in the main window (demonstration mode): save and reopen, the
 * kernel's input file, the interaction diagram, the results and their print, the head loads taken
 * from a Groupie calculation. The kernel is not available: its result files are written here as it
 * writes them. Needs a display (xvfb-run).
 */
class PiecoefJobsTest
{
	/**
	 * Static, so one directory serves the whole class; each test opens its own project file name
	 * in it, so their files do not collide.
	 */
	@TempDir
	static Path directory;

	private static MainFrame open(final String name) throws Exception
	{
		// Groupie is opened alongside Piecoef so that the head load import test has a Groupie
		// variant to take loads from.
		return MainWindowFixture.open(directory.resolve(name).toFile(), Constants.PIECOEF, Constants.GROUPIE);
	}

	@AfterAll
	static void close() throws Exception
	{
		// Releases the window shared by every test, once, after the last one.
		MainWindowFixture.close();
	}

	/** Fills the variant as its data panels do: two layers, the pile, a head load. */
	private static PiecoefVariant fill(final MainFrame mainFrame) throws Exception
	{
		// The cast holds only while the current variant after open is a Piecoef+ one.
		final PiecoefVariant variant = (PiecoefVariant) mainFrame.getInputPanel().getCurrentVariant();
		// All edits run on the event dispatch thread, and invokeAndWait returns only once they are
		// done, so the caller reads a finished variant.
		SwingUtilities.invokeAndWait(() -> {
			// The three-step assisted type gives the soil the k1, p1, k2, p2 columns that the
			// database test reads.
			variant.setTypeCalcul(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS);
			final DirectTableModel soil = new PiecoefSoilTableModel(variant);
			soil.addDefaultRow();
			soil.addDefaultRow();
			// Column 3 is the base level: the first layer ends at -5 and the second at -12, the
			// value the save test reads back.
			soil.setValueAt(-5.0, 0, 3);
			soil.setValueAt(-12.0, 1, 3);
			final PiecoefPileTableModel pile = new PiecoefPileTableModel(variant);
			for (int row = 0; row < 2; row++)
			{
				for (int column = 4; column < soil.getColumnCount(); column++)
				{
					// Each remaining soil cell gets 1000 times the row number plus its column: row
					// 0 column 6 holds 1006 and row 0 column 4 holds 1004, the values the database
					// test checks.
					soil.setValueAt(1000.0 * (row + 1) + column, row, column);
				}
				pile.setValueAt(5e5, row, 2);
				pile.setValueAt(10, row, 3);
			}
			final PiecoefConcentratedLoadTableModel loads = new PiecoefConcentratedLoadTableModel(variant);
			// The concentrated load on the head, T 100 and M 50, which the input file shows as its
			// first articulation line.
			loads.setValueAt(100.0, 0, 2);
			loads.setValueAt(50.0, 0, 3);
			// Refreshes the panels from the model, so later lookups of check boxes and buttons see
			// the new data.
			mainFrame.getInputPanel().updateAll();
		});
		return variant;
	}

	/** @return the lines of the input file written for the kernel, as the calculation does */
	private static List<String> inputFile(final PiecoefVariant variant) throws IOException
	{
		// The file is written anew on each call, so every read reflects the variant's state at
		// that moment; the variant's .pcf temporary file is the one read.
		variant.getResultManager().createInputFiles();
		return Files.readAllLines(temporaryFile(variant, ".pcf").toPath());
	}

	@Test
	void savedProjectReopensWithItsData() throws Exception
	{
		final MainFrame mainFrame = open("save.f4p");
		final PiecoefVariant variant = fill(mainFrame);
		SwingUtilities.invokeAndWait(() -> {
			// Every kind of data the project file holds is set here, so the checks after reopening
			// cover head loads, degradation, imposed deformation and the interaction diagram
			// settings.
			variant.setMultipleHeadLoads(true);
			variant.addHeadLoad(10, 20);
			variant.addHeadLoad(-30, 40);
			variant.setDegradationInfluenceEnabled(true);
			variant.setDegradationBottomCotation(-4);
			variant.setDeformeeImposeeActivated(true);
			variant.addGzValue(0, 0.01);
			final PiecoefInteractionDiagramManager manager = variant.getInteractionDiagramManager();
			manager.addActiveParameter(PiecoefInteractionDiagramManager.T_PARAMETER);
			manager.addActiveParameter(PiecoefInteractionDiagramManager.M_PARAMETER);
			manager.setActiveParameterOriginValue(PiecoefInteractionDiagramManager.T_PARAMETER, 5);
			manager.setChoosenCriteriaSource(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE);
			manager.setDefinedCriteria(new ComparisonCriteria<>(ComparisonOperator.LOWER_THAN_OR_EQUAL_TO, 1000.));
			assertTrue(mainFrame.sauver());
		});
		// The text of this first save is kept to compare with a second save after reopening.
		final File file = mainFrame.getProject().getFile();
		final String saved = Files.readString(file.toPath(), StandardCharsets.UTF_8);

		SwingUtilities.invokeAndWait(() -> mainFrame.ouvrir(file));
		final PiecoefVariant reopened = (PiecoefVariant) mainFrame.getInputPanel().getCurrentVariant();
		// A different object shows the data came back from the file rather than from memory.
		assertTrue(reopened != variant);
		assertEquals(TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS, reopened.getTypeCalcul());
		assertEquals(-12.0, reopened.getTerrain().getCotationAt(1));
		assertEquals(2, reopened.getHeadLoadsCount());
		assertEquals(-30, reopened.getHeadLoadAt(1).getT());
		assertTrue(reopened.isDegradationInfluenceEnabled());
		assertEquals(-4, reopened.getDegradationBottomCotation());
		assertEquals(0.01, reopened.getGzValueAt(0).getGz());
		assertEquals(5, reopened.getInteractionDiagramManager().getActiveParameterOriginValue(PiecoefInteractionDiagramManager.T_PARAMETER));
		assertEquals("Mmax \u2264 1000.0", reopened.getInteractionDiagramManager().getCompleteCriteriaString());
		// opening the project changes nothing: it is saved the same
		SwingUtilities.invokeAndWait(() -> assertTrue(mainFrame.sauver()));
		assertEquals(saved, Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	void databaseThreeStepsViewEditsTheSecondStepCoefficientApartFromTheFirst() throws Exception
	{
		final PiecoefVariant variant = fill(open("database.f4p"));
		// the soil of the variant as the database viewer shows it: rank, name, colour, base level,
		// k1, p1, k2, p2, B
		final LocalDatabaseTableModel database = new LocalDatabaseTableModel(variant.getTerrain(), ColumnsFilter.getColumnsFilterFor(variant, true));
		// Column 6 is k2 of the first layer: 1006, as fill wrote it to soil column 6.
		assertEquals(1006.0, database.getValueAt(0, 6));
		// The edit goes through the event dispatch thread, as an edit in the viewer would.
		SwingUtilities.invokeAndWait(() -> database.setValueAt(7e4, 0, 6));
		assertEquals(7e4, variant.getTerrain().getSoilLayerAt(0).getReactionCoefficient2());
		// k1 keeps 1004: writing k2 must not touch the first step's coefficient.
		assertEquals(1004.0, database.getValueAt(0, 4));
	}

	@Test
	void parametersTabShowsAnElasticTypeWithoutChangingIt() throws Exception
	{
		final MainFrame mainFrame = open("elastic.f4p");
		final PiecoefVariant variant = (PiecoefVariant) mainFrame.getInputPanel().getCurrentVariant();
		// Data panel 0 is the parameters tab, whose combo boxes are searched at the end.
		final Container parameters = (Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(0);
		// the types of a pressuremeter file of an older version, shown after an elastoplastic one
		for (final TypeCalcul type : new TypeCalcul[] { TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES,
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE,
				TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE })
		{
			SwingUtilities.invokeAndWait(() -> {
				// updateAll after each type lets the panels resynchronise; the assertion that
				// follows checks they kept the type set here.
				variant.setTypeCalcul(type);
				mainFrame.getInputPanel().updateAll();
			});
			assertEquals(type, variant.getTypeCalcul());
		}
		// After the last type, one combo box of the tab shows the label under the key
		// type_calcul_item_11.
		assertTrue(all(parameters, JComboBox.class).stream().anyMatch(box -> Resource.getLabel("type_calcul_item_11").equals(String.valueOf(box.getSelectedItem()))));
	}

	@Test
	void inputFileGivesTheHeadLoadsOfEachCase() throws Exception
	{
		final MainFrame mainFrame = open("input.f4p");
		final PiecoefVariant variant = fill(mainFrame);
		List<String> lines = inputFile(variant);
		assertEquals("1\t4\t1\t20\t0\t0\t0.0", lines.get(0));
		// the articulations: the head one carries the concentrated load, then a static head
		assertEquals("3", lines.get(11));
		assertTrue(lines.get(12).startsWith("1\t100.0\t50.0\t"));
		assertEquals("0", lines.get(15));

		// the degradation near the surface, from the reference level down 4 m by default
		SwingUtilities.invokeAndWait(() -> {
			// Data panel 1 holds the degradation check box; it is clicked as a user would, so the
			// panel itself passes the choice to the variant.
			for (final JCheckBox box : all((Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(1), JCheckBox.class))
			{
				if (Resource.getLabel("prise_en_compte_degradation").equals(box.getText()))
				{
					box.doClick();
				}
			}
		});
		lines = inputFile(variant);
		assertEquals("1\t4\t1\t20\t1\t0\t0.0", lines.get(0));
		assertTrue(lines.get(1).endsWith("\t0.0\t-4.0"));

		SwingUtilities.invokeAndWait(() -> {
			variant.setTranslationForced(true);
			variant.setTranslationForcedValue(0.01);
		});
		lines = inputFile(variant);
		assertEquals(List.of("1", "2\t0.01\t0"), lines.subList(15, 17));

		SwingUtilities.invokeAndWait(() -> {
			variant.setMultipleHeadLoads(true);
			variant.addHeadLoad(10, 20);
			variant.addHeadLoad(-30, 40);
		});
		lines = inputFile(variant);
		assertEquals(List.of("-2", "10.0\t20.0", "-30.0\t40.0"), lines.subList(15, 18));
	}

	@Test
	void interactionDiagramBoundsTheHeadLoadsByTheCriteria() throws Exception
	{
		final PiecoefVariant variant = fill(open("diagram.f4p"));
		final PiecoefInteractionDiagramManager manager = variant.getInteractionDiagramManager();
		manager.addActiveParameter(PiecoefInteractionDiagramManager.T_PARAMETER);
		manager.addActiveParameter(PiecoefInteractionDiagramManager.M_PARAMETER);
		manager.setChoosenCriteriaSource(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE);
		manager.setDefinedCriteria(new ComparisonCriteria<>(ComparisonOperator.LOWER_THAN_OR_EQUAL_TO, 1000.));
		// These settings give the manager two active parameters, T and M, and a bound of 1000 on
		// the maximum moment; the manager then picks the loads of each iteration itself.
		manager.setEnabled(true);
		assertTrue(manager.canOptimizeWithMultipleHeadLoad());
		final Whiteboard whiteboard = new DefaultWhiteboard(new Box(Color.WHITE, null));
		int iterations = 0;
		// the loop of the calculation task; the kernel is replaced by a pile 10 m long whose
		// moment is M + T z: |M| <= 1000 and |M + 10 T| <= 1000 bound the diagram
		while (manager.maybeStartNewIteration(whiteboard))
		{
			// Stops the loop if the manager never settles: the test fails at the hundredth
			// iteration.
			assertTrue(++iterations < 100);
			final List<String> lines = inputFile(variant);
			// The first line holding only a negative integer is the head load count, as the input
			// file test showed; the pairs follow it.
			final int first = lines.indexOf(lines.stream().filter(line -> line.matches("-\\d+")).findFirst().get());
			final int count = -Integer.parseInt(lines.get(first));
			if (iterations == 1)
			{
				// the origin then the four axes at the first radius
				assertEquals(List.of("0.0\t0.0", "1.0\t0.0", "0.0\t1.0", "-1.0\t0.0", "0.0\t-1.0"), lines.subList(first + 1, first + 6));
			}
			// The file this fake kernel writes: a header with 11 nodes and the load count, the two
			// lines x and y, then 11 node lines per load.
			final StringBuilder results = new StringBuilder("11 " + count + "\nx\ny\n");
			for (int load = 0; load < count; load++)
			{
				final String[] tm = lines.get(first + 1 + load).split("\t");
				for (int z = 0; z <= 10; z++)
				{
					// Each node line gives depth z, the moment M + T z in the third field and the
					// 1-based load index last; tm[0] is T and tm[1] is M, so the load (1.0, 0.0)
					// yields moments 0 to 10.
					results.append(String.format(Locale.ROOT, "%d 0.0 %.6E 0.0 0.0 0.0 %d%n", z, Double.parseDouble(tm[1]) + Double.parseDouble(tm[0]) * z, load + 1));
				}
			}
			write(variant, ".sci", results.toString());
			// This iteration's results are read before the loop asks for the next one.
			manager.processResults(whiteboard);
		}
		// With M = 0 the moment at depth 10 is 10 T, so |10 T| <= 1000 gives T = 100 on axes 1 and
		// 3. With T = 0 the moment is M at every depth, giving 1000 on axes 2 and 4. The
		// tolerances leave room for the search step.
		assertEquals(100, manager.getContour().getAxisContour(Axis.AXIS_1), 2);
		assertEquals(1000, manager.getContour().getAxisContour(Axis.AXIS_2), 20);
		assertEquals(100, manager.getContour().getAxisContour(Axis.AXIS_3), 2);
		assertEquals(1000, manager.getContour().getAxisContour(Axis.AXIS_4), 20);
		// Points between the axes are found as well, in the first quadrant.
		assertFalse(manager.getContour().getContourPoints(evrilio.foxta.business.interactiondiagram.util.Quadrant.QUADRANT_1).isEmpty());
	}

	@Test
	void resultsAreShownAndTheirCurvesPrinted() throws Exception
	{
		final MainFrame mainFrame = open("results.f4p");
		final PiecoefVariant variant = fill(mainFrame);
		// A three-node result: the node count, then two lines of summary values, the last of
		// which, 3.0E5, the decoder returns as R3.
		final StringBuilder sci = new StringBuilder("3\n100.0 50.0 120.5 -60.25 1.5E3 2.5E3\n1.0E4 2.0E4 0.0 3.0E5\n");
		for (int node = 0; node < 3; node++)
		{
			// Node lines at depths 0, 6 and 12, with a moment of 50 minus the node index, so node
			// 1 carries 49.
			sci.append(node * 6.0).append(" 0.01 ").append(50.0 - node).append(" 10.0 2.0 0.0\n");
		}
		write(variant, ".sci", sci.toString());
		// These files, together with the input files written next, let resultFilesExist return
		// true.
		write(variant, ".resu", "PIECOEF+\n");
		write(variant, ".log", "log\n");
		write(variant, ".inf", "inf\n");
		inputFile(variant);
		assertTrue(variant.getResultManager().resultFilesExist());
		onEdt(() -> {
			// The panel is built and inspected on the event dispatch thread.
			mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true);
			final PiecoefResultPanel panel = assertInstanceOf(PiecoefResultPanel.class, mainFrame.getResultPanel());
			assertEquals(3.0E5, panel.getDecoder().getR3());
			assertEquals(49.0, panel.getDecoder().getMomentsFlechissants()[1]);
			// a single head load: the print shot of the curves has no load case to choose
			final PiecoefCurvePrintShot shot = panel.getCurvePrintShot();
			assertNotNull(shot.getConfigurationPanel());
			assertEquals(Resource.getLabel("courbes"), shot.getTitle());
		});
	}

	@Test
	void headLoadsAreTakenFromAGroupieCalculationOfTheFamily() throws Exception
	{
		final MainFrame mainFrame = open("import.f4p");
		Variant<?> groupieVariant = null;
		// Finds the Groupie variant among the project's modules.
		for (final Module<?> module : mainFrame.getProject().getModules())
		{
			if (module instanceof Groupie)
			{
				groupieVariant = module.getCurrentVariant();
			}
		}
		// the loads of family A along x, kept in the results of the project after a calculation
		write(groupieVariant, "_a_x.chg", "Titre\n12/03/2025 10:30\n10.0 20.0\n-30.5 40.25\n");
		// The loads are written as a calculation leaves them, then packed into the project by
		// CompressResultTask, run here on the test thread, before the wizard looks for them.
		groupieVariant.getResultManager().createInputFiles();
		final CompressResultTask task = new CompressResultTask(groupieVariant);
		task.setWhiteboard(new DefaultWhiteboard(new Box(Color.WHITE, null)));
		task.run();

		final PiecoefVariant variant = (PiecoefVariant) mainFrame.getInputPanel().getCurrentVariant();
		SwingUtilities.invokeAndWait(() -> {
			variant.setFamily("A");
			variant.setMultipleHeadLoads(true);
			// One load is set beforehand, so that ending with two loads shows they were replaced
			// rather than appended.
			variant.addHeadLoad(1, 2);
			mainFrame.getInputPanel().updateAll();
		});
		// Data panel 2 holds the import button, found by the wizard's title label.
		final AbstractButton importButton = button((Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(2),
				Resource.getLabel("titre_assistant_cas_charges_multiples"));
		assertTrue(importButton.isEnabled());
		// The handler is registered before the click that shows the wizard. It picks the first
		// entry of each enabled, non-empty list, chooses replacement and confirms.
		MainWindowFixture.whenShown(MultipleHeadLoadsImportWizard.class, wizard -> {
			for (final JList<?> list : all(wizard, JList.class))
			{
				if (list.isEnabled() && list.getModel().getSize() > 0)
				{
					list.setSelectedIndex(0);
				}
			}
			button(wizard, Resource.getLabel("remplacer_deformee")).doClick();
			button(wizard, Resource.getLabel("btn_ok")).doClick();
		});
		SwingUtilities.invokeAndWait(importButton::doClick);
		// The two loads come from the file's two pairs: the 1, 2 load is gone, the first T is 10.0
		// and the second M is 40.25.
		assertEquals(2, variant.getHeadLoadsCount());
		assertEquals(10.0, variant.getHeadLoadAt(0).getT());
		assertEquals(40.25, variant.getHeadLoadAt(1).getM());
	}
}
