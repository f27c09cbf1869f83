/* Stand-in for the maker's library type evrilio.common.Timer, written from its callers. */
package evrilio.common;

/**
 * Measures the time an operation takes in the current thread and logs it as a debug message.
 */
public final class Timer
{
	private static final ThreadLocal<Long> START = new ThreadLocal<Long>();

	private Timer()
	{
	}

	/**
	 * Starts the measure in the current thread.
	 */
	public static void start()
	{
		START.set(System.nanoTime());
	}

	/**
	 * Ends the measure started in the current thread and logs its duration.
	 * @param operation name of the measured operation
	 */
	public static void stop(String operation)
	{
		Long start = START.get();
		START.remove();
		if (start != null)
		{
			Common.getLogger().debug(operation + " : " + (System.nanoTime() - start) / 1000000L + " ms");
		}
	}
}
