/*
 * Reads a Taspie Res06 result file of up to six lines, in fixed order: efforts, stresses,
 * settlements, stiffnesses, bearing check and geogrid. Each number is copied into a field. The
 * constructor does all the work: each block reads exactly one line, matches it against a
 * whitespace-separated pattern with a fixed number of numeric tokens, and passes each captured
 * group to the inherited smartParseDouble. A missing or empty line leaves that block's fields at
 * their default 0.0, while a line that does not match throws DecodingException with the offending
 * line. The getters only return the stored values.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe permettant de décoder un fichier Res06 de Taspie
 */
public class TaspieRes06Decoder extends Decoder
{
	/**
	 * Fields are filled by group position, not by declaration order: the first line gives Qtete,
	 * Eqpieu, Ntete, Nmax, Zmax and Nbase, in that order.
	 */
	private double effortsQtete, effortsNtete, effortsNmax, effortsZmax, effortsNbase, effortsEqpieu;
	/**
	 * Six values from the second line, filled in declaration order.
	 */
	private double contraintesSmtete, contraintesSptete, contraintesSstete, contraintesSpmax, contraintesZmax, contraintesSbase;
	/**
	 * Four values from the third line.
	 */
	private double tassementsYptete, tassementsYstete, tassementsYpbase, tassementsYsbase;
	/**
	 * Three values from the fourth line.
	 */
	private double raideursKm, raideursKp, raideursKsol;
	/**
	 * Six values from the fifth line.
	 */
	private double portanceNmax, portanceZmax, portanceRu, portanceRcr, portanceFsult, portanceFscr;
	/**
	 * Four values from the sixth line; each of these fields stays 0.0 when its line is absent or
	 * empty.
	 */
	private double geogrilleDgr, geogrilleNgr1, geogrilleNgr2, geogrilleNgrm;
	
	/**
	 * Constructeur à partir d'un flux d'entrée (contenu du fichier Res06)
	 * @param is flux d'entrée
	 */
	public TaspieRes06Decoder(InputStream is) throws IOException
	{
		// The try-with-resources closes the reader, and through it the caller's InputStream,
		// whether decoding succeeds or throws.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is)))
		{
			// Each block below consumes exactly one line, so an empty line skips only its own
			// block and later blocks still read their own lines. Once the stream ends, readLine
			// keeps returning null and all remaining blocks are skipped.
			String line;
			// Efforts
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// Each token is one of: an optional sign with an integer or decimal using a point
				// or a comma and an optional exponent, or Infinity, NaN, #VALUE!, or a run of
				// asterisks. For example, "  12,5  ***  -3.2E+01 NaN 0 7." yields six groups.
				// Leading and trailing whitespace is allowed, and tokens need at least one
				// whitespace between them.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				// matches() requires the whole line to fit, so a line with five or seven tokens
				// fails and throws instead of being partly read.
				if (matcherEfforts.matches())
				{
					effortsQtete = smartParseDouble(matcherEfforts.group(1));
					// The second column goes to Eqpieu, not Ntete; keep this mapping if the field
					// order is changed.
					effortsEqpieu = smartParseDouble(matcherEfforts.group(2));
					effortsNtete = smartParseDouble(matcherEfforts.group(3));
					effortsNmax = smartParseDouble(matcherEfforts.group(4));
					effortsZmax = smartParseDouble(matcherEfforts.group(5));
					effortsNbase = smartParseDouble(matcherEfforts.group(6));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Bilan des efforts", line);
			}
			
			// Contraintes
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// The same six-token pattern is compiled again for the stress line; the local
				// names still say "Efforts" but refer to this line.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				if (matcherEfforts.matches())
				{
					contraintesSmtete = smartParseDouble(matcherEfforts.group(1));
					contraintesSptete = smartParseDouble(matcherEfforts.group(2));
					contraintesSstete = smartParseDouble(matcherEfforts.group(3));
					contraintesSpmax = smartParseDouble(matcherEfforts.group(4));
					// contraintesZmax is separate from effortsZmax and portanceZmax despite the
					// similar name.
					contraintesZmax = smartParseDouble(matcherEfforts.group(5));
					contraintesSbase = smartParseDouble(matcherEfforts.group(6));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Bilan des contraintes", line);
			}
			
			// Tassements
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// Four tokens only; a trailing fifth value makes the whole line fail.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				if (matcherEfforts.matches())
				{
					tassementsYptete = smartParseDouble(matcherEfforts.group(1));
					tassementsYstete = smartParseDouble(matcherEfforts.group(2));
					tassementsYpbase = smartParseDouble(matcherEfforts.group(3));
					tassementsYsbase = smartParseDouble(matcherEfforts.group(4));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Bilan des tassements", line);
			}
			
			// Raideurs
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// Three tokens only, for the stiffness line.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				if (matcherEfforts.matches())
				{
					raideursKm = smartParseDouble(matcherEfforts.group(1));
					raideursKp = smartParseDouble(matcherEfforts.group(2));
					raideursKsol = smartParseDouble(matcherEfforts.group(3));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Raideurs équivalentes", line);
			}
			
			// Portance
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// Six tokens, read from the fifth line.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				if (matcherEfforts.matches())
				{
					portanceNmax = smartParseDouble(matcherEfforts.group(1));
					portanceZmax = smartParseDouble(matcherEfforts.group(2));
					portanceRu = smartParseDouble(matcherEfforts.group(3));
					portanceRcr = smartParseDouble(matcherEfforts.group(4));
					portanceFsult = smartParseDouble(matcherEfforts.group(5));
					portanceFscr = smartParseDouble(matcherEfforts.group(6));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Vérification de portance", line);
			}

			// Géogrille
			if ((line = br.readLine()) != null && !line.isEmpty())
			{
				// Four tokens, read from the sixth and last line; lines after it are never read.
				Pattern patternEfforts = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				Matcher matcherEfforts = patternEfforts.matcher(line);
				if (matcherEfforts.matches())
				{
					geogrilleDgr = smartParseDouble(matcherEfforts.group(1));
					geogrilleNgr1 = smartParseDouble(matcherEfforts.group(2));
					geogrilleNgr2 = smartParseDouble(matcherEfforts.group(3));
					geogrilleNgrm = smartParseDouble(matcherEfforts.group(4));
				}
				else
					throw new DecodingException("Unable to read RES06 results: Bilan des tassements", line);
			}
		}
	}

