package evrilio.foxta.gui.wizard.importwizard;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import evrilio.common.Resource;

/**
 * Imports the text of the clipboard, one object per line.
 */
public class ClipboardImportWizard<N> extends AbstractImportWizard<N>
{
	public ClipboardImportWizard(final ImportWorker<N> worker)
	{
		super(worker, getClipboardContent(), Resource.getLabel("assistant_importation_presse_papiers"));
	}

	/**
	 * @return the text of the clipboard, empty when it holds no text
	 */
	private static String getClipboardContent()
	{
		try
		{
			// stringFlavor gives a String. IllegalStateException comes when the clipboard is
			// unavailable. Every failure gives empty text, so the import starts with no line.
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		}
		catch (UnsupportedFlavorException | IOException | IllegalStateException e)
		{
			return "";
		}
	}
}
