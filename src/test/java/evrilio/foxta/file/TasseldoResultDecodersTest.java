package evrilio.foxta.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The decoders of the Tasseldo result files read the little-endian records the kernel writes:
 * the curves of a calculation point (TASS) and the isovalue grid (ISO).
 */
class TasseldoResultDecodersTest
{
	/** Little-endian record writer. */
	private static final class Records
	{
		/**
		 * 64 KiB holds every record these tests write.
		 */
		private final ByteBuffer buffer = ByteBuffer.allocate(1 << 16).order(ByteOrder.LITTLE_ENDIAN);

		Records ints(final int... values)
		{
			Arrays.stream(values).forEach(buffer::putInt);
			return this;
		}

		Records doubles(final double... values)
		{
			Arrays.stream(values).forEach(buffer::putDouble);
			return this;
		}

		ByteArrayInputStream stream()
		{
			// Only the bytes written so far are handed to the decoder.
			return new ByteArrayInputStream(Arrays.copyOf(buffer.array(), buffer.position()));
		}
	}

	@Test
	void tassRecordsAreReadInOrderAndATruncatedFileKeepsTheWholeOnes() throws IOException
	{
		// three records announced, two and a half written
		final Records records = new Records().ints(3);
		for (int point = 1; point <= 2; point++)
		{
			// A record is the point index, then eleven doubles. For point 2: level -2, settlement
			// 12.5 x 2 = 25, fourth double 30.
			records.ints(point).doubles(-1.0 * point, 20, 0.5, 30, 12.5 * point, 0.1, 0.2, 1, 2, 3, 0);
		}
		// The third record stops after its first double.
		records.ints(3).doubles(-3.0);
		final TasseldoTASSDecoder decoder = new TasseldoTASSDecoder(records.stream());
		assertEquals(2, decoder.getResultCount());
		assertEquals(2, decoder.getResult(1).getCalculationPointIndex());
		assertEquals(-2.0, decoder.getResult(1).getCotation());
		assertEquals(25.0, decoder.getResult(1).getVerticalSettlement());
		assertEquals(30.0, decoder.getResult(1).getConstraintIncrement3D());
	}

	@Test
	void isoLevelsAreThoseOfTheWholeGridAndValuesAreInterpolatedAlongTheVertical() throws IOException
	{
		final double[] levels = { 0, -2, -4 };
		// The leading count is 2 x 2 x 3 + 1 = 13 records: the full grid plus one extra.
		final Records records = new Records().ints(2 * 2 * levels.length + 1);
		for (final double x : new double[] { 0, 5 })
		{
			for (final double y : new double[] { 0, 5 })
			{
				for (final double z : levels)
				{
					// The fourth value is the settlement 10 + z and the seventh the effective
					// constraint 100 - 10 z, so 120 at z = -2.
					records.doubles(x, y, z, 10 + z, 0, 0, 100 - 10 * z, 0, 0, 0, 0, 0, 0);
				}
			}
		}
		// a level met at a single point is no level of the grid
		records.doubles(5, 5, -5, 5, 0, 0, 150, 0, 0, 0, 0, 0, 0);
		final TasseldoISODecoder decoder = new TasseldoISODecoder(records.stream());
		assertArrayEquals(new double[] { 0, 5 }, decoder.getXPoints());
		// The levels come back sorted upward, without -5.
		assertArrayEquals(new double[] { -4, -2, 0 }, decoder.getZPoints());
		// At (5, 0), z = -1 lies halfway between settlements 10 at 0 and 8 at -2, giving 9.
		assertEquals(9.0, decoder.getInterpolatedResult(5, 0, -1).getVerticalSettlement(), 1e-9);
		assertEquals(120.0, decoder.getResult(0, 5, -2).getEffectiveConstraint());
		// -3 is not a grid level, so an exact lookup gives null.
		assertNull(decoder.getResult(0, 5, -3));
		// below the deepest result, the deepest one
		assertEquals(6.0, decoder.getInterpolatedResult(0, 0, -9).getVerticalSettlement());
	}
}
