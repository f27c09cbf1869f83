package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

/**
 * The result files of the Groupie, Groupie+ and Piecoef+ kernels, read as their decoders read them,
 * and the files that the import wizards take from one module to the other.
 */
class GroupiePiecoefDecodersTest
{
	@BeforeAll
	static void labels()
	{
		Resource.initialize("Foxta", Locale.FRENCH);
	}

	private static InputStream text(final String text)
	{
		// The texts are given to the decoders as ISO-8859-1 bytes.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	void groupiePlusFiles() throws Exception
	{
		// GP01: one line of 13 values per load; reading stops at a line of another form
		final GP01Decoder gp01 = new GP01Decoder(text("1 1 2 3 4 5 6 7 8 9 10 11 12\n2 -1 2 3 4 5 6 7 8 9 10 11 1.5E-3\nfin\n3 0 0 0 0 0 0 0 0 0 0 0 0\n"));
		// "fin" ends the reading, so the line after it is not counted.
		assertEquals(2, gp01.getLoadResultCount());
		assertEquals(-1, gp01.getLoadResult(1).getTx());
		assertEquals(1.5E-3, gp01.getLoadResult(1).getWz());

		// SKF: for each load of the variant, six lines of the matrix row and the vector term; an
		// incomplete load is left out
		final GroupieVariant variant = new GroupieVariant(Groupie.getModule(), 0);
		variant.addExternalLoad(new ExternalLoad());
		variant.addExternalLoad(new ExternalLoad());
		final StringBuilder skf = new StringBuilder();
		for (int row = 0; row < 8; row++)
		{
			// Lines are numbered 1 to 6, then 1, 2 again. The sixth matrix value is the row and
			// the vector term is row x 10, so row 5 gives 5 and 50. Eight rows make one whole load
			// plus two lines of the second load.
			skf.append(row % 6 + 1).append(" 1 2 3 4 5 ").append(row).append(' ').append(row * 10).append('\n');
		}
		final SKFDecoder skfDecoder = new SKFDecoder(text(skf.toString()), variant);
		assertEquals(1, skfDecoder.getLoadResultCount());
		assertEquals(5, skfDecoder.getLoadResult(0).getMatrix()[5][5]);
		assertEquals(50, skfDecoder.getLoadResult(0).getVector()[5]);

		// MINMAX: the minima of the plotted quantities on a line, their maxima on the next
		final MINMAXDecoder minmax = new MINMAXDecoder(text("-10.0 -1 -2 -3\n0.0 1 2 3E2\n"));
		assertArrayEquals(new double[] { -10, -1, -2, -3 }, minmax.getMin());
		assertArrayEquals(new double[] { 0, 1, 2, 300 }, minmax.getMax());
		// A single line gives empty maxima rather than a failure.
		assertEquals(0, new MINMAXDecoder(text("1 2\n")).getMax().length);
	}

	@Test
	void groupieResultsAndFilesImportedBetweenModules() throws Exception
	{
		// Groupie: forces at the head of each pile, sorted by load then pile
		final GroupieSCIDecoder sci = new GroupieSCIDecoder(text("2 1 0.1E+01 0.2E+01 0.3E+01 0.4E+01 0.5E+01 0.6E+01\n"
				+ "1 2 -.1E+01 0.2E+01 0.3E+01 0.4E+01 0.5E+01 NaN\n1 1 0.7E+01 0.2E+01 0.3E+01 0.4E+01 0.5E+01 0.6E+01\n1 3 1.0 2.0 3.0 4.0 5.0 6.0\n"));
		assertEquals(3, sci.getPileResultsCount());
		assertEquals(7, sci.getPileResult(0).getTx());
		assertEquals(-1, sci.getPileResult(1).getTx());
		assertEquals(2, sci.getPileResult(2).getCaseNumber());

		// CHG of a Groupie family: title, date, then the T and M of each load, for Piecoef+
		final CHGDecoder chg = new CHGDecoder(text("Titre\nWed Mar 12 10:30:00 2025\n10.0 20.0\n-30.5 4,5E1\n"));
		assertEquals(2, chg.getLoadsCount());
		// "4,5E1", written with a decimal comma, is read as 45.
		assertEquals(45, chg.getM(1));
		final Calendar date = new GregorianCalendar();
		date.setTime(chg.getCalculationDate());
		assertEquals(2025, date.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		// A load line with a single value fails.
		assertThrows(java.io.IOException.class, () -> new CHGDecoder(text("Titre\nWed Mar 12 10:30:00 2025\n10.0\n")));

		// PGR of Piecoef+: the stiffnesses and head forces taken by Groupie
		final PGRDecoder pgr = new PGRDecoder(text(" 0.1234E+05\n 0.5678E+04\n 0.9012E+06\n 0.1000E+03\n-0.2000E+02\n"));
		// For example, 0.1234E+05 is 12340.
		assertArrayEquals(new double[] { 12340, 5678, 901200, 100, -20 }, new double[] { pgr.getR1(), pgr.getR2(), pgr.getR3(), pgr.getT0(), pgr.getM0() });
		// Fewer than five values fails.
		assertThrows(java.io.IOException.class, () -> new PGRDecoder(text("12340\n")));
	}

	@Test
	void piecoefResultsOfOneOrSeveralHeadLoads() throws Exception
	{
		final PiecoefVariant variant = new PiecoefVariant(Piecoef.getModule(), 0);
		final String single = "2\n100.0 50.0 120.5 -60.25 1.5E3 2.5E3\n1.0E4 2.0E4 0.0 3.0E5\n0.0 0.01 50.0 10.0 2.0 0.0\n6.0 0.02 49.0 11.0 3.0 0.0\n";
		final PiecoefSCIDecoder one = new PiecoefSCIDecoder(text(single), variant);
		assertEquals(1, one.getHeadLoadResultsCount());
		assertEquals(-60.25, one.getMt());
		assertEquals(3.0E5, one.getR3());
		// The moments are the third value of each depth line: 50 and 49.
		assertArrayEquals(new double[] { 50, 49 }, one.getMomentsFlechissants());

		// several head loads: each row ends with the number of its load
		variant.setMultipleHeadLoads(true);
		// The blank line between the loads is passed over; the moments of load 2 are 7 and 8.
		final PiecoefSCIDecoder several = new PiecoefSCIDecoder(text("2 2\nx\ny\n0.0 0.01 5.0 1.0 2.0 0.0 1\n6.0 0.02 6.0 1.0 2.0 0.0 1\n\n0.0 0.03 7.0 1.0 2.0 0.0 2\n6.0 0.04 8.0 1.0 2.0 0.0 2\n"), variant);
		assertEquals(2, several.getHeadLoadResultsCount());
		assertArrayEquals(new double[] { 7, 8 }, several.getMomentsFlechissants(1));
		// the file of a single head load does not fit a variant of several
		assertThrows(DecodingException.class, () -> new PiecoefSCIDecoder(text(single), variant));
	}

	@Test
	void piecoefBucklingModeLeavesOutALineOfAnotherForm() throws Exception
	{
		// TEMP02 of a buckling calculation: a depth and a value of the critical mode by line
		final Temp02Decoder mode = new Temp02Decoder(text("0.0E+00 -.1E+01\nx d\n0.6E+01 0.5E+00\n"));
		// The line "x d" is skipped, leaving the depths 0 and 6.
		assertArrayEquals(new double[] { 0, 6 }, mode.getX());
		assertArrayEquals(new double[] { -1, 0.5 }, mode.getD());
	}
}
