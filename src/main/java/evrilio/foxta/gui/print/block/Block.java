package evrilio.foxta.gui.print.block;

import java.awt.Graphics2D;

/**
 * Bloc positionné sur une page : il se dessine, se sélectionne et se déplace à la souris.<br>
 * Les coordonnées sont celles de la page (voir <code>Page</code>).
 */
public interface Block
{
	/** @return le nom affiché du bloc. */
	String getNom();

	/** @return la position horizontale du bloc. */
	int getX();

	/** @return la position verticale du bloc. */
	int getY();

	/** @param x la nouvelle position horizontale du bloc. */
	void setX(int x);

	/** @param y la nouvelle position verticale du bloc. */
	void setY(int y);

	/** @return la largeur du bloc. */
	int getWidth();

	/** @return la hauteur du bloc. */
	int getHeight();

	/** @return vrai si le bloc est sélectionné. */
	boolean isSelected();

	/** @param selected vrai pour sélectionner le bloc. */
	void setSelected(boolean selected);

	/**
	 * @param x abscisse dans la page.
	 * @param y ordonnée dans la page.
	 * 
	 * @return vrai si le point est dans le bloc.
	 */
	boolean contains(int x, int y);

	/**
	 * Dessine le bloc à sa position.
	 * 
	 * @param g2 le contexte graphique de la page.
	 */
	void dessineBloc(Graphics2D g2);
}
