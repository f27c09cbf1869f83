package evrilio.foxta.business.interactiondiagram;

/**
 * Exception émise lorsque les résultats nécessaires au calcul d'une valeur de
 * critère ne sont pas disponibles.
 */
public class ResultsUnavailableException extends Exception {
	/**
	 * Only a cause can be supplied, so the message comes from the wrapped exception.
	 */
	public ResultsUnavailableException(Throwable cause) {
		super(cause);
	}
}
