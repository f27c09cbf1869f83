package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

/**
 * The jobs of the variant choice of the data side, in the main window: the calculation from the
 * menu, the variant list after a rename in a data panel, and the results and the modified state
 * of the project when a variant is added or another one chosen. Needs a display (xvfb-run).
 */
class VariantJobsTest
{
	@TempDir
	Path directory;

	private MainFrame mainFrame;

	@BeforeEach
	void openWindow() throws Exception
	{
		// Each test opens its own window on a project file in its own temporary folder, with
		// Tasseldo and Fondprof loaded, so no state passes from one test to the next.
		mainFrame = MainWindowFixture.open(directory.resolve("p.f4p").toFile(), Constants.TASSELDO, Constants.FONDPROF);
	}

	@AfterEach
	void closeWindow() throws Exception
	{
		MainWindowFixture.close();
	}

	@Test
	void theCalculationMenuActsOnlyWhenTheCalculateButtonWould() throws Exception
	{
		// a new Fondprof variant has no pile category: nothing happens
		SwingUtilities.invokeAndWait(() -> mainFrame.loadModule(Fondprof.getModule()));
		// No dialog means the menu item did nothing, just as the Calculer button stays inactive
		// without a pile category.
		assertEquals(0, dialogsAfterTheMenu());
		// a Tasseldo variant with a layer and a calculation point: the calculation is refused in
		// demonstration mode, as with the button
		SwingUtilities.invokeAndWait(() -> {
			final TasseldoVariant variant = Tasseldo.getModule().getCurrentVariant();
			variant.getTerrainTableModel().addDefaultRow();
			// The point and the layer are set before loadModule, so the window reads them when it
			// shows the module.
			variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(new StandardCalculationPoint(0, 0, 0));
			mainFrame.loadModule(Tasseldo.getModule());
		});
		assertEquals(1, dialogsAfterTheMenu());
	}

	@Test
	void theVariantListFollowsTheTitleTypedInTheParametersTab() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			mainFrame.loadModule(Tasseldo.getModule());
			// The first text field of the parameters tab is the title, and the list shows it as
			// "number - title".
			find((Container) mainFrame.getInputPanel().getCurrentDataPanel(), JTextField.class, field -> true).setText("Remblai");
			assertEquals("1 - Remblai", find(mainFrame.getInputPanel(), JComboBox.class, list -> true).getItemAt(0));
		});
	}

	@Test
	void addingAndChoosingVariantsKeepTheResults() throws Exception
	{
		// the saved project is not changed by showing the new Fondprof variant
		SwingUtilities.invokeAndWait(() -> mainFrame.loadModule(Fondprof.getModule()));
		assertFalse(mainFrame.getProject().isModified());
		final FondprofVariant variant = Fondprof.getModule().getCurrentVariant();
		for (final String extension : new String[] { ".fp", ".resu", ".sci" })
		{
			// Any content will do: once these three files exist, resultFilesExist is true.
			Files.writeString(MainWindowFixture.temporaryFile(variant, extension).toPath(), "0");
		}
		SwingUtilities.invokeAndWait(() -> {
			find(mainFrame.getInputPanel(), AbstractButton.class, button -> Resource.getLabel("ajouter").equals(button.getToolTipText())).doClick();
			assertTrue(mainFrame.getProject().isModified());
			assertTrue(variant.getResultManager().resultFilesExist());
			mainFrame.sauver();
			// Index 0 goes back to the first variant, the one the files were written for, since
			// adding made the new variant current.
			find(mainFrame.getInputPanel(), JComboBox.class, list -> true).setSelectedIndex(0);
			assertSame(variant, mainFrame.getInputPanel().getCurrentVariant());
			// the current variant is saved in the project file
			assertTrue(mainFrame.getProject().isModified());
			assertTrue(variant.getResultManager().resultFilesExist());
			// a change of the data removes them
			variant.setPileDiameter(0.6);
			assertFalse(variant.getResultManager().resultFilesExist());
		});
	}

	/**
	 * Chooses Calcul > Calculer, then closes the dialogs it opened.
	 *
	 * @return how many dialogs it opened
	 */
	private int dialogsAfterTheMenu() throws Exception
	{
		// invokeLater rather than invokeAndWait, because a modal dialog opened by the menu would
		// block the call until it closed and the test would hang.
		SwingUtilities.invokeLater(mainFrame.getJMenuBar().getMenu(1).getItem(0)::doClick);
		// The dialog gets 1500 ms to appear. On a slower display it may not show in time, and the
		// count reads 0.
		Thread.sleep(1500);
		// Every showing window other than the main frame is counted, so a window left open earlier
		// would be counted too.
		final Window[] dialogs = Arrays.stream(Window.getWindows()).filter(w -> w != mainFrame && w.isShowing()).toArray(Window[]::new);
		SwingUtilities.invokeAndWait(() -> Arrays.stream(dialogs).forEach(Window::dispose));
		return dialogs.length;
	}
}