	/**
	 * Returns 0.0 if the first line was missing or empty; the same holds for every getter fed by
	 * that line.
	 */
	public double getEffortsQtete()
	{
		return effortsQtete;
	}

	public double getEffortsNtete()
	{
		return effortsNtete;
	}

	public double getEffortsNmax()
	{
		return effortsNmax;
	}

	public double getEffortsZmax()
	{
		return effortsZmax;
	}

	public double getEffortsNbase()
	{
		return effortsNbase;
	}

	/**
	 * Second column of the first line.
	 */
	public double getEffortsEqpieu()
	{
		return effortsEqpieu;
	}

	public double getContraintesSmtete()
	{
		return contraintesSmtete;
	}

	public double getContraintesSptete()
	{
		return contraintesSptete;
	}

	public double getContraintesSstete()
	{
		return contraintesSstete;
	}

	public double getContraintesSpmax()
	{
		return contraintesSpmax;
	}

	/**
	 * Fifth column of the second line.
	 */
	public double getContraintesZmax()
	{
		return contraintesZmax;
	}

	public double getContraintesSbase()
	{
		return contraintesSbase;
	}

	public double getTassementsYptete()
	{
		return tassementsYptete;
	}

	public double getTassementsYstete()
	{
		return tassementsYstete;
	}

	public double getTassementsYpbase()
	{
		return tassementsYpbase;
	}

	public double getTassementsYsbase()
	{
		return tassementsYsbase;
	}

	public double getRaideursKm()
	{
		return raideursKm;
	}

	public double getRaideursKp()
	{
		return raideursKp;
	}

	public double getRaideursKsol()
	{
		return raideursKsol;
	}

	public double getPortanceNmax()
	{
		return portanceNmax;
	}

	/**
	 * Second column of the fifth line.
	 */
	public double getPortanceZmax()
	{
		return portanceZmax;
	}

	public double getPortanceRu()
	{
		return portanceRu;
	}

	public double getPortanceRcr()
	{
		return portanceRcr;
	}

	public double getPortanceFsult()
	{
		return portanceFsult;
	}

	public double getPortanceFscr()
	{
		return portanceFscr;
	}

	/**
	 * First column of the sixth line; 0.0 when the file has fewer than six lines.
	 */
	public double getGeogrilleDgr()
	{
		return geogrilleDgr;
	}

	public double getGeogrilleNgr1()
	{
		return geogrilleNgr1;
	}

	public double getGeogrilleNgr2()
	{
		return geogrilleNgr2;
	}

	public double getGeogrilleNgrm()
	{
		// Fourth column of the sixth line.
		return geogrilleNgrm;
	}
}
