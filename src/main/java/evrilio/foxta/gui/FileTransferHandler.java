/*
 * Accepts a drop of a file list and passes its single file to the main window to open, reporting
 * failure for other counts or any exception.
 */
package evrilio.foxta.gui;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Lets a project file be dropped on the drawing: the main window opens it.
 */
public class FileTransferHandler extends TransferHandler
{
	@Override
	public boolean canImport(final TransferSupport support)
	{
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(final TransferSupport support)
	{
		if (!canImport(support))
		{
			return false;
		}
		try
		{
			final List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// A drop of two or more files, or of an empty list, opens nothing.
			if (files.size() != 1)
			{
				return false;
			}
			MainFrame.getMainFrame().ouvrir((File) files.get(0));
			return true;
		}
		catch (final Exception exception)
		{
			// An error while reading the dropped data or opening the file is swallowed, so the
			// drop just reports failure.
			return false;
		}
	}
}
