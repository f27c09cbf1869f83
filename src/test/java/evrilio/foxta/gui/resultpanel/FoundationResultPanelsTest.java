/*
 * Writes the result files of a calculation by hand for a Fondsup variant and a Fondprof variant,
 * each in a project opened by the fixture. It then has the main window build its result panel from
 * the decoders of the variant's result manager. The values are read back from the panel's XTables
 * and its curve panel. The Fondsup test shows the same data first under the default framework,
 * then under F62, after fresh input and result files are written. The table count and the columns
 * change between the two. The Fondprof test first checks the kernel input file written from the
 * data. It then builds a .sci file row by row and finally checks that the decoder refuses a
 * truncated file.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static evrilio.foxta.gui.MainWindowFixture.openProject;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * The results of the foundation modules, read from the files of a calculation as the results
 * button does, shown in the main window. Needs a display (xvfb-run).
 */
class FoundationResultPanelsTest
{
	/**
	 * JUnit gives each test a fresh folder here, so the two project files and their results never
	 * meet.
	 */
	@TempDir
	Path dir;

	@Test
	void fondsupResultFilesAreShownInTheTablesAndTheSeismicCheckOnlyUnderEC7() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("fondsup.f4p").toFile(), Constants.FONDSUP);
		final FondsupVariant variant = (FondsupVariant) mainFrame.getInputPanel().getCurrentVariant();
		variant.getChargement(0).setCombination(Combination.ELS_QUASI_PERMANENTES);
		// The first load case is set to the quasi-permanent combination. So row 0 of the synthesis
		// has no sliding verdict but has the settlement value, while row 1, under an ultimate
		// combination, has the opposite.
		variant.setEC85Check(true);
		// the files of a calculation: the input file, then the six result files of the kernel
		variant.getResultManager().createInputFiles();
		// The input file is read from the variant's temporary files; the file of this name in the
		// kernel directory is deleted.
		new File(Manager.getKernelDirectory(), "InputFondSupv2.txt").delete();
		// The last value of the first line, 1.2, is what the synthesis shows at row 0, column 11.
		// The second line belongs to the ultimate combination and leaves that cell null.
		write(variant, ".res01", "1 1 500 0 1200 1 800 0 1 1 1 1.2\n2 3 800 50 1200 1 900 100 1 1 0 0\n");
		write(variant, ".res02", "1 1 -1.5 800 8000\n");
		write(variant, ".res03", "1 1 0.9 1.2 800 900 6 1.4 1000\n2 3 0.9 1.2 800 900 6 1.4 1000\n");
		write(variant, ".res04", "1 1.1 1.2 0.5 8000 9000 20 100 0.5 0.7 1.2\n");
		write(variant, ".res05", "1e5 2e5 3e5 4e5 5e5\n");
		// The seventh value of this line, -0.2, is the one the seismic table shows at row 0,
		// column 6.
		write(variant, ".res06", "1 900 0.5 0.1 0.1 0.1 -0.2 1\n");
		// This confirms the files just written are the ones the result manager looks for before
		// the panel is built.
		assertTrue(variant.getResultManager().resultFilesExist());

		// The panel is built on the EDT, as the results button would build it.
		onEdt(() -> mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true));
		final FondsupResultPanel panel = assertInstanceOf(FondsupResultPanel.class, mainFrame.getResultPanel());
		final List<XTable> tables = all(panel, XTable.class);
		// synthesis, bearing and settlement parameters, soil profile, stiffnesses, seismic check
		assertEquals(6, tables.size());
		assertEquals(2, tables.get(0).getModel().getRowCount());
		assertEquals(Combination.ELU_FONDAMENTALES.toString(), tables.get(0).getModel().getValueAt(1, 1));
		// sliding is checked at the ultimate limit states only, settlement at the quasi-permanent one
		assertEquals("-", tables.get(0).getModel().getValueAt(0, 10));
		assertEquals(Resource.getLabel("not_valid"), tables.get(0).getModel().getValueAt(1, 10));
		assertEquals(1.2, tables.get(0).getModel().getValueAt(0, 11));
		assertEquals(null, tables.get(0).getModel().getValueAt(1, 11));
		assertEquals(-0.2, tables.get(5).getModel().getValueAt(0, 6));
		// The seismic bearing button is found by its label and is enabled under EC7.
		assertTrue(button(panel, Resource.getLabel("portance_sismique")).isEnabled());

		// under F62 the synthesis gives the reference and allowable stresses, and there is no seismic
		// check; the change of the data removed the results: those of a new calculation are written
		variant.setRegulatoryFramework(RegulatoryFramework.F62);
		// Changing the framework deleted the results, so new input files and a new set of result
		// files are written before the panel is rebuilt.
		assertFalse(variant.getResultManager().resultFilesExist());
		variant.getResultManager().createInputFiles();
		// Under F62 the first file has a shorter line: its third value, 400, is the allowable
		// stress shown at row 0, column 2.
		write(variant, ".res01", "1 150 400 250 1.5\n");
		write(variant, ".res02", "1 1 -1.5 800 8000\n");
		write(variant, ".res03", "1 0.9 1.2 800 6\n");
		write(variant, ".res04", "1 1.1 1.2 0.5 8000 9000 20 100 0.5 0.7 1.2\n");
		write(variant, ".res05", "1e5 2e5 3e5 4e5 5e5\n");
		write(variant, ".res06", "1 900 0.5 0.1 0.1 0.1 -0.2 1\n");
		onEdt(() -> mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true));
		final List<XTable> f62Tables = all((FondsupResultPanel) mainFrame.getResultPanel(), XTable.class);
		// Five tables, since F62 has no seismic check.
		assertEquals(5, f62Tables.size());
		assertEquals(400.0, f62Tables.get(0).getModel().getValueAt(0, 2));
		// Leaves the window back on the data side.
		SwingUtilities.invokeAndWait(mainFrame.getResultPanel()::returnToDataInput);
	}

	@Test
	void fondprofInputFileAndResultFilesGiveTheTablesAndOneCurvePerCombination() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("fondprof.f4p").toFile(), Constants.FONDPROF);
		final FondprofVariant variant = (FondprofVariant) mainFrame.getInputPanel().getCurrentVariant();
		variant.setCadreCalcul(CadreCalcul.FASCICULE_62);
		variant.setPileDiameter(0.6);
		variant.getTerrain().addSoilLayerAtCotation(-5.0);
		variant.getTerrain().addSoilLayerAtCotation(-15.0);
		variant.setChargeImposee(500.0);
		// The number of combinations sizes the kernel input file, the depth table and the curve
		// panel.
		final int combinations = variant.getCoefficientSet().getCombinationsCount();
		// the input file of the kernel: circular pile, its combinations, two layers, imposed load, Fascicule 62, pressuremeter
		variant.getResultManager().createInputFiles();
		new File(Manager.getKernelDirectory(), "InputFondProfv2.txt").delete();
		final List<String> input = Files.readAllLines(temporaryFile(variant, ".fp").toPath());
		assertEquals("0\t" + combinations + "\t2\t1\t0\t0\t1", input.get(0));
		// The index skips the first two lines, then one line per combination and one per layer
		// (two), and so reaches the line of the imposed load, 500.
		assertEquals("500.0\t0\t0\t0", input.get(2 + combinations + 2));

		// A header line and a line of pile parameters come first, followed by four depth rows.
		// Each row holds the depth (0, -2, -4, -6), four values (10 20 30 40) and ten combination
		// values of 100 × row + combination. Row 3, combination 1 thus holds 301.
		final StringBuilder sci = new StringBuilder("1 2 2 0 10 0.5 1800 11.5 -11.5 1\n1.885 0.283 0\n");
		for (int row = 0; row < 4; row++)
		{
			sci.append(-2.0 * row).append(" 10 20 30 40");
			for (int combination = 0; combination < 10; combination++)
			{
				sci.append(' ').append(100 * row + combination);
			}
			sci.append('\n');
		}
		write(variant, ".sci", sci.toString());
		write(variant, ".resu", "FONDPROF\n header\n results\n");
		onEdt(() -> mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true));
		final FondprofResultPanel panel = assertInstanceOf(FondprofResultPanel.class, mainFrame.getResultPanel());
		final List<XTable> tables = all(panel, XTable.class);
		// the values by depth, then the two parameter lines of the file (optimal length, perimeter)
		assertEquals(3, tables.size());
		assertEquals(4, tables.get(0).getModel().getRowCount());
		// Five columns come before the combinations: the depth and its four values. So the value
		// for combination 1 is in column 6.
		assertEquals(5 + combinations, tables.get(0).getModel().getColumnCount());
		assertEquals(301.0, tables.get(0).getModel().getValueAt(3, 6));
		// The eighth value of the header line, 11.5, appears at row 0, column 7 of the second
		// table.
		assertEquals(11.5, tables.get(1).getModel().getValueAt(0, 7));
		// The first value of the pile parameter line.
		assertEquals(1.885, tables.get(2).getModel().getValueAt(0, 0));
		final CurvePanel curves = all(panel, CurvePanel.class).get(0);
		// The curve panel has one series per combination.
		assertEquals(combinations, curves.getChart().getXYPlot().getDataset().getSeriesCount());
		SwingUtilities.invokeAndWait(panel::returnToDataInput);

		// a file without its line of pile parameters is refused
		assertThrows(IOException.class, () -> new FondprofSCIDecoder(new ByteArrayInputStream("1 2 2 0 10 0.5 0 0 0 1\n".getBytes()), combinations));
	}
}
