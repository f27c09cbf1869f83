package com.threed.jpct;

/**
 * Stand-in for jPCT's Logger (the jPCT 3D renderer is not served by any registry): it only keeps
 * the log level, since this stand-in renderer writes no log.
 */
public final class Logger
{
	private static int logLevel;

	private Logger()
	{
	}

	/**
	 * Sets the log level of the renderer.
	 */
	public static void setLogLevel(int level)
	{
		logLevel = level;
	}
}
