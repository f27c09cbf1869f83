package evrilio.foxta.gui.print.printshot;

import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.ResultPanel;

/**
 * Print shot of a Tasplaq result picture drawn for one physical quantity by the result panel
 * shown.
 *
 * @param <R> the type of the result panel that draws it
 */
public abstract class TasplaqQuantityPrintShot<R extends ResultPanel<TasplaqVariant>> extends ResultPrintShot<TasplaqVariant, R>
{
	/** The quantity drawn. */
	private PhysicalQuantity physicalQuantity;

	/**
	 * @param image the picture.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity drawn.
	 */
	protected TasplaqQuantityPrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity)
	{
		super(image, variant);
		this.physicalQuantity = physicalQuantity;
	}

	public PhysicalQuantity getPhysicalQuantity()
	{
		return physicalQuantity;
	}

	/** Redraws the picture for another quantity. */
	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity)
	{
		// The quantity is stored before redrawing because drawImage reads it through
		// getPhysicalQuantity. The modification date is stamped after the new picture exists.
		this.physicalQuantity = physicalQuantity;
		redrawImage();
		setModified();
	}

	/** Draws the picture again at the same size. */
	@Override
	protected void redrawImage()
	{
		// The old thumbnail is removed while the old image is still referenced.
		ThumbnailManager.removeThumbnail(image);
		// The width and height are read from the old image before it is replaced, so the redrawn
		// picture keeps its size.
		image = drawImage(image.getWidth(), image.getHeight());
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	/** @return the picture of the quantity at that size, drawn by the result panel shown (of type R) */
	protected abstract DivisibleImage drawImage(int width, int height);
}
