/*
 * Builds a new Semiprof project with two default soil layers before each test and drives the main
 * window along three paths. These are the text input file the result manager writes for the
 * calculation kernel, the frontal law wizard filling layer values, and the result panel built from
 * hand-written calculation result files. Variant setters change the data directly from the test
 * thread, and the input panel is refreshed on the event thread where the window must follow. Each
 * test ends with dialogs closed and no project open.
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
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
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
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.semiprof.StandardHeadLoad;
import evrilio.foxta.gui.print.printshot.SemiprofCurvePrintShot;
import evrilio.foxta.gui.resultpanel.SemiprofHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.wizard.SemiprofFrontalLawWizard;

/**
 * The jobs of the Semiprof module in the main window, in demonstration mode: the input file of the
 * calculation, the frontal law wizard and the results read from the files of a calculation. Needs a
 * display (xvfb-run).
 */
class SemiprofJobsTest
{
	/**
	 * The new project file of each test is created in this per-test directory.
	 */
	@TempDir
	Path directory;

	/**
	 * The current variant of the project made in newSemiprofProject; every test changes and reads
	 * it directly.
	 */
	private SemiprofVariant variant;

	@BeforeAll
	static void openMainWindow() throws Exception
	{
		MainWindowFixture.openWithoutProject();
	}

	@BeforeEach
	void newSemiprofProject() throws Exception
	{
		// Each test gets a freshly created project, so values set by one test never reach the
		// next.
		MainWindowFixture.newProject(directory.resolve("semiprof.fxt4").toFile(), Constants.SEMIPROF);
		// Read from the input panel, so it is the same variant the window shows.
		variant = (SemiprofVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		// two layers, of bases -1 and -2, as the add button of the soil tab makes them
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
	 * Layer values are set partly through the table model, at columns 4 and 5, and partly on the
	 * layer objects. The file is then generated again after the shape and tangential mode change.
	 * The second layer's line, index 6, shows 1.5E4 × 2 = 30000.0 from the table, 500.0 beside it,
	 * Kt1 as 40000.0 and the perimeter 4.7. The base line shows the vertical surface stiffness
	 * 1.7E4 as 17000.0, and the head load line shows V = 100, T = 0, M = 5.
	 */
	@Test
	void theInputFileOfTheCalculationFollowsTheData() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			final SoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
			variant.getTerrainTableModel().setValueAt(1.5E4 * (i + 1), i, 4);
			variant.getTerrainTableModel().setValueAt(500.0, i, 5);
			layer.setKt1(4E4);
			layer.setEquivalentPerimeter(4.7);
		}
		variant.setFoundationShape(FoundationShape.RECTANGULAR);
		variant.setWidth(2);
		variant.setLength(3);
		variant.setDegradationInfluenceEnabled(true);
		variant.setDegradationBottomCotation(-4);
		variant.setModeTangentiel(ModeTangentiel.HORIZONTAL);
		variant.setVerticalSurfaceStiffness(1.7E4);
		variant.addHeadLoad(new StandardHeadLoad());
		variant.getHeadLoadAt(0).setVerticalForce(100);
		variant.getHeadLoadAt(0).setMoment(5);
		// updateAll runs on the event thread so the input panel reflects the values set from the
		// test thread.
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().updateAll());

		List<String> smp = inputFile();
		assertEquals("1\t2.0\t3.0\t20\t1\t0\t0", smp.get(0), "rectangle, increments, degradation, horizontal mode");
		assertEquals("0.0\t0.5\t1e-4\t100\t0.0\t-4.0\t0.1\t0.0", smp.get(1));
		// Layers ending at -1 and -2 appear as two thicknesses of 1.0 each.
		assertEquals(Arrays.asList("2", "1.0\t0\t0", "1.0\t0\t0"), smp.subList(2, 5), "layer thicknesses");
		assertEquals("30000.0\t500.0\t0.0\t0.0\t0.0\t40000.0\t0.0\t0.0\t0.0\t4.7", smp.get(6));
		assertEquals("17000.0\t0.0\t0\t0", smp.get(7), "base law, without tangential stiffness");
		assertEquals(Arrays.asList("1", "100.0\t0.0\t5.0"), smp.subList(8, 10));

