package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.jvnet.substance.SubstanceLookAndFeel;

import evrilio.foxta.business.Manager;

/**
 * Starts the program through Launcher.main, as it is started (look and feel installed on the Swing
 * thread, UI defaults, licence search): the key is refused, so the launcher offers the
 * demonstration. English is chosen, then Launch is pressed: the language is saved and the main
 * window opens in English in demonstration mode, with the dialog that creates or opens a project.
 * The settings file of the working directory is put back afterwards. Needs a display (xvfb-run).
 */
class LauncherChainTest
{
	/**
	 * Relative to the working directory, where the launcher reads and writes the chosen language.
	 */
	private static final File SETTINGS = new File("Foxta.xml");

	@Test
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void launchButtonOpensTheMainWindowInDemonstrationMode() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// The bytes are kept for the finally block. The file is then deleted so the launcher
		// starts with no saved language, which makes it speak French.
		final byte[] settings = MainWindowFixture.contents(SETTINGS);
		SETTINGS.delete();
		try
		{
			// Run on its own thread so this thread can drive the FX windows; as a daemon it cannot
			// keep the JVM alive after the test.
			final Thread program = new Thread(() -> Launcher.main(new String[0]), "launcher");
			program.setDaemon(true);
			program.start();

			// without a saved language the launcher speaks French; the key search is refused
			waitFor(() -> onFx(() -> find("Aucune clé de protection trouvée")));
			fire("English");
			waitFor(() -> onFx(() -> find("No protection key found")));
			assertNotNull(onFx(() -> find("Quit")));
			fire("Start the demonstration");

			// waitFor only returns a non-null value, so the query gives null until the window is
			// showing.
			final MainFrame mainFrame = waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().isShowing() ? MainFrame.getMainFrame() : null);
			waitFor(() -> MainWindowFixture.showing(ProjectLoader.class));
			assertNull(Launcher.getLastGoodVersionType());
			assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
			assertEquals(FoxtaTabbedPaneUI.class.getName(), UIManager.get("TabbedPaneUI"));
			assertEquals(FoxtaButtonUI.class.getName(), UIManager.get("ButtonUI"));
			// A new Manager reads the settings file, so this proves the language was saved.
			assertEquals(Launcher.LANGUE_EN, new Manager().getLangue());
			onEdt(() -> {
				assertTrue(mainFrame.getTitle().contains("(demonstration)"));
				assertEquals("File", mainFrame.getJMenuBar().getMenu(0).getText());
				assertNull(mainFrame.getProject());
			});

			onEdt(() -> {
				MainWindowFixture.showing(ProjectLoader.class).dispose();
				mainFrame.dispose();
			});
			// Ends the FX platform; the join waits 10 s at most and its outcome is not checked.
			Platform.exit();
			program.join(10000);
		}
		finally
		{
			MainWindowFixture.putBack(SETTINGS, settings);
		}
	}

	/**
	 * @return the labelled node of that text in a window of the launcher, or null (on the FX thread)
	 */
	private static Labeled find(final String text)
	{
		for (final javafx.stage.Window window : javafx.stage.Window.getWindows())
		{
			// A window without a scene is skipped.
			final Labeled labeled = window.getScene() == null ? null : find(window.getScene().getRoot(), text);
			if (labeled != null)
			{
				return labeled;
			}
		}
		return null;
	}

	private static Labeled find(final Parent parent, final String text)
	{
		for (final Node node : parent.getChildrenUnmodifiable())
		{
			if (node instanceof Labeled && text.equals(((Labeled) node).getText()))
			{
				return (Labeled) node;
			}
			// Depth-first: the first match in the order of the children wins.
			final Labeled labeled = node instanceof Parent ? find((Parent) node, text) : null;
			if (labeled != null)
			{
				return labeled;
			}
		}
		return null;
	}

	/**
	 * Presses the button of that text, as a click does.
	 */
	private static void fire(final String text) throws Exception
	{
		// If no node has that text, the cast of null gives a NullPointerException, which reaches
		// the caller through the future.
		onFx(() -> {
			((javafx.scene.control.ButtonBase) find(text)).fire();
			return null;
		});
	}

	/**
	 * Runs the supplier on the FX thread and waits 10 s at most. A RuntimeException or Error comes
	 * back wrapped in an ExecutionException; Platform.runLater itself throws IllegalStateException
	 * while the FX platform is not started.
	 */
	private static <T> T onFx(final Supplier<T> supplier) throws Exception
	{
		final CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try
			{
				result.complete(supplier.get());
			}
			catch (final RuntimeException | Error exception)
			{
				result.completeExceptionally(exception);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	/**
	 * Waits until the query gives a value.
	 */
	private static <T> T waitFor(final Callable<T> query) throws Exception
	{
		// 300 tries 100 ms apart, so about 30 s at most. Only IllegalStateException is tolerated;
		// any other failure of the query ends the wait at once.
		for (int i = 0; i < 300; i++)
		{
			try
			{
				final T value = query.call();
				if (value != null)
				{
					return value;
				}
			}
			catch (final IllegalStateException notYetStarted)
			{
				// the FX platform is not started yet
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing came");
	}
}
