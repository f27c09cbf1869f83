package evrilio.foxta.gui.datapanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;

/**
 * The data tabs of the foundation modules in the main window: the Fondsup loads tab that the
 * parameters tab refreshes, and the automatic kp and qs of the Fondprof soil tab with the EC7
 * criteria. Needs a display (xvfb-run).
 */
public class FoundationDataPanelsTest
{
	@TempDir
	Path dir;

	/** @return the main window showing a new project of the module, opened as a project file is */
	public static MainFrame open(final File file, final int module) throws Exception
	{
		Common.init("FoXta", "4.1.6", false);
		Resource.initialize("Foxta", Locale.FRENCH);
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
			// making the project above marked the open one as modified: its changes are not saved
			final Thread answer = new Thread(() -> {
				for (int i = 0; i < 50 && MainFrame.getMainFrame().getProject() != null && !file.equals(MainFrame.getMainFrame().getProject().getFile()); i++)
				{
					try
					{
						Thread.sleep(100);
						SwingUtilities.invokeAndWait(() -> {
							for (final Window window : Window.getWindows())
							{
								if (window.isShowing() && window instanceof Container)
								{
									find((Container) window, JOptionPane.class, new ArrayList<>()).forEach(pane -> pane.setValue(JOptionPane.NO_OPTION));
								}
							}
						});
					}
					catch (final Exception exception)
					{
						return;
					}
				}
			});
			answer.start();
			SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().ouvrir(file));
			answer.join();
		}
		final MainFrame mainFrame = MainFrame.getMainFrame();
		for (int i = 0; i < 100 && (mainFrame.getProject() == null || !mainFrame.getProject().getFile().equals(file)); i++)
		{
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> mainFrame.setVisible(true));
		return mainFrame;
	}

	public static <T extends Component> List<T> find(final Container container, final Class<T> type, final List<T> found)
	{
		for (final Component component : container.getComponents())
		{
			if (type.isInstance(component))
			{
				found.add(type.cast(component));
			}
			if (component instanceof Container)
			{
				find((Container) component, type, found);
			}
		}
		return found;
	}

	@Test
	void fondsupLoadsTabFollowsTheParametersTab() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final MainFrame mainFrame = open(dir.resolve("fondsup.f4p").toFile(), Constants.FONDSUP);
		final InputPanel inputPanel = mainFrame.getInputPanel();
		final FondsupVariant variant = (FondsupVariant) inputPanel.getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
		assertEquals(3, variantPanel.getDataPanelCount());
		final FondsupLoadDataPanel loadsPanel = assertInstanceOf(FondsupLoadDataPanel.class, variantPanel.getDataPanelAt(2));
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
		final JComboBox<Object> frameworks = find((Container) variantPanel.getDataPanelAt(0), JComboBox.class, new ArrayList<>()).stream()
				.filter(box -> ((JComboBox<?>) box).getItemAt(0) == RegulatoryFramework.EC7).findFirst().get();
		SwingUtilities.invokeAndWait(() -> frameworks.setSelectedItem(RegulatoryFramework.F62));
		final XTable table = find(loadsPanel, XTable.class, new ArrayList<>()).get(0);
		assertEquals(7, table.getModel().getColumnCount());
		final AbstractButton seismicCheck = find(loadsPanel, AbstractButton.class, new ArrayList<>()).stream()
				.filter(button -> Resource.getLabel("verification_additionelle_portance_sismique").equals(button.getText())).findFirst().get();
		assertFalse(seismicCheck.isShowing());
		assertTrue(loadsPanel.isCorrectlyFilled());

		// under EC7 each load needs its combination before the calculation is allowed
		SwingUtilities.invokeAndWait(() -> frameworks.setSelectedItem(RegulatoryFramework.EC7));
		SwingUtilities.invokeAndWait(() -> variantPanel.setSelectedDataPanelIndex(2));
		assertEquals(8, table.getModel().getColumnCount());
		assertTrue(seismicCheck.isShowing());
		assertFalse(loadsPanel.isCorrectlyFilled());
		SwingUtilities.invokeAndWait(() -> {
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
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		final MainFrame mainFrame = open(dir.resolve("fondprof.f4p").toFile(), Constants.FONDPROF);
		final InputPanel inputPanel = mainFrame.getInputPanel();
		final FondprofVariant variant = (FondprofVariant) inputPanel.getCurrentVariant();
		final InputPanel.VariantPanel variantPanel = inputPanel.getCurrentVariantPanel();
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
		final AbstractButton automatic = find((Container) variantPanel.getDataPanelAt(1), AbstractButton.class, new ArrayList<>()).stream()
				.filter(button -> Resource.getLabel("auto_fondprof_2018").equals(button.getText())).findFirst().get();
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
		for (final EC7Combination combination : EC7Combination.values())
		{
			assertFalse(criteria.isCorrectlyFilled());
			variant.setChargeImposeeEc7(combination, 500.0);
		}
		assertTrue(criteria.isCorrectlyFilled());
	}
}
