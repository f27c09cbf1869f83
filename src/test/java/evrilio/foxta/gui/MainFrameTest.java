/*
 * Drives the main window through its project jobs, using one shared Manager that the test reads
 * back at the end. The test saves a one-module project, records it as recent, and opens the window
 * with no project so the loader dialog appears; it picks that project and waits until it is open.
 * It then makes a new project through the File menu, the wizard and the file chooser, and waits
 * until the file exists. The settings file is read first and put back in the finally block,
 * whatever the outcome.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.gui.wizard.NewProjectWizard;

/**
 * The project jobs of the main window: a recent project opened from the dialog that comes when the
 * window opens, then a new project made with the new project wizard (file, title, job number,
 * modules), saved and shown. The settings file of the working directory is put back afterwards. Needs a
 * display (xvfb-run).
 */
class MainFrameTest
{
	private static final File SETTINGS = new File("Foxta.xml");

	/**
	 * Holds both project files; the test expects the name typed in the chooser to land here.
	 */
	@TempDir
	Path folder;

	@Test
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aRecentProjectOpensThenANewOneIsMadeWithTheWizard() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final byte[] settings = MainWindowFixture.contents(SETTINGS);
		// Removed so the run starts without saved settings; when there was none, contents gave
		// null and putBack deletes the file again.
		SETTINGS.delete();
		try
		{
			Resource.initialize("Foxta", Locale.ENGLISH);
			final File oldFile = folder.resolve("old.f4p").toFile();
			// A project with only the Groupie module, so opening it makes Groupie the current
			// module.
			new StandardProject(oldFile, "Old", "Job 1", "", "", new int[] { Constants.GROUPIE }, new LocalDatabase()).save();
			final Manager manager = new Manager();
			manager.setRepertoireOuverture(folder.toString());
			manager.addRecent(oldFile.getAbsolutePath());
			// A null file opens the window without a project, which brings up the ProjectLoader
			// dialog.
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, null));
			final MainFrame mainFrame = MainFrame.getMainFrame();

			// the dialog proposes the recent project
			final ProjectLoader loader = waitFor(ProjectLoader.class);
			// The test relies on the recent project being the second entry of the loader's list.
			SwingUtilities.invokeAndWait(() -> find(loader, JList.class, list -> true).setSelectedIndex(1));
			// click returns at once, so the program's progress is polled with waitUntil.
			click(loader, "OK");
			waitUntil(() -> mainFrame.getProject() != null);
			SwingUtilities.invokeAndWait(() -> {
				assertEquals(oldFile, mainFrame.getProject().getFile());
				assertEquals("Old", mainFrame.getProject().getTitle());
				assertSame(Groupie.getModule(), mainFrame.getCurrentModule());
				// opening is no change
				assertFalse(mainFrame.getProject().isModified());
			});

			click(mainFrame.getJMenuBar().getMenu(0).getPopupMenu(), "New project");
			final NewProjectWizard wizard = waitFor(NewProjectWizard.class);
			click(wizard, "...");
			final FileChooser chooser = waitFor(FileChooser.class);
			SwingUtilities.invokeAndWait(() -> {
				// The first showing field of the chooser takes the name; postActionEvent confirms
				// it as Enter would, and the name has no extension, though new.f4p is expected
				// below.
				final JTextField nameField = textFields(chooser)[0];
				nameField.setText("new");
				nameField.postActionEvent();
			});
			SwingUtilities.invokeAndWait(() -> {
				final JTextField[] fields = textFields(wizard);
				fields[1].setText("Title");
				fields[2].setText("Job 7");
				button(wizard, "Next >").doClick();
				// The order of these clicks is the order the project lists its modules in, and the
				// first one becomes the current module.
				button(wizard, "TASPLAQ").doClick();
				button(wizard, "FONDSUP").doClick();
			});
			click(wizard, "Create");
			final File newFile = folder.resolve("new.f4p").toFile();
			// Both conditions are needed, since the project can be set in the window before its
			// file is written.
			waitUntil(() -> newFile.equals(mainFrame.getProject().getFile()) && newFile.exists());

			SwingUtilities.invokeAndWait(() -> {
				final Project project = mainFrame.getProject();
				assertEquals(newFile, project.getFile());
				assertTrue(project.getFile().exists());
				assertFalse(project.isModified());
				assertEquals("Title", project.getTitle());
				assertEquals("Job 7", project.getBusinessNumber());
				assertArrayEquals(new Object[] { Tasplaq.getModule(), Fondsup.getModule() }, project.getModules());
				assertEquals(Tasplaq.getModule(), mainFrame.getCurrentModule());
				assertTrue(mainFrame.getTitle().contains("new.f4p - Tasplaq"));
				assertEquals(project.getFile().getAbsolutePath(), manager.getLastProjectOpen());
				assertNull(MainWindowFixture.showing(ProjectLoader.class));
			});
			SwingUtilities.invokeAndWait(mainFrame::dispose);
		}
		finally
		{
			// Runs even when an assertion fails, so the settings file is left as it was found.
			MainWindowFixture.putBack(SETTINGS, settings);
		}
	}

	/**
	 * Presses the button; a dialog it opens does not block this thread.
	 */
	private static void click(final Container container, final String text) throws Exception
	{
		// A one-element array, because a lambda cannot assign a local variable.
		final AbstractButton[] found = new AbstractButton[1];
		SwingUtilities.invokeAndWait(() -> found[0] = button(container, text));
		// invokeLater, not invokeAndWait: a modal dialog opened by the click would otherwise block
		// this thread until it closed.
		SwingUtilities.invokeLater(found[0]::doClick);
	}

	/**
	 * @return the text fields shown in the container, in the order of its components
	 */
	private static JTextField[] textFields(final Container container)
	{
		// Hidden fields are dropped, so the indices count only what is on screen, such as the
		// current page of the wizard.
		return all(container, JTextField.class).stream().filter(Component::isShowing).toArray(JTextField[]::new);
	}
}
