package evrilio.foxta.gui.print.page;

/**
 * Disposition des graphes d'une {@link CurvePage} : nombre d'images côte à côte sur une page en
 * paysage.
 */
public enum Format
{
	/** Une seule image, sur toute la largeur. */
	UNE_IMAGE,
	/** Deux images côte à côte. */
	DEUX_EN_LONG,
	/** Trois images côte à côte. */
	TROIS_EN_LONG,
	/** Quatre images côte à côte. */
	QUATRE_EN_LONG
}
