package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.TileObserver;
import java.awt.image.WritableRaster;
import java.awt.image.WritableRenderedImage;
import java.util.Vector;

/**
 * This class stores several buffered images merged into one image, while remembering where each
 * of them lies so that they can be retrieved separately.
 */
public class DivisibleImage extends Image implements WritableRenderedImage, Transparency {
	/**
	 * The bufferedImage stored in this divisible image.
	 */
	private final BufferedImage bufferedImage;

	/**
	 * The orientation that was given to the different images when they have been merged.
	 */
	private final Orientation orientation;

	/**
	 * Determines where are the divisions in the image. The exact number of sub-images is then the
	 * locations table length plus one. Each value in the table shows the first row or column in
	 * which the next image begins and thus, the last one in which the previous one finishes.
	 */
	private final int[] divisionsLocations;

	// ==============================================================================================
	// Constructors
	// ==============================================================================================

	/**
	 * Constructor for a single, undivided image.
	 * 
	 * @param image
	 *            The image to be stored.
	 */
	public DivisibleImage(final BufferedImage image) {
		// A single image has no division, so the orientation has no effect on how it is divided.
		this(image, Orientation.HORIZONTALLY, new int[0]);
	}

	/**
	 * Constuctor.
	 * 
	 * @param images
	 *            The images to be merged.
	 * @param orientation
	 *            The orientation according to which the images must be combined.
	 */
	public DivisibleImage(final BufferedImage[] images, final Orientation orientation) {
		// Both helpers walk the images in the same order, so the locations match the offsets at
		// which the images were drawn.
		this(appendBufferedImages(images, orientation), orientation, calculateDivisionsLocations(images, orientation));
	}

	/**
	 * Constuctor.
	 * 
	 * @param bufferedImage
	 *            The image to be stored.
	 * @param orientation
	 *            The orientation according to which the images were merged before storing.
	 * @param divisionsLocations
	 *            The locations where the partial images begin, except the first one. They must be
	 *            strictly increasing and lie inside the image.
	 */
	public DivisibleImage(final BufferedImage bufferedImage, final Orientation orientation, final int[] divisionsLocations) {
		this.bufferedImage = bufferedImage;
		this.orientation = orientation;

		// Each division location must lie strictly inside the image
		for (int i = 0; i < divisionsLocations.length; i++) {
			// A location of 0 or of the full size would yield an empty sub-image, hence the range
			// 1 to size minus 1.
			if (divisionsLocations[i] < 1 || divisionsLocations[i] >= ((orientation == Orientation.HORIZONTALLY) ? bufferedImage
				.getWidth() : bufferedImage.getHeight())) {

				throw new IllegalArgumentException("A division location is out of the image dimensions");
			}
		}
		// Locations must increase strictly so that every sub-image has a width or height of at
		// least one pixel.
		for (int i = 1; i < divisionsLocations.length; i++) {
			if (divisionsLocations[i] <= divisionsLocations[i - 1]) {
				throw new IllegalArgumentException("A division location is equal to or behind a previous one");
			}
		}

		// The array is kept as given, not copied; changing it afterwards bypasses the checks
		// above.
		this.divisionsLocations = divisionsLocations;
	}

	/**
	 * Variable-argument style constructor.
	 * 
	 * @param orientation
	 *            The orientation according to which the images must be combined. The first
	 *            argument.
	 * @param images
	 *            The rest of the arguments: images to be merged.
	 */
	public DivisibleImage(final Orientation orientation, final BufferedImage... images) {
		this(images, orientation);
	}

	// ==============================================================================================
	// Accessors
	// ==============================================================================================

