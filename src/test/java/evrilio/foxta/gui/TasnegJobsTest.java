/*
 * Creates a Tasneg project with two default soil layers before each test and checks three paths.
 * These are the text input file the result manager writes for the calculation kernel, the
 * settlement table built from hand-written result files, and the import wizard that sets per-layer
 * additional stresses from a pile result file registered in the project. Variant setters change
 * the data from the test thread, and window actions run on the event thread or through
 * invokeLater. Each test ends with dialogs closed and no project open.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static evrilio.foxta.gui.MainWindowFixture.setProject;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.HcParameterDetermination;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.resultpanel.TasnegResultPanel;
import evrilio.foxta.gui.tablemodel.TasnegSettlementResultTableModel;
import evrilio.foxta.gui.wizard.AdditionalConstraintImportWizard;

/**
 * The jobs of the Tasneg module in the main window: the input file of the calculation, the results
 * read from the files of a calculation and the import of the additional stress from Taspie+
 * results. Needs a display (xvfb-run).
 */
class TasnegJobsTest
{
	@TempDir
	Path directory;

	/**
	 * Kept from newProject so the import test can register a result file in its result container.
	 */
	private StandardProject project;

	private TasnegVariant variant;

	@BeforeAll
	static void openMainWindow() throws Exception
	{
		MainWindowFixture.openWithoutProject();
	}

	@BeforeEach
	void newTasnegProject() throws Exception
	{
		project = MainWindowFixture.newProject(directory.resolve("tasneg.fxt4").toFile(), Constants.TASNEG);
		variant = (TasnegVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		// two layers, of bases -1 and -2
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrainTableModel().addDefaultRow();
	}

	@AfterEach
	void closeDialogsAndProject() throws Exception
	{
		MainWindowFixture.closeDialogs();
		setProject(null);
	}

	/**
	 * The second layer's line, index 5, carries base -2.0 and modulus 1E4 × 2 = 20000.0. The next
	 * lines give q1 5 with coefficient 0.8, then the per-layer additional stresses 10 and 20, from
	 * 10 × (i + 1).
	 */
	@Test
	void theInputFileOfTheCalculationFollowsTheData() throws Exception
	{
		variant.setCalculationModelType(CalculationModelType.LINEAR_ELASTICAL);
		variant.setHcParameterDetermination(HcParameterDetermination.Q_EQUALS_ZERO);
		variant.setDx(4);
		variant.setUniformAdditionalConstraint(false);
		variant.setXqCoefficient(0.8);
		variant.setQ1Constraint(5);
		for (int i = 0; i < 2; i++)
		{
			final SoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
			layer.setYoungModulus(1E4 * (i + 1));
			layer.setAdditionalConstraint(10 * (i + 1));
		}
		List<String> tsn = inputFile();
		assertEquals(Arrays.asList("4.0\t5.0", "4.0\t5.0", "2\t2\t1"), tsn.subList(1, 4), "mesh, layer count, hc rule, linear elastic model");
		assertEquals("-2.0", tsn.get(5).split("\t")[0]);
		assertEquals("20000.0", tsn.get(5).split("\t")[4], "modulus of the second layer");
		assertEquals(Arrays.asList("5.0\t0.8", "10.0\t20.0"), tsn.subList(6, 8));

		// a uniform additional stress: coefficient 1 and no stress per layer
		variant.setUniformAdditionalConstraint(true);
		tsn = inputFile();
		// Switching to a uniform stress also changes the coefficient from 0.8 to 1.0 and replaces
		// the per-layer values with "/".
		assertEquals(Arrays.asList("5.0\t1.0", "/\t/"), tsn.subList(6, 8));
	}

	/**
	 * E01 and E02 each start with two header lines, a title and a timestamp. E02 rows give load
	 * case, level and settlement, so the settlement table has one row per level, two here. Row 1
	 * shows level -2 with 0.02 from case 1 and 0.04 from case 2. The .Eli and .tsn files are
	 * written too, and the results button must be enabled before it is clicked through
	 * invokeLater.
	 */
	@Test
	void resultsButtonShowsTheStressesAndSettlementsOfTheCalculationFiles() throws Exception
	{
		final String header = "Titre\nMon Jan 05 10:00:00 2026\n";
		write(variant, ".E01", header + "1 -1 10 20 5 1 2 0.01 3\n1 -2 20 30 6 1 2 0.02 4\n2 -1 11 21 7 1 2 0.01 3\n2 -2 21 31 8 1 2 0.02 4\n");
		write(variant, ".E02", header + "1 -1 0.01\n1 -2 0.02\n2 -1 0.03\n2 -2 0.04\n");
		write(variant, ".Eli", "raw results");
		write(variant, ".tsn", "");
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton());
		final AbstractButton results = find(MainFrame.getMainFrame().getInputPanel(), AbstractButton.class, b -> Resource.getLabel("resultats").equals(b.getText()));
		assertTrue(results.isEnabled());
		SwingUtilities.invokeLater(results::doClick);
		waitUntil(() -> MainFrame.getMainFrame().getResultPanel() instanceof TasnegResultPanel);
		final Container panel = (Container) MainFrame.getMainFrame().getResultPanel();
		assertTrue(panel instanceof TasnegResultPanel);
		// settlements without and with the piles, by level
		final JTable settlements = find(panel, JTable.class, t -> t.getModel() instanceof TasnegSettlementResultTableModel);
		assertEquals(2, settlements.getRowCount());
		assertEquals(Arrays.asList(-2.0, 0.02, 0.04), Arrays.asList(settlements.getModel().getValueAt(1, 0), settlements.getModel().getValueAt(1, 1),
				settlements.getModel().getValueAt(1, 2)));
	}

