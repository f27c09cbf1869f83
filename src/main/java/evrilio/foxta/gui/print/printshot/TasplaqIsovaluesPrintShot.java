package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplaqIsovaluesConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;

/**
 * Print shot of the Tasplaq isovalues of one physical quantity, with the bounds of its colour
 * gradient.
 */
public class TasplaqIsovaluesPrintShot extends ResultPrintShot<TasplaqVariant, TasplaqResultPanel>
{
	/** The quantity drawn. */
	private PhysicalQuantity physicalQuantity;

	/** Values of the first and of the last colour of the gradient. */
	private double colorsLowerBound, colorsUpperBound;

	/**
	 * @param image the isovalues.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity drawn.
	 * @param colorsLowerBound the value of the first colour.
	 * @param colorsUpperBound the value of the last colour.
	 */
	public TasplaqIsovaluesPrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity, double colorsLowerBound,
			double colorsUpperBound)
	{
		super(image, variant);
		this.physicalQuantity = physicalQuantity;
		this.colorsLowerBound = colorsLowerBound;
		this.colorsUpperBound = colorsUpperBound;
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new TasplaqIsovaluesConfigurationPanel(this);
	}

	public PhysicalQuantity getPhysicalQuantity()
	{
		return physicalQuantity;
	}

	/** Redraws the isovalues for another quantity, with the same bounds. */
	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity)
	{
		this.physicalQuantity = physicalQuantity;
		redrawImage();
		setModified();
	}

	public double getColorsLowerBound()
	{
		return colorsLowerBound;
	}

	/** Redraws the isovalues with another value for the first colour. */
	public void setColorsLowerBound(double colorsLowerBound)
	{
		this.colorsLowerBound = colorsLowerBound;
		redrawImage();
		setModified();
	}

	public double getColorsUpperBound()
	{
		return colorsUpperBound;
	}

	/** Redraws the isovalues with another value for the last colour. */
	public void setColorsUpperBound(double colorsUpperBound)
	{
		this.colorsUpperBound = colorsUpperBound;
		redrawImage();
		setModified();
	}

	@Override
	protected void redrawImage()
	{
		ThumbnailManager.removeThumbnail(image);
		// Same size as before; the result panel shown must be a Tasplaq one.
		image = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovalueResultPanel().getIsovaluesImage(image.getWidth(),
				image.getHeight(), physicalQuantity, new ColorRange(colorsLowerBound, colorsUpperBound));
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	@Override
	public String getTitle()
	{
		return Resource.getLabel("nuage_2d") + " / " + Tools.convertToPretty(physicalQuantity.toString());
	}

	@Override
	public boolean isValid()
	{
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplaq();
	}
}
