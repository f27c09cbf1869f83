package evrilio.foxta.gui.print.block;

/**
 * Remplace l'intitulé d'une colonne d'un tableau imprimé (voir {@link TableBlock}).
 */
public interface HeaderReplacer
{
	/**
	 * @param originalHeaderName l'intitulé donné par le modèle du tableau.
	 * 
	 * @return l'intitulé à imprimer, ou null pour garder l'intitulé d'origine.
	 */
	String getReplacementStringFor(String originalHeaderName);
}
