/*
 * Parses the B05 text file into seven parallel lists of doubles, holding one value per data line
 * for each quantity. The constructor skips two header lines, reads a third line expected to hold
 * two integers, then reads every remaining line as an index followed by seven decimals. After
 * reading, it checks that all seven lists have the same length. get(String) then hands out a list
 * by its string code, and get(int) always returns null.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * Decodeur du fichier B05
 * 
 */
public class B05Decoder extends Decoder {

	public static final String CODE_TASSEMENT_DALLAGE = "CODE_TASSEMENT_DALLAGE";
	public static final String CODE_RESULTANTE_MAILLE = "CODE_RESULTANTE_MAILLE";
	public static final String CODE_RESULTANTE_PIEU = "CODE_RESULTANTE_PIEU";
	public static final String CODE_RESULTANTE_SOL = "CODE_RESULTANTE_SOL";
	public static final String CODE_CONTRAINTE_MAILLE = "CODE_CONTRAINTE_MAILLE";
	public static final String CODE_CONTRAINTE_PIEU = "CODE_CONTRAINTE_PIEU";
	public static final String CODE_CONTRAINTE_SOL = "CODE_CONTRAINTE_SOL";

	/**
	 * Constructeur
	 * 
	 * @param inputStream
	 *            Flux de donnees
	 * @throws IOException
	 */
	public B05Decoder(InputStream inputStream) throws IOException {

		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		// The first two lines are discarded unread. With fewer than three lines the constructor
		// returns with all lists empty, since the lists are created by field initialisers that run
		// before this body.
		br.readLine();
		br.readLine();
		String ligne = br.readLine();
		if (ligne == null) {
			return;
		}
		Pattern firstLinePattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
		Matcher matchFirstLine = firstLinePattern.matcher(ligne);
		matchFirstLine.matches();
		String dataRegex = "\\s*(\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s*";
		Pattern dataRegexPattern = Pattern.compile(dataRegex);
		// Each line is expected to match dataRegex: plain decimals with digits on both sides of
		// the point and no exponent. Because group() is only valid after a successful match, a
		// line that does not match, a blank one included, makes it throw IllegalStateException.
		while ((ligne = br.readLine()) != null) {
			Matcher matcher = dataRegexPattern.matcher(ligne);
			matcher.matches();
			// le groupe 1 (numero de ligne) est ignore
			int i = 1;
			// i starts at 1 and is pre-incremented, so the reads take groups 2 to 8 in order. For
			// "3  0.12  -4.50 ..." _tabTassementDallage gets 0.12 and _tabResultanteMaille gets
			// -4.50, and the leading 3 is dropped.
			_tabTassementDallage.add(Double.parseDouble(matcher.group(++i)));
			_tabResultanteMaille.add(smartParseDouble(matcher.group(++i)));
			_tabResultantePieu.add(smartParseDouble(matcher.group(++i)));
			_tabResultanteSol.add(smartParseDouble(matcher.group(++i)));
			_tabContrainteMaille.add(smartParseDouble(matcher.group(++i)));
			_tabContraintePieu.add(smartParseDouble(matcher.group(++i)));
			_tabContrainteSol.add(smartParseDouble(matcher.group(++i)));
		}
		br.close();
		// Each loop pass adds one value to every list, and this chain requires all seven sizes to
		// agree; the message reports each count.
		if (_tabTassementDallage.size() != _tabResultanteMaille.size()
				|| _tabResultanteMaille.size() != _tabResultantePieu.size()
				|| _tabResultantePieu.size() != _tabResultanteSol.size()
				|| _tabResultanteSol.size() != _tabContrainteMaille.size()
				|| _tabContrainteMaille.size() != _tabContraintePieu.size()
				|| _tabContraintePieu.size() != _tabContrainteSol.size()
				|| _tabContrainteSol.size() != _tabTassementDallage.size()) {
			throw new IOException("Missing data. One of the arrays has a wrong dimension : \n"
					+ " - Tassement du dallage                    : " + _tabTassementDallage.size() + " \n"
					+ " - R\u00e9sultante verticale de la maille       : " + _tabResultanteMaille.size() + " \n"
					+ " - R\u00e9sultante verticale \u00e0 l\u2019aplomb du pieu : " + _tabResultantePieu.size() + "\n"
					+ " - R\u00e9sultante verticale \u00e0 l\u2019aplomb du sol  : " + _tabResultanteSol.size() + "\n"
					+ " - Contrainte moyenne sur la maille        : " + _tabContrainteMaille.size() + "\n"
					+ " - Contrainte moyenne \u00e0 l\u2019aplomb du pieu   : " + _tabContraintePieu.size() + " \n"
					+ " - Contrainte moyenne \u00e0 l\u2019aplomb du sol    : " + _tabContrainteSol.size() + " \n");
		}
	}

	/**
	 * Fourni la donnee correspondant au type d'etat specifie
	 * 
	 * @param datatype
	 *            Type de l'etat
	 * @return Les donnees
	 */
	public List2<Integer> get(int datatype) {
		return null;
	}

	/**
	 * Fourni la donnee correspondant a l'etat de doublet d'un calcul tridim
	 * 
	 * @param datatype
	 *            Type
	 * @return Les donnees
	 */
	public List2<Double> get(String datatype) {
		// Keys are compared with ==, so only the constant objects above or equal string literals
		// match. Other strings and null give null.
		if (datatype == CODE_TASSEMENT_DALLAGE) {
			return _tabTassementDallage;
		} else if (datatype == CODE_RESULTANTE_MAILLE) {
			return _tabResultanteMaille;
		} else if (datatype == CODE_RESULTANTE_PIEU) {
			return _tabResultantePieu;
		} else if (datatype == CODE_RESULTANTE_SOL) {
			return _tabResultanteSol;
		} else if (datatype == CODE_CONTRAINTE_MAILLE) {
			return _tabContrainteMaille;
		} else if (datatype == CODE_CONTRAINTE_PIEU) {
			return _tabContraintePieu;
		} else if (datatype == CODE_CONTRAINTE_SOL) {
			return _tabContrainteSol;
		} else {
			return null;
		}
	}

	/**
	 * Each list is final and is returned as the same object by get(String), so a caller's changes
	 * show up in the decoder. The raw casts convert SmartList to List2<Double> without a type
	 * check.
	 */
	private final List2<Double> _tabTassementDallage = (List2) new SmartList();
	private final List2<Double> _tabResultanteMaille = (List2) new SmartList();
	private final List2<Double> _tabResultantePieu = (List2) new SmartList();
	private final List2<Double> _tabResultanteSol = (List2) new SmartList();
	private final List2<Double> _tabContrainteMaille = (List2) new SmartList();
	private final List2<Double> _tabContraintePieu = (List2) new SmartList();
	private final List2<Double> _tabContrainteSol = (List2) new SmartList();

}
