package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasdisqCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasdisqPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;

/**
 * Print shot of the Tasdisq result curve of one physical quantity.
 */
public class TasdisqCurvePrintShot extends ResultPrintShot<TasplaqVariant, TasdisqResultPanel>
{
	/** The quantity drawn. */
	private PhysicalQuantity physicalQuantity;

	/**
	 * @param image the curve.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity drawn.
	 */
	public TasdisqCurvePrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity)
	{
		super(image, variant);
		this.physicalQuantity = physicalQuantity;
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new TasdisqCurveConfigurationPanel(this);
	}

	public PhysicalQuantity getPhysicalQuantity()
	{
		return physicalQuantity;
	}

	/** Redraws the curve for another quantity. */
	public void setPhysicalQuantity(PhysicalQuantity physicalQuantity)
	{
		this.physicalQuantity = physicalQuantity;
		redrawImage();
		setModified();
	}

	@Override
	protected void redrawImage()
	{
		ThumbnailManager.removeThumbnail(image);
		// Same size as before; the result panel shown must be a Tasdisq one.
		image = ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(), physicalQuantity);
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	@Override
	public String getTitle()
	{
		return Resource.getLabel("coupe") + " / " + new TasdisqPhysicalQuantityNameConverter().link(physicalQuantity);
	}

	@Override
	public boolean isValid()
	{
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasdisq();
	}
}
