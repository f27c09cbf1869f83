/*
 * Stand-in for the maker's clipboard image (evrilio.common.ClipboardImage, not served), written
 * from the calls of the first commit.
 */
package evrilio.common;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Image transférable vers le presse-papiers. Une image nulle est refusée par
 * {@link NullPointerException}.
 */
public class ClipboardImage implements Transferable
{
	private final Image image;

	public ClipboardImage(final Image image)
	{
		if (image == null)
		{
			throw new NullPointerException("image");
		}
		this.image = image;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {DataFlavor.imageFlavor};
	}

	@Override
	public boolean isDataFlavorSupported(final DataFlavor flavor)
	{
		return DataFlavor.imageFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		return image;
	}
}
