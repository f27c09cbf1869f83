package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.PiecoefCurveConfigurationPanel;
import evrilio.foxta.gui.print.configuration.panel.ResultConfigurationPanel;
import evrilio.foxta.gui.resultpanel.PiecoefHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;

/**
 * Print shot of the result curves of a pile, side by side, for one head load case.
 */
public class PiecoefCurvePrintShot extends ResultPrintShot<PiecoefVariant, PiecoefResultPanel>
{
	/** The head load case drawn; null for a calculation with a single head load (no choice). */
	private PiecoefHeadLoadMenuItem headLoadMenuItem;

	/**
	 * @param image the curves.
	 * @param variant the calculated variant.
	 * @param headLoadMenuItem the head load case drawn.
	 */
	public PiecoefCurvePrintShot(DivisibleImage image, PiecoefVariant variant, PiecoefHeadLoadMenuItem headLoadMenuItem)
	{
		super(image, variant);
		this.headLoadMenuItem = headLoadMenuItem;
	}

	/** The choice of the head load case, when there is one; else only the activation. */
	@Override
	public Component getConfigurationPanel()
	{
		// With no head load to choose, the empty braces make an anonymous panel that offers only
		// the activation.
		return headLoadMenuItem == null ? new ResultConfigurationPanel<PiecoefCurvePrintShot, PiecoefVariant, PiecoefResultPanel>(this)
		{
		} : new PiecoefCurveConfigurationPanel(this);
	}

	public PiecoefHeadLoadMenuItem getHeadLoadMenuItem()
	{
		return headLoadMenuItem;
	}

	/** Redraws the curves for another head load case. */
	public void setHeadLoadMenuItem(PiecoefHeadLoadMenuItem headLoadMenuItem)
	{
		// Null is accepted and brings back the single-load drawing.
		this.headLoadMenuItem = headLoadMenuItem;
		redrawImage();
		setModified();
	}

	@Override
	protected void redrawImage()
	{
		ThumbnailManager.removeThumbnail(image);
		// Same size as before; the result panel shown must be a Piecoef one.
		image = ((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(),
				headLoadMenuItem == null ? new PiecoefHeadLoadMenuItem(0, variant) : headLoadMenuItem);
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	@Override
	public String getTitle()
	{
		// The suffix is the item's string form; a null item adds nothing.
		return Resource.getLabel("courbes") + (headLoadMenuItem == null ? "" : " / " + headLoadMenuItem);
	}

	@Override
	public boolean isValid()
	{
		// The shot stays valid only while the result files exist.
		return variant.getResultManager().resultFilesExist();
	}
}
