/*
 * Runs plate-module jobs through one real main window, which is opened once for the class after
 * the JavaFX platform has been started. Before each test a fresh variant is appended to the
 * module, made current and loaded into the window, so no test sees another test's data. Some tests
 * encode a kernel input file and check its lines. Others write kernel result files by hand into
 * the temporary directory, under the names the result manager looks up, then build decoders and
 * result panels from them. Swing components are touched only through onEdt or invokeAndWait, and
 * private check boxes are reached by reflection.
 */
package evrilio.foxta.gui;

import static evrilio.foxta.gui.MainWindowFixture.all;
import static evrilio.foxta.gui.MainWindowFixture.button;
import static evrilio.foxta.gui.MainWindowFixture.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TasplaqVariantTest;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.file.TasdisqTPLEncoder;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.datapanel.TasplaqDisablingDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqDistributedLoadDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqParametersDataPanel;
import evrilio.foxta.gui.datapanel.TasplaqUnstuckAndPlasticizedNodeDataPanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.SeriesFragment;
import evrilio.foxta.gui.result.tasplaq.ArbitraryPlane;
import evrilio.foxta.gui.result.tasplaq.XAxisCrossSection;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.tablemodel.TasplaqVerticalLineicLoadTableModel;
import evrilio.foxta.gui.wizard.DeshomogenizationWizard;

/**
 * The jobs of the plate module in the main window, in demonstration mode: the kernel input file
 * that the calculation writes, the results read from the files of the 3D and 2D kernels, and the 2D
 * data tabs. Needs a display (xvfb-run).
 */
class TasplaqJobsTest
{
	@TempDir
	static Path directory;

	/**
	 * Set once by openMainWindow and used by every test; the window stays open until
	 * closeMainWindow.
	 */
	private static MainFrame mainFrame;

	/**
	 * Replaced before each test by newVariant, so each test fills its own variant of the same
	 * module.
	 */
	private TasplaqVariant variant;

	@BeforeAll
	static void openMainWindow() throws Exception
	{
		// Skips the class instead of failing it when no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// as the launcher does, JavaFX runs before the window (the curves are drawn by JavaFX)
		try
		{
			// Platform.startup throws IllegalStateException when the platform is already running,
			// for example when another test class started it in the same JVM, so that exception is
			// swallowed below.
			javafx.application.Platform.startup(() -> {
			});
		}
		catch (final IllegalStateException alreadyStarted)
		{
		}
		// Without this the JavaFX runtime would exit once its last window closed, and later result
		// panels could no longer draw their curves.
		javafx.application.Platform.setImplicitExit(false);
		mainFrame = MainWindowFixture.open(directory.resolve("tasplaq.f4p").toFile(), Constants.TASPLAQ);
	}

	@AfterAll
	static void closeMainWindow() throws Exception
	{
		MainWindowFixture.close();
	}

	/** A new variant, shown as the variant buttons do. */
	@BeforeEach
	void newVariant() throws Exception
	{
		// invokeAndWait blocks until the variant has been added and loaded on the event thread, so
		// the read on the next statement sees the new current variant. addVariant appends, so
		// index getVariantCount() - 1 selects the variant just added.
		SwingUtilities.invokeAndWait(() -> {
			final Tasplaq module = Tasplaq.getModule();
			module.addVariant(null);
			module.setCurrentVariant(module.getVariantCount() - 1);
			mainFrame.loadModule(module);
		});
		variant = Tasplaq.getModule().getCurrentVariant();
	}

