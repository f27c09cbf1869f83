/*
 * Stand-in for the maker's logged frame (evrilio.common.LoggedFrame, not served), written from its
 * users in the first commit.
 */
package evrilio.common;

import javax.swing.JFrame;

/**
 * Fenêtre principale dont l'ouverture et la fermeture sont écrites dans le journal de l'application.
 */
public class LoggedFrame extends JFrame
{
	/** Fenêtre sans titre. */
	public LoggedFrame()
	{
		WindowLog.install(this);
	}
}
