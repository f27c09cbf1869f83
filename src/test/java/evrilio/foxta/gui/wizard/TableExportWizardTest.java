/*
 * Exports the soil layer table of a local database in two ways, through the export button of an
 * ARMIEButtonsPanel. The database gets one layer named Clay. The first click copies the table to
 * the system clipboard as tab-separated text, and the test finds the name column there by its
 * header. The second click goes on to the file chooser, names the file, and then waits for the
 * wizard to close. The spreadsheet is read back with jxl. Each click is queued with invokeLater,
 * and the test thread waits for the wizard or chooser to show.
 */
package evrilio.foxta.gui.wizard;

import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.showing;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.datapanel.XTable;
import jxl.Sheet;
import jxl.Workbook;

/**
 * The export button of a table (here the soil layers of a project database, as the database
 * editor shows them): to the clipboard as text, and to a spreadsheet file chosen in the file
 * chooser. Needs a display (xvfb-run).
 */
class TableExportWizardTest
{
	/**
	 * setTable receives folder/Soils, and the assertions below look for the workbook in this
	 * folder and for a sheet named Soils.
	 */
	@TempDir
	Path folder;

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void exportsTheTableToTheClipboardAndToASpreadsheet() throws Exception
	{
		// Skipped on a headless JVM; the labels searched below need Resource in English.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Resource.initialize("Foxta", Locale.ENGLISH);
		final LocalDatabase database = new LocalDatabase();
		// addDefaultRow adds layer 0, which is then named Clay and looked for in both exports.
		database.getTerrainTableModel().addDefaultRow();
		database.getTerrain().getSoilLayerAt(0).setName("Clay");
		final ARMIEButtonsPanel buttons = new ARMIEButtonsPanel(0, false, true);
		SwingUtilities.invokeAndWait(() -> buttons.setTable(new XTable(database.getTerrainTableModel()), folder.resolve("Soils").toString()));

		// The click is queued so this thread is free to wait for the wizard with waitFor.
		SwingUtilities.invokeLater(buttons.exportButton::doClick);
		click(waitFor(TableExportWizard.class), Resource.getLabel("copier_vers_clipboard"));
		final String[] lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
		// The column is found by the header of model column 1 rather than by position. indexOf
		// fails the test if that header is absent.
		final int nameColumn = indexOf(lines[0].split("\t"), database.getTerrainTableModel().getColumnName(1));
		assertEquals("Clay", lines[1].split("\t")[nameColumn]);

		SwingUtilities.invokeLater(buttons.exportButton::doClick);
		final TableExportWizard wizard = waitFor(TableExportWizard.class);
		// The button label is the exporter text followed by three dots.
		SwingUtilities.invokeLater(button(wizard, Resource.getLabel("exporter") + "...")::doClick);
		final FileChooser chooser = waitFor(FileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first showing text field of the chooser takes the name. postActionEvent fires
			// the field's action listeners, as pressing Enter in it does.
			final JTextField nameField = find(chooser, JTextField.class, Component::isShowing);
			nameField.setText("soils");
			nameField.postActionEvent();
		});
		// the wizard closes once the file is written
		waitUntil(() -> showing(TableExportWizard.class) == null);
		// The name typed, soils, comes back as soils.xls in the folder.
		final Workbook workbook = Workbook.getWorkbook(folder.resolve("soils.xls").toFile());
		final Sheet sheet = workbook.getSheet(0);
		assertEquals("Soils", sheet.getName());
		// jxl's getCell takes the column first, so (1, 0) is the header of column 1 and (1, 1) the
		// Clay cell below it.
		assertEquals(database.getTerrainTableModel().getColumnName(1), sheet.getCell(1, 0).getContents());
		assertEquals("Clay", sheet.getCell(1, 1).getContents());
		workbook.close();
	}

	private static int indexOf(final String[] cells, final String text)
	{
		for (int i = 0; i < cells.length; i++)
		{
			if (cells[i].equals(text))
			{
				return i;
			}
		}
		// The message names the missing header, so a failed lookup shows which text was sought.
		throw new AssertionError(text + " not found");
	}

	private static void click(final Window window, final String text) throws Exception
	{
		// Looks up the button and clicks it on the EDT, returning only after the click has run.
		SwingUtilities.invokeAndWait(() -> button(window, text).doClick());
	}
}
