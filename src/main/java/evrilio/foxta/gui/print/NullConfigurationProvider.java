package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

/**
 * ConfigurationProvider signifiant que cet élément n'est pas configurable.
 */
public class NullConfigurationProvider implements ConfigurationProvider {

	/**
	 * @see ConfigurationProvider#isConfigurable()
	 */
	@Override
	public boolean isConfigurable() {
		// Returning false keeps the configure button hidden for elements that use this provider.
		return false;
	}

	/**
	 * @see ConfigurationProvider#getConfigurationDialog(PrintElement)
	 */
	@Override
	public ConfigurationDialog getConfigurationDialog(PrintElement element) {
		// Callers check for null and simply open no dialog.
		return null;
	}

}
