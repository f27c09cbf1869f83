package evrilio.foxta.business.module.fondsup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.file.FSEncoder;
import evrilio.foxta.gui.MainWindowFixture;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.tablemodel.FondsupSoilTableModel;

/**
 * A Fondsup variant as its data tabs fill it: its loads in the loads table, its save and reopening
 * through the module's XML, and the input file written for the kernel.
 */
class FondsupVariantTest
{
	@TempDir
	Path dir;

	@BeforeAll
	static void labels()
	{
		MainWindowFixture.frenchLabels();
	}

	/** EC7 rectangular foundation on two pressuremeter layers, with two loads. */
	private static FondsupVariant filledVariant()
	{
		// A new module holds one variant, at index 0.
		final FondsupVariant variant = Fondsup.createNewFondsup().getVariantAt(0);
		variant.getFoundation().setLength(3.0);
		variant.getFoundation().setWidth(2.0);
		variant.getFoundation().setBaseCotation(-1.0);
		// Two layers, with bottoms at -5 and -12 and limit pressures of 800 and 1500.
		variant.getTerrain().addSoilLayerAtCotation(-5.0);
		variant.getTerrain().getLastSoilLayer().setLimitPressure(800);
		variant.getTerrain().addSoilLayerAtCotation(-12.0);
		variant.getTerrain().getLastSoilLayer().setLimitPressure(1500);
		final FondsupLoadTableModel loads = new FondsupLoadTableModel(variant);
		// Under EC7 on a rectangle, column 1 is Vd, column 4 is Mbd and column 7 is the
		// combination (see the reads after reopening).
		loads.setValueAt(500.0, 0, 1);
		loads.setValueAt(Combination.ELS_QUASI_PERMANENTES, 0, 7);
		loads.addDefaultRow();
		loads.setValueAt(800.0, 1, 1);
		loads.setValueAt(40.0, 1, 4);
		loads.setValueAt(Combination.ELU_FONDAMENTALES, 1, 7);
		variant.setFoundationWeight(150.0);
		variant.setEC85Check(true);
		variant.setSeismicAcceleration(1.5);
		variant.setSeismicBehavior(SeismicBehavior.RUBBING_BEHAVIOR);
		variant.setSeismicFrictionAngle(30.0);
		return variant;
	}

	@Test
	void loadTableFollowsTheShapeAndTheFrameworkAndKeepsOneLoad()
	{
		final FondsupVariant variant = Fondsup.createNewFondsup().getVariantAt(0);
		// a new variant holds one blank load (the import of old files relies on it)
		assertEquals(1, variant.getNbChargements());
		assertNull(variant.getChargement(0).getCombination());
		final FondsupLoadTableModel loads = new FondsupLoadTableModel(variant);
		// An EC7 rectangle shows 8 columns, with the combination last.
		assertEquals(8, loads.getColumnCount());
		assertEquals(Combination.class, loads.getColumnClass(7));

		// a circular foundation under F62: no Hl and Ml, no combination; the moment is column 3
		variant.getFoundation().setFoundationType(FoundationType.CIRCULAR);
		variant.setRegulatoryFramework(RegulatoryFramework.F62);
		// Dropping Hl, Ml and the combination leaves 8 - 3 = 5 columns.
		assertEquals(5, loads.getColumnCount());
		loads.setValueAt(25.0, 0, 3);
		assertEquals(25.0, variant.getChargement(0).getMbd());
		assertEquals(0.0, variant.getChargement(0).getHld());

		loads.addDefaultRow();
		// Removing all rows keeps one blank load, never none, and its moment goes back to 0.
		loads.removeAllRows();
		assertEquals(1, variant.getNbChargements());
		assertEquals(0.0, variant.getChargement(0).getMbd());
	}

	@Test
	void soilTableAddsTheLayerOfShearingPropertiesForBothBehaviours()
	{
		final FondsupVariant variant = Fondsup.createNewFondsup().getVariantAt(0);
		variant.setDimensioningDataOrigin(DimensioningDataOrigin.SHEARING_PROPERTIES);
		final FondsupSoilTableModel soils = new FondsupSoilTableModel(variant);
		// With shearing properties, one new row gives one layer, first in the default behaviour
		// and then in undrained.
		soils.addDefaultRow();
		assertEquals(1, variant.getTerrain().getSoilLayerCount());
		soils.removeAllRows();
		variant.setBehaviorType(EC7BehaviorType.UNDRAINED);
		soils.addDefaultRow();
		assertEquals(1, variant.getTerrain().getSoilLayerCount());
	}

	@Test
	void saveAndReopenKeepLoadsAndSeismicCheck() throws Exception
	{
		final FondsupVariant variant = filledVariant();
		// The whole module goes through its XML export and is read back by its importer, as a
		// saved project would be.
		final Fondsup reopened = new Fondsup.FondsupImporter().importFromXML(variant.getEnclosingModule().exportToXML("fondsup"), new DefaultReferenceContainer());
		final FondsupVariant copy = reopened.getVariantAt(0);
		assertEquals(2, copy.getNbChargements());
		assertEquals(800.0, copy.getChargement(1).getVd());
		assertEquals(40.0, copy.getChargement(1).getMbd());
		assertEquals(Combination.ELU_FONDAMENTALES, copy.getChargement(1).getCombination());
		assertEquals(150.0, copy.getFoundationWeight());
		assertTrue(copy.getEC85Check());
		assertEquals(SeismicBehavior.RUBBING_BEHAVIOR, copy.getSeismicBehavior());
		assertEquals(30.0, copy.getSeismicFrictionAngle());
		assertEquals(3.0, copy.getFoundation().getLength());
		assertEquals(2, copy.getTerrain().getSoilLayerCount());
	}

	@Test
	void encoderWritesTheLoadsAndTheSeismicCheckForTheKernel() throws Exception
	{
		final FondsupVariant variant = filledVariant();
		final File file = dir.resolve("FS.0.fs").toFile();
		new FSEncoder(variant).encode(file);
		List<String> lines = Files.readAllLines(file.toPath());
		// EC7, rectangle, by layers, clays, near no slope, pressuremeter, consistent soil, rubbing interface
		assertEquals("1\t1\t1\t1\t0\t0\t1\t1\t1", lines.get(0));
		// Width comes before length (2.0 then 3.0), then the base cotation -1.0. The line ends
		// with the foundation weight 150.0.
		assertTrue(lines.get(1).startsWith("2.0\t3.0\t-1.0\t"));
		assertTrue(lines.get(1).endsWith("\t150.0\t0.0"));
		assertEquals("2", lines.get(2));
		// the seismic line: check asked, acceleration, rubbing behaviour with its friction angle
		assertEquals("1\t1.5\t2\t30.0\t0.0\t1.0", lines.get(6));
		assertEquals("2", lines.get(7));
		// Vd 800.0 is first and Mbd 40.0 fourth. The code 3 follows from ELU_FONDAMENTALES.
		assertEquals("800.0\t0.0\t0.0\t40.0\t0.0\t3\t1.0\t", lines.get(9));

		// under F62 the combination code and the seismic check are not written
		variant.setRegulatoryFramework(RegulatoryFramework.F62);
		new FSEncoder(variant).encode(file);
		lines = Files.readAllLines(file.toPath());
		assertTrue(lines.get(6).startsWith("0\t"));
		// The combination code becomes 0.
		assertEquals("800.0\t0.0\t0.0\t40.0\t0.0\t0\t1.0\t", lines.get(9));
	}
}
