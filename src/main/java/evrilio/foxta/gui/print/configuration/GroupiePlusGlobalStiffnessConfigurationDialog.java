/*
 * Configures printing of Groupie+ global stiffness snapshots and builds the pages itself instead
 * of relying on the inherited behaviour. doOk walks the dialog's snapshot list and splits each
 * enabled snapshot's preview into separate images. It makes one single-image page per image,
 * titled by getLoadString with the load case number and its Tx, My, Ty, Mx, Tz and Mz values. The
 * collected pages are then handed to the print element, and the wizard is asked to update.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

/**
 * Dialogue de configuration pour les clichés de raideur globales Groupie+
 */
public class GroupiePlusGlobalStiffnessConfigurationDialog extends ResultConfigurationDialog       
{
	public GroupiePlusGlobalStiffnessConfigurationDialog(final PrintElement printElement)
	{
		super(printElement,Resource.getLabel("configuration_impression_raideurs_globales_groupie_plus"), GroupiePlusGlobalStiffnessPrintShot.class);
	}

	/**
	 * @see AbstractConfigurationDialog#createNewPrintShot()
	 */
	protected PrintShot<?> createNewPrintShot()
	{
		// Requires the current result panel to be a GroupiePlusResultPanel, or the cast throws
		// ClassCastException.
		return ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getGlobalStiffnessPrintShot();
	}
	
	/** @see AbstractConfigurationDialog#getFormat() */
	protected Format getFormat()
	{
		return Format.UNE_IMAGE;
	}
	
	/** @see AbstractConfigurationDialog#doOk() */
	protected void doOk()
	{
		// Pages are gathered in snapshot order, then in image order within each snapshot, and are
		// handed over in that order.
		final List2<Page> pages = new SmartList<Page>();
		for(int iPrintShot = 0; iPrintShot < printShotList.getModel().getSize(); iPrintShot++)
		{
			// Relies on every list element being a GroupiePlusGlobalStiffnessPrintShot, the class
			// given to the superclass constructor; another type would throw ClassCastException.
			final GroupiePlusGlobalStiffnessPrintShot printShot = (GroupiePlusGlobalStiffnessPrintShot)printShotList.getModel().getElementAt(iPrintShot);
			// Disabled snapshots contribute no page; if none is enabled, the element receives an
			// empty page array.
			if (printShot.isEnabled())
			{
				final BufferedImage[] bufferedImages = printShot.getPreviewImage().getDividedBufferedImages(); 
				// Image i is paired with getLoadIndices()[i], so there must be at least as many
				// load indices as divided images. For example, 3 images need 3 indices, or
				// ArrayIndexOutOfBoundsException is thrown.
				for (int i = 0; i < bufferedImages.length; i++)
				{
					final List2<PictureBlock> blocks = new SmartList<PictureBlock>();
					blocks.add(new PictureBlock(getLoadString(printShot.getLoadIndices()[i], printShot.getVariant()), bufferedImages[i]));
					// The same load label titles both the picture block and the page that holds
					// it.
					pages.add(new CurvePage(getLoadString(printShot.getLoadIndices()[i], printShot.getVariant()), blocks, Format.UNE_IMAGE, 20));
				}
			}
		}
		elementImpression.setPages(pages.toArray(new Page[pages.size()]));
		// Runs only after setPages, so the wizard update sees the newly built pages.
		PrintWizard.getPrintWizard().updatePages();
	}
	
	/**
	 * Builds a label from a zero-based load index; the shown number is iLoad + 1, so index 0
	 * prints as 1, followed by " :". The six values follow in the order Tx, My, Ty, Mx, Tz, Mz,
	 * each formatted with DECIMAL_FORMATTER_00. A value whose formatting throws ParseException
	 * becomes "#", so one bad value does not lose the rest of the label.
	 */
	public static String getLoadString(final int iLoad, final GroupieVariant variant)
	{
		// variant must be non-null and must hold a load at iLoad.
		final ExternalLoad externalLoad = variant.getExternalLoad(iLoad);
		String loadString = Resource.getLabel("cas_chargement2") + " " + (iLoad + 1) + " :";
		
		loadString += " Tx=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTx());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		loadString += " My=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMy());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		loadString += " Ty=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTy());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		loadString += " Mx=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMx());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		loadString += " Tz=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTz());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		loadString += " Mz=";
		try
		{
			loadString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMz());
		}
		catch(ParseException e)
		{
			loadString += "#";
		}
		
		return loadString;
	}
}