	/**
	 * Creating a JFXPanel is used as a probe: an IllegalStateException there is taken to mean the
	 * toolkit has been ended, and the method returns false. The probe runs on the event thread
	 * because JFXPanel is a Swing component.
	 */
	private static boolean javaFxRuns() throws Exception
	{
		final AtomicBoolean runs = new AtomicBoolean(true);
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				new javafx.embed.swing.JFXPanel();
			}
			catch (final IllegalStateException exited)
			{
				runs.set(false);
			}
		});
		return runs.get();
	}

	/** The file of the variant in the temporary directory, where the kernel reads and writes. */
	private File kernelFile(final ExchangeFile<TasplaqVariant> file)
	{
		// Resolves the name the exchange file gives for this variant in the temporary-directory
		// location, so the result manager finds the files the test writes there.
		return new File(AbstractResultManager.TMP_DIRECTORY_PATH, file.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
	}

	private void write(final ExchangeFile<TasplaqVariant> file, final String text) throws IOException
	{
		// Encodes with ISO-8859-1, the same charset the tests use to read encoded files back.
		Files.write(kernelFile(file).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String e(final double value)
	{
		// Locale.ROOT forces a dot as the decimal separator whatever the default locale is; for
		// example, 5.0 becomes "5.000000E+00".
		return String.format(Locale.ROOT, "%.6E", value);
	}

	@Test
	void theKernelInputFileNumbersTheMeshOfThePlate() throws Exception
	{
		TasplaqVariantTest.fillPlate(variant);
		final StandardPoint point = new StandardPoint();
		point.xProperty().set(9);
		point.yProperty().set(7);
		// The imposed node at (9, 7) with z = -0.01 comes out as the last line of the file,
		// checked at the end of this test.
		final StandardImposedNode imposed = new StandardImposedNode();
		imposed.zProperty().set(-0.01);
		TasplaqVariantTest.addEntity(variant, imposed, point);
		final File file = directory.resolve("plate.tpl").toFile();
		new TasplaqTPLEncoder(variant).encode(file);
		final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		// mode without symmetry, rectangular mesh, French
		assertEquals("0", lines.get(0).split("\t")[2]);
		assertEquals("1", lines.get(0).split("\t")[5]);
		assertEquals("0", lines.get(0).split("\t")[6]);
		// the 1 m grid of the 10 m x 8 m plate: 99 nodes, the 4 loaded ones carry 50 kN
		assertEquals("99", lines.get(3));
		int loaded = 0;
		for (int i = 0; i < 99; i++)
		{
			loaded += Double.parseDouble(lines.get(4 + i).split("\t")[2]) == 50 ? 1 : 0;
		}
		assertEquals(4, loaded);
		// The element count follows the 99 node lines (4 + 99 = 103); 80 is the 10 x 8 one-metre
		// cells.
		assertEquals("80", lines.get(103));
		for (int i = 0; i < 80; i++)
		{
			// Each element line has 17 tab-separated fields: the first four are 1-based node
			// numbers, and the fifth is 3e7 for every element. The layer section starts at 104 +
			// 80 = 184.
			final String[] element = lines.get(104 + i).split("\t");
			assertEquals(17, element.length);
			for (int corner = 0; corner < 4; corner++)
			{
				final int number = Integer.parseInt(element[corner]);
				assertTrue(number >= 1 && number <= 99);
			}
			assertEquals(3e7, Double.parseDouble(element[4]));
		}
		// one layer, no external load, no loaded edge, then the imposed node
		assertEquals("1", lines.get(184));
		assertEquals("-5.0\t20000.0\t0.3\t0.0\t0.0", lines.get(185));
		assertEquals("0", lines.get(186));
		assertEquals("0", lines.get(187));
		assertEquals("1", lines.get(188));
		assertEquals("9.0\t7.0\t-0.01", lines.get(189));
	}

	@Test
	void theResultsOfThe3DKernelAreReadFromItsFiles() throws Exception
	{
		TasplaqVariantTest.fillPlate(variant);
		// the files of a calculation, for the mesh the kernel received: a deflection w = x / 1000
		final RectangularMesh full = new Mesher(variant).prepare(entity -> true).computeRectangularMesh();
		TasplaqTPLEncoder.populateMesh(full, variant);
		final RectangularMesh mesh = new SimplifiedRectangularMesh(full);
		// Index 0 is left empty so that res[i] goes to RESi; the write loop below sends res[i + 1]
		// to the i-th file, RES01 to RES10.
		final StringBuilder[] res = new StringBuilder[11];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = new StringBuilder();
		}
		int number = 0;
		for (final Rectangle rectangle : mesh.getRectangles())
		{
			final Point2D c = rectangle.computeCenter();
			// Element numbers are 1-based and are shared by every file built in this loop.
			final String n = ++number + " ";
			final String centre = n + e(c.getX()) + " " + e(c.getY()) + " ";
			res[1].append(centre + "0 2.25E-3 0.2 1 0\n");
			res[4].append(centre + "1 1\n");
			// The second column of RES06 is the deflection x / 1000 at the element centre, which
			// the cross-section check below relies on.
			res[6].append(n + e(c.getX() / 1000) + " 1E-3" + " 0".repeat(10) + " 1E4".repeat(12) + "\n");
			res[7].append(n + "1 1 1 1 1\n");
			// RES05 and RES09 get nine lines per element, all at the element centre.
			for (int line = 0; line < 9; line++)
			{
				res[5].append(centre + "1\n");
				res[9].append(centre + e(c.getX() / 1000) + "\n");
			}
			// RES03 gets four lines per element, one per corner node, in node1 to node4 order.
			for (final Node node : new Node[] { rectangle.getNode1(), rectangle.getNode2(), rectangle.getNode3(), rectangle.getNode4() })
			{
				res[3].append(n + e(node.getX()) + " " + e(node.getY()) + " 1 1 1\n");
			}
		}
		// Numbering restarts for the nodes. RES07 therefore holds all the element lines first,
		// then one line per node.
		number = 0;
		for (final Node node : mesh.getNodes())
		{
			final String n = ++number + " " + e(node.getX()) + " " + e(node.getY()) + " ";
			res[2].append(n + e(node.getX() / 1000) + " 0 0 0 10 1000 10\n");
			res[10].append(n + "1 1 1\n");
			res[7].append(number + " 1 1 1\n");
		}
		final List<ExchangeFile<TasplaqVariant>> files = List.of(TasplaqResultManager.RES01, TasplaqResultManager.RES02, TasplaqResultManager.RES03,
				TasplaqResultManager.RES04, TasplaqResultManager.RES05, TasplaqResultManager.RES06, TasplaqResultManager.RES07, TasplaqResultManager.RES08,
				TasplaqResultManager.RES09, TasplaqResultManager.RES10);
		for (int i = 0; i < files.size(); i++)
		{
			write(files.get(i), res[i + 1].toString());
		}
		// A log file and the encoded TPL are written beside the result files before
		// resultFilesExist is checked.
		write(TasplaqResultManager.LOG, "fin\n");
		new TasplaqTPLEncoder(variant).encode(kernelFile(TasplaqResultManager.TPL));
		assertTrue(variant.getResultManager().resultFilesExist());

		// as the results button does
		final DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
		// the horizontal cut of the curves tab, through the middle of the plate
		final Dataset cut = new XAxisCrossSection(variant, new Point2D.Double(5, 4), new SmartList<PhysicalQuantity>().add2(PhysicalQuantity.FLECHE))
				.computeDataset(decoders);
		// Counts the points of every fragment; each point must satisfy y = x / 1000 to within
		// 1e-9.
		int points = 0;
		for (int i = 0; i < cut.getSeries(0).getFragmentCount(); i++)
		{
			final SeriesFragment fragment = cut.getSeries(0).getFragment(i);
			for (int j = 0; j < fragment.getPointCount(); j++, points++)
			{
				assertEquals(fragment.getX(j) / 1000, fragment.getY(j), 1e-9);
			}
		}
		// More than 100 points shows the cut really crossed the plate, not just a few points.
		assertTrue(points > 100);

		// the result panel draws its curves with JavaFX, which a test that ended it leaves unusable
		assumeTrue(javaFxRuns(), "JavaFX was ended by another test of this run");
		// Built on the event thread, and only after the probe has shown JavaFX is still usable.
		onEdt(() -> mainFrame.setResultPanelFor(variant, decoders, true));
		assertInstanceOf(TasplaqResultPanel.class, mainFrame.getResultPanel());
		// the de-homogenisation assistant opens on the results of the elements
		final AtomicBoolean shown = new AtomicBoolean();
		// The listener is registered before the click so that the wizard is caught as soon as it
		// appears.
		MainWindowFixture.whenShown(DeshomogenizationWizard.class, window -> shown.set(true));
		onEdt(() -> button((Container) mainFrame.getResultPanel(), Resource.getLabel("label_assistant_deshomogeneisation")).doClick());
		assertTrue(shown.get());
		// Going back to the data leaves the input panel showing for the tests that follow.
		onEdt(() -> button((Container) mainFrame.getResultPanel(), Resource.getLabel("retour_donnees")).doClick());
	}

	@Test
	void theArbitraryCutFindsTheNodesOnItsLine() throws Exception
	{
		TasplaqVariantTest.fillPlate(variant);
		// The full mesh, without simplification, is used here; the 1 m grid of the 10 m plate has
		// x = 0 to 10 on each row.
		final RectangularMesh mesh = new Mesher(variant).prepare(entity -> true).computeRectangularMesh();
		// the cut through (5, 4) at 0°: the row y = 4 of the 1 m grid
		final ArbitraryPlane plane = new ArbitraryPlane(new Point2D.Double(5, 4), 0);
		int onPlane = 0;
		for (final Node node : mesh.getNodes())
		{
			onPlane += plane.isNodeOnPlane(node) ? 1 : 0;
		}
		// 11 nodes lie on the row y = 4, one for each x from 0 to 10.
		assertEquals(11, onPlane);
	}

	@Test
	void leavingTheAdvancedParametersRestoresTheDirectResolution() throws Exception
	{
		// Data panel 0 of the variant panel is the parameters panel; its direct-resolution check
		// box is private, so it is read by reflection.
		final TasplaqParametersDataPanel parameters = (TasplaqParametersDataPanel) mainFrame.getInputPanel().getCurrentVariantPanel().getDataPanelAt(0);
		final java.lang.reflect.Field field = TasplaqParametersDataPanel.class.getDeclaredField("directResolutionCheckBox");
		field.setAccessible(true);
		// The first click turns the advanced parameters on, which makes the check box usable;
		// unticking it turns direct resolution off.
		onEdt(() -> button(parameters, Resource.getLabel("activer_parametres_avances")).doClick());
		onEdt(() -> ((JCheckBox) field.get(parameters)).doClick());
		assertFalse(variant.isDirectResolution());
		// The second click leaves the advanced parameters, and the variant is back to direct
		// resolution.
		onEdt(() -> button(parameters, Resource.getLabel("activer_parametres_avances")).doClick());
		assertTrue(variant.isDirectResolution());
	}

	@Test
	void the2DTabsHoldTheLineicLoadsAndTheManualNodesThatTheTasdisqFileTakes() throws Exception
	{
		final InputPanel.VariantPanel tabs = mainFrame.getInputPanel().getCurrentVariantPanel();
		// The 2D button switches the plate to the TASDISQ mode.
		onEdt(() -> button(tabs, Resource.getLabel("deux_dimensions")).doClick());
		assertEquals(Plate.PlateMode.TASDISQ, variant.getPlate().getPlateMode());
		variant.getPlate().addCaracsMeca(new double[] { 0, 10, 0, 0 }, 3e7, 0.2, 0.3, 25);
		// a lineic load of 50 kN/ml at 5 m, in the second table of the loads tab
		final TasplaqDistributedLoadDataPanel loads = (TasplaqDistributedLoadDataPanel) tabs.getDataPanelAt(3);
		onEdt(() -> {
			all(loads, ARMIEButtonsPanel.class).get(1).addButton.doClick();
			final XTable table = all(loads, XTable.class).get(1);
			table.setValueAt(5.0, 0, 1);
			table.setValueAt(50.0, 0, 2);
		});
		assertEquals(1, variant.getPlate().getNbChargesNoeuds());
		// the manual unsticking of the advanced parameters adds its tab before the mesh one
		final TasplaqParametersDataPanel parameters = (TasplaqParametersDataPanel) tabs.getDataPanelAt(0);
		onEdt(() -> button(parameters, Resource.getLabel("activer_parametres_avances")).doClick());
		onEdt(() -> setManual(parameters, true));
		// The manual tab is inserted second from last, just before the mesh tab.
		assertInstanceOf(TasplaqUnstuckAndPlasticizedNodeDataPanel.class, tabs.getDataPanelAt(tabs.getDataPanelCount() - 2));
		final Container nodes = (Container) tabs.getDataPanelAt(tabs.getDataPanelCount() - 2);
		onEdt(() -> {
			// The first row of the unstuck-node table gets 2.0 in column 1 and 4.0 in column 2.
			all(nodes, ARMIEButtonsPanel.class).get(0).addButton.doClick();
			final XTable table = all(nodes, XTable.class).get(0);
			table.setValueAt(2.0, 0, 1);
			table.setValueAt(4.0, 0, 2);
		});
		final File file = directory.resolve("disc.tpl").toFile();
		new TasdisqTPLEncoder(variant).encode(file);
		final List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		// the 1 m elements: node 6 at 5 m takes the load, nodes 3 to 5 are unstuck
		assertTrue(lines.contains("6\t6\t50.0\t0.0\t0.0\t0.0"));
		// The first line "3\t3" opens the unstuck nodes. The line before it gives their count, 3,
		// and two lines after it comes "5\t5", so nodes 3, 4 and 5 are listed.
		final int unstuck = lines.indexOf("3\t3");
		assertEquals("3", lines.get(unstuck - 1));
		assertEquals("5\t5", lines.get(unstuck + 2));
		// without the manual unsticking the tab goes, the disabling one stays
		onEdt(() -> setManual(parameters, false));
		assertInstanceOf(TasplaqDisablingDataPanel.class, tabs.getDataPanelAt(tabs.getDataPanelCount() - 2));
		assertFalse(variant.getPlate().isDecollementPlastificationManuel());
	}

	@Test
	void deletingAnUnstuckZoneBeforeThePlateOriginClearsTheMarkOfItsTab() throws Exception
	{
		final InputPanel.VariantPanel tabs = mainFrame.getInputPanel().getCurrentVariantPanel();
		onEdt(() -> button(tabs, Resource.getLabel("deux_dimensions")).doClick());
		final TasplaqParametersDataPanel parameters = (TasplaqParametersDataPanel) tabs.getDataPanelAt(0);
		onEdt(() -> button(parameters, Resource.getLabel("activer_parametres_avances")).doClick());
		onEdt(() -> setManual(parameters, true));
		// The manual tab sits second from last after setManual(true), as the previous test checks.
		final int tab = tabs.getDataPanelCount() - 2;
		final Container nodes = (Container) tabs.getDataPanelAt(tab);
		final ARMIEButtonsPanel buttons = all(nodes, ARMIEButtonsPanel.class).get(0);
		final XTable table = all(nodes, XTable.class).get(0);
		onEdt(() -> {
			buttons.addButton.doClick();
			// A position of -1 lies before the plate origin and puts an icon on the tab; deleting
			// the row must take that icon away.
			table.setValueAt(-1.0, 0, 1);
		});
		assertNotNull(tabs.getIconAt(tab));
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			buttons.deleteButton.doClick();
		});
		assertNull(tabs.getIconAt(tab));
		// the lineic loads of the plate tell of a deletion once the load is gone too
		final TasplaqVerticalLineicLoadTableModel loads = new TasplaqVerticalLineicLoadTableModel(variant);
		loads.addDefaultRow();
		final List<Integer> left = new ArrayList<>();
		loads.addTableModelListener(event -> left.add(loads.getRowCount()));
		loads.removeRow(0);
		assertEquals(List.of(0), left);
	}

	/** Ticks or unticks the manual unsticking and plasticization of the advanced parameters. */
	private static void setManual(final TasplaqParametersDataPanel parameters, final boolean manual) throws Exception
	{
		// The check box is private and is reached by reflection. doClick is used instead of
		// setSelected so that the panel's listeners run as they would for a user click.
		final java.lang.reflect.Field field = TasplaqParametersDataPanel.class.getDeclaredField("_jchbActiverDecolPlasti");
		field.setAccessible(true);
		final JCheckBox box = (JCheckBox) field.get(parameters);
		// Clicks only when the state differs, so asking for the state the box already has changes
		// nothing.
		if (box.isSelected() != manual)
		{
			box.doClick();
		}
	}

	@Test
	void theResultsOfTheTasdisqKernelAreReadFromItsFile() throws Exception
	{
		variant.getPlate().setPlateMode(Plate.PlateMode.TASDISQ);
		variant.getPlate().addCaracsMeca(new double[] { 0, 2, 0, 0 }, 3e7, 0.2, 0.3, 25);
		// 3 nodes: 3 lines per element, 4 per element, then 2 per node
		final StringBuilder sci = new StringBuilder("3\n\n");
		for (int i = 0; i < 6; i++)
		{
			sci.append(".1000E+01 .2000E-02 .5000E+01 .1000E+02 .0000E+00\n");
		}
		for (int i = 0; i < 8; i++)
		{
			sci.append(".1000E+01 .3000E+02 .2000E-02\n");
		}
		sci.append("\n");
		for (int i = 0; i < 6; i++)
		{
			sci.append(".1000E+01 .4000E+02 .3000E+02\n");
		}
		write(TasplaqResultManager.SCI, sci.toString());
		write(TasplaqResultManager.RESU, "RESULTATS\n");
		write(TasplaqResultManager.LOG, "fin\n");
		// The TASDISQ encoder writes the TPL into the kernel location, next to the hand-written
		// SCI, RESU and log files.
		new TasdisqTPLEncoder(variant).encode(kernelFile(TasplaqResultManager.TPL));
		assertTrue(variant.getResultManager().resultFilesExist());
		final DecoderSet decoders = variant.getResultManager().getDecoders(null, null);
		// The result panel for this mode is a TasdisqResultPanel; the return button then restores
		// the data view.
		onEdt(() -> mainFrame.setResultPanelFor(variant, decoders, true));
		assertInstanceOf(TasdisqResultPanel.class, mainFrame.getResultPanel());
		onEdt(() -> button((Container) mainFrame.getResultPanel(), Resource.getLabel("retour_donnees")).doClick());
	}
}
