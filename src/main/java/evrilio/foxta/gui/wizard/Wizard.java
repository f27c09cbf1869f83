package evrilio.foxta.gui.wizard;

import java.awt.Window;

import evrilio.common.LoggedDialog;
import evrilio.foxta.gui.MainFrame;

public class Wizard extends LoggedDialog
{
	public Wizard(final String title)
	{
		this(title, false);
	}

	public Wizard(final String title, final boolean modal)
	{
		this(MainFrame.getMainFrame(), title, modal);
	}

	public Wizard(final Window owner, final String title, final boolean modal)
	{
		super(owner, title, modal);
	}
}
