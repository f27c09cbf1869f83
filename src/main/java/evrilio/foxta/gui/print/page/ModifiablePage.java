package evrilio.foxta.gui.print.page;

import evrilio.foxta.gui.print.block.Block;

/**
 * Page à laquelle l'utilisateur peut ajouter des blocs, par exemple des commentaires.
 */
public interface ModifiablePage extends Page
{
	/**
	 * @param bloc le bloc à ajouter à la page.
	 */
	void addBloc(Block bloc);

	/**
	 * @param bloc le bloc à retirer de la page.
	 */
	void removeBloc(Block bloc);
}
