package evrilio.foxta.gui;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.foxta.business.Manager;

/**
 * Goes from the launcher's start to the main window as the program does: the licence is refused
 * (demonstration mode), then the Launch button's call opens the main window on the Swing thread,
 * followed by the dialog that creates or opens a project. Needs a display (xvfb-run).
 */
class LauncherChainTest
{
	@Test
	void launchOpensTheMainWindowInDemonstrationMode() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Common.init("FoXta", "4.1.6", false);
		Resource.initialize("Foxta", Locale.FRENCH);
		assertThrows(LicenseException.class, () -> DllLink.login(DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK, 25));
		assertNull(Launcher.getLastGoodVersionType());

		final Manager manager = new Manager();
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame(manager, null));
		final MainFrame mainFrame = MainFrame.getMainFrame();
		assertTrue(mainFrame.isShowing());
		assertTrue(mainFrame.getTitle().contains(Resource.getLabel("demonstration")));
		assertNull(mainFrame.getProject());

		// the dialog that creates or opens a project comes over the window; it is closed
		boolean loaderShown = false;
		for (int i = 0; i < 100 && !loaderShown; i++)
		{
			Thread.sleep(100);
			for (final Window window : Window.getWindows())
			{
				loaderShown |= window instanceof ProjectLoader && window.isShowing();
			}
		}
		assertTrue(loaderShown);
		SwingUtilities.invokeAndWait(() -> {
			for (final Window window : Window.getWindows())
			{
				if (window instanceof ProjectLoader)
				{
					window.dispose();
				}
			}
		});
		SwingUtilities.invokeAndWait(() -> assertTrue(mainFrame.isShowing()));
		SwingUtilities.invokeAndWait(mainFrame::dispose);
	}
}
