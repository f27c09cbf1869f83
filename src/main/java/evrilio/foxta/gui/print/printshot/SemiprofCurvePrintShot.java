package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Resource;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.SemiprofCurveConfigurationPanel;
import evrilio.foxta.gui.resultpanel.SemiprofHeadLoadMenuItem;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;

/**
 * Print shot of the result curves of a semi-deep foundation, side by side, for one head load case.
 */
public class SemiprofCurvePrintShot extends ResultPrintShot<SemiprofVariant, SemiprofResultPanel>
{
	/** The head load case drawn. */
	private SemiprofHeadLoadMenuItem headLoadMenuItem;

	/**
	 * @param image the curves.
	 * @param variant the calculated variant.
	 * @param headLoadMenuItem the head load case drawn.
	 */
	public SemiprofCurvePrintShot(DivisibleImage image, SemiprofVariant variant, SemiprofHeadLoadMenuItem headLoadMenuItem)
	{
		super(image, variant);
		this.headLoadMenuItem = headLoadMenuItem;
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new SemiprofCurveConfigurationPanel(this);
	}

	public SemiprofHeadLoadMenuItem getHeadLoadMenuItem()
	{
		return headLoadMenuItem;
	}

	/** Redraws the curves for another head load case. */
	public void setHeadLoadMenuItem(SemiprofHeadLoadMenuItem headLoadMenuItem)
	{
		// The field is set before redrawing because the redraw reads it. setModified comes last,
		// so the modification date is stamped after the new image exists.
		this.headLoadMenuItem = headLoadMenuItem;
		redrawImage();
		setModified();
	}

	@Override
	protected void redrawImage()
	{
		// The old thumbnail is dropped while the old image is still in hand. Once the field is
		// reassigned, that entry can no longer be reached.
		ThumbnailManager.removeThumbnail(image);
		// Same size as before; the result panel shown must be a Semiprof one.
		image = ((SemiprofResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurveImage(image.getWidth(), image.getHeight(), headLoadMenuItem);
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	@Override
	public String getTitle()
	{
		return Resource.getLabel("courbes") + " / " + headLoadMenuItem;
	}

	@Override
	public boolean isValid()
	{
		// Validity only checks that the result files exist.
		return variant.getResultManager().resultFilesExist();
	}
}
