package evrilio.foxta.gui;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the program's file chooser ({@link FileChooser}): besides the accepted files and
 * their description, it gives the extension added to a typed name.
 */
public abstract class FoxtaFileFilter extends FileFilter
{
	/**
	 * @return true when the files this filter accepts are of its type only, so that its
	 *         description names their type
	 */
	public abstract boolean isExclusive();

	/**
	 * @return the extension with its dot (e.g. ".f4p"), or null when the filter does not match by
	 *         extension
	 */
	public abstract String getExtension();
}
