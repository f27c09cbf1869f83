package evrilio.foxta.gui.print.printshot;

import java.awt.Component;
import java.awt.image.BufferedImage;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.configuration.panel.GroupiePlusGlobalStiffnessConfigurationPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;

/**
 * Print shot of the global stiffness matrix of the group, one image per chosen load case, side by
 * side in the order of the load indices.
 */
public class GroupiePlusGlobalStiffnessPrintShot extends ResultPrintShot<GroupieVariant, GroupieResultPanel>
{
	/** Chosen load cases, from 0; image i of the shot belongs to load loadIndices[i]. */
	private int[] loadIndices;

	/** Size of the image of one load case, taken from the first image. */
	private final int loadImageWidth, loadImageHeight;

	/**
	 * @param image the image of the first load in loadIndices, or the images of all of them.
	 * @param variant the calculated variant.
	 * @param loadIndices the load cases shown, from 0.
	 */
	public GroupiePlusGlobalStiffnessPrintShot(DivisibleImage image, GroupieVariant variant, int[] loadIndices)
	{
		super(image, variant);
		this.loadIndices = loadIndices;
		// Each later redraw reuses this per-load size, so choosing more loads widens the whole
		// image instead of shrinking each one. The image must hold at least one divided image.
		final BufferedImage first = image.getDividedBufferedImages()[0];
		loadImageWidth = first.getWidth();
		loadImageHeight = first.getHeight();
	}

	@Override
	public Component getConfigurationPanel()
	{
		return new GroupiePlusGlobalStiffnessConfigurationPanel(this);
	}

	public int[] getLoadIndices()
	{
		return loadIndices;
	}

	/**
	 * Redraws one image per load. An empty choice is ignored, since a shot has at least one image:
	 * the shot keeps its previous loads.
	 */
	public void setLoadIndices(int[] loadIndices)
	{
		// A null array throws here.
		if (loadIndices.length == 0)
		{
			return;
		}
		// The array is kept as given, not copied.
		this.loadIndices = loadIndices;
		redrawImage();
		setModified();
	}

	@Override
	protected void redrawImage()
	{
		// The thumbnail is keyed by the old image, so it is removed before the image is replaced.
		ThumbnailManager.removeThumbnail(image);
		// The result panel shown must be a GroupiePlus one, or the cast fails.
		image = ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getGlobalStiffnessImage(loadImageWidth, loadImageHeight, loadIndices);
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}

	@Override
	public String getTitle()
	{
		String title = Resource.getLabel("raideurs_globales");
		if (loadIndices.length == 1)
		{
			// Indices count from 0 but are shown from 1: index 0 reads "1". With several loads no
			// number is added.
			title += " " + Resource.getLabel("pour_cas_charge") + " " + (loadIndices[0] + 1);
		}
		return title;
	}

	@Override
	public boolean isValid()
	{
		// The shot stays valid only while the result files exist.
		return variant.getResultManager().resultFilesExist();
	}
}
