package evrilio.foxta.gui.wizard;

import static evrilio.foxta.gui.resultpanel.TaspieResultPanelTest.find;
import static evrilio.foxta.gui.resultpanel.TaspieResultPanelTest.openProject;
import static evrilio.foxta.gui.resultpanel.TaspieResultPanelTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.semiprof.WizardMethod;
import evrilio.foxta.business.module.taspie.LateralFrictionMobilisationLaw;
import evrilio.foxta.business.module.taspie.SettlementLevel;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;

/**
 * The wizards that the Taspie+ data panels open, from their buttons, in the main window. Needs a
 * display (xvfb-run).
 */
class TaspieWizardsTest
{
	@TempDir
	Path dir;

	/** @return the button of the container whose text or tooltip is the label */
	private static JButton button(final Container container, final String key)
	{
		for (final JButton button : find(container, JButton.class, new ArrayList<>()))
		{
			if (Resource.getLabel(key).equals(button.getText()) || Resource.getLabel(key).equals(button.getToolTipText()))
			{
				return button;
			}
		}
		throw new AssertionError("no button " + key);
	}

	/** Clicks the button, which opens a modal wizard; @return that wizard once shown */
	private static <W extends Window> W open(final AbstractButton button, final Class<W> type) throws InterruptedException
	{
		SwingUtilities.invokeLater(button::doClick);
		for (int i = 0; i < 100; i++)
		{
			Thread.sleep(100);
			for (final Window window : Window.getWindows())
			{
				if (type.isInstance(window) && window.isShowing())
				{
					return type.cast(window);
				}
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	void lateralFrictionWizardWritesTheLawOfTheTestIntoTheLayer() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final MainFrame mainFrame = openProject(dir.resolve("friction.f4p").toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		SwingUtilities.invokeAndWait(() -> {
			variant.addCote(-5);
			variant.addCote(-10);
			variant.setDiametreConstant(true);
			variant.setDiametreConstant(0.5);
			variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
			variantPanel.setSelectedDataPanelIndex(3);
			mainFrame.getInputPanel().updateAll();
		});
		final TaspieLateralFrictionLawWizard wizard = open(button((Container) variantPanel.getDataPanelAt(3), "frottement_pressio"),
				TaspieLateralFrictionLawWizard.class);
		final List<JComboBox> comboBoxes = find(wizard.getContentPane(), JComboBox.class, new ArrayList<>());
		final List<JSpinner> spinners = find(wizard.getContentPane(), JSpinner.class, new ArrayList<>());
		final JButton transfer = button(wizard.getContentPane(), "transferer");
		// pressuremeter test in a fine soil, static loads: kt1 = 2 Em / B with B = Peq / pi = 0.5
		SwingUtilities.invokeAndWait(() -> {
			comboBoxes.get(1).setSelectedItem(WizardMethod.PMT);
			spinners.get(1).setValue(10000.0);
			spinners.get(5).setValue(80.0);
			transfer.doClick();
		});
		final SoilLayer first = variant.getTerrain().getSoilLayerAt(0);
		assertEquals(40000.0, first.getKt1(), 1E-6);
		assertEquals(40.0, first.getKf1(), 1E-9);
		assertEquals(8000.0, first.getKt2(), 1E-6);
		assertEquals(80.0, first.getKf2(), 1E-9);
		// shear modulus G at depth D, into the second layer: kt1 = 2 G / (B (1 + ln(D / B)))
		SwingUtilities.invokeAndWait(() -> {
			comboBoxes.get(0).setSelectedIndex(1);
			comboBoxes.get(1).setSelectedItem(WizardMethod.GNU);
			spinners.get(3).setValue(5.0);
			spinners.get(4).setValue(1000.0);
			transfer.doClick();
		});
		assertEquals(2 * 1000 / (0.5 * (1 + Math.log(10))), variant.getTerrain().getSoilLayerAt(1).getKt1(), 1E-9);
		assertEquals(40000.0, first.getKt1(), 1E-6);
		SwingUtilities.invokeAndWait(button(wizard.getContentPane(), "fermer")::doClick);
	}

	@Test
	void settlementImportTakesTheSoilSettlementsOfATaspieCalculation() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final MainFrame mainFrame = openProject(dir.resolve("settlement.f4p").toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		SwingUtilities.invokeAndWait(() -> {
			variant.setTassementImposeActive(true);
			variantPanel.setSelectedDataPanelIndex(4);
			mainFrame.getInputPanel().updateAll();
		});
		// the results of a calculation, held in the result container of the project
		final String base = AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + "TP." + variant.getSerial();
		write(new File(base + ".res02"), "1 -1.0 0 0.010 0.012 11 60 -40 470 20 5 2\n2 -2.0 0 0.009 0.011 12 60 -40 440 40 5 2\n");
		write(new File(base + ".res03"), "1 -1.0 0 18 28 48 11 60 -40 470 610 660\n2 -2.0 0 36 46 66 12 60 -40 440 620 670\n");
		for (final String extension : new String[] { ".res02", ".res03" })
		{
			mainFrame.getProject().getResultContainer().putFile(new File(base + extension), new ProgressMonitor(new AtomicBoolean()));
		}
		final SettlementImportWizard wizard = open(button((Container) variantPanel.getDataPanelAt(4), "assistant_groupie"), SettlementImportWizard.class);
		final JList<?> files = find(wizard.getContentPane(), JList.class, new ArrayList<>()).get(0);
		assertEquals(1, files.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> files.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(button(wizard.getContentPane(), "btn_ok")::doClick);
		for (int i = 0; i < 50 && wizard.isShowing(); i++)
		{
			Thread.sleep(100);
		}
		// the button's action goes on once the wizard is closed
		SwingUtilities.invokeAndWait(() -> {
		});
		// level and soil settlement of RES02, soil stress of RES03
		final List<SettlementLevel> settlements = variant.getSettlements();
		assertEquals(2, settlements.size());
		assertEquals(-2.0, settlements.get(1).getLevel());
		assertEquals(0.011, settlements.get(1).getYs());
		assertEquals(46.0, settlements.get(1).getSigv());
	}
}
