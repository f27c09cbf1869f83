/*
 * Swing list model over the snapshots of one class. It wraps a ListView built from that class and
 * the main frame's print shot manager list, and getElementAt, getSize and getList all read that
 * view at each call.
 */
package evrilio.foxta.gui.print.configuration;

import javax.swing.AbstractListModel;

import evrilio.common.List2;
import evrilio.common.ListView;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

public class PrintShotModel extends AbstractListModel
{
	private final ListView<? extends PrintShot<?>> view;
	
	/**
	 * The type parameter ties the given class to the view's element type.
	 */
	public <P extends PrintShot<?>> PrintShotModel(final Class<P> c)
	{
		view = new ListView<P>(c, MainFrame.getMainFrame().getPrintShotManager().getPrintShotsList());
	}

	/** @see AbstractListModel#getElementAt(int) */
	public Object getElementAt(final int iPrintShot)
	{
		return view.get(iPrintShot);
	}

	/** @see AbstractListModel#getSize() */
	public int getSize()
	{
		return view.size();
	}


	public List2<? extends PrintShot<?>> getList()
	{
		return view;
	}
}
