package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * Fournit, pour un <code>PrintElement</code>, la boîte de dialogue qui configure ses pages.
 */
public interface ConfigurationProvider
{
	/**
	 * @return vrai si l'élément peut être configuré (le bouton "configurer" est alors affiché).
	 */
	boolean isConfigurable();

	/**
	 * @param element l'élément à configurer.
	 * 
	 * @return la boîte de dialogue de configuration de cet élément, ou null s'il n'y en a pas.
	 */
	ConfigurationDialog getConfigurationDialog(PrintElement element);
}
