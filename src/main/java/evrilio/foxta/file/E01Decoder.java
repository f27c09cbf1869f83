/*
 * Parses an E01 result text file in one pass at construction and keeps its rows in memory for
 * indexed access. The first line is the calculation title and the second its date, read with
 * Decoder.smartParseDate. Each following line, up to end of stream or the first empty line, is a
 * row of nine numeric tokens: the first selects the type 1 or type 2 list and the other eight fill
 * a ConstraintResult in order.
 */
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
 * Décrit un décodeur du fichier résultat E01.
 */
public class E01Decoder extends Decoder {
	
	private final String calculationTitle;
	private final Date calculationDate;
	
	/**
	 * Rows keep file order within each type; rows whose type token is neither 1 nor 2 are dropped.
	 */
	private final List2<ConstraintResult> type1Constraints = new SmartList<>();
	private final List2<ConstraintResult> type2Constraints = new SmartList<>();
	
	public E01Decoder(final InputStream inputStream) throws IOException {
		
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		// An empty stream makes readLine return null and this trim throws NullPointerException; a
		// missing second line gives smartParseDate null, which yields the current time.
		this.calculationTitle = bufferedReader.readLine().trim();
		this.calculationDate = Decoder.smartParseDate(bufferedReader.readLine());
		
		String line;
		// Reading stops at the first empty line even if rows follow; a whitespace-only line is not
		// empty, fails the pattern below and is skipped.
		while ((line = bufferedReader.readLine()) != null && !line.isEmpty()) {
			// Each token may be a signed decimal using '.' or ',' with an optional exponent,
			// ±Infinity, NaN, #VALUE! or a run of '*'; lines with other than nine tokens do not
			// match and are ignored.
			final Matcher matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
			if (matcher.matches()) {
				final ConstraintResult constraintResult = new ConstraintResult(Decoder.smartParseDouble(matcher.group(2)),
						Decoder.smartParseDouble(matcher.group(3)), Decoder.smartParseDouble(matcher.group(4)),
						Decoder.smartParseDouble(matcher.group(5)), Decoder.smartParseDouble(matcher.group(6)),
						Decoder.smartParseDouble(matcher.group(7)), Decoder.smartParseDouble(matcher.group(8)),
						Decoder.smartParseDouble(matcher.group(9)));
				// The type is parsed like the values, so "1.0" also counts as type 1; e.g. "2 0.5
				// 10 20 30 1.2 3 4 5" adds a row with z 0.5 through tau 5 to the type 2 list.
				final int type = Decoder.smartParseInteger(matcher.group(1));
				if (type == 1)
					this.type1Constraints.add(constraintResult);
				else if (type == 2)
					this.type2Constraints.add(constraintResult);
			}
        }
		
		bufferedReader.close();
		
	}
	
	public int getType1ConstraintsCount() {
		return this.type1Constraints.size();
	}
	
	public ConstraintResult getType1Constraint(final int index) {
		return this.type1Constraints.get(index);
	}
	
	public int getType2ConstraintsCount() {
		return this.type2Constraints.size();
	}
	
	public ConstraintResult getType2Constraint(final int index) {
		return this.type2Constraints.get(index);
	}
	
	public Date getCalculationDate() {
		return this.calculationDate;
	}
	
	public String getCalculationTitle() {
		return this.calculationTitle;
	}
	
	/**
	 * Immutable row whose fields follow the file's column order after the type token.
	 */
	public static class ConstraintResult {
		
		private final double z, sigma0, sigmaMax, q, gsf, dqMoy, tass, tau;
		
		private ConstraintResult(final double z, final double sigma0, final double sigmaMax, final double q, final double gsf,
				final double dqMoy, final double tass, final double tau) {
			this.z = z;
			this.sigma0 = sigma0;
			this.sigmaMax = sigmaMax;
			this.q = q;
			this.gsf = gsf;
			this.dqMoy = dqMoy;
			this.tass = tass;
			this.tau = tau;
		}
		
		public double getZ() {
			return this.z;
		}
		
		public double getSigma0() {
			return this.sigma0;
		}
		
		public double getSigmaMax() {
			return this.sigmaMax;
		}
		
		public double getQ() {
			return this.q;
		}
		
		public double getGsf() {
			return this.gsf;
		}
		
		public double getDqMoy() {
			return this.dqMoy;
		}
		
		public double getTass() {
			return this.tass;
		}
		
		public double getTau() {
			return this.tau;
		}
		
	}
	
}
