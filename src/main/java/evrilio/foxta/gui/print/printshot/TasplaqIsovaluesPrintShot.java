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
public class TasplaqIsovaluesPrintShot extends TasplaqQuantityPrintShot<TasplaqResultPanel>
{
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
		super(image, variant, physicalQuantity);
		// The bounds are stored as given. Nothing here orders them or checks that the lower one is
		// below the upper one.
		this.colorsLowerBound = colorsLowerBound;
		this.colorsUpperBound = colorsUpperBound;
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new TasplaqIsovaluesConfigurationPanel(this);
	}

	public double getColorsLowerBound()
	{
		return colorsLowerBound;
	}

	/** Redraws the isovalues with another value for the first colour. */
	public void setColorsLowerBound(double colorsLowerBound)
	{
		// The bound is stored before redrawing because drawImage reads both fields. Each setter
		// redraws on its own, so changing both bounds draws the picture twice.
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
	protected DivisibleImage drawImage(int width, int height)
	{
		// The colour range is built fresh from the current bounds on every redraw.
		return ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovalueResultPanel().getIsovaluesImage(width, height,
				getPhysicalQuantity(), new ColorRange(colorsLowerBound, colorsUpperBound));
	}

	@Override
	public String getTitle()
	{
		return Resource.getLabel("nuage_2d") + " / " + Tools.convertToPretty(getPhysicalQuantity().toString());
	}

	@Override
	public boolean isValid()
	{
		return variant.getResultManager().resultFilesExist() && variant.getPlate().getPlateMode().isUsableInTasplaq();
	}
}
