package evrilio.foxta.gui.print;

/**
 * Objet utilisateur d'une feuille de l'arbre de la <code>PrintWizard</code> : un
 * <code>PrintElement</code> et l'état de sa case à cocher.
 */
public class CheckBoxNode
{
	/**
	 * Élément représenté par ce noeud.
	 */
	private final PrintElement printElement;

	/**
	 * Vrai si l'élément est coché, donc imprimé.
	 */
	private final boolean selected;

	/**
	 * @param printElement l'élément représenté.
	 * @param selected vrai si l'élément est coché.
	 */
	public CheckBoxNode(PrintElement printElement, boolean selected)
	{
		this.printElement = printElement;
		// The check state cannot change on a node; another state means a new node.
		this.selected = selected;
	}

	/**
	 * @return l'élément représenté par ce noeud.
	 */
	public PrintElement getPrintElement()
	{
		return printElement;
	}

	/**
	 * @return vrai si l'élément est coché.
	 */
	public boolean isSelected()
	{
		return selected;
	}

	/**
	 * @return le texte de la case à cocher : le nom de l'élément.
	 */
	public String getText()
	{
		// A node without an element shows empty text rather than failing when the tree draws it.
		return printElement == null ? "" : printElement.getName();
	}
}
