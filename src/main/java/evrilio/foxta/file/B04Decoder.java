package evrilio.foxta.file;

import java.io.InputStream;

import evrilio.common.List2;

/**
 * Decodeur du fichier B04
 * 
 */
public class B04Decoder extends Decoder {

	public static final String CODE_POINTS_FROTTEMENT = "CODE_POINTS_FROTTEMENT";
	public static final String CODE_POINTS_EFFORT_POINTE = "CODE_POINTS_EFFORT_POINTE";

	/**
	 * Constructeur
	 * 
	 * @param inputStream
	 *            Flux de donnees
	 */
	public B04Decoder(InputStream inputStream) {
	}

	/**
	 * Fourni la donnee correspondant au type d'etat specifie
	 * 
	 * @param datatype
	 *            Type de l'etat
	 * @return Les donnees
	 */
	public List2<Integer> get(int datatype) {
		// No integer data exists for B04; always null.
		return null;
	}

	/**
	 * Fourni la donnee correspondant a l'etat de doublet d'un calcul tridim
	 * 
	 * @param datatype
	 *            Type
	 * @return Les donnees
	 */
	public List2<Double[]> get(String datatype) {
		// Keys are compared by reference, so only these two constants match; any other string
		// gives null.
		if (datatype == CODE_POINTS_FROTTEMENT) {
			return _tabPointsFrottement;
		} else if (datatype == CODE_POINTS_EFFORT_POINTE) {
			return _tabPointsEffortsPointe;
		} else {
			return null;
		}
	}

	/**
	 * Never assigned in the constructor, so get returns null for both keys.
	 */
	private List2<Double[]> _tabPointsFrottement;
	private List2<Double[]> _tabPointsEffortsPointe;

}
