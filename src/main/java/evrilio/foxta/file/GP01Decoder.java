/*
 * Parses a whitespace-separated text table into one LoadResult per line, kept in file order and
 * read back by position. Every line must hold exactly 13 numeric tokens. The first becomes the
 * integer load index and the other twelve become doubles. Reading ends quietly at the first line
 * that fails to match or whose token cannot be parsed. Both cases are rethrown as
 * NullPointerException and swallowed, so the rows accepted before it stay available and no error
 * reaches the caller.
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

public class GP01Decoder extends Decoder {
	
	/**
	 * Filled only by the constructor; list positions follow line order, not the parsed load index.
	 */
	private final List2<LoadResult> loadResults = new SmartList<>();
	
	public GP01Decoder(InputStream inputStream) throws IOException {
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		try {
			try {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Each token accepts an optional sign with digits, a trailing '.' or ',' or
					// digits after one, and an optional exponent. A token may also be signed
					// Infinity, NaN, the text #VALUE! or a run of asterisks. For example "  3 1,5
					// -2.0E+1 ..." gives group 1 "3", group 2 "1,5" and group 3 "-2.0E+1".
					Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
					// matches() must cover the whole line, so a blank line or one with 12 or 14
					// tokens ends reading here.
					if (!matcher.matches())
						throw new NullPointerException("impossible de lire une ligne");
					// Groups 2 to 13 map in order to tx, my, ty, mx, tz, mz, ux, wy, uy, wx, uz,
					// wz.
					loadResults.add(new LoadResult(
							smartParseInteger(matcher.group(1)),
							smartParseDouble(matcher.group(2)),
							smartParseDouble(matcher.group(3)),
							smartParseDouble(matcher.group(4)),
							smartParseDouble(matcher.group(5)),
							smartParseDouble(matcher.group(6)),
							smartParseDouble(matcher.group(7)),
							smartParseDouble(matcher.group(8)),
							smartParseDouble(matcher.group(9)),
							smartParseDouble(matcher.group(10)),
							smartParseDouble(matcher.group(11)),
							smartParseDouble(matcher.group(12)),
							smartParseDouble(matcher.group(13))));
				}
			}
			catch (NumberFormatException e) {
				// A parse failure becomes the same exception as an unmatched line, so the one
				// outer handler stops both.
				throw new NullPointerException("impossible de parser un nombre");
			}
		}
		catch (NullPointerException e) {
		}
		// Runs after a normal end or a swallowed stop; closing the reader also closes the supplied
		// stream.
		bufferedReader.close();
		
	}
	
	public int getLoadResultCount() {
		return loadResults.size();
	}
	
	/**
	 * index is the zero-based position among accepted lines.
	 */
	public LoadResult getLoadResult(int index) {
		return loadResults.get(index);
	}
	
	/**
	 * Immutable row; the private constructor lets only the decoder create it.
	 */
	public static class LoadResult {
		
		private final int loadIndex;
		private final double tx, my, ty, mx, tz, mz, ux, wy, uy, wx, uz, wz;
		
		private LoadResult(int loadIndex,
				double tx, double my, double ty,
				double mx, double tz, double mz,
				double ux, double wy, double uy,
				double wx, double uz, double wz) {
			this.loadIndex = loadIndex;
			this.tx = tx;
			this.my = my;
			this.ty = ty;
			this.mx = mx;
			this.tz = tz;
			this.mz = mz;
			this.ux = ux;
			this.wy = wy;
			this.uy = uy;
			this.wx = wx;
			this.uz = uz;
			this.wz = wz;
		}
		
		public int getLoadIndex() {
			return loadIndex;
		}
		
		public double getTx() {
			return tx;
		}
		
		public double getMy() {
			return my;
		}
		
		public double getTy() {
			return ty;
		}
		
		public double getMx() {
			return mx;
		}
		
		public double getTz() {
			return tz;
		}
		
		public double getMz() {
			return mz;
		}
		
		public double getUx() {
			return ux;
		}
		
		public double getWy() {
			return wy;
		}
		
		public double getUy() {
			return uy;
		}
		
		public double getWx() {
			return wx;
		}
		
		public double getUz() {
			return uz;
		}
		
		public double getWz() {
			return wz;
		}
		
	}
	
}
