package evrilio.foxta.file;

import java.io.IOException;

/**
 * Signale une erreur lors du décodage d’un fichier.
 */
public class DecodingException extends IOException {
	
	/**
	 * Construit une exception avec le message spécifié et la ligne qui a provoqué l’erreur.
	 * 
	 * @param message
	 *            le message d’erreur
	 * @param line
	 *            la ligne ayant provoqué l’erreur
	 */
	public DecodingException(final String message, final String line) {
		// The # marks delimit the line so that leading and trailing spaces stay visible in the
		// message.
		super(message + (line == null || line.isEmpty() ? " in an empty or null line" : " in the line=#" + line + "#"));
	}
	
}