	/**
	 * Returns the buffered image stored in this divisible image an the way it looks after the
	 * different parts have been merged.
	 * 
	 * @return The totality of the image as a buffered image.
	 */
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}

	/**
	 * Returns the sub-images in which the stored image is divided.
	 * 
	 * @return A table containing all of the sub-images contained in the stored image. If there was
	 *         only one image when this image has been merged, only this one is returned.
	 */
	public BufferedImage[] getDividedBufferedImages() {
		// With no division the stored image itself is returned, not a copy.
		if (divisionsLocations.length == 0) {
			return new BufferedImage[] { bufferedImage };
		}

		final BufferedImage[] images = new BufferedImage[divisionsLocations.length + 1];

		for (int j = 0; j < images.length; j++) {
			if (orientation == Orientation.HORIZONTALLY) {
				// Sub-image j spans from the previous location to the next one, or to the image
				// edge for the first and last. Example: width 300 with locations {100, 250} gives
				// columns 0-99, 100-249 and 250-299.
				final int beginning = (j == 0) ? 0 : divisionsLocations[j - 1];
				final int end = (j == images.length - 1) ? bufferedImage.getWidth() : divisionsLocations[j];

				// getSubimage shares its pixel data with the stored image, so drawing on a
				// sub-image changes the whole image too.
				images[j] = bufferedImage.getSubimage(beginning, 0, end - beginning, bufferedImage.getHeight());
			} else {
				final int beginning = (j == 0) ? 0 : divisionsLocations[j - 1];
				final int end = (j == images.length - 1) ? bufferedImage.getHeight() : divisionsLocations[j];

				images[j] = bufferedImage.getSubimage(0, beginning, bufferedImage.getWidth(), end - beginning);
			}
		}

		return images;
	}

	// ==============================================================================================
	// Methods delegating to the stored buffered image
	// ==============================================================================================

	@Override
	public Graphics getGraphics() {
		return bufferedImage.getGraphics();
	}

	@Override
	public int getHeight(final ImageObserver observer) {
		return bufferedImage.getHeight(observer);
	}

	@Override
	public Object getProperty(final String name, final ImageObserver observer) {
		return bufferedImage.getProperty(name, observer);
	}

	@Override
	public ImageProducer getSource() {
		return bufferedImage.getSource();
	}

	@Override
	public int getWidth(final ImageObserver observer) {
		return bufferedImage.getWidth(observer);
	}

	@Override
	public void addTileObserver(final TileObserver to) {
		bufferedImage.addTileObserver(to);
	}

	@Override
	public WritableRaster getWritableTile(final int tileX, final int tileY) {
		return bufferedImage.getWritableTile(tileX, tileY);
	}

	@Override
	public Point[] getWritableTileIndices() {
		return bufferedImage.getWritableTileIndices();
	}

	@Override
	public boolean hasTileWriters() {
		return bufferedImage.hasTileWriters();
	}

	@Override
	public boolean isTileWritable(final int tileX, final int tileY) {
		return bufferedImage.isTileWritable(tileX, tileY);
	}

	@Override
	public void releaseWritableTile(final int tileX, final int tileY) {
		bufferedImage.releaseWritableTile(tileX, tileY);
	}

	@Override
	public void removeTileObserver(final TileObserver to) {
		bufferedImage.removeTileObserver(to);
	}

	@Override
	public void setData(final Raster r) {
		bufferedImage.setData(r);
	}

	@Override
	public WritableRaster copyData(final WritableRaster raster) {
		return bufferedImage.copyData(raster);
	}

	@Override
	public ColorModel getColorModel() {
		return bufferedImage.getColorModel();
	}

	@Override
	public Raster getData() {
		return bufferedImage.getData();
	}

	@Override
	public Raster getData(final Rectangle rect) {
		return bufferedImage.getData(rect);
	}

	@Override
	public int getHeight() {
		return bufferedImage.getHeight();
	}

	@Override
	public int getMinTileX() {
		return bufferedImage.getMinTileX();
	}

	@Override
	public int getMinTileY() {
		return bufferedImage.getMinTileY();
	}

	@Override
	public int getMinX() {
		return bufferedImage.getMinX();
	}

	@Override
	public int getMinY() {
		return bufferedImage.getMinY();
	}

	@Override
	public int getNumXTiles() {
		return bufferedImage.getNumXTiles();
	}

	@Override
	public int getNumYTiles() {
		return bufferedImage.getNumYTiles();
	}

	@Override
	public Object getProperty(final String name) {
		return bufferedImage.getProperty(name);
	}

	@Override
	public String[] getPropertyNames() {
		return bufferedImage.getPropertyNames();
	}

	@Override
	public SampleModel getSampleModel() {
		return bufferedImage.getSampleModel();
	}

	@Override
	public Vector<RenderedImage> getSources() {
		return bufferedImage.getSources();
	}

	@Override
	public Raster getTile(final int tileX, final int tileY) {
		return bufferedImage.getTile(tileX, tileY);
	}

	@Override
	public int getTileGridXOffset() {
		return bufferedImage.getTileGridXOffset();
	}

	@Override
	public int getTileGridYOffset() {
		return bufferedImage.getTileGridYOffset();
	}

	@Override
	public int getTileHeight() {
		return bufferedImage.getTileHeight();
	}

	@Override
	public int getTileWidth() {
		return bufferedImage.getTileWidth();
	}

	@Override
	public int getWidth() {
		return bufferedImage.getWidth();
	}

	@Override
	public int getTransparency() {
		return bufferedImage.getTransparency();
	}

	// ==============================================================================================
	// Private methods
	// ==============================================================================================

	/**
	 * Distributes and stores several buffered images into one according to the given orientation.
	 * 
	 * @param images
	 *            The images to be merged.
	 * @param orientation
	 *            The orientation according to which the images must be combined.
	 * 
	 * @return The extended image.
	 */
	private static BufferedImage appendBufferedImages(final BufferedImage[] images, final Orientation orientation) {
		if (images.length == 0) {
			throw new IllegalArgumentException("No image to combine");
		}

		// A single image is returned as it is, without copying or type checks.
		if (images.length == 1) {
			return images[0];
		}

		// All of the images must be of the same type to be distributed (sizes do not matter)
		final int type = images[0].getType();

		for (int i = 1; i < images.length; i++) {
			// Sizes may differ but the type must match, because the merged image is created with
			// the type of the first image.
			if (images[i].getType() != type) {
				throw new IllegalArgumentException("All images to combine are not of the same type");
			}
		}

		// Dimensions of the extended image are initialized here
		int maxSize = 0;

		for (final BufferedImage image : images) {
			// The cross size is the largest one; smaller images leave the rest of their strip
			// unfilled, transparent or black according to the type.
			final int size = (orientation == Orientation.HORIZONTALLY) ? image.getHeight() : image.getWidth();

			if (size > maxSize) {
				maxSize = size;
			}
		}

		int totalSize = 0;

		for (final BufferedImage image : images) {
			totalSize += (orientation == Orientation.HORIZONTALLY) ? image.getWidth() : image.getHeight();
		}

		final BufferedImage extendedImage;

		if (orientation == Orientation.HORIZONTALLY) {
			// Example: horizontal images of 100x50 and 200x80 give a 300x80 image.
			extendedImage = new BufferedImage(totalSize, maxSize, type);
		} else {
			extendedImage = new BufferedImage(maxSize, totalSize, type);
		}

		// Images are drawn one next to the other
		final Graphics2D graphics = extendedImage.createGraphics();
		int offset = 0;

		for (final BufferedImage image : images) {
			if (orientation == Orientation.HORIZONTALLY) {
				graphics.drawImage(image, offset, 0, null);
			} else {
				graphics.drawImage(image, 0, offset, null);
			}

			// The offset advances by the same sizes used in calculateDivisionsLocations, keeping
			// the recorded divisions aligned with the drawing.
			offset += (orientation == Orientation.HORIZONTALLY) ? image.getWidth() : image.getHeight();
		}

		graphics.dispose();
		return extendedImage;
	}

	/**
	 * Determines where are the partial images after merging (in other words, where the partial
	 * images begin).
	 * 
	 * @param images
	 *            The images to be merged.
	 * @param orientation
	 *            The orientation according to which the images must be combined.
	 * 
	 * @return The beginning of each partial image except the first one.
	 */
	private static int[] calculateDivisionsLocations(final BufferedImage[] images, final Orientation orientation) {
		if (images.length == 0) {
			throw new IllegalArgumentException("No image to combine");
		}

		if (images.length == 1) {
			return new int[0];
		}

		// There is exactly one boundary per rendered image minus one (initial image)
		final int[] divisionLocations = new int[images.length - 1];

		int offset = 0;

		for (int i = 0; i < images.length; i++) {
			if (i > 0) {
				// Each location is the sum of the sizes of all previous images. Example: widths
				// 100, 200 and 50 give {100, 300}.
				divisionLocations[i - 1] = offset;
			}

			offset += (orientation == Orientation.HORIZONTALLY) ? images[i].getWidth() : images[i].getHeight();
		}

		return divisionLocations;
	}

}
