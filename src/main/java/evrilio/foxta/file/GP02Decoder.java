/*
 * Parses a whitespace-separated text table into one PileResult per line, in file order, readable
 * by position or as a stream. Each line needs exactly 10 tokens of the same forms GP01Decoder
 * accepts. Tokens 1 to 3 and 10 become integers (load, family, pile, nel), and tokens 4 to 9
 * become doubles. An unmatched line or an unparsable token ends reading silently and keeps the
 * earlier rows. GP03Decoder and GP04Decoder take each pile's nel from these rows to size their
 * binary blocks.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class GP02Decoder extends Decoder {
	
	/**
	 * Filled only by the constructor, in line order; list positions are not pile or load indices.
	 */
	private final List2<PileResult> pileResults = new SmartList<>();
	
	public GP02Decoder(InputStream inputStream) throws IOException {
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		try {
			try {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Ten copies of the GP01Decoder token pattern; for "1 2 3 0.5 ..." groups 1 to
					// 3 give load 1, family 2, pile 3.
					Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
					// A line with any other token count, including a blank line, ends reading
					// here.
					if (!matcher.matches())
						throw new NullPointerException("impossible de lire une ligne");
					pileResults.add(new PileResult(
							smartParseInteger(matcher.group(1)),
							smartParseInteger(matcher.group(2)),
							smartParseInteger(matcher.group(3)),
							smartParseDouble(matcher.group(4)),
							smartParseDouble(matcher.group(5)),
							smartParseDouble(matcher.group(6)),
							smartParseDouble(matcher.group(7)),
							smartParseDouble(matcher.group(8)),
							smartParseDouble(matcher.group(9)),
							smartParseInteger(matcher.group(10))));
				}
			}
			catch (NumberFormatException e) {
				// Shares the outer handler with unmatched lines, so both stop reading without an
				// error.
				throw new NullPointerException("impossible de parser un nombre");
			}
		}
		catch (NullPointerException e) {
		}
		// Also closes the supplied stream, after a normal end or a swallowed stop.
		bufferedReader.close();
		
	}
	
	public int getPileResultCount() {
		return pileResults.size();
	}
	
	public PileResult getPileResult(int index) {
		return pileResults.get(index);
	}
	
	/**
	 * Streams the rows in file order.
	 */
	public Stream<PileResult> stream() {
		return pileResults.stream();
	}
	
	/**
	 * Immutable row; only the decoder creates it through the private constructor.
	 */
	public static class PileResult {
		
		private final int loadIndex, familyIndex, pileIndex;
		private final double t1, m1, t2, m2, t3, m3;
		/**
		 * Taken from the tenth token; GP03Decoder and GP04Decoder multiply it by 3 to get a pile's
		 * record count.
		 */
		private final int nel;
		
		private PileResult(int loadIndex, int familyIndex, int pileIndex,
				double t1, double m1, double t2, double m2, double t3, double m3,
				int nel) {
			this.loadIndex = loadIndex;
			this.familyIndex = familyIndex;
			this.pileIndex = pileIndex;
			this.t1 = t1;
			this.m1 = m1;
			this.t2 = t2;
			this.m2 = m2;
			this.t3 = t3;
			this.m3 = m3;
			this.nel = nel;
		}
		
		public int getLoadIndex() {
			return loadIndex;
		}
		
		public int getFamilyIndex() {
			return familyIndex;
		}
		
		public int getPileIndex() {
			return pileIndex;
		}
		
		public double getT1() {
			return t1;
		}
		
		public double getM1() {
			return m1;
		}
		
		public double getT2() {
			return t2;
		}
		
		public double getM2() {
			return m2;
		}
		
		public double getT3() {
			return t3;
		}
		
		public double getM3() {
			return m3;
		}
		
		public int getNel() {
			return nel;
		}
		
	}
	
}
