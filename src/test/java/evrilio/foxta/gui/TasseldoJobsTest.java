/*
 * Drives the Tasseldo module through a main window that is opened once, without a project. Each
 * test gets a new project in its own temporary directory, works on that project's current variant,
 * and has any dialogs left open closed afterwards. Tests fill the variant and read back the input
 * files the result manager writes. Others write little-endian binary result files by hand, or
 * drive wizards through buttons found by their resource labels or tooltips. Clicks that open
 * wizards or the results are posted with invokeLater, so the test thread stays free to poll with
 * waitFor or waitUntil; other Swing work runs through onEdt.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.find;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static evrilio.foxta.gui.MainWindowFixture.temporaryFile;
import static evrilio.foxta.gui.MainWindowFixture.waitFor;
import static evrilio.foxta.gui.MainWindowFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.foxtaobject.DefaultO3DReference;
import evrilio.foxta.business.foxtaobject.O3DReference;
import evrilio.foxta.business.foxtaobject.StandardCalculationPoint;
import evrilio.foxta.business.foxtaobject.StandardStratigraphyFrontLevelPresenter;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape.AnchorLocation;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.foxta.gui.datapanel.TasseldoCalculationPointDataPanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.resultpanel.SortableXTable;
import evrilio.foxta.gui.resultpanel.TasseldoConsolidationSettlementPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;
import evrilio.foxta.gui.wizard.TasseldoLoadWizard;
import evrilio.foxta.gui.wizard.TasseldoWizard;

/**
 * The jobs of the Tasseldo module in the main window, in demonstration mode: the input files of the
 * calculation, the results read from the files of a calculation, the polygon load wizard and the
 * import of a Tasseldo project. Needs a display (xvfb-run).
 */
class TasseldoJobsTest
{
	/**
	 * An instance field, not static, so each test gets its own directory and its own project file.
	 */
	@TempDir
	Path directory;

	private StandardProject project;

	private TasseldoVariant variant;

