/*
 * Reads pairs of values, one pair per line, from a text stream and keeps each as a TMCouple of t
 * (first column) and m (second column). Parsing is done entirely in the constructor and ends at
 * end of stream or at the first empty line; afterwards the pairs are read by index between zero
 * and getTMCouplesCount() minus one.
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

/** lecture de fichier de type xx.txt ou yy.txt */
public class XXYYDecoder extends Decoder{
	public static class TMCouple{
		private final double t, m;

		private TMCouple(final double t, final double m){
			this.t = t;
			this.m = m;
		}

		public double getT(){
			return t;
		}

		public double getM(){
			return m;
		}
	}

	private final List2<TMCouple> couples;

	public XXYYDecoder(final InputStream is) throws IOException{
		couples = new SmartList<XXYYDecoder.TMCouple>();

		final BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		// lecture des donnees
		while((line = br.readLine()) != null && !line.isEmpty()){
			// Each column accepts a decimal with either a point or a comma, an optional e or E
			// exponent, Infinity with optional sign, NaN, the text #VALUE!, or a run of asterisks;
			// surrounding whitespace is allowed. Converting these forms to doubles is left to
			// smartParseDouble.
			final Matcher m = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
			// Lines that do not match are skipped without error, so a header line simply adds no
			// couple.
			if(m.matches()) couples.add(new TMCouple(smartParseDouble(m.group(1)), smartParseDouble(m.group(2))));
		}
		br.close();
	}

	public int getTMCouplesCount(){
		return couples.size();
	}

	public TMCouple getTMCouple(final int i){
		return couples.get(i);
	}
}
