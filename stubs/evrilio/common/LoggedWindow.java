/*
 * Stand-in for the maker's logged window (evrilio.common.LoggedWindow, not served), written from
 * its users in the first commit.
 */
package evrilio.common;

import java.awt.Window;

import javax.swing.JWindow;

/**
 * Fenêtre sans décor dont l'ouverture et la fermeture sont écrites dans le journal de
 * l'application.
 */
public class LoggedWindow extends JWindow
{
	/** Fenêtre sans propriétaire. */
	public LoggedWindow()
	{
		super();
		WindowLog.install(this);
	}

	/** Fenêtre rattachée à son propriétaire. */
	public LoggedWindow(final Window owner)
	{
		super(owner);
		WindowLog.install(this);
	}
}
