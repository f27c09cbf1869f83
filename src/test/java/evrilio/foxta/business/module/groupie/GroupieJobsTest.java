/*
 * Drives the main window through MainWindowFixture, in demonstration mode. Each test opens a new
 * project file in one shared temporary directory, with a Groupie and a Piecoef module. It edits
 * the current Groupie variant on the event thread and writes, next to the variant's temporary
 * files, the result files the kernel would produce. manualVariant builds the manual-mode variant
 * and writeRecords the binary Groupie+ records that several tests reuse. The assertions then read
 * the saved XML, the kernel input file, the result panels or the pile stiffnesses. The window is
 * closed once, after all tests.
 */
package evrilio.foxta.business.module.groupie;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.common.task.Box;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.GroupiePlusPileDataPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.task.CompressResultTask;
import evrilio.foxta.gui.wizard.GroupieWizard;

/**
 * The jobs of a Groupie variant, in its Groupie (manual) and Groupie+ modes, in the main window
 * (demonstration mode): save and reopen, the kernel's input file, the results of both modes, the
 * pile stiffnesses taken from a Piecoef+ calculation, and the refused calculation. The kernel is
 * not available: its result files are written here as it writes them. Needs a display (xvfb-run).
 */
class GroupieJobsTest
{
	/**
	 * Static, so the whole class shares one directory, as the static helpers need; each test opens
	 * a project file under its own name.
	 */
	@TempDir
	static Path directory;

	private static MainFrame open(final String name) throws Exception
	{
		// The tests cast the current variant to GroupieVariant, so they expect Groupie to be the
		// current module of the opened project.
		return MainWindowFixture.open(directory.resolve(name).toFile(), Constants.GROUPIE, Constants.PIECOEF);
	}

	@AfterAll
	static void close() throws Exception
	{
		// The main window is shared by all tests and closed only here.
		MainWindowFixture.close();
	}