	@BeforeAll
	static void openMainWindow() throws Exception
	{
		MainWindowFixture.openWithoutProject();
		// Made visible on the event thread; the wizards and the result panel found later are shown
		// over this window.
		SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().setVisible(true));
	}

	@BeforeEach
	void newTasseldoProject() throws Exception
	{
		// A fresh project per test, so variants, files and entities never carry over from one test
		// to the next.
		project = MainWindowFixture.newProject(directory.resolve("tasseldo.fxt4").toFile(), Constants.TASSELDO);
		variant = (TasseldoVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
	}

	@AfterEach
	void closeDialogs() throws Exception
	{
		// Closes any wizard or dialog a test left open, so it cannot hold up the next test.
		MainWindowFixture.closeDialogs();
	}

	@Test
	void theInputFilesOfTheCalculationFollowTheData() throws Exception
	{
		// Two default rows give two soil layers; layer index 1 is the second one.
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrain().getSoilLayerAt(1).setBehaviorLawType(BehaviorLawType.OEDOMETRICAL);
		variant.getTerrain().getSoilLayerAt(1).setConsolidationSoilType(ConsolidationSoilType.PERSONALIZED);
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.BY_SURVEYS);
		variant.interpolationMethodProperty().set(InterpolationMethod.LINEAR);
		// A single default survey.
		new TasseldoSurveyTableModel(variant).addDefaultRow();
		variant.consolidationEnabledProperty().set(true);
		variant.drainageEnabledProperty().set(true);
		variant.drainageTypeProperty().set(DrainageType.DOUBLE);

		// the files the calculation gives the kernel
		variant.getResultManager().createInputFiles();
		final List<String> sol = inputFile(".sol");
		assertEquals("1", sol.get(6), "stratigraphy by surveys");
		assertEquals("3", sol.get(9).split("\t")[1], "law of the oedometrical layer");
		final List<String> csld = inputFile(".csld");
		assertEquals("3", csld.get(6), "double drainage");
		assertEquals("5", inputFile(".drng").get(4).split("\t")[0], "personalized soil type of the second layer");
		final List<String> prfl = inputFile(".prfl");
		assertEquals("2", prfl.get(0), "linear interpolation");
		// For example, one interpolation line plus 2 layers x 1 survey, plus 4 lines for the one
		// survey, gives 7.
		assertEquals(1 + 2 + 4, prfl.size(), "a base per layer and survey, then four lines per survey");
	}

	@Test
	void aPointIsRefusedWhenTheSurveysOfALinearInterpolationSpanNoArea() throws Exception
	{
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.BY_SURVEYS);
		variant.interpolationMethodProperty().set(InterpolationMethod.LINEAR);
		new TasseldoSurveyTableModel(variant).addDefaultRow();
		// Added without notification, so the point sits in the variant while the panel is asked
		// directly whether its data is valid.
		variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(new StandardCalculationPoint(5, 5, 0));
		// Data panel 5 is the calculation-point panel.
		final TasseldoCalculationPointDataPanel points = (TasseldoCalculationPointDataPanel) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(5);
		// a single survey has no hull to hold the point
		onEdt(() -> assertFalse(points.isCorrectlyFilled()));
	}

	@Test
	void theCalculationPointTableTellsOfADeletedPointOnceItIsGone() throws Exception
	{
		final Container points = (Container) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(5);
		// A predicate that is always true returns the first match of the type inside the panel.
		final ARMIEButtonsPanel buttons = find(points, ARMIEButtonsPanel.class, b -> true);
		final XTable table = find(points, XTable.class, t -> true);
		final List<Integer> left = new ArrayList<>();
		// The whole sequence runs as one event-thread task. The listener is added after the add
		// click, so it only records the events of the delete click, each with the point count at
		// that moment.
		onEdt(() -> {
			buttons.addButton.doClick();
			table.getModel().addTableModelListener(event -> left.add(variant.calculationPointsProperty().get().getCalculationPointCount()));
			table.setRowSelectionInterval(0, 0);
			buttons.deleteButton.doClick();
		});
		// A single entry of 0 means one event, fired after the point had already been removed.
		assertEquals(List.of(0), left);
	}

	@Test
	void resultsButtonShowsTheResultsOfTheCalculationFiles() throws Exception
	{
		variant.getTerrainTableModel().addDefaultRow();
		variant.getTerrainTableModel().addDefaultRow();
		variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(new StandardCalculationPoint(5, 5, 0));
		variant.consolidationEnabledProperty().set(true);
		variant.getResultManager().createInputFiles();
		writeResultFiles();
		// Re-evaluates the results button now that the result files are on disk.
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton());

		final JButton results = find(MainFrame.getMainFrame().getInputPanel(), JButton.class, b -> Resource.getLabel("resultats").equals(b.getText()));
		assertTrue(results.isEnabled());
		// Posted with invokeLater so that this thread can poll until the result panel replaces the
		// input panel.
		SwingUtilities.invokeLater(results::doClick);
		waitUntil(() -> MainFrame.getMainFrame().getResultPanel() instanceof TasseldoResultPanel);
		final TasseldoResultPanel panel = (TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel();
		// the final constraints table holds the seven levels of the point
		assertEquals(7, panel.getFinalConstraintsAndSettlementsModel().getRowCount());
		// Three, as the .iso records use three depths, 0, -3 and -6, for each (x, y) pair.
		assertEquals(3, panel.getZItems().length);
		onEdt(() -> assertNotNull(panel.getConsolidationSettlementPrintShot()));
		// a ctrl-click takes the selection off the calculation point: the settlement chart is emptied
		onEdt(() -> {
			final TasseldoConsolidationSettlementPanel settlements = all(panel, TasseldoConsolidationSettlementPanel.class).get(0);
			all(settlements, SortableXTable.class).get(0).clearSelection();
			// Clearing the table selection empties the settlement chart's dataset entirely.
			assertEquals(0, all(settlements, CurvePanel.class).get(0).getChart().getXYPlot().getDataset().getSeriesCount());
		});
		onEdt(() -> assertNotNull(panel.getIsovaluesPrintShot()));
	}

	@Test
	void polygonLoadWizardCutsThePolygonIntoStrips() throws Exception
	{
		// the points of a 4 m x 2 m rectangle
		generateStrips(new double[][] { { 0, 0 }, { 0, 2 }, { 4, 2 }, { 4, 0 } });
		// Every strip is a rectangle from y = 0 with height 2, so their widths must add up to the
		// rectangle's 4 m.
		double width = 0;
		for (int i = 0; i < 10; i++)
		{
			final StandardRectangle strip = (StandardRectangle) variant.entitiesProperty().get(i).getGeometries().get(0);
			assertEquals(0.0, strip.yProperty().get(), 1e-9);
			assertEquals(2.0, strip.heightProperty().get(), 1e-9);
			width += strip.widthProperty().get();
		}
		assertEquals(4.0, width, 1e-9);
	}

	@Test
	void polygonLoadWizardClosesThePolygonAtItsLeftmostPoint() throws Exception
	{
		// a triangle of 5 m2 whose leftmost point is not the first one
		generateStrips(new double[][] { { 4, 1 }, { 0, 0 }, { 2, 3 } });
		// For example, the shoelace formula gives |0 + 0 + (2 - 12)| / 2 = 5 for (4,1), (0,0),
		// (2,3). The strip areas must add up to that.
		double area = 0;
		for (int i = 0; i < 10; i++)
		{
			final StandardRectangle strip = (StandardRectangle) variant.entitiesProperty().get(i).getGeometries().get(0);
			area += strip.widthProperty().get() * strip.heightProperty().get();
		}
		assertEquals(5.0, area, 1e-9);
	}

	/**
	 * Cuts the polygon of the given points into the ten strips of the polygon load wizard, of
	 * density 50.
	 */
	private void generateStrips(final double[][] points) throws Exception
	{
		// Data panel 3 is the loads panel; the wizard button is found by its tooltip, since it has
		// no text.
		onEdt(() -> MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().setSelectedDataPanelIndex(3));
		final Container loads = (Container) MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
		final JButton wizardButton = find(loads, JButton.class, b -> Resource.getLabel("tip_assistant_charges").equals(b.getToolTipText()));
		// Posted with invokeLater so this thread can wait for the wizard window with waitFor.
		SwingUtilities.invokeLater(wizardButton::doClick);
		final Window wizard = waitFor(TasseldoLoadWizard.class);
		final JButton generate = find(wizard, JButton.class, b -> Resource.getLabel("generer").equals(b.getText()));
		onEdt(() -> {
			final JTabbedPane tabs = find(wizard, JTabbedPane.class, t -> true);
			// The polygon tab is the last one; spinner index 1 is the density.
			tabs.setSelectedIndex(tabs.getTabCount() - 1);
			final Container polygonTab = (Container) tabs.getSelectedComponent();
			// density first, then the points
			all(polygonTab, JSpinner.class).get(1).setValue(50.0);
			final XTable table = find(polygonTab, XTable.class, t -> true);
			for (final double[] point : points)
			{
				// Each point adds a row, then its x and y are set through the model in columns 0
				// and 1 of that last row.
				table.getDirectTableModel().addDefaultRow();
				table.getModel().setValueAt(point[0], table.getRowCount() - 1, 0);
				table.getModel().setValueAt(point[1], table.getRowCount() - 1, 1);
			}
		});
		// The generate button is enabled only once the density and points are filled in; it is
		// checked before the click.
		assertTrue(generate.isEnabled());
		onEdt(generate::doClick);
		// the strips are added one after the other
		waitUntil(() -> variant.entitiesProperty().count() >= 10);
		// Exactly ten means no strips are added after the first ten appear.
		assertEquals(10, variant.entitiesProperty().count());
	}

	@Test
	void importOfATasseldoProjectReplacesTheVariant() throws Exception
	{
		// a TSO file of a plate calculation, beside its INF file, in the results of the project
		final String tso = "2 2 0.5 12.5 -3 9.81 2 2\n2\n-4 1 20000 0.3 0 0 0 0 0 0 0 0 0.5 0 5\n-9 2 0 0.35 0 0 0 0 0 0 0 0 0 0 8\n"
				+ "2\n1 2 4 3 0 0 150\n1 2 4 3 0 0 0\n1\n0 0 4 0 2 3 0 80\n2\n1 1 0\n3 4 -1\n";
		final File tsoFile = directory.resolve("TQ.0.tso").toFile();
		final File infFile = directory.resolve("TQ.0.inf").toFile();
		Files.writeString(tsoFile.toPath(), tso);
		Files.writeString(infFile.toPath(), "Company\n-\n5\n3\n2024\n10\n30\n");
		// Both files are put into the project's result container, where the import wizard lists
		// them; index 0 of its list is selected below.
		project.getResultContainer().putFile(tsoFile, null);
		project.getResultContainer().putFile(infFile, null);

		final Container parameters = (Container) MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(0);
		final JButton importButton = find(parameters, JButton.class, b -> (Resource.getLabel("importer_projet_tasseldo") + "...").equals(b.getText()));
		SwingUtilities.invokeLater(importButton::doClick);
		final Window wizard = waitFor(TasseldoWizard.class);
		onEdt(() -> find(wizard, JList.class, l -> true).setSelectedIndex(0));
		final JButton ok = find(wizard, JButton.class, b -> Resource.getLabel("btn_ok").equals(b.getText()));
		assertTrue(ok.isEnabled());
		onEdt(ok::doClick);
		// Polls until the current variant is no longer the one this test started with.
		waitUntil(() -> MainFrame.getMainFrame().getInputPanel().getCurrentVariant() != variant);
		// the new variant is current before the Swing thread has read the file into it
		onEdt(() -> {
		});
		// Read after the empty event-thread task above, which runs only once the tasks queued
		// before it are done, so the file has been read into the variant.
		final TasseldoVariant imported = (TasseldoVariant) MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
		assertTrue(imported.flexibilityMatrixProperty().get());
		assertFalse(imported.consolidationEnabledProperty().get());
		assertEquals(0.5, imported.getTerrain().getReferenceCotation());
		assertEquals(2, imported.getTerrain().getSoilLayerCount());
		assertEquals(BehaviorLawType.NON_LINEAR_ELASTICAL, imported.getTerrain().getSoilLayerAt(1).getBehaviorLawType());
		assertEquals(8, imported.getTerrain().getSoilLayerAt(1).getSubdivisionsCount());
		// the rectangle without density is left out
		assertEquals(2, imported.entitiesProperty().count());
		assertEquals(2, imported.calculationPointsProperty().get().getCalculationPointCount());
		// The water volumic weight goes to the project, not to the variant.
		assertEquals(9.81, project.getTasseldoWaterVolumicWeight());
	}

	@Test
	void the3DViewShowsTheCoordinateSystemAroundThePointsAndTheGroundwater() throws Exception
	{
		variant.getTerrainTableModel().addDefaultRow();
		// A point below ground level at z = -2.
		variant.calculationPointsProperty().get().addCalculationPointWithoutNotify(new StandardCalculationPoint(5, 5, -2));
		onEdt(() -> {
			final GraphicalPanel graphicalPanel = MainFrame.getMainFrame().getGraphicalPanel();
			final O3DReference reference = new DefaultO3DReference();
			// No Graphics is passed; the test only checks that painting the 3D coordinate system
			// fills the reference.
			graphicalPanel.getCoordinateSystem().paint(null, reference, graphicalPanel.constructPaintInfo(new AffineTransform(), new Dimension(500, 500),
					LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, ViewType._3D_VIEW, null, object -> true));
			assertNotNull(reference.get());
		});
	}

	@Test
	void frontViewDrawsTheLayersOfASingleSurvey() throws Exception
	{
		variant.getTerrainTableModel().addDefaultRow();
		variant.stratigraphyDefinitionTypeProperty().set(StratigraphyDefinitionType.BY_SURVEYS);
		new TasseldoSurveyTableModel(variant).addDefaultRow();
		// Built from a single survey and one layer; the test passes if painting into the image
		// raises no exception.
		final StandardStratigraphyFrontLevelPresenter presenter = new StandardStratigraphyFrontLevelPresenter(ViewType.GLOBAL_X_FRONT_REAL_VIEW, .5,
				variant.interpolationMethodProperty().get(), variant.terrainProperty()::get, variant.surveysProperty()::sequence, variant.recordContainerProperty()::get);
		final BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> presenter.paint(image.createGraphics(), null, MainFrame.getMainFrame().getGraphicalPanel().constructPaintInfo(new AffineTransform(),
				new Dimension(200, 200), LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, ViewType.GLOBAL_X_FRONT_REAL_VIEW, null, object -> true)));
	}

	@Test
	void aLabelOfTheViewGrowsUpToAZoomInLimitGivenAsAFloat() throws Exception
	{
		final Graphics2D graphics = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB).createGraphics();
		final PaintInfo info = MainFrame.getMainFrame().getGraphicalPanel().constructPaintInfo(new AffineTransform(), new Dimension(200, 200),
				LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION, 1.0, null, ViewType.GLOBAL_X_FRONT_REAL_VIEW, null, object -> true);
		// Width of the label without any zoom limit, taken as the reference for the next
		// assertion.
		final double width = new AdaptiveFontShape("1.0 m", 0, 0, 10, AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info).getBounds2D().getWidth();
		// half the view's zoom, so the label is drawn twice as large as without the limit
		final ZoomBound limit = ZoomBound.ZOOM_IN_LIMIT.setValue((float) (info.getZoomFactor() / 2));
		// The relative tolerance of 1e-6 times the width allows for rounding from the float limit.
		assertEquals(2 * width, new AdaptiveFontShape("1.0 m", 0, 0, 10, AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, graphics, info, limit)
				.getBounds2D().getWidth(), 1e-6 * width);
	}

	/**
	 * Writes the result files of a calculation of one point, three layers and four dates, as the
	 * kernel does.
	 */
	private void writeResultFiles() throws IOException
	{
		// Seven levels and four dates. Each buffer starts with its record count: 7 for .tass and 7
		// x 4 = 28 for .dgcs.
		final double[] levels = { 0, -1, -2, -3, -4, -5, -6 };
		final double[] times = { 0, 10, 50, 100 };
		final ByteBuffer tass = records().putInt(levels.length);
		// A provisional count; the real number of .iso records is written over it further down.
		final ByteBuffer iso = records().putInt(4 * levels.length);
		final ByteBuffer dgcs = records().putInt(levels.length * times.length);
		for (final double z : levels)
		{
			tass.putInt(1);
			// Each .tass record is an int followed by 11 doubles at one level.
			doubles(tass, z, 10 - 18 * z, 1, 80 + 5 * z, 20 + z, 1, 2, 1, 2, 3, 0);
			for (final double t : times)
			{
				dgcs.putInt(1);
				doubles(dgcs, z, t, t / 100);
			}
		}
		for (final double x : new double[] { 0, 10 })
		{
			for (final double y : new double[] { 0, 10 })
			{
				for (final double z : new double[] { 0, -3, -6 })
				{
					// 13 doubles per record, for 2 x 2 x 3 = 12 records over the (x, y, z) grid.
					doubles(iso, x, y, z, 0.01 * (7 + z) * (1 + x), 0, 0, 10 - 18 * z, 50, 60, 1, 2, 3, 20000);
				}
			}
		}
		// Overwrites the first int with 12, the number of .iso records actually written.
		iso.putInt(0, 12);
		// the layers, then all of them (index 4)
		final ByteBuffer tscs = records().putInt(4 * times.length);
		// Three records, one per layer, each of three ints and four doubles.
		final ByteBuffer degr = records().putInt(3);
		for (int layer = 1; layer <= 4; layer++)
		{
			for (final double t : times)
			{
				tscs.putInt(1).putInt(layer);
				doubles(tscs, t, 0.1 * t, t / 100);
			}
		}
		for (int layer = 1; layer <= 3; layer++)
		{
			degr.putInt(1).putInt(layer).putInt(1);
			doubles(degr, 0.001 * layer, 0.9, -2.0 * layer, 10000);
		}
		// Count 1, then one record; its first three doubles are (5, 5, 0), the calculation point
		// of the test.
		final ByteBuffer resupoint = records().putInt(1).putInt(1);
		doubles(resupoint, 5, 5, 0, 20, 1, 2);
		write(".tass", tass);
		write(".iso", iso);
		write(".dgcs", dgcs);
		write(".tscs", tscs);
		write(".degr", degr);
		write(".resupoint", resupoint);
	}

	private static ByteBuffer records()
	{
		// 16384 bytes is far more than the largest file needs: .iso takes 4 + 12 x 13 x 8 = 1252
		// bytes. The records are little-endian.
		return ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void doubles(final ByteBuffer buffer, final double... values)
	{
		// Writes each value as an 8-byte double, in the order given.
		Arrays.stream(values).forEach(buffer::putDouble);
	}

	private void write(final String extension, final ByteBuffer buffer) throws IOException
	{
		// Only the bytes up to the buffer's position are written, not the unused rest of the
		// 16384-byte array.
		Files.write(temporaryFile(variant, extension).toPath(), Arrays.copyOf(buffer.array(), buffer.position()));
	}

	private List<String> inputFile(final String extension) throws IOException
	{
		// Reads the input file the result manager wrote for this variant; Files.readAllLines
		// decodes it as UTF-8.
		return Files.readAllLines(temporaryFile(variant, extension).toPath());
	}
}
