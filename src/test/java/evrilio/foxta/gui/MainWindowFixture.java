package evrilio.foxta.gui;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.AbstractResultManager;

/**
 * Opens the main window on a new project as the launcher does after the refused licence
 * (demonstration mode, French), for the tests that need it; each test class gets its own window.
 * Finds, waits for and drives the components of the windows, and writes the files of the kernels.
 * Needs a display (xvfb-run): without one the calling test is skipped.
 */
public final class MainWindowFixture
{
	private MainWindowFixture()
	{
	}

	/** Names the program and loads its French labels, as the launcher does. */
	public static void frenchLabels()
	{
		// Called before each opening, so the labels are French whatever an earlier test class
		// loaded.
		Common.init("FoXta", "4.1.6", false);
		Resource.initialize("Foxta", Locale.FRENCH);
	}

	/**
	 * Writes a project with the given modules (codes of Constants) in the file, then opens the main
	 * window on it.
	 *
	 * @return the main window, once the project is open
	 */
	public static MainFrame open(final File projectFile, final int... moduleCodes) throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		frenchLabels();
		// Saved and closed before the window opens, so the window reads the project from the file,
		// as when the user opens it.
		final StandardProject project = new StandardProject(projectFile, "t", "a", "c", "01/01/2026", moduleCodes, new LocalDatabase());
		project.save();
		project.close();
		// Forgets any earlier window, so the call below makes a new one.
		close();
		final Manager manager = new Manager();
		manager.setLangue("FR");
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, projectFile));
		// Returns after 10 s even if the condition was not met; the caller then gets a window
		// without a project.
		waitUntil(() -> MainFrame.getMainFrame().getProject() != null);
		return MainFrame.getMainFrame();
	}

	/**
	 * @return the main window showing a new project of the module, opened as a project file is: in
	 *         the window already open, if any, whose modified project is not saved
	 */
	public static MainFrame openProject(final File file, final int module) throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		frenchLabels();
		final StandardProject project = new StandardProject(file, "titre", "affaire", "", "01/01/2026", new int[] { module }, new LocalDatabase());
		project.save();
		project.close();
		if (MainFrame.getMainFrame() == null)
		{
			final Manager manager = new Manager();
			manager.setLangue("FR");
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, file));
		}
		else
		{
			// invokeLater, because opening may ask in a modal dialog whether to save the modified
			// project; the loop below answers it.
			SwingUtilities.invokeLater(() -> MainFrame.getMainFrame().ouvrir(file));
		}
		final MainFrame mainFrame = MainFrame.getMainFrame();
		// 100 tries 100 ms apart. The loop also stops when that time runs out, and the window is
		// returned either way.
		for (int i = 0; i < 100 && (mainFrame.getProject() == null || !mainFrame.getProject().getFile().equals(file)); i++)
		{
			Thread.sleep(100);
			// the project opened before, modified: not saved
			for (final Window window : Window.getWindows())
			{
				if (window.isShowing())
				{
					for (final JOptionPane pane : all(window, JOptionPane.class))
					{
						// Setting the value of an option pane closes the dialog built around it;
						// NO_OPTION leaves the modified project unsaved.
						SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.NO_OPTION));
					}
				}
			}
		}
		SwingUtilities.invokeAndWait(() -> {
			// A language is set only when none is known.
			if (mainFrame.getManager().getLangue() == null)
			{
				mainFrame.getManager().setLangue("FR");
			}
			mainFrame.setVisible(true);
		});
		return mainFrame;
	}

	/**
	 * Opens the main window without a project, as the launcher does: the dialog that creates or
	 * opens one is closed.
	 */
	public static void openWithoutProject() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		frenchLabels();
		if (MainFrame.getMainFrame() == null)
		{
			final Manager manager = new Manager();
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, null));
			// The dialog that creates or opens a project, which shows when the window opens
			// without one.
			waitFor(ProjectLoader.class).dispose();
		}
		// the launcher sets the language
		MainFrame.getMainFrame().getManager().setLangue(Launcher.LANGUE_FR);
	}

	/**
	 * Shows the project in the main window in place of the open one, without asking to save it.
	 */
	public static void setProject(final Project project) throws Exception
	{
		// Through reflection on the private method, so no question about saving the open project
		// is asked.
		final Method setProject = MainFrame.class.getDeclaredMethod("setProject", Project.class);
		setProject.setAccessible(true);
		onEdt(() -> setProject.invoke(MainFrame.getMainFrame(), project));
	}

	/**
	 * Shows a new project of the module in the main window in place of the open one, without asking
	 * to save it.
	 *
	 * @return the project
	 */
	public static StandardProject newProject(final File file, final int module) throws Exception
	{
		final StandardProject project = new StandardProject(file, "t", "a", "c", "d", new int[] { module }, new LocalDatabase());
		setProject(project);
		return project;
	}

	/** Closes the windows shown beside the main window. */
	public static void closeDialogs() throws Exception
	{
		// Only showing windows other than the main one are disposed.
		onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w != MainFrame.getMainFrame() && w.isShowing()).forEach(Window::dispose));
	}

	/**
	 * Closes the main window and forgets it, so that the next test class starts as the launcher
	 * does.
	 */
	public static void close() throws Exception
	{
		final MainFrame mainFrame = MainFrame.getMainFrame();
		if (mainFrame != null)
		{
			SwingUtilities.invokeAndWait(() -> {
				// Every window is disposed, the main one included; the project is closed after.
				for (final Window window : Window.getWindows())
				{
					// the render threads of the 3D views would go on after the window
					all(window, ThreeDPaintPanel.class).forEach(ThreeDPaintPanel::clean);
					window.dispose();
				}
			});
			if (mainFrame.getProject() != null)
			{
				mainFrame.getProject().close();
			}
		}
		// The static field is cleared so the checks on MainFrame.getMainFrame() in this class make
		// a new window next time.
		final Field field = MainFrame.class.getDeclaredField("mainFrame");
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Waits on another thread for a modal window of the class, hands it to the action on the Swing
	 * thread, then closes it if the action left it open, so that the caller blocked by the window
	 * goes on.
	 */
	public static void whenShown(final Class<? extends Window> windowClass, final Consumer<Window> action)
	{
		// Polls 100 times, 100 ms apart. If no window comes within about 10 s, nothing is done and
		// the blocked caller waits until its timeout. Failures, including assertions thrown in the
		// action, are only printed, and the dispose is then skipped.
		final Thread thread = new Thread(() -> {
			try
			{
				for (int i = 0; i < 100; i++)
				{
					Thread.sleep(100);
					for (final Window window : Window.getWindows())
					{
						if (windowClass.isInstance(window) && window.isShowing())
						{
							Thread.sleep(300);
							SwingUtilities.invokeAndWait(() -> action.accept(window));
							// Disposed even if the action already closed it; disposing a disposed
							// window has no effect.
							SwingUtilities.invokeAndWait(window::dispose);
							return;
						}
					}
				}
			}
			catch (final Exception exception)
			{
				exception.printStackTrace();
			}
		});
		// A daemon, so a thread still polling does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return the first showing window of the class, or null
	 */
	public static <W extends Window> W showing(final Class<W> type)
	{
		for (final Window window : Window.getWindows())
		{
			if (type.isInstance(window) && window.isShowing())
			{
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * @return the first showing window of the class, waited for at most ten seconds
	 */
	public static <W extends Window> W waitFor(final Class<W> type)
	{
		// waitUntil does not throw when time runs out, hence the second check.
		waitUntil(() -> showing(type) != null);
		final W window = showing(type);
		if (window == null)
		{
			throw new AssertionError("no " + type.getSimpleName() + " shown");
		}
		return window;
	}

	/**
	 * Waits at most ten seconds for the condition, read on the Swing thread, where the program
	 * changes what it reads; the caller checks what came.
	 */
	public static void waitUntil(final BooleanSupplier condition)
	{
		try
		{
			// An array, because the lambda cannot assign a local variable.
			final boolean[] met = new boolean[1];
			for (int i = 0; i < 100; i++)
			{
				SwingUtilities.invokeAndWait(() -> met[0] = condition.getAsBoolean());
				if (met[0])
				{
					return;
				}
				Thread.sleep(100);
			}
		}
		catch (final InterruptedException | InvocationTargetException exception)
		{
			// An exception thrown by the condition arrives wrapped in InvocationTargetException
			// and fails the test.
			throw new AssertionError(exception);
		}
	}

	/** An action on the Swing thread that may throw. */
	public interface EdtAction
	{
		void run() throws Exception;
	}

	/** Runs the action on the Swing thread and waits for it; what it throws is thrown here. */
	public static void onEdt(final EdtAction action) throws Exception
	{
		// An Exception is caught on the Swing thread and thrown here unwrapped. An Error, such as
		// a failed assertion, is not caught and comes out of invokeAndWait wrapped in
		// InvocationTargetException.
		final AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				action.run();
			}
			catch (final Exception exception)
			{
				failure.set(exception);
			}
		});
		if (failure.get() != null)
		{
			throw failure.get();
		}
	}

	/**
	 * @return the components of the class in the container, at any depth, in the order of the
	 *         components
	 */
	public static <T extends Component> List<T> all(final Container container, final Class<T> type)
	{
		final List<T> found = new ArrayList<>();
		// Depth-first over the direct children; a match that is also a container is searched too.
		for (final Component component : container.getComponents())
		{
			if (type.isInstance(component))
			{
				found.add(type.cast(component));
			}
			if (component instanceof Container)
			{
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	/** @return the first component of the class in the container that passes the test */
	public static <T extends Component> T find(final Container container, final Class<T> type, final Predicate<T> test)
	{
		// Throws an AssertionError naming the class when nothing passes.
		return all(container, type).stream().filter(test).findFirst().orElseThrow(() -> new AssertionError("no " + type.getSimpleName()));
	}

	/** @return the first button of the container whose text or tooltip is the one given */
	public static AbstractButton button(final Container container, final String textOrTooltip)
	{
		// The first button in component order whose text, or failing that tooltip, matches.
		return find(container, AbstractButton.class, button -> textOrTooltip.equals(button.getText()) || textOrTooltip.equals(button.getToolTipText()));
	}

	/** @return the file of the variant with the extension in the folder where the kernel works */
	public static File temporaryFile(final Variant<?> variant, final String extension)
	{
		// Named module bigram, then "." and the serial, then the extension: serial 3 with ".log"
		// gives "<bigram>.3.log".
		return new File(AbstractResultManager.TMP_DIRECTORY_PATH, variant.getEnclosingModule().getModuleBigram() + "." + variant.getSerial() + extension);
	}

	/** Writes a file of the variant where the kernel writes it, deleted at the end of the run. */
	public static void write(final Variant<?> variant, final String extension, final String text) throws IOException
	{
		final File file = temporaryFile(variant, extension);
		// Deleted when the JVM ends, not at the end of the test.
		file.deleteOnExit();
		Files.writeString(file.toPath(), text);
	}

	/** @return the bytes of the file, null if it does not exist */
	public static byte[] contents(final File file) throws IOException
	{
		// null marks a missing file, so putBack deletes it again.
		return file.exists() ? Files.readAllBytes(file.toPath()) : null;
	}

	/** Puts back the file as {@link #contents(File)} read it: deleted if it did not exist. */
	public static void putBack(final File file, final byte[] contents) throws IOException
	{
		if (contents != null)
		{
			Files.write(file.toPath(), contents);
		}
		else
		{
			file.delete();
		}
	}
}
