package evrilio.foxta.file;

/**
 * Décodeur d’un fichier de données importé (fichier d’entrée d’un noyau ou d’une version
 * antérieure) : tout le travail est fait par un moteur de type E, qui sait aussi lire un extrait
 * de fichier (voir {@link FXTDecoder}).
 *
 * @param <E>  le type du moteur de décodage
 */
public abstract class OldFileDecoder<E extends DecoderEngine> extends Decoder {

	protected OldFileDecoder() {
	}

}
