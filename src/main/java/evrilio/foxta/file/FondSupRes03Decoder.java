/*
 * Reads a whitespace-separated table of numeric result rows from a stream and turns each row into
 * an immutable Result. The column layout depends on the variant: a five-column form under the F62
 * framework, nine-column forms for the pressuremeter and penetrometer origins, and a
 * sixteen-column form otherwise. The constructor picks one regular expression, then parses every
 * line with it and maps the captured groups onto one of Result's two constructors. The whole file
 * is consumed in the constructor; afterwards the results are only read back by index.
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
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes03Decoder extends Decoder {
	/**
	 * One decoded row, with fields for both layouts; the constructor used leaves the fields of the
	 * other layout at zero.
	 */
	public static class Result {
		private final int elementIndex;
		/**
		 * Looked up from a one-based index in the row, so a value of 1 selects the first constant
		 * of Combination.
		 */
		private final Combination combinaison;
		private final double nq;
		private final double sq;
		private final double iq;
		private final double nc;
		private final double sc;
		private final double ic;
		private final double ngam;
		private final double sgam;
		private final double igam;
		private final double q0;
		private final double qnet;
		private final double seff;
		private final double fglobal;
		private final double rvd;
		private final double ideltabeta;
		private final double kp;
		private final double ple;
		private final double kc;
		private final double qce;

		/**
		 * Layout used by the F62, pressuremeter and penetrometer rows, which set the element,
		 * combination and up to nine values here.
		 */
		private Result (int elementIndex, int combinationIndex, double ideltabeta, double kp, double ple, double qnet, double seff, double fglobal, double rvd, double kc, double qce) {
			this.elementIndex = elementIndex;
			this.ideltabeta = ideltabeta;
			this.kp = kp;
			this.ple = ple;
			this.qnet = qnet;
			this.seff = seff;
			this.fglobal = fglobal;
			this.rvd = rvd;
			this.kc = kc;
			this.qce = qce;
			// An index of 0 or above the number of constants throws
			// ArrayIndexOutOfBoundsException, which the decoder does not catch.
			combinaison = Combination.values()[combinationIndex - 1];

			// These fields belong only to the sixteen-column layout, so they are zeroed here to
			// satisfy the final assignments.
			nq = 0;
			sq = 0;
			iq = 0;
			nc = 0;
			sc = 0;
			ic = 0;
			ngam = 0;
			sgam = 0;
			igam = 0;
			q0 = 0;
		}

		/**
		 * Layout used for the sixteen-column rows; the arguments follow the column order of the
		 * line.
		 */
		private Result (int elementIndex, int combinationIndex, double nq, double sq, double iq, double nc, double sc, double ic, double ngam, double sgam, double igam, double q0, double qnet, double seff, double fglobal, double rvd) {
			this.elementIndex = elementIndex;
			combinaison = Combination.values()[combinationIndex - 1];
			this.nq = nq;
			this.sq = sq;
			this.iq = iq;
			this.nc = nc;
			this.sc = sc;
			this.ic = ic;
			this.ngam = ngam;
			this.sgam = sgam;
			this.igam = igam;
			this.q0 = q0;
			this.qnet = qnet;
			this.seff = seff;
			this.fglobal = fglobal;
			this.rvd = rvd;
			// The five fields filled only by the other constructor stay zero for rows of this
			// layout.
			this.ideltabeta = 0;
			this.kp = 0;
			this.ple = 0;
			this.kc = 0;
			this.qce = 0;
		}
		public int getElementIndex() {
			return elementIndex;
		}
		public double getIdeltabeta() {
			return ideltabeta;
		}
		public double getKp() {
			return kp;
		}
		public double getPle() {
			return ple;
		}
		public double getQnet() {
			return qnet;
		}
		public double getSeff() {
			return seff;
		}
		public double getFglobal() {
			return fglobal;
		}
		public double getRvd() {
			return rvd;
		}
		public double getKc() {
			return kc;
		}
		public double getQce() {
			return qce;
		}
		public Combination getCombinaison() {
			return combinaison;
		}
		public double getNq() {
			return nq;
		}
		public double getSq() {
			return sq;
		}
		public double getIq() {
			return iq;
		}
		public double getNc() {
			return nc;
		}
		public double getSc() {
			return sc;
		}
		public double getIc() {
			return ic;
		}
		public double getNgam() {
			return ngam;
		}
		public double getSgam() {
			return sgam;
		}
		public double getIgam() {
			return igam;
		}
		public double getQ0() {
			return q0;
		}
	}

	/**
	 * Rows kept in file order; index i in getResult is the (i+1)th decoded line.
	 */
	private final List2<Result> results = new SmartList<>();

	/**
	 * Reads and decodes the whole stream eagerly, so a malformed line makes construction fail with
	 * a DecodingException and no decoder is returned.
	 */
	public FondSupRes03Decoder (InputStream in, FondsupVariant variant) throws IOException {
		// Closing the reader also closes the given stream; InputStreamReader decodes bytes with
		// the platform default charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			Pattern pattern;

			// The framework is tested before the data origin, so an F62 variant uses the
			// five-column layout whatever its origin.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				// Each column accepts an optional sign, digits with a dot or comma as decimal
				// mark, an optional exponent, or the literals Infinity, NaN, #VALUE! or a run of
				// asterisks; this pattern captures five such columns.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				// Same column token repeated nine times.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
				// Also nine columns, identical to the pressuremeter pattern; only the mapping of
				// groups differs.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			} else {
				// Sixteen columns: element, combination and fourteen values.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			}

			String line;

			// Reading stops at the end of the stream or at the first empty line, so anything after
			// an empty line is ignored; a line holding only spaces is not empty and must still
			// match.
			while (((line = reader.readLine()) != null) && !line.isEmpty()) {
				Matcher matcher = pattern.matcher(line);

				// matches requires the entire line to fit, so an extra or missing column rejects
				// the line rather than being skipped.
				if (!matcher.matches()) {
					throw new DecodingException("Unable to read RES03 results", line);
				}

				// This chain must test the same conditions in the same order as the pattern choice
				// above, since the group numbers assume that pattern. F62 rows give element, then
				// groups 2 to 4 and 5 as ideltabeta, kp, ple and seff, with combination fixed at
				// 1; for example "3 0.5 1.2 2.0 4E-1" yields element 3 and seff from "4E-1".
				// Pressuremeter maps groups 3 to 9 in order onto ideltabeta through rvd.
				// Penetrometer sends groups 4 and 5 to kc and qce and leaves kp and ple zero.
				if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
					// region F62
					results.add(new Result(smartParseInteger(matcher.group(1)), 1, smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), 0, smartParseDouble(matcher.group(5)), 0, 0, 0, 0));
					// endregion F62
				} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
					// region PRESSUREMETER
					results.add(new Result(smartParseInteger(matcher.group(1)), smartParseInteger(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)), smartParseDouble(matcher.group(9)), 0, 0));
					// endregion PRESSUREMETER
				} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
					// region PENETROMETER
					results.add(new Result(smartParseInteger(matcher.group(1)), smartParseInteger(matcher.group(2)), smartParseDouble(matcher.group(3)), 0, 0, smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)), smartParseDouble(matcher.group(9)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5))));
					// endregion PENETROMETER
				} else {
					// region default
					results.add(new Result(smartParseInteger(matcher.group(1)), smartParseInteger(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)), smartParseDouble(matcher.group(9)), smartParseDouble(matcher.group(10)), smartParseDouble(matcher.group(11)), smartParseDouble(matcher.group(12)), smartParseDouble(matcher.group(13)), smartParseDouble(matcher.group(14)), smartParseDouble(matcher.group(15)), smartParseDouble(matcher.group(16))));
					// endregion default
				}
			}
		}
	}

	/**
	 * Positions run from 0 to getResultCount() minus one, in the order the lines were read.
	 */
	public Result getResult (int i) {
		return results.get(i);
	}

	/**
	 * Number of decoded lines before the end of the stream or the first empty line.
	 */
	public int getResultCount () {
		return results.size();
	}
}
