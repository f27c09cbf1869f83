/*
 * Reads a text stream of two-column numeric lines into two parallel lists, x from the first column
 * and d from the second, and returns them as primitive arrays. All reading happens in the
 * constructor; each accepted line adds one value to both lists, so the getters always return
 * arrays of equal length.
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

public class Temp02Decoder extends Decoder{
	private final List2<Double> x, d;

	public Temp02Decoder(final InputStream is) throws IOException{
		x = new SmartList<Double>();
		d = new SmartList<Double>();

		final BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line;
		// lecture des donnees
		final Pattern p = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"); // nombreDouble+ Espaces+ nombreDouble
		// Reading stops at end of stream or at the first empty line, so nothing after a blank line
		// is read. Each number must look like .5E+01 or -1.25E-03 (at most one digit before the
		// point, exponent required) or be Infinity, -Infinity or NaN; a plain 12.5 makes the line
		// skip.
		while((line = br.readLine()) != null && !line.isEmpty()){
			final Matcher m = p.matcher(line);
			// A line that does not match the pair pattern is skipped.
			if(!m.matches()){
				continue;
			}

			x.add(smartParseDouble(m.group(1)));
			d.add(smartParseDouble(m.group(2)));
		}
		br.close();
	}

	public double[] getX(){
		return unboxDoubleArray(x.toArray(new Double[x.size()]));
	}

	public double[] getD(){
		return unboxDoubleArray(d.toArray(new Double[d.size()]));
	}
}
