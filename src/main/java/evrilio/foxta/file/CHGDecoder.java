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

/**
 * Decoder for CHG files
 */
public class CHGDecoder extends Decoder {
	private final String calculationTitle;
	private final Date calculationDate;
	private final List2<Double> tValues;
	private final List2<Double> mValues;
	/**
	 * Constructor
	 *
	 * @param inputStream
	 *
	 * @throws IOException
	 */
	public CHGDecoder(InputStream inputStream) throws IOException {
		// On ouvre le fichier chg
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream)); // On ouvre notre fichier chg…
		tValues = (List2<Double>) new SmartList<Double>(); // … on crée les listes destinées à contenir nos données…
		mValues = (List2<Double>) new SmartList<Double>(); // … que l'on remplit au fur et à mesure de la lecture du fichier.
		// The title line is trimmed here, so an empty stream makes readLine return null and the
		// trim call fails.
		calculationTitle = br.readLine().trim(); // On lit le titre séparément
		String dateline= br.readLine(); // On lit la date séparément
		calculationDate = smartParseDate(dateline);
		// Same number syntax as B06Decoder: one capturing group per value.
		String rE = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
		Pattern linegetRegex = Pattern.compile("\\s*" + rE + "\\s+" + rE + "\\s*");// On construit l'expression régulière capable de lire une ligne de données (T;M)
		String line;
		while ((line = br.readLine()) != null) {//Si la ligne n'est pas nulle
			Matcher matcher = linegetRegex.matcher(line);//expression régulière
			// Unlike B06, every line after the date must be exactly two values; a blank line
			// aborts the whole read.
			if(!matcher.matches())
				throw new IOException(
						"Error when parsing the CHG file with the ligne \"" + line + "\"" +
						" and with the regex \"" + ("\\s*" + rE + "\\s+" + rE + "\\s*") + "\""
					);
			// T and M are appended together, so both lists always have the same size and index i
			// refers to one load.
			tValues.add(smartParseDouble(matcher.group(1))); 
			mValues.add(smartParseDouble(matcher.group(2))); 
		}//while
		br.close();//On ferme le fichier
	}
	/**
	 * Return the t value at the index position
	 *
	 * @param index
	 *
	 * @return The t value at the index position
	 */
	public double getT(int index) {
		// Index must be between 0 and getLoadsCount() - 1.
		return tValues.get(index);
	}//Return the t value at the index position
	/**
	 * Return the m value at the index position
	 *
	 * @param index
	 *
	 * @return The m value at the index position
	 */
	public double getM(int index) {
		return mValues.get(index);
	}//getM
	/**
	 * Return the number of loads
	 *
	 * @return The number of loads
	 */
	public int getLoadsCount() {
		// One load per data line after the title and date.
		return tValues.size();
	}// Return the number of loads
	/**
	 * Returns the date of the calculation
	 *
	 * @return The date of the calculation
	 */
	public Date getCalculationDate() {
		return calculationDate;
	}//getCalculationDate()
	public String getCalculationTitle() {
		return calculationTitle;
	}//getCalculationTitle
}//class CHGDecoder
