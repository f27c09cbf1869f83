package evrilio.foxta.gui.print;

import java.awt.Font;

/**
 * Contient les constantes et conversions liées à l'impression.
 */
public final class PrintConstants {

	/**
	 * Constructeur privé (interdit toute construction).
	 */
	private PrintConstants() {
		// Interdit toute instanciation.
	}

	/**
	 * Nombre de pixel dans un pouce.
	 */
	private static final int DOT_PER_INCH = 96 ;

	/**
	 * Nombre de point dans un pouce.
	 */
	private static final int DOT_PER_INCH_72 = 72 ;

	/**
	 * Nombre centimètre dans un pouce.
	 */
	private static final double CM_PER_INCH = (double)2.54 ;

	/**
	 * Convertit un nombre en centimètres en un nombre en pixels à 96 dpi
	 * (le facteur de conversion est tronqué à l'entier).
	 * 
	 * @param cm le nombre en centimètres à convertir.
	 * 
	 * @return le nombre de pixels correspondant à un nombre en centimètres.
	 */
	public static double fromCmTodpi(double cm) {
		// The factor 96/2.54 ≈ 37.8 is cut down to 37 before multiplying, so 2 cm gives 74 and not
		// about 75.6.
		return (int) (DOT_PER_INCH / CM_PER_INCH) * cm ;
	}

	/**
	 * Convertit un nombre en centimètres en un nombre en pixels à 72 dpi
	 * (le facteur de conversion est tronqué à l'entier).
	 * 
	 * @param cm le nombre en centimètres à convertir.
	 * 
	 * @return le nombre de pixels correspondant à un nombre en centimètres.
	 */
	public static double fromCm72dpi(double cm) {
		// The factor 72/2.54 ≈ 28.35 is cut down to 28, so 10 cm gives 280 and not about 283.5.
		return (int) (DOT_PER_INCH_72 / CM_PER_INCH) * cm ;
	}

	/**
	 * Détermine l'utilisation de la police Arial pour le petit texte.
	 */
	public static final Font ARIAL_PLAIN_7 = new Font("Arial", Font.PLAIN, 7) ;
	
	/**
	 * Détermine l'utilisation de la police Arial pour le titre.
	 */
	public static final Font ARIAL_GRAS_15 = new Font("Arial", Font.BOLD, 15) ;
	
	/**
	 * Détermine l'utilisation de la police Arial pour le texte courant.
	 */
	public static final Font ARIAL_PLAIN_10 = new Font("Arial", Font.PLAIN, 10) ;
	
	/**
	 * Détermine l'utilisation de la police Arial en gras pour le texte courant.
	 */
	public static final Font ARIAL_GRAS_10 = new Font("Arial", Font.BOLD, 10) ;
	
	/**
	 * Détermine une police simple utilisé pour des consoles.
	 */
	public static final Font CONSOLE_PLAIN_9 = new Font("Monospaced", Font.PLAIN, 9) ;

}
