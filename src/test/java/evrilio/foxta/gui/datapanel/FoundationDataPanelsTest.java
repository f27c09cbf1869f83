/*
 * Drives the Fondsup and Fondprof data tabs of a real main window, each test opening its own
 * project in the temporary directory through the fixture. Model values are changed on the event
 * thread and pushed to the panels with updateAll, then the test works the Swing controls (combo
 * boxes, table cells, buttons) and checks both what the panels show and what they write back into
 * the variant. Modal dialogs opened by buttons are started with invokeLater and then found or
 * closed from the test thread, so the test never blocks on them.
 */
package evrilio.foxta.gui.datapanel;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.openProject;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.CeQsWizard;

/**
 * The data tabs of the foundation modules in the main window: the Fondsup loads tab that the
 * parameters tab refreshes, and the automatic kp and qs of the Fondprof soil tab with the EC7
 * criteria. Needs a display (xvfb-run).
 */
public class FoundationDataPanelsTest
{
	@TempDir
	Path dir;

	@Test
	void fondsupLoadsTabFollowsTheParametersTab() throws Exception
	{
		// Each test opens a fresh project file under the temporary directory, so no state leaks
		// between tests.
		final MainFrame mainFrame = openProject(dir.resolve("fondsup.f4p").toFile(), Constants.FONDSUP);
		final InputPanel inputPanel = mainFrame.getInputPanel();
		final FondsupVariant variant = (FondsupVariant) inputPanel.getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
		// The Fondsup variant has three data tabs; the loads tab is expected at index 2 and the
		// parameters tab at index 0.
		assertEquals(3, variantPanel.getDataPanelCount());
		final FondsupLoadDataPanel loadsPanel = assertInstanceOf(FondsupLoadDataPanel.class, variantPanel.getDataPanelAt(2));
		// Changes are made on the event thread and followed by updateAll, which refreshes every
		// data panel from the variant; without it the panels would still show the old values.
		SwingUtilities.invokeAndWait(() -> {
			variant.getFoundation().setLength(3.0);
			variant.getFoundation().setWidth(2.0);
			variant.getFoundation().setBaseCotation(-1.0);
			variant.getTerrain().addSoilLayerAtCotation(-5.0);
			variant.getTerrain().getLastSoilLayer().setLimitPressure(800);
			variant.getTerrain().getLastSoilLayer().setOedometricalModulus(8000);
			variant.getTerrain().getLastSoilLayer().setRheologicalCoefficient(0.5);
			inputPanel.updateAll();
		});

		// the framework chosen in the parameters tab refreshes the loads tab: no combination and no
		// seismic check under F62
		@SuppressWarnings("unchecked")
		final JComboBox<Object> frameworks = find((Container) variantPanel.getDataPanelAt(0), JComboBox.class, box -> box.getItemAt(0) == RegulatoryFramework.EC7);
		SwingUtilities.invokeAndWait(() -> frameworks.setSelectedItem(RegulatoryFramework.F62));
		final XTable table = all(loadsPanel, XTable.class).get(0);
		// Under F62 the loads table has 7 columns; under EC7 it has 8, the extra one at index 7
		// being the combination.
		assertEquals(7, table.getModel().getColumnCount());
		final AbstractButton seismicCheck = button(loadsPanel, Resource.getLabel("verification_additionelle_portance_sismique"));
		assertFalse(seismicCheck.isShowing());
		assertTrue(loadsPanel.isCorrectlyFilled());

		// under EC7 each load needs its combination before the calculation is allowed
		SwingUtilities.invokeAndWait(() -> frameworks.setSelectedItem(RegulatoryFramework.EC7));
		// isShowing is only true when the loads tab is the one displayed, so it is brought to the
		// front before the seismic checkbox is checked.
		SwingUtilities.invokeAndWait(() -> variantPanel.setSelectedDataPanelIndex(2));
		assertEquals(8, table.getModel().getColumnCount());
		assertTrue(seismicCheck.isShowing());
		// The combination cell of the EC7 column is still empty, so the tab reports itself as not
		// filled.
		assertFalse(loadsPanel.isCorrectlyFilled());
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 holds the value read back as Vd of load 0; the click on the seismic
			// checkbox turns on the EC85 check of the variant.
			table.getModel().setValueAt(500.0, 0, 1);
			table.getModel().setValueAt(Combination.ELS_QUASI_PERMANENTES, 0, 7);
			seismicCheck.doClick();
		});
		assertTrue(loadsPanel.isCorrectlyFilled());
		assertTrue(variant.getEC85Check());
		assertEquals(500.0, variant.getChargement(0).getVd());
	}

	@Test
	void fondprofAutomaticKpAndQsFillTheEC7SoilLayersAndTheCriteriaNeedEveryCombination() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("fondprof.f4p").toFile(), Constants.FONDPROF);
		final InputPanel inputPanel = mainFrame.getInputPanel();
		final FondprofVariant variant = (FondprofVariant) inputPanel.getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
		// A 0.6 m pile of class 1 with its first category, in one clay-silt layer down to -8 with
		// a limit pressure of 800, is enough input for the automatic kp and qs.
		SwingUtilities.invokeAndWait(() -> {
			variant.setPileDiameter(0.6);
			variant.getPile().setPileClass(EC7PileClass._1);
			variant.getPile().setPileCategory(EC7PileClass._1.getPileCategories()[0]);
			variant.getTerrain().addSoilLayerAtCotation(-8.0);
			variant.getTerrain().getLastSoilLayer().setLimitPressure(800);
			variant.getTerrain().getLastSoilLayer().setPressiometricalSoilType(EC7PressiometricalSoilType.ARGILE_LIMONS);
			inputPanel.updateAll();
			variantPanel.setSelectedDataPanelIndex(1);
		});
		final SoilLayer layer = variant.getTerrain().getSoilLayerAt(0);
		final AbstractButton automatic = button((Container) variantPanel.getDataPanelAt(1), Resource.getLabel("auto_fondprof_2018"));
		// the button ends with a modal summary of the comments: it is closed
		SwingUtilities.invokeLater(automatic::doClick);
		boolean closed = false;
		for (int i = 0; i < 100 && !closed; i++)
		{
			Thread.sleep(100);
			for (final Window window : Window.getWindows())
			{
				if (window.isShowing() && window != mainFrame)
				{
					SwingUtilities.invokeAndWait(window::dispose);
					closed = true;
				}
			}
		}
		assertTrue(closed);
		// NF P 94-262: qs = alpha (a pl + b)(1 - exp(-c pl)) for a bored pile in clay, kp max of class 1
		assertEquals(1.1 * (0.003 * 0.8 + 0.04) * (1 - Math.exp(-3.5 * 0.8)) * 1000, layer.getLateralFriction(), 0.01);
		assertEquals(1.15, layer.getPressiometricalBearingCoefficient());
		assertTrue(variantPanel.getDataPanelAt(1).isCorrectlyFilled());

		// an imposed load is needed for each EC7 combination
		final DataPanel<?> criteria = variantPanel.getDataPanelAt(2);
		assertFalse(criteria.isCorrectlyFilled());
		// The tab is checked before each combination gets its load, so it must stay unfilled until
		// the last one is set and only then report filled.
		for (final EC7Combination combination : EC7Combination.values())
		{
			assertFalse(criteria.isCorrectlyFilled());
			variant.setChargeImposeeEc7(combination, 500.0);
		}
		assertTrue(criteria.isCorrectlyFilled());
	}

	@Test
	void deletingTheDeepestFondprofSoilLayerBringsTheImposedLengthWithinTheLayersLeft() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("length.f4p").toFile(), Constants.FONDPROF);
		final InputPanel inputPanel = mainFrame.getInputPanel();
		final FondprofVariant variant = (FondprofVariant) inputPanel.getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
		SwingUtilities.invokeAndWait(() -> {
			// Two layers end 5 m and 12 m below the reference level, and the imposed length of 10
			// m reaches into the second one.
			variant.getTerrain().addSoilLayerAtCotation(variant.getTerrain().getReferenceCotation() - 5.0);
			variant.getTerrain().addSoilLayerAtCotation(variant.getTerrain().getReferenceCotation() - 12.0);
			variant.setLongueurImposee(10.0);
			inputPanel.updateAll();
			variantPanel.setSelectedDataPanelIndex(1);
		});
		final Container soils = (Container) variantPanel.getDataPanelAt(1);
		final XTable table = find(soils, XTable.class, XTable::isShowing);
		final ARMIEButtonsPanel buttons = find(soils, ARMIEButtonsPanel.class, ARMIEButtonsPanel::isShowing);
		SwingUtilities.invokeAndWait(() -> {
			// Row 1 is the second, deeper layer; once it is gone the terrain is only 5 m deep, so
			// the imposed length of 10 m is cut back to 5.
			table.setRowSelectionInterval(1, 1);
			buttons.deleteButton.doClick();
		});
		// the criteria tab reads the terrain without the deleted layer: 5 m deep
		assertEquals(5.0, variant.getLongueurImposee());
	}

	@Test
	void fondprofCeQsWizardWithoutFilesGivesNoCeQs() throws Exception
	{
		final MainFrame mainFrame = openProject(dir.resolve("ceqs.f4p").toFile(), Constants.FONDPROF);
		final FondprofVariant variant = (FondprofVariant) mainFrame.getInputPanel().getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = mainFrame.getInputPanel().getCurrentVariantPanel();
		SwingUtilities.invokeAndWait(() -> {
			variant.setGroupEffect(true);
			variant.setCeQs(0.8);
			mainFrame.getInputPanel().updateAll();
			variantPanel.setSelectedDataPanelIndex(2);
		});
		// no file, pile or spacing given: the wizard shows "-" and validating keeps Ce Qs
		SwingUtilities.invokeLater(button((Container) variantPanel.getDataPanelAt(2), Resource.getLabel("assistant_ce_qs"))::doClick);
		final CeQsWizard wizard = waitFor(CeQsWizard.class);
		SwingUtilities.invokeAndWait(button(wizard.getContentPane(), Resource.getLabel("valider"))::doClick);
		// With nothing given in the wizard, validating leaves the Ce Qs set before, 0.8,
		// untouched.
		assertEquals(0.8, variant.getCeQs());
	}
}
