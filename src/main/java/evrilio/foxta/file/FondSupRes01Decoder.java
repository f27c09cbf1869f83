/*
 * Reads a results file of whitespace-separated numeric columns into a list of immutable Result
 * rows, one row per line, in file order. The constructor does all the work: it picks a line
 * pattern from the variant's regulatory framework, checks each line against it, and converts the
 * captured tokens with the parse helpers inherited from Decoder. F62 lines have five columns and
 * other frameworks have twelve. Each shape fills its own subset of Result fields, and the rest
 * keep fixed defaults. Callers then use only getResultCount and getResult.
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
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;

public class FondSupRes01Decoder extends Decoder {

	/**
	 * Holds one Result per matched line, in the order the lines were read; getResult indexes
	 * straight into it.
	 */
	private final List2<Result> _results = new SmartList<>();

	public FondSupRes01Decoder(InputStream inputStream, FondsupVariant variant) throws IOException {
		super();

		// Try-with-resources closes the reader and with it the caller's stream, so the stream
		// cannot be reused after construction; the reader decodes with the platform default
		// charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

			// RES01
			Pattern pattern;
			// The framework fixes the column count: five for F62, twelve otherwise.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
				// Each token accepts an optional sign with "12", "12." or ".5" forms, '.' or ','
				// as decimal separator and an optional exponent, or else signed Infinity, NaN,
				// #VALUE! or a run of asterisks; tokens need at least one whitespace between them.
				pattern = Pattern.compile(
						"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// NELEM
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// QREF
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// QELU
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// QELS
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");	// TASSEMENT
			} else {
				// COMB and the PORT, EXC and GLISS flags use the same general token, so a decimal
				// or an asterisk run still matches here and is handed to smartParseInteger.
				pattern = Pattern.compile(
						"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// NELEM
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// COMB
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// VD
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// HD
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// R0
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// SEF/SREF
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// RVD
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// RHD
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// PORT
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// EXC
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// GLISS
								+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");	// TASSEMENT

			}

			String line;
			// Reading stops at end of stream or at the first empty line, and anything after that
			// line is ignored; a line of only spaces is not empty, so it reaches the matcher and
			// fails.
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				Matcher matcher = pattern.matcher(line);
				// matches() needs the whole line to fit, so one bad line makes the constructor
				// throw and no results are returned.
				if (!matcher.matches()) {
					throw new DecodingException("Unable to read RES01 results", line);
				}
				// g walks the capture groups from 1 upward, so the argument order below must
				// follow the column order in the pattern.
				int g = 1;
				// This test must agree with the one that chose the pattern, because the five-group
				// F62 pattern has no group 6 for the twelve-column branch to read.
				if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
					_results.add(new Result(smartParseInteger(matcher.group(g++)),	// 1 NELEM
							smartParseDouble(matcher.group(g++)),	// 2 QREF
							smartParseDouble(matcher.group(g++)),	// 3 QELU
							smartParseDouble(matcher.group(g++)),	// 4 QELS
							smartParseDouble(matcher.group(g++))));	// 5 TASSEMENT
				} else {
					// Columns 3 to 8 map to vd, hd, r0, sEff, rvd and rhd as doubles, columns 9 to
					// 11 to the three flags as integers, and column 12 to settlement.
					_results.add(new Result(smartParseInteger(matcher.group(g++)),	// 1 NELEM
							smartParseInteger(matcher.group(g++)),	// 2 COMB
							smartParseDouble(matcher.group(g++)),
							smartParseDouble(matcher.group(g++)),
							smartParseDouble(matcher.group(g++)),
							smartParseDouble(matcher.group(g++)),
							smartParseDouble(matcher.group(g++)),
							smartParseDouble(matcher.group(g++)),
							smartParseInteger(matcher.group(g++)),
							smartParseInteger(matcher.group(g++)),
							smartParseInteger(matcher.group(g++)),
							smartParseDouble(matcher.group(g++))));
				}
			}
		}
	}

	/**
	 * The index is zero-based in file order, from 0 to getResultCount() - 1.
	 */
	public Result getResult(int index) {
		return _results.get(index);
	}

	public int getResultCount() {
		return _results.size();
	}

	/**
	 * Holds one decoded line of either shape; fields its shape does not supply stay at 0, false or
	 * null.
	 */
	public static class Result {
		private final int _elementIndex;
		private final double _qref;
		private final double _qelu;
		private final double _qels;
		private final double _tassement;
		private final boolean _portance;
		private final boolean _excentrement;
		private final boolean _glissement;
		private final Combination _combinaison;
		private final double _vd;
		private final double _hd;
		private final double _r0;
		private final double _sEff;
		private final double _rvd;
		private final double _rhd;

		/**
		 * Used for F62 lines; the combination stays null, so getCombinaison returns null for these
		 * rows.
		 */
		private Result(int elementIndex, double qref, double qelu, double qels, double tassement) {
			_elementIndex = elementIndex;
			_qref = qref;
			_qelu = qelu;
			_qels = qels;
			_tassement = tassement;

			_combinaison = null;
			_vd = 0.;
			_hd = 0.;
			_r0 = 0.;
			_sEff = 0.;
			_rvd = 0.;
			_rhd = 0.;
			_portance = false;
			_excentrement = false;
			_glissement = false;
		}

		private Result(int elementIndex, int combinationIndex, double vd, double hd, double r0, double sEff, double rvd,
				double rhd, int portance, int excentrement, int glissement, double tassement) {
			_elementIndex = elementIndex;
			_vd = vd;
			_hd = hd;
			_r0 = r0;
			_sEff = sEff;
			_rvd = rvd;
			_rhd = rhd;
			// Only the value 1 sets a flag; for example, 0, 2 or -1 all give false.
			_portance = portance == 1;
			_excentrement = excentrement == 1;
			_glissement = glissement == 1;

			_qref = 0.;
			_qelu = 0.;
			_qels = 0.;
			_tassement = tassement;
			// COMB is 1-based: 1 selects the first Combination constant, and 0 or a value above
			// the number of constants throws ArrayIndexOutOfBoundsException.
			_combinaison = Combination.values()[combinationIndex - 1];
		}

		public int getElementIndex() {
			return _elementIndex;
		}

		public Combination getCombinaison() {
			return _combinaison;
		}

		public double getQref() {
			return _qref;
		}

		public double getQelu() {
			return _qelu;
		}

		public double getQels() {
			return _qels;
		}

		public double getSettlement() {
			return _tassement;
		}

		public boolean isPortanceOk() {
			return _portance;
		}

		public boolean isExcentrementOk() {
			return _excentrement;
		}

		public boolean isGlissementOk() {
			return _glissement;
		}

		public double getRhd() {
			return _rhd;
		}

		public double getRvd() {
			return _rvd;
		}

		/**
		 * Returns the SEF/SREF column value.
		 */
		public double getsEffsTotRatio() {
			return _sEff;
		}

		public double getR0() {
			return _r0;
		}

		public double getHd() {
			return _hd;
		}

		public double getVd() {
			return _vd;
		}
	}

}
