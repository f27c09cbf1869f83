package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainWindowFixture;

/**
 * The .tpi input file that the Taspie+ result manager has TPIv3Encoder write for the kernel, and the
 * list that names it to the kernel.
 */
class TPIv3EncoderTest
{
	@BeforeAll
	static void init()
	{
		MainWindowFixture.frenchLabels();
	}

	/** A variant of a new module with two layers, a constant diameter and Frank and Zhao laws. */
	private static TaspieVariant twoLayerPile()
	{
		final TaspieVariant variant = Taspie.createNewTaspie().getCurrentVariant();
		variant.addCote(-5);
		variant.addCote(-10);
		variant.setDiametreConstant(true);
		// Each overloaded setter is called twice: first with the flag, then with the constant
		// value.
		variant.setDiametreConstant(0.6);
		variant.setModuleConstant(true);
		variant.setModuleConstant(2.0E7);
		for (int i = 0; i < 2; i++)
		{
			variant.setFrottementPressioAt(i, 10000 * (i + 1), 50 * (i + 1), 0, 0.5);
		}
		variant.setContraintePointe(2000);
		variant.getPile().setHeadLoad(500);
		return variant;
	}

	private static List<String> encode(final TaspieVariant variant) throws Exception
	{
		variant.getResultManager().createInputFiles();
		// The file name comes from the variant serial, in the temporary directory of the result
		// managers.
		final File file = new File(AbstractResultManager.TMP_DIRECTORY_PATH, "TP." + variant.getSerial() + ".tpi");
		final Path list = Paths.get(Manager.getKernelDirectory(), "InputTaspie.txt");
		try
		{
			// The list holds one line: the quoted absolute path of the input file.
			assertEquals(List.of("\"" + file.getAbsolutePath() + "\""), Files.readAllLines(list));
			return Files.readAllLines(file.toPath());
		}
		finally
		{
			// Both files are removed even when an assertion fails, so each encoding starts without
			// them.
			Files.deleteIfExists(list);
			file.delete();
		}
	}

	@Test
	void singlePileWritesTheHeadLoadAndNoMeshNorGeogrid() throws Exception
	{
		final TaspieVariant variant = twoLayerPile();
		// a geogrid is written for a pile in an infinite mesh only
		variant.setIsGeogridActivated(true);
		variant.setGeogridXSize(3);
		final List<String> lines = encode(variant);
		assertEquals(20, lines.size());
		// reference level, pile mode, deep layer, backflow, inclination, friction law, stress type,
		// tolerance, steps, free displacement increment (1 when off)
		assertEquals("0.0\t0\t0\t0\t0.0\t2\t0\t1.0E-4\t20\t1\t", lines.get(0));
		assertEquals("-10.0\t10\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t", lines.get(3));
		// modulus, section and perimeter of the circular pile
		final String[] pile = lines.get(5).split("\t");
		assertEquals(2.0E7, Double.parseDouble(pile[0]));
		// Section π 0.6² / 4 = 0.09 π; perimeter 0.6 π.
		assertEquals(Math.PI * 0.09, Double.parseDouble(pile[1]), 1E-12);
		assertEquals(Math.PI * 0.6, Double.parseDouble(pile[2]), 1E-12);
		assertEquals("20000.0\t100.0\t1\t", lines.get(9));
		assertEquals("2000.0\t2\t", lines.get(14));
		assertEquals("500.0\t0\t0\t0\t", lines.get(17));
		assertEquals("0", lines.get(18));
		assertEquals("0\t0\t0\t0\t0\t", lines.get(19));
	}

	@Test
	void infiniteMeshWritesTheMeshTheFillSurfaceAndTheGeogrid() throws Exception
	{
		final TaspieVariant variant = twoLayerPile();
		variant.setPileMode(PileMode.PILE_ON_INFINITE_NETWORK);
		variant.setXmaille(2);
		variant.setYmaille(3);
		variant.setChargeService(20);
		variant.setEqPieuAutoCalculated(false);
		variant.setEqPieu(0.05);
		variant.setIsGeogridActivated(true);
		variant.setGeogridLevel(-0.5);
		variant.setGeogridXSize(4);
		variant.setGeogridYSize(5);
		variant.setGeogridXRigidity(1000);
		variant.setGeogridYRigidity(2000);
		// a slab: the equivalent surface is not written
		assertEquals("2.0\t3.0\t20.0\t0.0\t", encode(variant).get(17));
		// a fill
		variant.setTypeContrainte(2);
		final List<String> lines = encode(variant);
		// Pile mode and stress type are fields 1 and 6 of the first line.
		assertEquals("2", lines.get(0).split("\t")[1]);
		assertEquals("2", lines.get(0).split("\t")[6]);
		assertEquals("2.0\t3.0\t20.0\t0.05\t", lines.get(17));
		assertEquals("1", lines.get(18));
		assertEquals("-0.5\t4.0\t5.0\t1000.0\t2000.0\t", lines.get(19));
	}
}