		// a circular base with neglected tangential reactions: no shaft law, a perimeter of 1
		variant.setFoundationShape(FoundationShape.CIRCULAR);
		variant.setDiameter(1.2);
		variant.setModeTangentiel(ModeTangentiel.NEGLECTED);
		smp = inputFile();
		// Shape code 0 marks the circle, with the diameter 1.2 in the column that held the width
		// and 0.0 in the length column.
		assertEquals("0\t1.2\t0.0\t20\t1\t0\t0", smp.get(0));
		assertEquals("30000.0\t500.0\t0.0\t0.0\t0.0\t0\t0\t0\t0\t1", smp.get(6));
		variant.setModeTangentiel(ModeTangentiel.VERTICAL);
		// Only the last value of the first line changes for the vertical mode; in horizontal mode
		// it was 0.
		assertTrue(inputFile().get(0).endsWith("\t1"), "vertical mode");
	}

	/**
	 * The wizard is opened from the soil tab, index 1, by its tooltip-matched button. The click
	 * goes through invokeLater so the test thread is not held while the wizard opens, and waitFor
	 * returns the wizard once it is shown. Spinners and combos are addressed by their order in the
	 * wizard, so a layout change alters what these indexes reach. The last combo picks the target
	 * layer: index 1 sends the law to the second layer, and index 0 later sends it to the first.
	 */
	@Test
	void frontalLawWizardTransfersItsLawToTheChosenLayer() throws Exception
	{
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(1));
		final Container soil = (Container) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
		final AbstractButton wizardButton = find(soil, AbstractButton.class, b -> Resource.getLabel("frontal_wizard_tooltip").equals(b.getToolTipText()));
		SwingUtilities.invokeLater(wizardButton::doClick);
		final Window wizard = waitFor(SemiprofFrontalLawWizard.class);
		onEdt(() -> {
			// pressuremeter test: depth, equivalent width, modulus, creep and limit pressures, alpha
			final List<JSpinner> spinners = all(wizard, JSpinner.class);
			final double[] values = { 2, 1.5, 1E4, 500, 1000, 0.5 };
			for (int i = 0; i < values.length; i++)
			{
				spinners.get(i).setValue(values[i]);
			}
			final List<JComboBox> combos = all(wizard, JComboBox.class);
			// short duration loads: the second segment, half as stiff, ends at the limit pressure
			combos.get(1).setSelectedIndex(1);
			combos.get(combos.size() - 1).setSelectedIndex(1);
			find(wizard, AbstractButton.class, b -> Resource.getLabel("transferer").equals(b.getText())).doClick();
		});
		final SoilLayer layer = variant.getTerrain().getSoilLayerAt(1);
		// Kf2 is half of Kf1 (30013.3 / 2 = 15006.65). Pf1 and Pf2 are the creep and limit
		// pressures, 500 and 1000, and the equivalent width 1.5 becomes the equivalent diameter.
		assertEquals(30013.3, layer.getKf1(), 0.1);
		assertEquals(500.0, layer.getPf1());
		assertEquals(15006.65, layer.getKf2(), 0.1);
		assertEquals(1000.0, layer.getPf2());
		assertEquals(1.5, layer.getEquivalentDiameter());
		assertEquals(0.0, variant.getTerrain().getSoilLayerAt(0).getKf1(), "the other layer is left as it was");

		// cone penetrometer test in a fine soil: creep and limit pressures from qc
		onEdt(() -> {
			final List<JComboBox> combos = all(wizard, JComboBox.class);
			combos.get(0).setSelectedIndex(1);
			final List<JSpinner> spinners = all(wizard, JSpinner.class);
			spinners.get(7).setValue(2.0);
			spinners.get(8).setValue(1.5);
			spinners.get(9).setValue(6000.0);
			combos.get(3).setSelectedIndex(1);
			combos.get(combos.size() - 1).setSelectedIndex(0);
			find(wizard, AbstractButton.class, b -> Resource.getLabel("transferer").equals(b.getText())).doClick();
		});
		// The cone inputs give Pf1 = 1000 and Pf2 = 2000 on the first layer, chosen with index 0
		// of the last combo.
		assertEquals(1000.0, variant.getTerrain().getSoilLayerAt(0).getPf1(), 1e-9);
		assertEquals(2000.0, variant.getTerrain().getSoilLayerAt(0).getPf2(), 1e-9);
	}

	/**
	 * Two head loads are added, and their result files are written by hand. res01 has one row per
	 * element; res02 and res03 have one row per load case and element, for the two cases and two
	 * envelopes; res04 has one row per case. The table row counts therefore are 5, then 4 × 5 = 20
	 * twice, then 4. The other extensions are created empty. The results button is refreshed, must
	 * be enabled, and is clicked through invokeLater, and the test polls until the result panel is
	 * a SemiprofResultPanel.
	 */
	@Test
	void resultsButtonShowsTheTablesAndCurvesOfTheCalculationFiles() throws Exception
	{
		variant.addHeadLoad(new StandardHeadLoad());
		variant.addHeadLoad(new StandardHeadLoad());
		variant.getHeadLoadAt(1).setShearForce(20);
		// two load cases, then the maximum and minimum envelopes (3 and 4), on five elements
		final StringBuilder res01 = new StringBuilder(), res02 = new StringBuilder(), res03 = new StringBuilder(), res04 = new StringBuilder();
		for (int element = 1; element <= 5; element++)
		{
			res01.append(element).append(" 0.2 1.5E4 500 1.5E4 500 4E4 500 8E3 1000\n");
		}
		for (int load = 1; load <= 4; load++)
		{
			for (int element = 1; element <= 5; element++)
			{
				res02.append(load + " " + element + " " + (-0.2 * (element - 1)) + " " + (0.001 * load * (6 - element)) + " 10 2 " + (5 * load) + " " + load * element + "\n");
				res03.append(load + " " + element + " 1 0\n");
			}
			res04.append(load).append(" 100 20 5 0.002 0.0001 0.001 450 50 0.5 300 50 10\n");
		}
		write(variant, ".res01", res01.toString());
		write(variant, ".res02", res02.toString());
		write(variant, ".res03", res03.toString());
		write(variant, ".res04", res04.toString());
		for (final String extension : new String[] { ".smp", ".res05", ".res06", ".res07", ".res08", ".log" })
		{
			write(variant, extension, "");
		}
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton());
		final AbstractButton results = find(MainFrame.getMainFrame().getInputPanel(), AbstractButton.class, b -> Resource.getLabel("resultats").equals(b.getText()));
		assertTrue(results.isEnabled());
		SwingUtilities.invokeLater(results::doClick);
		waitUntil(() -> MainFrame.getMainFrame().getResultPanel() instanceof SemiprofResultPanel);
		final SemiprofResultPanel panel = (SemiprofResultPanel) MainFrame.getMainFrame().getResultPanel();
		assertEquals(Arrays.asList(5, 20, 20, 4), Arrays.asList(tableRows(panel)));

		// one entry per load case, with its forces, then the envelope
		final JComboBox<?> headLoads = SemiprofResultPanel.constructHeadLoadComboBox(variant, panel.getDecoderSet());
		assertEquals(3, headLoads.getItemCount());
		assertTrue(headLoads.getItemAt(1).toString().endsWith("V=0.00 kN, T=20.00 kN, M=0.00 kN.m"));
		assertTrue(headLoads.getItemAt(2).toString().endsWith(Resource.getLabel("bornes_min_max")));

		// the print shot of the curves, drawn again for the envelope
		final AtomicReference<SemiprofCurvePrintShot> shot = new AtomicReference<>();
		// The print shot is created on the event thread and starts on head load index 1; setting
		// it to the envelope item changes its title.
		onEdt(() -> shot.set(panel.getCurvePrintShot()));
		assertEquals(1, shot.get().getHeadLoadMenuItem().getHeadLoadIndex());
		onEdt(() -> shot.get().setHeadLoadMenuItem((SemiprofHeadLoadMenuItem) headLoads.getItemAt(2)));
		assertTrue(shot.get().getTitle().endsWith(Resource.getLabel("bornes_min_max")));
	}

	/**
	 * @return the row counts of the tables of the result panel
	 */
	private static Integer[] tableRows(final Container panel)
	{
		// Counts the rows of every JTable under the panel, in the order that all returns them.
		return all(panel, javax.swing.JTable.class).stream().map(t -> t.getRowCount()).toArray(Integer[]::new);
	}

	/**
	 * @return the lines of the input file that the calculation writes for the kernel
	 */
	private List<String> inputFile() throws Exception
	{
		// createInputFiles writes the .smp file. InputSemiProf.txt is removed from the kernel
		// directory at once, and the .smp is deleted in the finally, so the next call reads a
		// newly written file.
		variant.getResultManager().createInputFiles();
		Files.deleteIfExists(Paths.get(Manager.getKernelDirectory(), "InputSemiProf.txt"));
		final File file = temporaryFile(variant, ".smp");
		try
		{
			return Files.readAllLines(file.toPath());
		}
		finally
		{
			file.delete();
		}
	}
}
