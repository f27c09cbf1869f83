package evrilio.foxta.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.foxta.business.Constants;
import evrilio.foxta.business.module.Module;

/**
 * The data tabs of the main window give each data panel the visible width: the parameters panels
 * of Semiprof and Piecoef, which ask for a width of 10000 px, show their fields without
 * horizontal scrolling. Needs a display (xvfb-run).
 */
class InputPanelTest
{
	@TempDir
	Path directory;

	@Test
	void parametersFieldsAreWithinTheVisibleWidth() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final MainFrame mainFrame = MainWindowFixture.open(directory.resolve("p.f4p").toFile(), Constants.SEMIPROF, Constants.PIECOEF);
		try
		{
			for (final Module<?> module : mainFrame.getProject().getModules())
			{
				SwingUtilities.invokeAndWait(() -> {
					mainFrame.setExtendedState(JFrame.NORMAL);
					mainFrame.setSize(1280, 800);
					mainFrame.loadModule(module);
					mainFrame.getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(0);
					mainFrame.validate();
					final Component tab = mainFrame.getInputPanel().getCurrentVariantPanel().getSelectedComponent();
					final List<Component> fields = fields((Container) mainFrame.getInputPanel().getCurrentDataPanel());
					assertFalse(fields.isEmpty());
					for (final Component field : fields)
					{
						final int right = SwingUtilities.convertPoint(field.getParent(), field.getX() + field.getWidth(), 0, tab).x;
						assertTrue(right <= tab.getWidth(), module.getName() + ": field ends at " + right + " in a tab " + tab.getWidth() + " px wide");
					}
				});
			}
		}
		finally
		{
			MainWindowFixture.close();
		}
	}

	/** @return the text fields and spinners of the container */
	private static List<Component> fields(final Container container)
	{
		final List<Component> fields = new ArrayList<>();
		for (final Component component : container.getComponents())
		{
			if (component instanceof JSpinner || component instanceof JTextField)
			{
				fields.add(component);
			}
			else if (component instanceof Container)
			{
				fields.addAll(fields((Container) component));
			}
		}
		return fields;
	}
}
