/*
 * Prints the Tasplan curve of one physical quantity for a Tasplaq variant. When the quantity
 * changes, the parent class calls drawImage with the old image's width and height, and the shown
 * Tasplan result panel draws the new curve.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.TasplanCurveConfigurationPanel;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.TasplanPhysicalQuantityNameConverter;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;

/**
 * Print shot of the Tasplan result curve of one physical quantity.
 */
public class TasplanCurvePrintShot extends TasplaqQuantityPrintShot<TasplanResultPanel>
{
	/**
	 * @param image the curve.
	 * @param variant the calculated variant.
	 * @param physicalQuantity the quantity drawn.
	 */
	public TasplanCurvePrintShot(DivisibleImage image, TasplaqVariant variant, PhysicalQuantity physicalQuantity)
	{
		super(image, variant, physicalQuantity);
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new TasplanCurveConfigurationPanel(this);
	}

	@Override
	protected DivisibleImage drawImage(int width, int height)
	{
		// The cast only works while the main frame shows a Tasplan result panel. The width and
		// height come from the image being replaced, so the printed size stays the same.
		return ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(width, height, getPhysicalQuantity());
	}

	@Override
	public String getTitle()
	{
		// The page title joins the "coupe" label with the quantity's Tasplan display name.
		return Resource.getLabel("coupe") + " / " + new TasplanPhysicalQuantityNameConverter().link(getPhysicalQuantity());
	}

	@Override
	public boolean isValid()
	{
		// Both the result files and a plate mode that Tasplan can use are needed. The plate mode
		// is only checked once the result files exist.
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplan();
	}
}
