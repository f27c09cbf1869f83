package evrilio.foxta.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.StandardProject;

/**
 * Opens the main window on a new project as the launcher does after the refused licence
 * (demonstration mode, French), for the tests that need it; each test class gets its own window.
 * Needs a display (xvfb-run).
 */
public final class MainWindowFixture
{
	private MainWindowFixture()
	{
	}

	/**
	 * Writes a project with the given modules (codes of Constants) in the file, then opens the main
	 * window on it.
	 *
	 * @return the main window, once the project is open
	 */
	public static MainFrame open(final File projectFile, final int... moduleCodes) throws Exception
	{
		Common.init("FoXta", "4.1.6", false);
		Resource.initialize("Foxta", Locale.FRENCH);
		final StandardProject project = new StandardProject(projectFile, "t", "a", "c", "01/01/2026", moduleCodes, new LocalDatabase());
		project.save();
		project.close();
		close();
		final Manager manager = new Manager();
		manager.setLangue("FR");
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, projectFile));
		for (int i = 0; i < 100 && MainFrame.getMainFrame().getProject() == null; i++)
		{
			Thread.sleep(100);
		}
		return MainFrame.getMainFrame();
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
				for (final Window window : Window.getWindows())
				{
					stopRendering(window);
					window.dispose();
				}
			});
			if (mainFrame.getProject() != null)
			{
				mainFrame.getProject().close();
			}
		}
		final Field field = MainFrame.class.getDeclaredField("mainFrame");
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Stops the render threads of the 3D views, which would go on after the window. */
	private static void stopRendering(final Container container)
	{
		for (final Component component : container.getComponents())
		{
			if (component instanceof ThreeDPaintPanel)
			{
				((ThreeDPaintPanel) component).clean();
			}
			else if (component instanceof Container)
			{
				stopRendering((Container) component);
			}
		}
	}

	/**
	 * Waits on another thread for a modal window of the class, hands it to the action on the Swing
	 * thread, then closes it if the action left it open, so that the caller blocked by the window
	 * goes on.
	 */
	public static void whenShown(final Class<? extends Window> windowClass, final Consumer<Window> action)
	{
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
		thread.setDaemon(true);
		thread.start();
	}
}
