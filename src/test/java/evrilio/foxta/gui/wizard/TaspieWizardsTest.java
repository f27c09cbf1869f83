package evrilio.foxta.gui.wizard;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.openProject;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static evrilio.foxta.gui.MainWindowFixture.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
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

	/** Clicks the button, which opens a modal wizard; @return that wizard once shown */
	private static <W extends Window> W open(final AbstractButton button, final Class<W> type)
	{
		SwingUtilities.invokeLater(button::doClick);
		return waitFor(type);
	}

	/**
	 * Opens a Taspie project whose pile, 0.5 m wide, goes through layers down to the given levels,
	 * with the assisted friction law, on its soil-pile interaction tab; @return the main window
	 */
	private MainFrame openInteractionTab(final String file, final double... cotes) throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve(file).toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		SwingUtilities.invokeAndWait(() -> {
			for (final double cote : cotes)
				variant.addCote(cote);
			variant.setDiametreConstant(true);
			variant.setDiametreConstant(0.5);
			variant.setLateralFrictionMobilisationLaw(LateralFrictionMobilisationLaw.SAISIE_ASSISTEE);
			mainFrame.getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(3);
			mainFrame.getInputPanel().updateAll();
		});
		return mainFrame;
	}

	@Test
	void lateralFrictionWizardWritesTheLawOfTheTestIntoTheLayer() throws Exception
	{
		final MainFrame mainFrame = openInteractionTab("friction.f4p", -5, -10);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		final TaspieLateralFrictionLawWizard wizard = open(button((Container) variantPanel.getDataPanelAt(3), Resource.getLabel("frottement_pressio")),
				TaspieLateralFrictionLawWizard.class);
		final List<JComboBox> comboBoxes = all(wizard.getContentPane(), JComboBox.class);
		final List<JSpinner> spinners = all(wizard.getContentPane(), JSpinner.class);
		final AbstractButton transfer = button(wizard.getContentPane(), Resource.getLabel("transferer"));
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
		SwingUtilities.invokeAndWait(button(wizard.getContentPane(), Resource.getLabel("fermer"))::doClick);
	}

	@Test
	void baseResistanceWizardRaisesTheCptStiffnessByTheSeismicFactor() throws Exception
	{
		final MainFrame mainFrame = openInteractionTab("base.f4p", -10);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		final TaspieBaseResistanceWizard wizard = open(button((Container) variantPanel.getDataPanelAt(3), Resource.getLabel("base_resistance_wizard_tooltip")),
				TaspieBaseResistanceWizard.class);
		final List<JComboBox> comboBoxes = all(wizard.getContentPane(), JComboBox.class);
		final List<JSpinner> spinners = all(wizard.getContentPane(), JSpinner.class);
		// cone test in a fine soil under seismic loads with Kd = 2: kq1 = Kd x 27.5 x qce / beq, as
		// the pressuremeter method raises it
		SwingUtilities.invokeAndWait(() -> {
			comboBoxes.get(0).setSelectedItem(WizardMethod.CPT);
			comboBoxes.get(4).setSelectedIndex(1);
			spinners.get(6).setValue(5000.0);
			spinners.get(7).setValue(0.4);
			spinners.get(8).setValue(2.0);
			button(wizard.getContentPane(), Resource.getLabel("transferer")).doClick();
		});
		assertEquals(2 * 27.5 * 5000 / 0.5, variant.getContraintePointeKq1(), 1E-6);
		assertEquals(1000.0, variant.getContraintePointeQp1(), 1E-9);
	}

	@Test
	void settlementImportTakesTheSoilSettlementsOfATaspieCalculation() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("settlement.f4p").toFile(), Constants.TASPIE);
		final TaspieVariant variant = (TaspieVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		SwingUtilities.invokeAndWait(() -> {
			variant.setTassementImposeActive(true);
			variantPanel.setSelectedDataPanelIndex(4);
			mainFrame.getInputPanel().updateAll();
		});
		// the results of a calculation, held in the result container of the project
		write(variant, ".res02", "1 -1.0 0 0.010 0.012 11 60 -40 470 20 5 2\n2 -2.0 0 0.009 0.011 12 60 -40 440 40 5 2\n");
		write(variant, ".res03", "1 -1.0 0 18 28 48 11 60 -40 470 610 660\n2 -2.0 0 36 46 66 12 60 -40 440 620 670\n");
		for (final String extension : new String[] { ".res02", ".res03" })
		{
			mainFrame.getProject().getResultContainer().putFile(temporaryFile(variant, extension), new ProgressMonitor(new AtomicBoolean()));
		}
		final SettlementImportWizard wizard = open(button((Container) variantPanel.getDataPanelAt(4), Resource.getLabel("assistant_groupie")),
				SettlementImportWizard.class);
		final JList<?> files = all(wizard.getContentPane(), JList.class).get(0);
		assertEquals(1, files.getModel().getSize());
		SwingUtilities.invokeAndWait(() -> files.setSelectedIndex(0));
		SwingUtilities.invokeAndWait(button(wizard.getContentPane(), Resource.getLabel("btn_ok"))::doClick);
		waitUntil(() -> !wizard.isShowing());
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
