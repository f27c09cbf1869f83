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
 * Classe permettant de décoder un fichier Res05 de Taspie
 */
public class TaspieRes05Decoder extends Decoder
{
	/**
	 * Liste des résultats pour chaque type de pieu
	 */
	private final List2<Result> results = new SmartList<Result>();
	
	/**
	 * Constructeur à partir d'un flux d'entrée (contenu du fichier Res05)
	 * @param is flux d'entrée
	 */
	public TaspieRes05Decoder(InputStream is) throws IOException
	{
		// The reader is closed when the constructor leaves, which also closes the caller's stream.
		// Bytes are read with the platform default charset.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is)))
		{
			String line;
			// Each of the six groups accepts a signed decimal with either '.' or ',' as separator
			// and an optional exponent, or Infinity, NaN, #VALUE! or a run of '*' (overflowed
			// field). The first group goes through smartParseInteger, so it must still hold a
			// whole number.
			Pattern patternType = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Reading stops at end of file or at the first empty line; anything after a blank line
			// is ignored. An empty file gives zero results, not an error.
			while ((line = br.readLine()) != null && !line.isEmpty())
			{
				Matcher matcherType = patternType.matcher(line);
				// matches() requires the whole line to fit, so a seventh column or a stray token
				// rejects the line.
				if (matcherType.matches())
				{
					Result result = new Result(
							smartParseInteger(matcherType.group(1)),
							smartParseDouble(matcherType.group(2)),
							smartParseDouble(matcherType.group(3)),
							smartParseDouble(matcherType.group(4)),
							smartParseDouble(matcherType.group(5)),
							smartParseDouble(matcherType.group(6)));
					// Results keep file order; getResult(0) is the first line, whatever index the
					// line itself carries.
					results.add(result);
				}
				else
					throw new DecodingException("Unable to read RES05 results", line);
			}
		}
	}

	/**
	 * Classe stockant les résultats de calculs pour un type de pieu
	 */
	public static class Result
	{
		/** indice du type de pieu (indice commence à 1 en appelant Taspie) */
		private final int elementIndex;
		private final double zn;
		private final double xn;
		private final double text;
		private final double txmin;
		private final double txmax;
		
		/**
		 * Constructeur complet des résultats de calcul Taspie pour un type de pieu
		 * @param elementIndex Indice du pieu dans la fiche .dat (commence à 1)
		 * @param zn Profondeur de l’effort axial maximal [m]
		 * @param xn Profondeur de l’effort tranchant maximal [m]
		 * @param text Longueur du pieu dans le substratum [m]
		 * @param txmin Déplacement horizontal de tête minimal [mm]
		 * @param txmax Déplacement horizontal de tête maximal [mm]
		 */
		private Result(int elementIndex, double zn, double xn, double text, double txmin, double txmax)
		{
			this.elementIndex = elementIndex;
			this.zn = zn;
			this.xn = xn;
			this.text = text;
			this.txmin = txmin;
			this.txmax = txmax;
		}

		/**
		 * indice du type de pieu (commence à 1)
		 * @return indice du type de pieu (commence à 1)
		 */
		public int getElementIndex()
		{
			return elementIndex;
		}

		/**
		 * Profondeur de l’effort axial maximal [m]
		 * @return Profondeur de l’effort axial maximal [m]
		 */
		public double getZn()
		{
			return zn;
		}

		/**
		 * Profondeur de l’effort tranchant maximal [m]
		 * @return Profondeur de l’effort tranchant maximal [m]
		 */
		public double getXn()
		{
			return xn;
		}

		/**
		 * Longueur du pieu dans le substratum [m]
		 * @return Longueur du pieu dans le substratum [m]
		 */
		public double getText()
		{
			return text;
		}

		/**
		 * Déplacement horizontal de tête minimal [mm]
		 * @return Déplacement horizontal de tête minimal [mm]
		 */
		public double getTxmin()
		{
			return txmin;
		}

		/**
		 * Déplacement horizontal de tête maximal [mm]
		 * @return Déplacement horizontal de tête maximal [mm]
		 */
		public double getTxmax()
		{
			return txmax;
		}
	}

	/**
	 * Retourner les résultats de calcul par type de pieu
	 * @param i numéro du pieu (commence à 0)
	 * @return résultats de calcul pour un type de pieu
	 */
	public Result getResult(int i)
	{
		// Index is the position in the file (from 0), not elementIndex (from 1). Out-of-range
		// behaviour is that of List2.
		return results.get(i);
	}
	
	/**
	 * Nombre de résultats de calculs (nombre de pieux)
	 * @return Nombre de résultats de calculs (nombre de pieux)
	 */
	public int getResultCount()
	{
		return results.size();
	}
}
