/*
 * Builds the result files of a Taspie+ variant by hand, decodes them as the results button does
 * and shows them in the main window, then checks the tables, curves and synthesis values read from
 * them and the return to data input. A second test checks that a curve built with default chart
 * settings keeps every point inside its axis range.
 */
package evrilio.foxta.gui.resultpanel;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.openProject;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * The results of a Taspie+ variant, read from its result files as the results button does, shown
 * in the main window. Needs a display (xvfb-run).
 */
public class TaspieResultPanelTest
{
	@TempDir
	Path dir;

	@Test
	void resultFilesOfAVariantAreShownInItsTablesAndCurves() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("taspie.f4p").toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		// the files of a calculation: the input file, then the six result files of the kernel
		variant.getResultManager().createInputFiles();
		new File(Manager.getKernelDirectory(), "InputTaspie.txt").delete();
		write(variant, ".res01", "1 5.0 -2.5 1.2E6 1.57 0.196 2.0E4 -40 60 -30 50\n2 5.0 -7.5 1.2E6 1.57 0.196 3.0E4 -40 60 -30 50\n");
		write(variant, ".res02", "1 -1.0 0 0.010 0.012 11 60 -40 470 20 5 2\n2 -2.0 0 0.009 0.011 12 60 -40 440 40 5 2\n"
				+ "3 -3.0 0 0.008 0.009 13 60 -40 410 60 5 2\n");
		write(variant, ".res03", "1 -1.0 0 18 28 48 11 60 -40 470 610 660\n2 -2.0 0 36 46 66 12 60 -40 440 620 670\n");
		write(variant, ".res04", "1 0.001 50 10 40\n2 0.002 100 20 80\n3 0.003 150 30 120\n4 0.004 200 40 160\n");
		write(variant, ".res05", "1 -1.0 0 0 0 0\n");
		write(variant, ".res06", "500 0.25 480 520 -3.5 120\n2500 3000 150 3100 -3.5 900\n0.0123 0.0098 0.0087 0.0065\n"
				+ "4.0E4 3.5E4 1.2E4\n520 -3.5 1800 1200 3.46 2.3\n0 0 0 0\n");
		assertTrue(variant.getResultManager().resultFilesExist());

		// The decoders read the written files; the result panel is built from them on the event
		// thread and replaces the input panel.
		final DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
		SwingUtilities.invokeAndWait(() -> mainFrame.setResultPanelFor(variant, decoders, true));
		final TaspieResultPanel panel = assertInstanceOf(TaspieResultPanel.class, mainFrame.getResultPanel());
		assertTrue(panel.isShowing());
		final List<XTable> tables = all(panel, XTable.class);
		// Ten tables are expected: the synthesis tables first, then one per result file from index
		// 6.
		assertEquals(10, tables.size());
		// synthesis: the head load; the soil stress at the head of a single pile is not given
		assertEquals("500.00", tables.get(0).getModel().getValueAt(0, 1));
		assertEquals("-", tables.get(1).getModel().getValueAt(2, 1));
		// tables of RES01 to RES04
		assertEquals(2, tables.get(6).getModel().getRowCount());
		assertEquals(3.0E4, tables.get(6).getModel().getValueAt(1, 6));
		assertEquals(0.009, tables.get(7).getModel().getValueAt(1, 3));
		assertEquals(46.0, tables.get(8).getModel().getValueAt(1, 4));
		assertEquals(4, tables.get(9).getModel().getRowCount());
		// curves along the pile and the loading curve
		final List<CurvePanel> curves = all(panel, CurvePanel.class);
		assertEquals(5, curves.size());
		// The loading curve holds three series; each .res04 line carries three values after its
		// first two fields.
		assertEquals(3, curves.get(4).getChart().getXYPlot().getDataset().getSeriesCount());

		// in a mesh, the soil stress at the head is given
		variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
		// Switching to a pile on an infinite network makes the synthesis give the soil stress at
		// the head, 150, written as 1.500E02.
		assertEquals("1.500E02", TaspieResultSynthesis.getExportableTableModels(decoders.getDecoder(TaspieRes06Decoder.class), variant)[1].getModel()
				.getValueAt(2, 1));

		SwingUtilities.invokeAndWait(panel::returnToDataInput);
		assertFalse(panel.isShowing());
		assertTrue(mainFrame.getInputPanel().isShowing());
	}

	@Test
	void aCurveWhoseChartSetsNoPointSelectorShowsAllItsPoints() throws Exception
	{
		final CurvePanel curve = new CurvePanel("", "x", "y", new DefaultResult2D("", new double[] { 0, 10 }, new double[] { 0, 4 }, "", ""),
				ChartInfoBuilder.instance().build());
		// The builder is given no settings, so the domain axis must still reach the last x value,
		// 10.
		assertTrue(curve.getChart().getXYPlot().getDomainAxis().getRange().contains(10));
	}
}
