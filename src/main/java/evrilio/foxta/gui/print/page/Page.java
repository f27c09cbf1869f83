package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.print.Printable;

import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

/**
 * Page A4 d'un document imprimé.<br>
 * Les coordonnées d'une page sont en pixels à 96 dpi (voir {@link PrintConstants#fromCmTodpi(double)}),
 * l'origine en haut à gauche de la feuille ; une page se dessine à l'écran à l'échelle voulue et
 * dans un document PDF en points.
 */
public interface Page extends Printable
{
	/** Orientation paysage (valeur de {@link #getOrientation()}). */
	int LANDSCAPE = 0;

	/** Orientation portrait (valeur de {@link #getOrientation()}). */
	int PORTRAIT = 1;

	/** Largeur d'une feuille A4 en paysage (29,7 cm). */
	int TOTAL_WIDTH_LANDSCAPE = (int) PrintConstants.fromCmTodpi(29.7);

	/** Hauteur d'une feuille A4 en paysage (21 cm). */
	int TOTAL_HEIGHT_LANDSCAPE = (int) PrintConstants.fromCmTodpi(21.0);

	/** Largeur d'une feuille A4 en portrait (21 cm). */
	int TOTAL_WIDTH_PORTRAIT = TOTAL_HEIGHT_LANDSCAPE;

	/** Hauteur d'une feuille A4 en portrait (29,7 cm). */
	int TOTAL_HEIGHT_PORTRAIT = TOTAL_WIDTH_LANDSCAPE;

	/**
	 * @return {@link #LANDSCAPE} (0) ou {@link #PORTRAIT} (1).
	 */
	int getOrientation();

	/**
	 * Dessine la feuille entière : fond, contenu et numéro de page.
	 * 
	 * @param g le contexte graphique.
	 * @param pageIndex l'indice de la page dans le document, à partir de 0.
	 * @param pageCount le nombre de pages du document.
	 * @param onScreen vrai pour l'aperçu, dessiné en coordonnées de page et droit ; faux pour le
	 *            PDF, dessiné en points sur une surface A4 paysage (une page portrait y est tournée
	 *            d'un quart de tour à droite, que le document PDF compense).
	 */
	void drawContent(Graphics2D g, int pageIndex, int pageCount, boolean onScreen);

	/**
	 * @param x abscisse dans la page.
	 * @param y ordonnée dans la page.
	 * 
	 * @return le bloc sous ce point, ou null.
	 */
	Block getBlocUnder(int x, int y);

	/**
	 * @param report le livre d'impression qui contient cette page.
	 */
	void setReport(Report report);
}
