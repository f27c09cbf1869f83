package net.jimmc.jshortcut;

import java.io.File;

/**
 * Stand-in for JShortcut's JShellLink (Windows shortcut files, read through a Windows native
 * library that no registry serves). No shortcut can be read on this system: load fails as it does
 * for a missing shortcut, and no target path is known.
 */
public class JShellLink
{
	private final String folder;
	private final String name;

	/**
	 * Designates the shortcut name.lnk in a folder.
	 */
	public JShellLink(String folder, String name)
	{
		this.folder = folder;
		this.name = name;
	}

	/**
	 * Reads the shortcut; always fails here.
	 */
	public void load()
	{
		throw new IllegalStateException("The shortcut " + new File(folder, name + ".lnk") + " cannot be read on this system");
	}

	/**
	 * Returns the target of the shortcut read by load; none, since no shortcut is read here.
	 */
	public String getPath()
	{
		return null;
	}
}
