/*
 * Parses a whitespace-separated result file into six lists by matching each trimmed line against a
 * sequence of regular expressions, one per block. When a line fails the current pattern, the
 * parser moves to the next pattern, so the blocks must appear strictly in order and none may be
 * empty. The blocks are: four-number lines whose first value goes to P & N, then six-, seven- and
 * four-column rows of doubles, then single integers for nX & nY, then eight-column smoothed rows.
 * The constructor reads and validates the whole stream, and the get overloads then return the
 * filled lists by code.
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

public class TasplaqSCIDecoder extends Decoder {
	/**
	 * These are codes for get(int), not block indices: CODE_XY (1) returns the nX & nY list, not
	 * the block-1 rows.
	 */
	public static final int		CODE_NP						= 0;
	public static final int		CODE_XY						= 1;

	/**
	 * get(String) compares these strings by reference, so callers must pass these constants rather
	 * than equal strings built elsewhere.
	 */
	public static final String	CODE_FLECHES				= "CODE_FLECHES";
	public static final String	CODE_INTEGRATION			= "CODE_INTEGRATION";
	public static final String	CODE_INFOS_SOL				= "CODE_INFOS_SOL";
	public static final String	CODE_RESULTATS_LISSES		= "CODE_RESULTATS_LISSES";

	/**
	 * Each number has an optional minus, at most one digit before the point, a fraction and a
	 * required exponent, or is Infinity or NaN; "-1.5E+02" and ".25E-03" match, "12.5E+00" does
	 * not.
	 */
	private static final String[]	TAB_LIGNES					= {
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
			"\\s*(\\d+)\\s*",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" };
	/**
	 * Gives the number of capture groups read for each pattern, aligned by index with TAB_LIGNES;
	 * the double-row path never uses entries 0 and 4.
	 */
	private static final int[]		TAB_NB_GROUPES			= { 1, 6, 7, 4, 1,
			8												};
	
	private final List2<Integer>			_np							= new SmartList<Integer>();
	private final List2<Double[]>			_tabFleches					= new SmartList<Double[]>();
	private final List2<Double[]>			_tabIntegration				= new SmartList<Double[]>();
	private final List2<Double[]>			_tabInfosSol				= new SmartList<Double[]>();
	private final List2<Integer>			_nXnY						= new SmartList<Integer>();
	private final List2<Double[]>			_tabLisses					= new SmartList<Double[]>();

	public TasplaqSCIDecoder(InputStream file) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(file));
		String text = null;
		int indexLigne = 0;
		Pattern pattern = Pattern.compile(TAB_LIGNES[indexLigne]);

		while((text = in.readLine()) != null) {
			Matcher matcher = pattern.matcher(text.trim());
			// Only one step forward is tried, so a line that matches neither the current pattern
			// nor the next one raises an IOException.
			if(!matcher.matches()) {
				indexLigne++;
				pattern = Pattern.compile(TAB_LIGNES[indexLigne]);
				matcher = pattern.matcher(text.trim());
				if(!matcher.matches()) { throw new IOException("Problem with line : " + text); }
			}

			List2 tab;
			// Blocks 0 (P & N) and 4 (nX & nY) hold integers, the others rows of doubles
			if(indexLigne == CODE_NP || indexLigne == 4) {
				if(indexLigne == CODE_NP) {
					// Only the first of the four captured numbers is kept, parsed with
					// smartParseInteger.
					_np.add(Integer.valueOf(smartParseInteger(matcher.group(1))));
				}
				else {
					// group(0) is the whole match; because the line was trimmed, it holds only the
					// digits.
					_nXnY.add(Integer.valueOf(Integer.parseInt(matcher.group(0))));
				}

			}
			else {
				if(indexLigne == 1) tab = _tabFleches;
				else
					if(indexLigne == 2) tab = _tabIntegration;
					else
						if(indexLigne == 3) tab = _tabInfosSol;
						else tab = _tabLisses;

				// Each line gets a new array sized by the block's column count, so rows never
				// share storage.
				Double[] sub = new Double[TAB_NB_GROUPES[indexLigne]];
				for(int i = 0; i < TAB_NB_GROUPES[indexLigne]; i++)
					sub[i] = smartParseDouble(matcher.group(i + 1));
				tab.add(sub);
			}

		}

		// Closing the reader also closes the stream that was passed in. The check below requires
		// exactly two P & N values, exactly two nX & nY values and at least one row in each table,
		// so a file that ends early passes the loop but fails there.
		in.close();

		// Vérification de la lecture correcte du fichier
		if((_np.size() != 2) || _tabFleches.isEmpty() || _tabIntegration.isEmpty() || _tabInfosSol.isEmpty() || (_nXnY.size() != 2) || (_tabLisses.isEmpty())) { throw new IOException("Missing data. One of the arrays has a wrong dimension : \n - P & N       : " + _np.size() + "/2 \n - Fleches     : " + _tabFleches.size() + "\n - Integration : " + _tabIntegration.size() + "\n - Infos sol   : " + _tabInfosSol.size() + "\n - nX & nY     : " + _nXnY.size() + "/2 \n - Lissage     : " + _tabLisses.size() + "\n"); }
		return;
	}

	/**
	 * Code 0 returns P & N and code 1 returns nX & nY; any other code returns null.
	 */
	public List2<Integer> get(int code) {
		if(code == 0) return _np;
		else
			if(code == 1) return _nXnY;
			
		return null;
	}
	
	/**
	 * An unknown code, or an equal but different String instance, returns null.
	 */
	public List2<Double[]> get(String code) {
		if(code == CODE_FLECHES) return _tabFleches;
		else
			if(code == CODE_INTEGRATION) return _tabIntegration;
			else
				if(code == CODE_INFOS_SOL) return _tabInfosSol;
				else
					if(code == CODE_RESULTATS_LISSES) return _tabLisses;

		return null;
	}

}
