package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class B06Decoder extends Decoder {
	public static enum Codes {
		CODE_PROFONDEUR, CODE_TASSEMENT_PIEU, CODE_TASSEMENT_IMPOSE_SOL, CODE_EFFORT_PIEU, 
		CODE_FROTTEMENT_MOBILISE, CODE_CONTRAINTE_PIEU, CODE_EFFORT_SOL, CODE_CONTRAINTE_SOL, 
		CODE_FROTTEMENT_LIMITE, CODE_TASSEMENT_CALCULE_SOL, CODE_EFFORT_APPORTE, CODE_EFFORT_TOTAL, 
		CODE_SIGMA_0, CODE_SIGMA_MAX, CODE_COTATIONS
	}
	// Expression régulière d'une valeur numérique
	private static final String NUMBER = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
	private final String calculationTitle;//Nom du calcul
	/**
	 * Holds the two integers of the first data line; size 2 is enforced by the final check when
	 * rows exist.
	 */
	private final List2<Integer> _tab = (List2<Integer>) new SmartList<Integer>(2);//Les deux entiers de la première ligne de données
	private final List2<Double> _tabProfondeurs = (List2<Double>) new SmartList<Double>(); // Profondeurs
	private final List2<Double> _tabTassementPieu = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabTassementImposeSol = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabEffortNormalPieu = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabFrottementMobilise = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabContrainteNormalePieu = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabEffortNormalSol = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabContrainteVerticaleSol = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabFrottementLimite = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabTassementCalculeSol = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabPoidsTotalCouchesRapportees = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabPoidsTotalCouches = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabSigmaV0 = (List2<Double>) new SmartList<Double>();
	private final List2<Double> _tabSigmaVMax = (List2<Double>) new SmartList<Double>();
	/**
	 * Same length and order as the depth list, one value per data row.
	 */
	private final List2<Double>cotationsList;
	/**
	 * Filled only from 17-column lines, so its indices line up with the depths only when every row
	 * carries the effort code.
	 */
	private final List2<Integer> _tabPieuDepasseBorneSupEfforts = (List2<Integer>) new SmartList<Integer>();
	
	private final Date calculationDate; // Date du calcul
	/**
	 * Constructor
	 *
	 * @param inputStream
	 *
	 * @throws IOException 
	 */
	public B06Decoder(InputStream inputStream) throws IOException {
		cotationsList = (List2<Double>) new SmartList<Double>();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)); // On ouvre le fichier b06
		calculationTitle = br.readLine(); // On lit le titre séparément
		String dateline=br.readLine();
		calculationDate = smartParseDate(dateline); // On lit la date séparément
		// A missing second line leaves every list empty and the date taken from a null line; no
		// exception is raised.
		if (dateline==null)
			return; // S'il n'y a pas de date, le fichier est inexploitable
		String firstLine; // La première ligne de données donne des indications utiles sur le contenu du fichier
		// A file holding only a title and a date gives empty lists and an empty _tab.
		if ((firstLine = br.readLine()) == null)
			return; // S'il n'y a pas de données, on a rien à parser
		Pattern line = Pattern.compile(lineRegex(2)); // On commence par lire les deux entiers de la première ligne
		Matcher matcher = line.matcher(firstLine); // On essaie de lire dans la première ligne de données
		// The result of matches() is not checked; group(1) and group(2) below read this first line
		// as exactly two integers.
		matcher.matches(); // Dans tous les cas, il y a au moins deux chiffres, on ne fait pas le test
		_tab.add(smartParseInteger(matcher.group(1))); // On parse les deux entiers déjà lus
		_tab.add(smartParseInteger(matcher.group(2))); // On parse les deux entiers déjà lus
		String dataline;
		while ((dataline = br.readLine()) != null) { //On parcourt le tout
			// The 17-column form must be tried first: a 17-value line can never match the
			// 16-column pattern, while a 16-value line fails the 17-column one and falls through.
			Pattern pattern = Pattern.compile(lineRegex(17)); // Ligne avec la colonne optionnelle des efforts
			Matcher newKnownMatcher = pattern.matcher(dataline); // Puis on essaie d'interpréter la ligne
			if (!newKnownMatcher.matches()) {
				pattern = Pattern.compile(lineRegex(16)); // Ligne sans la colonne optionnelle des efforts
				newKnownMatcher = pattern.matcher(dataline); // Puis on essaie encore d'interpréter la ligne
				// Lines matching neither width, such as blank or header lines, are skipped
				// silently rather than rejected.
				if (!newKnownMatcher.matches())
					continue;
			}
			//On interprête les items
			_tabProfondeurs.add(-smartParseDouble(newKnownMatcher.group(2))); // Profondeur (signe inversé)
			_tabTassementPieu.add(smartParseDouble(newKnownMatcher.group(3))); // Déplacement
			_tabTassementImposeSol.add(smartParseDouble(newKnownMatcher.group(4))); // Déplacement
			_tabEffortNormalPieu.add(smartParseDouble(newKnownMatcher.group(5))); // Effort normal réel dans le pieu
			_tabFrottementMobilise.add(smartParseDouble(newKnownMatcher.group(6))); // Frottement mobilisé
			_tabContrainteNormalePieu.add(smartParseDouble(newKnownMatcher.group(7))); // Contrainte normale dans le pieu
			_tabEffortNormalSol.add(smartParseDouble(newKnownMatcher.group(8))); // Effort normal réel dans le sol
			_tabContrainteVerticaleSol.add(smartParseDouble(newKnownMatcher.group(9))); // Contrainte verticale dans le sol - CONTRAINTE NORMALE DANS LE SOL
			cotationsList.add(smartParseDouble(newKnownMatcher.group(10)));// Cotations
			_tabFrottementLimite.add(smartParseDouble(newKnownMatcher.group(11))); // Frottement limite
			_tabTassementCalculeSol.add(smartParseDouble(newKnownMatcher.group(12)));// Tassement calculé
			_tabPoidsTotalCouchesRapportees.add(smartParseDouble(newKnownMatcher.group(13))); //Poids total des couches rapportées
			_tabPoidsTotalCouches.add(smartParseDouble(newKnownMatcher.group(14))); //Poids total des couches
			_tabSigmaV0.add(smartParseDouble(newKnownMatcher.group(15))); // Sigma_v0
			_tabSigmaVMax.add(smartParseDouble(newKnownMatcher.group(16))); // Sigma_v_max
			try {
				// A 16-column match has no group 17, so Matcher.group(17) throws
				// IndexOutOfBoundsException; the catch below turns that into "no effort code" and
				// this list is then shorter than the others.
				_tabPieuDepasseBorneSupEfforts.add(smartParseInteger(newKnownMatcher.group(17))); // Si le pieu dépasse les bornes d'effort
			}
			catch (IndexOutOfBoundsException indexOutOfBoundsException) {}// Présence du codeEfforts optionnel
		}
		br.close();
		// Et une vérification finale
		if (// Le nombre de profondeurs et les tailles de toutes les autres listes doivent être les mêmes
			!(_tabProfondeurs.size() == _tabTassementPieu.size() &&
			_tabProfondeurs.size() == _tabTassementImposeSol.size() &&
			_tabProfondeurs.size() == _tabEffortNormalPieu.size() &&
			_tabProfondeurs.size() == _tabFrottementMobilise.size() &&
			_tabProfondeurs.size() == _tabContrainteNormalePieu.size() &&
			_tabProfondeurs.size() == _tabEffortNormalSol.size() &&
			_tabProfondeurs.size() == _tabContrainteVerticaleSol.size() &&
			_tabProfondeurs.size() == _tabFrottementLimite.size() &&
			_tabProfondeurs.size() == _tabTassementCalculeSol.size() &&
			_tabProfondeurs.size() == _tabPoidsTotalCouchesRapportees.size() &&
			_tabProfondeurs.size() == _tabPoidsTotalCouches.size()) ||
			!((_tabProfondeurs.isEmpty()) || // Et, s'il y a des données, le tableau doit être de dimension (2)
			(_tab.size() == 2))) // Si l'une de ces conditions n'est pas remplie, il manque des informations : on provoque une exception
				throw new IOException(
						"Missing data. One of the arrays has a wrong dimension : \n" + 
						" - Profondeur                     : " + _tabProfondeurs.size() + " \n" + 
						" - Tassement pieu                 : " + _tabTassementPieu.size() + " \n" + 
						" - Tassement imposé du sol        : " + _tabTassementImposeSol.size() + "\n" +
						" - Frottement mobilisé            : " + _tabFrottementMobilise.size() + "\n" +
						" - Contraintes pieu               : " + _tabContrainteNormalePieu.size() + "\n" +
						" - Efforts normaux sol            : " + _tabEffortNormalSol.size() + " \n" + 
						" - Contraintes verticales sol     : " + _tabContrainteVerticaleSol.size() + " \n" + 
						" - Frottement limite              : " + _tabFrottementLimite.size() + " \n" + 
						" - Tassement calculé sol          : " + _tabTassementCalculeSol.size() + " \n" + 
						" - Poids total couches rapoprtées : " + _tabPoidsTotalCouchesRapportees.size() + " \n" + 
						" - Poids total des couches        : " + _tabPoidsTotalCouches.size() + " \n" + 
						" - Tableau                        : " + _tab.size() + "/2 \n"
					);
	}//Constructeur
	/**
	 * Construit l'expression régulière d'une ligne de valeurs séparées par des blancs
	 *
	 * @param columns Nombre de valeurs de la ligne
	 * @return L'expression régulière correspondante
	 */
	private static String lineRegex(int columns) {
		// Builds "\s*N(\s+N){columns-1}\s*" with N the capturing number pattern, so group i is the
		// i-th value; for 3 columns that gives groups 1 to 3.
		StringBuilder regex = new StringBuilder("\\s*").append(NUMBER);
		for (int i = 1; i < columns; i++)
			regex.append("\\s+").append(NUMBER);
		return regex.append("\\s*").toString();
	}
	/**
	 * En fonction du code de variable, renvoie la bonne liste
	 * 
	 * @param variableCode Code d'identification de la variable
	 * @return Liste correspondante, ou null si le code n'est pas reconnu
	 * @see #_tabProfondeurs
	 * @see #_tabTassementPieu
	 * @see #_tabTassementImposeSol
	 * @see #_tabEffortNormalPieu
	 * @see #_tabFrottementMobilise
	 */
	public List2<Double> get(Codes variableCode) {
		// Returns the live list, not a copy, so callers see and can alter the decoded data.
		if (variableCode == Codes.CODE_PROFONDEUR)
			return _tabProfondeurs;
		else if (variableCode == Codes.CODE_TASSEMENT_PIEU)
			return _tabTassementPieu;
		else if (variableCode == Codes.CODE_TASSEMENT_IMPOSE_SOL)
			return _tabTassementImposeSol;
		else if (variableCode == Codes.CODE_EFFORT_PIEU) // Effort normal réel
			return _tabEffortNormalPieu;
		else if (variableCode == Codes.CODE_FROTTEMENT_MOBILISE)
			return _tabFrottementMobilise;
		else if (variableCode == Codes.CODE_CONTRAINTE_PIEU) // Contrainte normale réelle
			return _tabContrainteNormalePieu;
		else if (variableCode == Codes.CODE_EFFORT_SOL)
			return _tabEffortNormalSol;
		else if (variableCode == Codes.CODE_CONTRAINTE_SOL) // Contrainte verticale dans le sol
			return _tabContrainteVerticaleSol;
		else if (variableCode == Codes.CODE_FROTTEMENT_LIMITE) // Frottement limite
			return _tabFrottementLimite;
		else if (variableCode == Codes.CODE_TASSEMENT_CALCULE_SOL)
			return _tabTassementCalculeSol;
		else if (variableCode == Codes.CODE_EFFORT_APPORTE) // Poids total des couches rapportées
			return _tabPoidsTotalCouchesRapportees;
		else if (variableCode == Codes.CODE_EFFORT_TOTAL) // Poids total des couches
			return _tabPoidsTotalCouches;
		else if (variableCode == Codes.CODE_SIGMA_0)// Sigma_v0
			return _tabSigmaV0;
		else if (variableCode == Codes.CODE_SIGMA_MAX)//sigma_v_max
			return _tabSigmaVMax;
		else if (variableCode == Codes.CODE_COTATIONS)
			return cotationsList;
		else
			return null;
	}//get(Codes variableCode)
	/**
	 * 0 is the only recognised table code; any other value yields null.
	 */
	public List2<Integer> get(int t_codeTableau) {
		if(t_codeTableau==0)
			return _tabPieuDepasseBorneSupEfforts;
		else
			return null;
	}
	/**
	 * Returns the date of the calculation
	 *
	 * @return The date of the calculation
	 */
	public Date getCalculationDate() {
		// May be whatever smartParseDate returns for a missing or unparsable line.
		return calculationDate;
	}//getCalculationDate()
	public String getCalculationTitle() {
		// Raw first line of the file, not trimmed, and null for an empty stream.
		return calculationTitle;
	}//getCalculationTitle
}
