/*
 * Part of the stand-in for the maker's logged windows (LoggedDialog, LoggedFrame, LoggedWindow).
 */
package evrilio.common;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Écrit dans le journal l'ouverture et la fermeture d'une fenêtre.
 */
final class WindowLog extends WindowAdapter
{
	private WindowLog()
	{
	}

	/** Fait journaliser les ouvertures et fermetures de la fenêtre. */
	static void install(final Window window)
	{
		window.addWindowListener(new WindowLog());
	}

	@Override
	public void windowOpened(final WindowEvent event)
	{
		Common.getLogger().debug("Window opened: " + describe(event.getWindow()));
	}

	@Override
	public void windowClosed(final WindowEvent event)
	{
		Common.getLogger().debug("Window closed: " + describe(event.getWindow()));
	}

	private static String describe(final Window window)
	{
		final String title = window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : null;
		return window.getClass().getName() + (title == null ? "" : " \"" + title + "\"");
	}
}
