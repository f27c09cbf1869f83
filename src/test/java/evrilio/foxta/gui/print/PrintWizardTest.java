/*
 * Checks the print wizard from two sides. The first test builds one print element holding a single
 * text page and opens the wizard on it directly. It ticks the element in the tree, asks for the
 * preview, and checks both the page label and the disabled PDF button. The second test opens a
 * Taspie project in the main window and adds two layers. It then opens the wizard from the first
 * menu and reads the layer table block on the first page of the data element. Both tests reach the
 * wizard through the instance that PrintWizard.getPrintWizard returns once the wizard is built.
 */
package evrilio.foxta.gui.print;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.page.TextualResultsPage;

/**
 * The print wizard in demonstration mode (no licence found by the launcher): the ticked pages are
 * previewed, saving them as PDF is refused. Needs a display (xvfb-run).
 */
class PrintWizardTest
{
	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void pagesArePreviewedButThePdfIsRefusedInDemonstrationMode() throws Exception
	{
		// On a headless JVM the test is skipped, not failed, because no window can be built there.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// The labels compared below come from Resource, so it is set up first with the English
		// locale.
		Resource.initialize("Foxta", Locale.ENGLISH);
		// The assertion on the PDF button below relies on this setting.
		Launcher.setKeyNotAvailable();
		// An anonymous subclass with an empty body, holding one textual page of two lines and a
		// NullConfigurationProvider.
		final PrintElement rawResults = new DefaultPrintElement("Raw results", new Page[] { new TextualResultsPage("line 1\nline 2") },
				new NullConfigurationProvider())
		{
		};
		// invokeLater returns at once, so this thread polls with waitUntil until getPrintWizard
		// gives an instance, instead of waiting for the constructor.
		SwingUtilities.invokeLater(() -> new PrintWizard(new PrintElement[] { rawResults }, null));
		waitUntil(() -> PrintWizard.getPrintWizard() != null);
		final PrintWizard shown = PrintWizard.getPrintWizard();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				// ticking the element's box, as the tree's editor does
				final DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) shown.getTree().getModel().getRoot()).getChildAt(0);
				((DefaultMutableTreeNode) dataNode.getChildAt(0)).setUserObject(new CheckBoxNode(rawResults, true));
				// DefaultMutableTreeNode.setUserObject notifies no tree model, so the preview is
				// rebuilt explicitly from the ticked nodes.
				shown.updatePages();
				// Greater than zero, not equal to one, since the same label text may appear in
				// more than one component of the wizard.
				assertTrue(count(shown, "- Page 1/1 -") > 0);
				assertFalse(button(shown, Resource.getLabel("enregistrement_pdf")).isEnabled());
			});
		}
		finally
		{
			// Disposal sits in finally and runs on the EDT, so a failed assertion still closes the
			// wizard.
			SwingUtilities.invokeAndWait(shown::dispose);
		}
	}

	@Test
	@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theDataElementHoldsTheTablesOfTheCurrentVariant(@TempDir final Path folder) throws Exception
	{
		final MainFrame mainFrame = MainWindowFixture.open(folder.resolve("taspie.f4p").toFile(), Constants.TASPIE);
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				// two layers, added with the button of the layers tab
				final Container layersPanel = (Container) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(1);
				// Each click of the add button adds one layer row, two in all.
				all(layersPanel, ARMIEButtonsPanel.class).get(0).addButton.doClick();
				all(layersPanel, ARMIEButtonsPanel.class).get(0).addButton.doClick();
			});
			// The print item is found by its label in the popup of menu 0, and the click is queued
			// for the same reason as when the wizard is built directly.
			SwingUtilities.invokeLater(button(mainFrame.getJMenuBar().getMenu(0).getPopupMenu(), Resource.getLabel("graph_imprimer"))::doClick);
			waitUntil(() -> PrintWizard.getPrintWizard() != null);
			final PrintWizard shown = PrintWizard.getPrintWizard();
			SwingUtilities.invokeAndWait(() -> {
				final DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) shown.getTree().getModel().getRoot()).getChildAt(0);
				// Child 1 of the data node holds the element that the tables are printed from.
				final PrintElement tables = ((CheckBoxNode) ((DefaultMutableTreeNode) dataNode.getChildAt(1)).getUserObject()).getPrintElement();
				assertEquals(Resource.getLabel("donnees"), tables.getName());
				// Paging restarts, so nextPage gives the first page.
				tables.rewind();
				// under the title of the page, the table of the layers: its header and two rows
				final Block layers = tables.nextPage().getBlocUnder(42, 100);
				assertEquals(Resource.getLabel("definition_couches_sol"), layers.getNom());
				// Three lines of 15 (the header and the two layers) plus 20, which gives 65.
				assertEquals(3 * 15 + 20, layers.getHeight());
			});
		}
		finally
		{
			MainWindowFixture.close();
		}
	}

	/**
	 * Walks the component tree depth first and counts the JLabels whose text equals the given text
	 * exactly. Every Swing component is a Container, so the walk reaches nested labels too.
	 */
	private static int count(final Container container, final String text)
	{
		int count = 0;
		for (final Component component : container.getComponents())
		{
			count += component instanceof JLabel && text.equals(((JLabel) component).getText()) ? 1 : 0;
			count += component instanceof Container ? count((Container) component, text) : 0;
		}
		return count;
	}
}
