package evrilio.foxta.file;

/**
 * Constantes communes aux décodeurs et aux encodeurs, qui l’implémentent ; aucune n’est utilisée
 * à ce jour.
 */
public interface CodecConstants {
}
