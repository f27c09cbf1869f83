/*
 * Serves stored result tables of a B02 file by key. get(int) maps the single integer code to a
 * list of Integer, and get(String) maps eleven string codes to lists of Double arrays. Both
 * lookups return null for a key they do not recognise, so callers must handle null.
 */
package evrilio.foxta.file;

import java.io.InputStream;

import evrilio.common.List2;

/**
 * Decodeur du fichier B02
 * 
 */
public class B02Decoder extends Decoder {

	public static final String CODE_TASSEMENT_PIEU = "CODE_TASSEMENT_PIEU";
	public static final String CODE_TASSEMENT_IMPOSE_SOL = "CODE_TASSEMENT_IMPOSE_SOL";
	public static final String CODE_EFFORT_NORMAL_PIEU = "CODE_EFFORT_NORMAL_PIEU";
	public static final String CODE_FROTTEMENT_MOBILISE = "CODE_FROTTEMENT_MOBILISE";
	public static final String CODE_CONTRAINTE_NORMALE_PIEU = "CODE_CONTRAINTE_NORMALE_PIEU";
	public static final String CODE_EFFORT_NORMAL_SOL = "CODE_EFFORT_NORMAL_SOL";
	public static final String CODE_CONTRAINTE_VERTICALE_SOL = "CODE_CONTRAINTE_VERTICALE_SOL";
	public static final String CODE_FROTTEMENT_LIMITE = "CODE_FROTTEMENT_LIMITE";
	public static final String CODE_TASSEMENT_CALCULE_SOL = "CODE_TASSEMENT_CALCULE_SOL";
	public static final String CODE_POIDS_TOTAL_COUCHES_RAPPORTEES = "CODE_POIDS_TOTAL_COUCHES_RAPPORTEES";
	public static final String CODE_POIDS_TOTAL_COUCHES = "CODE_POIDS_TOTAL_COUCHES";

	/**
	 * Integer state code accepted by get(int). It is the only value that yields a list there;
	 * every other int gives null.
	 */
	public static final int CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT = 0;

	/**
	 * Constructeur
	 * 
	 * @param inputStream
	 *            Flux de donnees
	 */
	public B02Decoder(InputStream inputStream) {
	}

	/**
	 * Fourni la donnee correspondant au type d'etat specifie
	 * 
	 * @param datatype
	 *            Type de l'etat
	 * @return Les donnees
	 */
	public List2<Integer> get(int datatype) {
		if (datatype == CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT) {
			return _tabPieuDepasseBorneSupEfforts;
		} else {
			return null;
		}
	}

	/**
	 * Fourni la donnee correspondant a l'etat de doublet d'un calcul tridim
	 * 
	 * @param datatype
	 *            Type
	 * @return Les donnees
	 */
	public List2<Double[]> get(String datatype) {
		// Keys are compared with ==, so only the constant String objects declared above, or equal
		// literals that Java interns, will match. An equal string built at runtime, for example by
		// concatenation or read from input, falls through to null.
		if (datatype == CODE_TASSEMENT_PIEU) {
			return _tabTassementPieu;
		} else if (datatype == CODE_TASSEMENT_IMPOSE_SOL) {
			return _tabTassementImposeSol;
		} else if (datatype == CODE_EFFORT_NORMAL_PIEU) {
			return _tabEffortNormalPieu;
		} else if (datatype == CODE_FROTTEMENT_MOBILISE) {
			return _tabFrottementMobilise;
		} else if (datatype == CODE_CONTRAINTE_NORMALE_PIEU) {
			return _tabContrainteNormalePieu;
		} else if (datatype == CODE_EFFORT_NORMAL_SOL) {
			return _tabEffortNormalSol;
		} else if (datatype == CODE_CONTRAINTE_VERTICALE_SOL) {
			return _tabContrainteVerticaleSol;
		} else if (datatype == CODE_FROTTEMENT_LIMITE) {
			return _tabFrottementLimite;
		} else if (datatype == CODE_TASSEMENT_CALCULE_SOL) {
			return _tabTassementCalculeSol;
		} else if (datatype == CODE_POIDS_TOTAL_COUCHES_RAPPORTEES) {
			return _tabPoidsTotalCouchesRapportees;
		} else if (datatype == CODE_POIDS_TOTAL_COUCHES) {
			return _tabPoidsTotalCouches;
		} else {
			// Reached for null and for any key other than the eleven constants.
			return null;
		}
	}

	/**
	 * Each table is returned as is by get(String), so callers share the same list object held
	 * here.
	 */
	private List2<Double[]> _tabTassementPieu;
	private List2<Double[]> _tabTassementImposeSol;
	private List2<Double[]> _tabEffortNormalPieu;
	private List2<Double[]> _tabFrottementMobilise;
	private List2<Double[]> _tabContrainteNormalePieu;
	private List2<Double[]> _tabEffortNormalSol;
	private List2<Double[]> _tabContrainteVerticaleSol;
	private List2<Double[]> _tabFrottementLimite;
	private List2<Double[]> _tabTassementCalculeSol;
	private List2<Double[]> _tabPoidsTotalCouchesRapportees;
	private List2<Double[]> _tabPoidsTotalCouches;
	/**
	 * The only table typed by Integer, reachable solely through get(int) with
	 * CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT.
	 */
	private List2<Integer> _tabPieuDepasseBorneSupEfforts;

}
