package evrilio.foxta.file;

/**
 * Marque le moteur d’un {@link OldFileDecoder} : la classe qui lit réellement le fichier, dans son
 * constructeur, et remplit les études qu’il décrit.
 */
public interface DecoderEngine {
}
