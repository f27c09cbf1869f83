/*
 * Reads the presentation parameters of a B03 text file line by line in a fixed order: a title, a
 * date, a line holding mu and Tz0, then four lines that each hold a Q value and its y value. Each
 * line is checked against a regular expression, and a mismatch raises an IOException naming the
 * line and the pattern. Parsed values are kept in private fields exposed by getters. An empty
 * stream yields an empty title and the epoch date, and a stream ending after the date leaves every
 * number at 0.0.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodeur du fichier B03 : Parametres de la presentation du doublet
 * 
 */
public class B03Decoder extends Decoder {

	private double Q1;
	private double Q2;
	private double Q3;
	private double Q4;

	private double Tz0;

	private double y1;
	private double y2;
	private double y3;
	private double y4;

	private String calculationTitle;
	private Date calculationDate;

	private double mu;

	private double unknown1;
	private double unknown2;
	private double unknown3;

	/**
	 * Constructeur
	 * 
	 * @param inputStream
	 *            Flux de donnees
	 * @throws IOException
	 */
	public B03Decoder(InputStream inputStream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

		// Leading whitespace is skipped and .* then takes the rest of the line, so any line
		// matches. Surrounding quotes and trailing spaces stay in the title.
		String odbcRegex = "\\s*(\"?.*\"?)\\s*";
		Pattern odbcRegexPattern = Pattern.compile(odbcRegex);
		String ligne = br.readLine();
		if (ligne == null) {
			calculationTitle = "";
			calculationDate = new Date(0);
		} else {
			Matcher matcher = odbcRegexPattern.matcher(ligne);
			if (matcher.matches()) {
				calculationTitle = matcher.group(1);
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + odbcRegex + "\"");
			}

			// Expects two three-letter words, a day of one or two digits (space-padded when
			// single), hh:mm:ss and a four-digit year, each separated by one whitespace character.
			String calculationDateRegex = "\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*";
			Pattern calculationDateRegexPattern = Pattern.compile(calculationDateRegex);
			ligne = br.readLine();
			matcher = calculationDateRegexPattern.matcher(ligne);
			if (matcher.matches()) {
				String dateString = matcher.group(1);
				calculationDate = smartParseDate(dateString);
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + calculationDateRegex + "\"");
			}

			// Each number is an optional minus, at most one digit before the point, a fraction and
			// a signed exponent, or Infinity, -Infinity or NaN. For example "-.5E+01  0.25E-02"
			// gives group 1 "-.5E+01" and group 2 "0.25E-02", while "12.5E+00" or "1.5" fail.
			String muTz0Regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
			Pattern muTz0RegexPattern = Pattern.compile(muTz0Regex);
			ligne = br.readLine();
			// A file that stops after the date is accepted: the reader is closed and mu, Tz0, Q1
			// to Q4 and y1 to y4 keep their default 0.0.
			if (ligne == null) {
				br.close();
				return;
			}
			matcher = muTz0RegexPattern.matcher(ligne);
			if (matcher.matches()) {
				mu = smartParseDouble(matcher.group(1));
				Tz0 = smartParseDouble(matcher.group(2));
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + muTz0Regex + "\"");
			}

			// Same two-number layout as the mu/Tz0 line; an identical pattern is used for each of
			// the four Q/y lines.
			String q1y1Regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
			Pattern q1y1RegexPattern = Pattern.compile(q1y1Regex);
			ligne = br.readLine();
			matcher = q1y1RegexPattern.matcher(ligne);
			if (matcher.matches()) {
				Q1 = smartParseDouble(matcher.group(1));
				y1 = smartParseDouble(matcher.group(2));
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + q1y1Regex + "\"");
			}

			String q2y2Regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
			Pattern q2y2RegexPattern = Pattern.compile(q2y2Regex);
			ligne = br.readLine();
			matcher = q2y2RegexPattern.matcher(ligne);
			if (matcher.matches()) {
				Q2 = smartParseDouble(matcher.group(1));
				y2 = smartParseDouble(matcher.group(2));
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + q2y2Regex + "\"");
			}

			String q3y3Regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
			Pattern q3y3RegexPattern = Pattern.compile(q3y3Regex);
			ligne = br.readLine();
			matcher = q3y3RegexPattern.matcher(ligne);
			if (matcher.matches()) {
				Q3 = smartParseDouble(matcher.group(1));
				y3 = smartParseDouble(matcher.group(2));
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + q3y3Regex + "\"");
			}

			String q4y4Regex = "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*";
			Pattern q4y4RegexPattern = Pattern.compile(q4y4Regex);
			ligne = br.readLine();
			matcher = q4y4RegexPattern.matcher(ligne);
			if (matcher.matches()) {
				Q4 = smartParseDouble(matcher.group(1));
				y4 = smartParseDouble(matcher.group(2));
			} else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne
						+ "\" and with the regex \"" + q4y4Regex + "\"");
			}

		}

		// Closing the BufferedReader also closes the input stream passed in by the caller.
		br.close();
	}

	public double getQ1() {
		return Q1;
	}

	public double getQ2() {
		return Q2;
	}

	public double getQ3() {
		return Q3;
	}

	public double getQ4() {
		return Q4;
	}

	public double getTz0() {
		return Tz0;
	}

	/**
	 * Returns the epoch, new Date(0), when the stream was empty.
	 */
	public Date getCalculationDate() {
		return calculationDate;
	}

	public String getCalculationTitle() {
		return calculationTitle;
	}
	
	public double getMu() {
		return mu ;
	}
	
	public double getY1() {
		return y1;
	}
	
	public double getY2() {
		return y2 ;
	}
	
	public double getY3() {
		return y3;
	}
	
	public double getY4() {
		return y4 ;
	}

}
