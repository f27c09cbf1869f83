/* Stand-in for the maker's library type evrilio.common.AtomicDouble, written from its callers. */
package evrilio.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A double value that threads can share, for instance a progress in percent.
 */
public class AtomicDouble extends Number
{
	private static final long serialVersionUID = 1L;

	private final AtomicLong bits;

	/**
	 * Creates the value 0.
	 */
	public AtomicDouble()
	{
		this(0.0);
	}

	/**
	 * Creates the given value.
	 */
	public AtomicDouble(double value)
	{
		bits = new AtomicLong(Double.doubleToRawLongBits(value));
	}

	/**
	 * @return the current value
	 */
	public double get()
	{
		return Double.longBitsToDouble(bits.get());
	}

	/**
	 * Replaces the value.
	 */
	public void set(double value)
	{
		bits.set(Double.doubleToRawLongBits(value));
	}

	@Override
	public double doubleValue()
	{
		return get();
	}

	@Override
	public float floatValue()
	{
		return (float) get();
	}

	@Override
	public int intValue()
	{
		return (int) get();
	}

	@Override
	public long longValue()
	{
		return (long) get();
	}

	@Override
	public String toString()
	{
		return Double.toString(get());
	}
}
