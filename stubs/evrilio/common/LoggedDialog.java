/*
 * Stand-in for the maker's logged dialog (evrilio.common.LoggedDialog, not served), written from
 * its users in the first commit.
 */
package evrilio.common;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Boîte de dialogue dont l'ouverture et la fermeture sont écrites dans le journal de l'application.
 */
public class LoggedDialog extends JDialog
{
	/** Boîte non modale sans titre. */
	public LoggedDialog(final Window owner)
	{
		this(owner, null, false);
	}

	/** Boîte titrée, modale si modal est vrai. */
	public LoggedDialog(final Window owner, final String title, final boolean modal)
	{
		super(owner, title, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		WindowLog.install(this);
	}
}
