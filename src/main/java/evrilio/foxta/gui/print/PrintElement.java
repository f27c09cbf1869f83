package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.page.Page;

/**
 * Élément imprimable proposé dans l'arbre de la <code>PrintWizard</code> : un nom et une suite de
 * <code>Page</code>s parcourue par un curseur, éventuellement configurable.
 */
public interface PrintElement
{
	/**
	 * @return le nom de cet élément, affiché dans l'arbre.
	 */
	String getName();

	/**
	 * @return le nombre de pages de cet élément.
	 */
	int getPagesCount();

	/**
	 * @return vrai s'il reste une page après la position courante.
	 */
	boolean hasNext();

	/**
	 * @return vrai s'il existe une page avant la position courante.
	 */
	boolean hasPrevious();

	/**
	 * Avance d'une page.
	 * 
	 * @return la page suivante, ou null s'il n'y en a plus.
	 */
	Page nextPage();

	/**
	 * Recule d'une page.
	 * 
	 * @return la page précédente, ou null s'il n'y en a pas.
	 */
	Page previousPage();

	/**
	 * Replace le curseur avant la première page.
	 */
	void rewind();

	/**
	 * Remplace les pages de cet élément.
	 * 
	 * @param pages les nouvelles pages.
	 */
	void setPages(Page[] pages);

	/**
	 * @return le <code>ConfigurationProvider</code> de cet élément (jamais null).
	 */
	ConfigurationProvider getConfigurationProvider();
}
