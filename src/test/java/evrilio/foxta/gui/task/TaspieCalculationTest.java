package evrilio.foxta.gui.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.task.Box;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;

/**
 * The calculation of a Taspie+ variant as the Calculer button runs it (demonstration mode): input
 * file, kernel (its stand-in of stubs/kernel, on PATH), results kept in the project's result
 * container, result panel. Needs a display (xvfb-run).
 */
class TaspieCalculationTest
{
	@TempDir
	static Path directory;

	@AfterAll
	static void close() throws Exception
	{
		MainWindowFixture.close();
	}

	@Test
	void calculationEndsOnTheResultPanel() throws Exception
	{
		final MainFrame mainFrame = MainWindowFixture.open(directory.resolve("calcul.f4p").toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		// Two levels give the two layers, and each layer gets its friction parameters below.
		variant.addCote(-5);
		variant.addCote(-10);
		for (int i = 0; i < 2; i++)
		{
			variant.setFrottementPressioAt(i, 10000, 50, 0, 0.5);
		}
		variant.getPile().setHeadLoad(500);

		final Level2CalculationTaskGroup task = new Level2CalculationTaskGroup(variant);
		task.setWhiteboard(new DefaultWhiteboard(new Box(Color.WHITE, null)));
		// run() is called on the test thread and returns only when the task has finished, so the
		// assertions see its end state.
		task.run();

		assertFalse(task.isOnError());
		// The result files are kept in the project's result container as TP.<serial>.<extension>.
		assertTrue(mainFrame.getProject().getResultContainer().fileExists("TP." + variant.getSerial() + ".res02"));
		final TaspieResultPanel panel = assertInstanceOf(TaspieResultPanel.class, mainFrame.getResultPanel());
		final List<XTable> tables = MainWindowFixture.all(panel, XTable.class);
		// the head load; one element for each of the ten subdivisions of the two layers
		assertEquals("500.00", tables.get(0).getModel().getValueAt(0, 1));
		// 2 layers × 10 subdivisions = 20 rows.
		assertEquals(20, tables.get(6).getModel().getRowCount());
	}
}
