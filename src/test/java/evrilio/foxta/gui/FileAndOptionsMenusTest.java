/*
 * Drives menu items of the main window on a Semiprof project and checks the database file, the
 * project and the file chooser they act on. Each test first registers a handler with the fixture's
 * whenShown for the dialog it expects, then clicks the item through choose, which finds items by
 * their label; the handler plays the user's part in the dialog. All tests share one temporary
 * directory and one window, closed after the last test. Each test must finish within 90 seconds,
 * counted on a separate thread, so a dialog left open fails the test instead of hanging it.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.GlobalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.ModifyProjectWizard;

/**
 * Jobs of the File and Options menus of the main window: the soil database editor, the project
 * modification wizard, which keeps the results of the current variant, Save as and its file chooser. Needs a display (xvfb-run).
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FileAndOptionsMenusTest
{
	@TempDir
	static Path directory;

	private static MainFrame open(final String name) throws Exception
	{
		// Opens with SEMIPROF only; the modification test adds and removes modules from there.
		return MainWindowFixture.open(directory.resolve(name).toFile(), Constants.SEMIPROF);
	}

	@AfterAll
	static void close() throws Exception
	{
		MainWindowFixture.close();
	}

	/**
	 * Chooses the item of the menu bar, as the user does; returns once the dialog that it opens is
	 * closed.
	 */
	private static void choose(final String key) throws Exception
	{
		onEdt(() -> {
			final JMenuBar bar = MainFrame.getMainFrame().getJMenuBar();
			// Only the direct items of each top-level menu are searched, and the first item whose
			// text equals the label is clicked.
			for (int i = 0; i < bar.getMenuCount(); i++)
			{
				for (final Component item : bar.getMenu(i).getMenuComponents())
				{
					if (item instanceof JMenuItem && Resource.getLabel(key).equals(((JMenuItem) item).getText()))
					{
						((JMenuItem) item).doClick();
						return;
					}
				}
			}
			// Thrown when no item carries the label, so a renamed key fails the test plainly.
			throw new AssertionError("no menu item " + key);
		});
	}

	@Test
	void aSoilAddedInTheDatabaseEditorIsWrittenToDatabaseXmlAndReadBack() throws Exception
	{
		open("database.f4p");
		// database.xml in the working directory is the file the editor writes; its bytes are kept
		// and put back in finally, so the test leaves the file as it found it.
		final File file = new File("database.xml");
		final byte[] before = MainWindowFixture.contents(file);
		try
		{
			MainWindowFixture.whenShown(DatabaseViewer.class, viewer -> {
				final JTabbedPane tabs = find(viewer, JTabbedPane.class, t -> t.indexOfTab(Resource.getLabel("base_donnees_globale")) >= 0);
				final Container global = (Container) tabs.getComponentAt(tabs.indexOfTab(Resource.getLabel("base_donnees_globale")));
				// The add button of the global tab appends a row, and column 1 of that last row is
				// the soil's name.
				find(global, ARMIEButtonsPanel.class, panel -> true).addButton.doClick();
				final JTable table = find(global, JTable.class, t -> true);
				table.getModel().setValueAt("Argile verte", table.getRowCount() - 1, 1);
			});
			choose("editeur_base_de_donnees");
			// The file holds the new name once the editor has closed.
			assertTrue(Files.readString(file.toPath()).contains("Argile verte"));

			// read as the program reads it when it starts
			final String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
			final URL[] urls = new URL[path.length];
			for (int i = 0; i < path.length; i++)
			{
				urls[i] = new File(path[i]).toURI().toURL();
			}
			try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()))
			{
				final Class<?> database = loader.loadClass(GlobalDatabase.class.getName());
				// These methods are static, hence invoke with null; the new soil is the last
				// layer.
				final int count = (int) database.getMethod("getSoilLayersCount").invoke(null);
				final Object layer = database.getMethod("getSoilLayerAt", int.class).invoke(null, count - 1);
				assertEquals("Argile verte", layer.getClass().getMethod("getName").invoke(layer));
			}
		}
		finally
		{
			MainWindowFixture.putBack(file, before);
		}
	}

	/** Opens the project modification wizard, types the title, presses the module buttons and OK. */
	private static void modifyProject(final String title, final String... modules) throws Exception
	{
		MainWindowFixture.whenShown(ModifyProjectWizard.class, wizard -> {
			// The showing text field is the title.
			find(wizard, JTextField.class, Component::isShowing).setText(title);
			for (final String module : modules)
			{
				// Each module name presses the button bearing it; the test that follows shows a
				// press toggles that module.
				find(wizard, AbstractButton.class, b -> module.equals(b.getText())).doClick();
			}
			find(wizard, AbstractButton.class, b -> Resource.getLabel("btn_ok").equals(b.getText())).doClick();
		});
		choose("assistant_modification_donnees_projet");
	}

	@Test
	void theProjectModificationWizardChangesTheTitleAndTheModules() throws Exception
	{
		final MainFrame mainFrame = open("modify.f4p");
		final Project project = mainFrame.getProject();
		// the current variant is calculated: adding a module keeps its results
		final Variant<?> variant = mainFrame.getInputPanel().getCurrentVariant();
		// These files make the current Semiprof variant look calculated, as resultFilesExist
		// checks.
		for (final String extension : new String[] { ".smp", ".res01", ".res02", ".res03", ".res04", ".res05", ".res06", ".res07", ".res08", ".log" })
		{
			MainWindowFixture.write(variant, extension, "0");
		}
		// Adding FONDPROF keeps SEMIPROF, so the variant's results remain.
		modifyProject("Nouveau titre", "FONDPROF");
		assertEquals("Nouveau titre", project.getTitle());
		assertTrue(variant.getResultManager().resultFilesExist());
		// Pressing SEMIPROF and FONDPROF again removes them, and FONDSUP is added: the project
		// then holds only Fondsup, the Semiprof results are gone and Fondsup becomes the current
		// module.
		modifyProject("Nouveau titre", "SEMIPROF", "FONDPROF", "FONDSUP");
		assertFalse(variant.getResultManager().resultFilesExist());
		assertArrayEquals(new Object[] { Fondsup.getModule() }, project.getModules());
		assertSame(Fondsup.getModule(), mainFrame.getCurrentModule());
	}

	@Test
	void saveAsWritesTheProjectUnderTheChosenNameAndOpensIt() throws Exception
	{
		final MainFrame mainFrame = open("original.f4p");
		final SemiprofVariant variant = (SemiprofVariant) mainFrame.getInputPanel().getCurrentVariant();
		onEdt(() -> {
			variant.setWidth(2.35);
			// The chooser starts in the temporary directory, so the typed name lands there.
			mainFrame.getManager().setRepertoireOuverture(directory.toString());
		});
		MainWindowFixture.whenShown(FileChooser.class, chooser -> {
			final JTextField name = find(chooser, JTextField.class, Component::isShowing);
			// Typing copie and posting the field's action stands for pressing Enter; the .f4p
			// extension is added to the name, as the path check shows.
			name.setText("copie");
			name.postActionEvent();
		});
		choose("menu_enregistrer_sous");
		assertEquals(directory.resolve("copie.f4p").toFile().getAbsoluteFile(), mainFrame.getProject().getFile().getAbsoluteFile());
		final SemiprofVariant reopened = (SemiprofVariant) mainFrame.getInputPanel().getCurrentVariant();
		// A different variant object shows the project was reopened from the new file, and its
		// width was kept.
		assertNotSame(variant, reopened);
		assertEquals(2.35, reopened.getWidth());
	}

	@Test
	void aChooserWithoutPreviewTellsItsListenersTheFileSelectedInItsList() throws Exception
	{
		final MainFrame mainFrame = open("choisi.f4p");
		// The project file just opened is the entry selected in the list.
		final File file = directory.resolve("choisi.f4p").toFile();
		final AtomicReference<File> selected = new AtomicReference<>();
		// Selecting the file in the list is all the handler does; the listener must already hold
		// that file once the constructor call returns.
		MainWindowFixture.whenShown(FileChooser.class, chooser -> find(chooser, JList.class, list -> true).setSelectedValue(file, true));
		onEdt(() -> new FileChooser(mainFrame, Resource.getLabel("menu_ouvrir"), FileChooser.FileChooserType.OPEN_DIALOG, directory.toFile(),
				new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER }, GUIConstants.FOXTA_V4_FILE_FILTER, (FileChooser.FileSelectionListener) selected::set));
		assertEquals(file, selected.get());
	}

	/** A focus manager that tells how many key dispatchers are registered with it. */
	private static class DispatcherCounter extends DefaultKeyboardFocusManager
	{
		int count()
		{
			final List<KeyEventDispatcher> dispatchers = getKeyEventDispatchers();
			// getKeyEventDispatchers gives null when no dispatcher is registered, which counts as
			// 0.
			return dispatchers == null ? 0 : dispatchers.size();
		}
	}

	@Test
	void aClosedChooserLetsGoOfItsKeyDispatcherOnceAKeyIsTypedElsewhere() throws Exception
	{
		final MainFrame mainFrame = open("touches.f4p");
		final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		final DispatcherCounter counter = new DispatcherCounter();
		// The counter becomes the current focus manager, on the event dispatch thread, so
		// dispatchers the chooser adds register with it; the old manager is restored in finally.
		onEdt(() -> KeyboardFocusManager.setCurrentKeyboardFocusManager(counter));
		try
		{
			// Counted before the chooser appears.
			final int before = counter.count();
			// The handler leaves the chooser untouched.
			MainWindowFixture.whenShown(FileChooser.class, chooser -> {
			});
			choose("menu_enregistrer_sous");
			// A key is pressed on the main frame after the chooser has closed; the count is then
			// back to its earlier value, so the chooser's dispatcher was removed.
			onEdt(() -> mainFrame.dispatchEvent(new KeyEvent(mainFrame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a')));
			assertEquals(before, counter.count());
		}
		finally
		{
			onEdt(() -> KeyboardFocusManager.setCurrentKeyboardFocusManager(focusManager));
		}
	}
}
