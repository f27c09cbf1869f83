package evrilio.foxta.gui.print.configuration.panel;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * Panneau qui modifie un cliché d'impression.
 * 
 * @param <P> le type de cliché modifié.
 * @param <V> le type de variante du cliché.
 */
public interface ConfigurationPanel<P extends PrintShot<V>, V extends Variant<V>>
{
}
