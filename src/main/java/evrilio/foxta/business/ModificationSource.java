package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;

/**
 * Decides, per variant, whether a change invalidates that variant's result files.
 */
public interface ModificationSource {

	/**
	 * Indique s'il faut supprimer les fichiers de resultats
	 * 
	 * @return Vrai s'il faut les supprimer, sinon faux.
	 */
	public boolean shouldRemoveResultFiles(Variant<?> variant);
}
