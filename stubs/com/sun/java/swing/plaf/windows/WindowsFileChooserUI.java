package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * Stand-in for the JDK's WindowsFileChooserUI, which only Windows builds of the JDK hold: here the
 * file chooser UI of the Metal look and feel, which Swing creates through the "FileChooserUI"
 * default.
 */
public class WindowsFileChooserUI extends MetalFileChooserUI
{
	public WindowsFileChooserUI(JFileChooser fileChooser)
	{
		super(fileChooser);
	}

	/**
	 * Creates the UI of a file chooser.
	 */
	public static ComponentUI createUI(JComponent component)
	{
		return new WindowsFileChooserUI((JFileChooser) component);
	}
}
