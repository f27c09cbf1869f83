package evrilio.foxta.file;

/**
 * Un ensemble de décodeurs, retrouvés par leur classe.
 */
public interface DecoderSet {

	/**
	 * Retourne le premier décodeur de la classe spécifiée (ou d’une sous-classe), ou null s’il n’y
	 * en a pas.
	 */
	<D extends Decoder> D getDecoder(Class<D> clazz);

	/**
	 * Indique si cet ensemble contient un décodeur de la classe spécifiée.
	 */
	boolean contains(Class<? extends Decoder> clazz);

	/**
	 * Indique si cet ensemble ne contient aucun décodeur.
	 */
	boolean isEmpty();

}
