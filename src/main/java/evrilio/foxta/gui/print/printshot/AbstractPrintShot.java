package evrilio.foxta.gui.print.printshot;

import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.Date;

import evrilio.foxta.business.module.Variant;

/**
 * This class is a building block that can be easily used in order to create the PrintShot
 * implementations.
 * 
 * @param <V>
 *            The type of variant hosting the printshot.
 */
public abstract class AbstractPrintShot<V extends Variant<V>> implements PrintShot<V> {
	/**
	 * The variant hosting the printshot.
	 */
	protected final V variant;

	/**
	 * The date when the printshot was created.
	 */
	protected final Date creationDate;

	/**
	 * The date when the printshot was last modified.
	 */
	protected Date modificationDate;

	/**
	 * Shows whether the printshot will be printed.
	 */
	protected boolean enabled;

	// ==============================================================================================
	// Constructors
	// ==============================================================================================

	/**
	 * Constructor.
	 * 
	 * @param variant
	 *            The variant to which the printshot is bound.
	 */
	public AbstractPrintShot(final V variant) {
		// The variant is stored as given; no null check is made here.
		this.variant = variant;
		creationDate = new Date();
		// A separate Date with the same time keeps the two fields independent, so until
		// setModified is called the dates compare equal, which paint uses to tell an unmodified
		// printshot.
		modificationDate = new Date(creationDate.getTime());
		enabled = true;
	}

	@Override
	public void dispose() {
		// Only the cached thumbnail of the current preview image is released; thumbnails of
		// earlier images must already have been removed when they were replaced.
		ThumbnailManager.removeThumbnail(getPreviewImage());
	}

	// ==============================================================================================
	// Accessors
	// ==============================================================================================

	@Override
	public V getVariant() {
		return variant;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(final boolean print) {
		enabled = print;
	}

	@Override
	public Date getModificationDate() {
		return modificationDate;
	}

	/**
	 * Updates the date of last modification. This method must be called after any "real"
	 * modification to the content of the printshot.
	 */
	protected void setModified() {
		modificationDate = new Date();
	}

	@Override
	public Date getCreationDate() {
		return creationDate;
	}

	@Override
	public BufferedImage getThumbnail() {
		final DivisibleImage image = getPreviewImage();
		// The thumbnail is cached per preview image, so a redrawn image yields a new entry instead
		// of a stale one.
		BufferedImage thumbnail = ThumbnailManager.getThumbnail(image);

		if (thumbnail == null) {
			// Only on a cache miss is the expensive blur-and-scale run, and its result is stored
			// for later calls.
			thumbnail = getHighQualityThumbnail(image);
			ThumbnailManager.addThumbnail(image, thumbnail);
		}

		return thumbnail;
	}

	// ==============================================================================================
	// Other public methods
	// ==============================================================================================

	@Override
	public int compareTo(final PrintShot<?> printShot) {
		// Printshots are ordered by creation time; two created in the same millisecond compare as
		// equal.
		return getCreationDate().compareTo(printShot.getCreationDate());
	}

	@Override
	public String toString() {
		// The creation time in milliseconds serves as the textual form of the printshot.
		return "" + creationDate.getTime();
	}

	@Override
	public boolean isReadOnly() {
		// Printshots built on this class can be edited unless a subclass overrides this.
		return false;
	}

	// ==============================================================================================
	// Convenience static methods
	// ==============================================================================================

	/**
	 * Returns the grayscale image corresponding to a buffered image.
	 * 
	 * @param image
	 *            The colored buffered image.
	 * 
	 * @return A grayscaled image.
	 */
	public static BufferedImage getGrayscaleImage(final BufferedImage image) {
		// A null hint list leaves the conversion to default rendering settings.
		final ColorConvertOp colorConvertOp = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		return colorConvertOp.filter(image, colorConvertOp.createCompatibleDestImage(image, null));
	}

	/**
	 * Returns a high quality thumbnail of a collection of buffered images that was stored in a
	 * divisible image.
	 * 
	 * @param image
	 *            The divisible image whose the thumbnail is needed.
	 * 
	 * @return A high quality scaled image.
	 */
	public static BufferedImage getHighQualityThumbnail(final DivisibleImage image) {
		// Blur kernel: weights decrease linearly from the center (5/165) to the borders (1/165)
		final float[] kernel = new float[] {
			// @formatter:off
			0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.018181818F, 0.018181818F, 0.018181818F, 0.018181818F, 0.018181818F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.018181818F, 0.024242423F, 0.024242423F, 0.024242423F, 0.018181818F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.018181818F, 0.024242423F, 0.030303031F, 0.024242423F, 0.018181818F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.018181818F, 0.024242423F, 0.024242423F, 0.024242423F, 0.018181818F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.018181818F, 0.018181818F, 0.018181818F, 0.018181818F, 0.018181818F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.012121212F, 0.006060606F,
			0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F, 0.006060606F
			// @formatter:on
		};

		// A blur effect is applied before scaling
		BufferedImage result = new ConvolveOp(new Kernel(9, 9, kernel)).filter(
			image.getBufferedImage(),
			new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE));

		// Scaling
		final AffineTransformOp transformOp = new AffineTransformOp(AffineTransform.getScaleInstance(
			STANDARD_THUMBNAIL_DIMENSIONS.getWidth() / result.getWidth(), STANDARD_THUMBNAIL_DIMENSIONS.getHeight()
					/ result.getHeight()), AffineTransformOp.TYPE_BICUBIC);
		// The scale factors are computed separately for width and height, so the thumbnail always
		// has the standard dimensions and the aspect ratio of the source is not kept.
		result = transformOp.filter(result, transformOp.createCompatibleDestImage(result, null));

		// The result is a new image; the divisible image passed in is left unchanged.
		return result;
	}

}