	/**
	 * Each res02 row puts z as its tenth value and -10 × z as its fifteenth, so the stress is 10
	 * at -1 and 30 at -3. Interpolated linearly at the layer bases -1 and -2, this gives 10 and
	 * 20.
	 */
	@Test
	void additionalStressIsImportedFromTaspieResultsAndInterpolatedAtTheLayerBases() throws Exception
	{
		// the initial stress along a Taspie+ pile, at levels -1 and -3
		final StringBuilder res02 = new StringBuilder("Pieu\nMon Jan 05 10:00:00 2026\n1 2\n");
		for (final double z : new double[] { -1, -3 })
		{
			res02.append(-z + " " + -z + " 0 0 0 0 0 0 0 " + z + " 0 0 0 0 " + (-10 * z) + " 0\n");
		}
		final File file = directory.resolve("TP.0.res02").toFile();
		Files.writeString(file.toPath(), res02.toString());
		// Registering the file in the project's result container gives the wizard's list the entry
		// selected at index 0.
		project.getResultContainer().putFile(file, null);
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(2));
		final Container panel = (Container) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
		// The uniform toggle is clicked on the event thread before the import button is checked;
		// the button must then be enabled.
		onEdt(() -> find(panel, AbstractButton.class, b -> Resource.getLabel("uniform_tasneg").equals(b.getText())).doClick());
		final AbstractButton importButton = find(panel, AbstractButton.class, b -> Resource.getLabel("assistant_groupie").equals(b.getToolTipText()));
		assertTrue(importButton.isEnabled());

		SwingUtilities.invokeLater(importButton::doClick);
		final Window wizard = waitFor(AdditionalConstraintImportWizard.class);
		onEdt(() -> all(wizard, JList.class).get(0).setSelectedIndex(0));
		final AbstractButton ok = find(wizard, AbstractButton.class, b -> Resource.getLabel("btn_ok").equals(b.getText()));
		assertTrue(ok.isEnabled());
		onEdt(ok::doClick);
		// The test polls until the second layer's stress is non-zero, then reads both layers.
		waitUntil(() -> variant.getTerrain().getSoilLayerAt(1).getAdditionalConstraint() != 0);
		assertEquals(10.0, variant.getTerrain().getSoilLayerAt(0).getAdditionalConstraint(), 1e-9);
		assertEquals(20.0, variant.getTerrain().getSoilLayerAt(1).getAdditionalConstraint(), 1e-9);
	}

	/**
	 * @return the lines of the input file that the calculation writes for the kernel
	 */
	private List<String> inputFile() throws Exception
	{
		// createInputFiles writes the .tsn input and InputTASNEG.txt in the kernel directory. That
		// list file's first line is the quoted absolute path of the input, and it has 7 lines.
		// Both files are deleted in the finally, so later calls read newly written ones.
		variant.getResultManager().createInputFiles();
		final File file = temporaryFile(variant, ".tsn");
		final Path list = Paths.get(Manager.getKernelDirectory(), "InputTASNEG.txt");
		try
		{
			assertEquals("\"" + file.getAbsolutePath() + "\"", Files.readAllLines(list).get(0));
			assertEquals(7, Files.readAllLines(list).size(), "the input file, then the other files of the kernel");
			return Files.readAllLines(file.toPath());
		}
		finally
		{
			Files.deleteIfExists(list);
			file.delete();
		}
	}
}
