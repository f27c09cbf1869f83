package com.threed.jpct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for jPCT's Config (the jPCT 3D renderer is not served by any registry): named
 * parameters of the renderer, kept in a table.
 */
public final class Config
{
	private static final Map<String, Object> PARAMETERS = new ConcurrentHashMap<String, Object>();

	private Config()
	{
	}

	/**
	 * Sets the value of a named parameter.
	 */
	public static void setParameterValue(String name, Object value)
	{
		PARAMETERS.put(name, value);
	}
}
