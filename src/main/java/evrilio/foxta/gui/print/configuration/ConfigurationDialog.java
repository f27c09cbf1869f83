package evrilio.foxta.gui.print.configuration;

import java.awt.image.ImageObserver;

/**
 * Boîte de dialogue qui configure les pages d'un <code>PrintElement</code>. Elle sert aussi
 * d'observateur aux vignettes des clichés qu'elle affiche.
 */
public interface ConfigurationDialog extends ImageObserver
{
	/**
	 * @param visible vrai pour afficher la boîte de dialogue.
	 */
	void setVisible(boolean visible);
}
