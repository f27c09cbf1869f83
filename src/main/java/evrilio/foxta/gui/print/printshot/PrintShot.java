package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Date;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * A print shot: a picture of a panel of the program taken for printing, that can be configured
 * and redrawn later. Print shots are kept by the {@link PrintShotManager} and ordered by creation
 * date.
 * 
 * @param <V>
 *            The type of variant hosting the print shot.
 */
public interface PrintShot<V extends Variant<V>> extends Comparable<PrintShot<?>>
{
	/**
	 * Size of the thumbnails shown in the print shot lists.
	 */
	Dimension STANDARD_THUMBNAIL_DIMENSIONS = new Dimension(80, 48);

	/**
	 * @return The variant hosting the print shot.
	 */
	V getVariant();

	/**
	 * @return The date when the print shot was created.
	 */
	Date getCreationDate();

	/**
	 * @return The date when the print shot was last modified (equal to the creation date while it
	 *         is unmodified).
	 */
	Date getModificationDate();

	/**
	 * @return Whether the print shot will be printed.
	 */
	boolean isEnabled();

	/**
	 * @param print
	 *            Whether the print shot will be printed.
	 */
	void setEnabled(boolean print);

	/**
	 * @return Whether the print shot cannot be redrawn.
	 */
	boolean isReadOnly();

	/**
	 * @return Whether the print shot can still be drawn from the current state of the project.
	 */
	boolean isValid();

	/**
	 * @return The title of the print shot, used as the title of its page.
	 */
	String getTitle();

	/**
	 * @return The image that will be printed.
	 */
	DivisibleImage getPreviewImage();

	/**
	 * Draws the image that will be printed again.
	 */
	void updatePreviewImage();

	/**
	 * @return A small copy of the preview image.
	 */
	BufferedImage getThumbnail();

	/**
	 * @return An estimate of the memory used by the print shot, in bytes.
	 */
	long getMemoryAmount();

	/**
	 * @return A new panel editing the print shot.
	 */
	Component getConfigurationPanel();

	/**
	 * Paints the print shot in its cell of the list of a configuration dialog.
	 * 
	 * @param graphics
	 *            The graphics of the cell.
	 * @param selected
	 *            Whether the cell is selected.
	 * @param dialog
	 *            The dialog showing the list.
	 */
	void paint(Graphics2D graphics, boolean selected, ConfigurationDialog dialog);

	/**
	 * Releases the resources held by the print shot.
	 */
	void dispose();
}