	/**
	 * Switches the current variant to the manual mode with the button of its parameters panel, then
	 * adds two piles and a load.
	 */
	private static GroupieVariant manualVariant(final MainFrame mainFrame) throws Exception
	{
		final GroupieVariant variant = (GroupieVariant) mainFrame.getInputPanel().getCurrentVariant();
		// invokeAndWait returns only once the click and the edits are done on the event thread, so
		// the count check below sees the rebuilt panels.
		SwingUtilities.invokeAndWait(() -> {
			button((Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(0), Resource.getLabel("tip_groupie_manuel")).doClick();
			// The first pile gets x = 2.0 and the second keeps its defaults; 921 and 947 read that
			// 2.0 back.
			variant.createAndAddNewPile().getCoordinates().setX(2.0);
			variant.createAndAddNewPile();
			final ExternalLoad load = new ExternalLoad();
			load.setTx(150);
			variant.addExternalLoad(load);
			// updateAll rebuilds the variant panels, so the next line counts the four data panels
			// of the manual mode.
			mainFrame.getInputPanel().updateAll();
		});
		assertEquals(4, mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelCount());
		return variant;
	}

	/** Writes a binary result file of Groupie+: per load and pile, three records per element. */
	private static void writeRecords(final GroupieVariant variant, final String extension, final int elements, final int doubles, final int endShorts) throws IOException
	{
		// temporaryFile gives the path at which the variant's result manager looks for the file of
		// that extension.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temporaryFile(variant, extension))))
		{
			for (int pile = 1; pile <= variant.getPileCount(); pile++)
			{
				// Each pile gets elements * 3 records; with elements = 2 that is 6 records, whose
				// element numbers record / 3 + 1 run 1, 1, 1, 2, 2, 2.
				for (int record = 0; record < elements * 3; record++)
				{
					out.writeShort(1);
					out.writeShort(1);
					out.writeShort(pile);
					out.writeShort(record / 3 + 1);
					/**
					 * The first double is -record / 3.0 (0, -0.333…, -0.666…, -1.0, …); the others
					 * are pile * 0.001 * value, for example 0.006 for pile 2 and value 3.
					 */
					out.writeDouble(-record / 3.0);
					for (int value = 1; value < doubles; value++)
					{
						out.writeDouble(pile * 0.001 * value);
					}
					for (int value = 0; value < endShorts; value++)
					{
						// The trailing shorts make each record 8 + 8 * doubles + 2 * endShorts
						// bytes long, so 86 bytes for the .gp03 call of 981.
						out.writeShort(0);
					}
				}
			}
		}
	}

	@Test
	void savedProjectReopensWithItsVariantsInBothModes() throws Exception
	{
		final MainFrame mainFrame = open("save.f4p");
		final GroupieVariant manual = manualVariant(mainFrame);
		final Groupie groupie = manual.getEnclosingModule();
		SwingUtilities.invokeAndWait(() -> {
			// The second variant is in Groupie+ advanced mode, and its pile takes the cloned
			// family F2, which 923 checks after reopening.
			final GroupieVariant plus = groupie.addVariant(null);
			plus.setAdvancedMode(true);
			plus.addFamily(new Family(plus, "F1"));
			plus.addFamily(plus.getFamily(0).cloneFamily("F2"));
			plus.createAndAddNewPile().setNewFamily(plus.getFamily(1));
			assertTrue(mainFrame.sauver());
		});
		final File file = mainFrame.getProject().getFile();
		// The saved text is kept so that the save after reopening can be compared with it at 931.
		final String saved = Files.readString(file.toPath(), StandardCharsets.UTF_8);

		// ouvrir replaces the project, so the module is read again from the frame rather than
		// reused.
		SwingUtilities.invokeAndWait(() -> mainFrame.ouvrir(file));
		final Groupie reopened = (Groupie) mainFrame.getCurrentModule();
		assertEquals(2, reopened.getVariantCount());
		assertTrue(!reopened.getVariantAt(0).isPlusMode() && reopened.getVariantAt(1).isAdvancedMode());
		assertEquals(2.0, reopened.getVariantAt(0).getPile(0).getCoordinates().getX());
		assertEquals(150, reopened.getVariantAt(0).getExternalLoad(0).getTx());
		assertEquals("F2", reopened.getVariantAt(1).getPile(0).getNewFamily().getUserName());
		// the panels of both modes are built, then the project is saved the same
		SwingUtilities.invokeAndWait(() -> {
			// Making variant 1 current lets updateAll build the Groupie+ panels, five of them as
			// 930 expects.
			reopened.setCurrentVariant(1);
			mainFrame.getInputPanel().updateAll();
			assertTrue(mainFrame.sauver());
		});
		assertEquals(5, mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelCount());
		// Equal text shows that reopening and building the panels of both modes change nothing
		// that is written.
		assertEquals(saved, Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	void inputFileDescribesThePilesAndLoads() throws Exception
	{
		final MainFrame mainFrame = open("input.f4p");
		final GroupieVariant variant = (GroupieVariant) mainFrame.getInputPanel().getCurrentVariant();
		variant.getResultManager().createInputFiles();
		// Groupie+: pressiometrical laws for permanent stresses at the top
		assertEquals("1\t0\t2\t1\t1", Files.readAllLines(temporaryFile(variant, ".gpi").toPath()).get(0));

		// The same current variant is switched to manual mode, with two piles and one load.
		manualVariant(mainFrame);
		variant.getResultManager().createInputFiles();
		final List<String> lines = Files.readAllLines(temporaryFile(variant, ".gpi").toPath());
		assertEquals(List.of("0", "2\t0.0"), lines.subList(1, 3));
		// The line after the two header lines starts with the first pile's x of 2.0.
		assertTrue(lines.get(3).startsWith("2.0\t0.0\t"));
		// 3 + 2 * 4 + 1 gives 12 lines, so the last one is at index 11 and holds the load's Tx of
		// 150 followed by five zeros.
		assertEquals(3 + 2 * 4 + 1, lines.size());
		assertEquals("150.0\t0.0\t0.0\t0.0\t0.0\t0.0", lines.get(11));
	}

	@Test
	void resultsOfGroupiePlusAreShown() throws Exception
	{
		final MainFrame mainFrame = open("plus.f4p");
		final GroupieVariant variant = (GroupieVariant) mainFrame.getInputPanel().getCurrentVariant();
		SwingUtilities.invokeAndWait(() -> {
			// Two piles and one load, so the result files written below match the counts that the
			// decoders read.
			variant.createAndAddNewPile();
			variant.createAndAddNewPile();
			variant.addExternalLoad(new ExternalLoad());
		});
		write(variant, ".gp01", "1 1.5 2.5 3.5 4.5 5.5 6.5 0.01 0.02 0.03 0.04 0.05 0.06\n");
		write(variant, ".gp02", "1 1 1 10.0 20.0 30.0 40.0 50.0 60.0 2\n1 1 2 11.0 21.0 31.0 41.0 51.0 61.0 2\n");
		final StringBuilder skf = new StringBuilder();
		// Six .skf lines whose last value is row * 0.5, from 0.0 up to 2.5.
		for (int row = 0; row < 6; row++)
		{
			skf.append(row + 1).append(" 1.0E5 10.0 10.0 10.0 10.0 10.0 ").append(row * 0.5).append('\n');
		}
		write(variant, ".skf", skf.toString());
		// Two .minmax lines of 19 values each: -2.0 then -1 to -18, and 0.0 then 1 to 18.
		final StringBuilder minmax = new StringBuilder("-2.0");
		for (int value = 1; value < 19; value++)
		{
			minmax.append(' ').append(-value);
		}
		minmax.append("\n0.0");
		for (int value = 1; value < 19; value++)
		{
			minmax.append(' ').append(value);
		}
		write(variant, ".minmax", minmax.append('\n').toString());
		// With two piles and elements = 2, each file holds 12 records; they differ in their number
		// of doubles and trailing shorts.
		writeRecords(variant, ".gp03", 2, 9, 3);
		writeRecords(variant, ".gp04", 2, 12, 0);
		writeRecords(variant, ".exp", 2, 10, 0);
		variant.getResultManager().createInputFiles();
		assertTrue(variant.getResultManager().resultFilesExist());
		onEdt(() -> {
			mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true);
			final GroupiePlusResultPanel panel = assertInstanceOf(GroupiePlusResultPanel.class, mainFrame.getResultPanel());
			// 1.5 is the second value of the single .gp01 line.
			assertEquals(1.5, panel.getResultTableModel(ResultType.GROUPIE_PLUS_TABLEAU_1).getValueAt(0, 1));
			assertEquals(3, panel.getResultImages(ResultType.GROUPIE_COURBES_1).length);
			assertEquals(1, panel.getResultImages(ResultType.GROUPIE_RAIDEURS_GLOBALES).length);
		});
	}

	@Test
	void deletingAllPilesLeavesNoPileForTheSectionWizard() throws Exception
	{
		final MainFrame mainFrame = open("delete.f4p");
		final GroupieVariant variant = (GroupieVariant) mainFrame.getInputPanel().getCurrentVariant();
		onEdt(() -> {
			variant.createAndAddNewPile();
			variant.createAndAddNewPile();
			mainFrame.getInputPanel().updateAll();
			final GroupiePlusPileDataPanel panel = all(mainFrame.getInputPanel().getCurrentVariantPanel(), GroupiePlusPileDataPanel.class).get(0);
			// Selecting row 1, the second pile, enables the section wizard button, as the next
			// assertion checks.
			all(panel, DynamicXTable.class).get(0).setRowSelectionInterval(1, 1);
			final AbstractButton sectionWizard = button(panel, Resource.getLabel("assistant_groupie_ei_es"));
			assertTrue(sectionWizard.isEnabled());
			// Deleting every row leaves the variant without piles, and the button is then
			// disabled.
			all(panel, ARMIEButtonsPanel.class).get(0).getButton(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS).doClick();
			assertEquals(0, variant.getPileCount());
			assertFalse(sectionWizard.isEnabled());
		});
	}

	@Test
	void resultsOfGroupieAreShownByLoadThenPile() throws Exception
	{
		final MainFrame mainFrame = open("manual.f4p");
		final GroupieVariant variant = manualVariant(mainFrame);
		// Pile 2 comes first in the file; 1027 expects row 0 to show 0.1100E+02, the last value of
		// pile 1, so the rows are ordered by load then pile.
		write(variant, ".sci", "1 2 0.1000E+01 0.2000E+01 0.3000E+01 0.4000E+01 0.5000E+01 0.2100E+02\n"
				+ "1 1 0.1000E+01 0.2000E+01 0.3000E+01 0.4000E+01 0.5000E+01 0.1100E+02\n");
		write(variant, ".cli", "GROUPIE\n");
		variant.getResultManager().createInputFiles();
		onEdt(() -> {
			mainFrame.setResultPanelFor(variant, variant.getResultManager().getDecoders(null, null), true);
			final GroupieResultPanel panel = assertInstanceOf(GroupieResultPanel.class, mainFrame.getResultPanel());
			assertEquals(2, panel.getResultTableModel(ResultType.GROUPIE_TABLEAU).getRowCount());
			assertEquals(11.0, panel.getResultTableModel(ResultType.GROUPIE_TABLEAU).getValueAt(0, 7));
		});
	}

	@Test
	void pileStiffnessesAreTakenFromAPiecoefCalculation() throws Exception
	{
		final MainFrame mainFrame = open("stiffness.f4p");
		Variant<?> piecoefVariant = null;
		// The Piecoef module's current variant receives the results that the Groupie wizard later
		// offers.
		for (final Module<?> module : mainFrame.getProject().getModules())
		{
			if (module instanceof Piecoef)
			{
				piecoefVariant = module.getCurrentVariant();
			}
		}
		// the results of a Piecoef+ calculation, kept in the results of the project
		write(piecoefVariant, ".pgr", " 0.1234E+05\n 0.5678E+04\n 0.9012E+06\n 0.1000E+03\n 0.2000E+02\n");
		write(piecoefVariant, ".inf", "Societe\nx\n12\n3\n2025\n10\n30\n");
		write(piecoefVariant, ".sci", "1\n0 0 0 0 0 0\n0 0 0 0\n");
		write(piecoefVariant, ".resu", "r\n");
		// The assertions below read back only the .pgr values.
		write(piecoefVariant, ".log", "l\n");
		piecoefVariant.getResultManager().createInputFiles();
		final CompressResultTask task = new CompressResultTask(piecoefVariant);
		// The whiteboard is set before run(), which executes the task on this thread, so the
		// results are stored before the wizard opens.
		task.setWhiteboard(new DefaultWhiteboard(new Box(Color.WHITE, null)));
		task.run();

		final GroupieVariant variant = manualVariant(mainFrame);
		final Container stiffnessPanel = (Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(1);
		SwingUtilities.invokeAndWait(() -> {
			for (final JTable table : all(stiffnessPanel, JTable.class))
			{
				// The table with two rows is the pile table; selecting row 0 limits the wizard to
				// the first pile, so 1084 expects pile 1 to keep 0.0.
				if (table.getRowCount() == 2)
				{
					table.setRowSelectionInterval(0, 0);
				}
			}
		});
		// The action is registered before the click at 1079, because the modal wizard blocks
		// doClick until it is closed.
		MainWindowFixture.whenShown(GroupieWizard.class, wizard -> {
			for (final JTabbedPane tabs : all(wizard, JTabbedPane.class))
			{
				tabs.setSelectedIndex(1);
			}
			for (final JList<?> list : all(wizard, JList.class))
			{
				// Only a shown list with entries gets its first entry selected, the Piecoef
				// calculation stored above.
				if (list.isShowing() && list.getModel().getSize() > 0)
				{
					list.setSelectedIndex(0);
				}
			}
			button(wizard, Resource.getLabel("btn_ok")).doClick();
		});
		SwingUtilities.invokeAndWait(button(stiffnessPanel, Resource.getLabel("assistant_groupie"))::doClick);
		// both planes by default, on the selected pile only
		assertEquals(12340.0, variant.getPile(0).getRho1());
		assertEquals(901200.0, variant.getPile(0).getRho6());
		assertEquals(20.0, variant.getPile(0).getMx0());
		assertEquals(0.0, variant.getPile(1).getRho1());
	}

	@Test
	void calculationIsRefusedInDemonstrationMode() throws Exception
	{
		final MainFrame mainFrame = open("calculation.f4p");
		// The default variant is in Groupie+ mode, as the input file test shows, and the refusal
		// message names that mode.
		final LicenseException refusal = assertThrows(LicenseException.class, mainFrame.getInputPanel()::calculateAction);
		assertTrue(refusal.getMessage().contains("Groupie+"));
	}
}
