/*
 * Prints the Tasdisq curve of one physical quantity for a Tasplaq variant. When the quantity
 * changes, the parent class calls drawImage with the old image's width and height, and the shown
 * Tasdisq result panel draws the new curve.
 */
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
public class TasdisqCurvePrintShot extends TasplaqQuantityPrintShot<TasdisqResultPanel>
{
	/**
	 * @param image the curve.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity drawn.
	 */
	public TasdisqCurvePrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity)
	{
		super(image, variant, physicalQuantity);
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new TasdisqCurveConfigurationPanel(this);
	}

	@Override
	protected DivisibleImage drawImage(int width, int height)
	{
		// The cast only works while the main frame shows a Tasdisq result panel. The width and
		// height come from the image being replaced, so the printed size stays the same.
		return ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, getPhysicalQuantity());
	}

	@Override
	public String getTitle()
	{
		// The page title joins the "coupe" label with the quantity's Tasdisq display name.
		return Resource.getLabel("coupe") + " / " + new TasdisqPhysicalQuantityNameConverter().link(getPhysicalQuantity());
	}

	@Override
	public boolean isValid()
	{
		// Both the result files and a plate mode that Tasdisq can use are needed. The plate mode
		// is only checked once the result files exist.
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasdisq();
	}
}
