/*
 * Reads a results file of five whitespace-separated numeric columns into a list of immutable
 * Result rows, one per line, in file order. Every line is matched against the same pattern. The
 * variant's dimensioning data origin decides whether the last two columns are stored as PL* and EM
 * or as QC and SIGV0. Callers read the rows through getResultCount and getResult.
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
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;

public class FondSupRes02Decoder extends Decoder {

	private final List2<Result> _results = new SmartList<>();

	public FondSupRes02Decoder(InputStream inputStream, FondsupVariant variant) throws IOException {
		super();

		// Closing the reader also closes the caller's stream; it decodes with the platform default
		// charset.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {

			// RES02
			Pattern pattern = Pattern.compile(
					"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// NUM_COUCHE
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// SUBDIV
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// ZBASE
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"	// PLSTAR ou QC
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");	// EM ou SIGV0

			String line;
			// Reading stops at end of stream or at the first empty line; a whitespace-only line is
			// not empty and makes the match below throw.
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				Matcher matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Unable to read RES02 results", line);
				}
				int g = 1;
				// For pressuremeter data, the tokens 1, 2, 3.5, 0.8 and 12 go to layer number,
				// subdivision, ZBASE, PL* and EM, and qc and sigv0 are set to 0.
				if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
					_results.add(new Result(smartParseInteger(matcher.group(g++)),	// NUM_COUCHE
							smartParseInteger(matcher.group(g++)),	// SUBDIV
							smartParseDouble(matcher.group(g++)),	// ZBASE
							smartParseDouble(matcher.group(g++)),	// PL*
							smartParseDouble(matcher.group(g++)),	// EM
							0,
							0));
				} else {
					// For any other origin, columns 4 and 5 become qc and sigv0, and plStar and em
					// are set to 0.
					_results.add(new Result(smartParseInteger(matcher.group(g++)),	// NUM_COUCHE
							smartParseInteger(matcher.group(g++)),	// SUBDIV
							smartParseDouble(matcher.group(g++)),	// ZBASE
							0,
							0,
							smartParseDouble(matcher.group(g++)),	// QC
							smartParseDouble(matcher.group(g++))));	// SIGV0
				}

			}
		}
	}

	/**
	 * The index is zero-based in file order.
	 */
	public Result getResult(int index) {
		return _results.get(index);
	}

	public int getResultCount() {
		return _results.size();
	}

	/**
	 * Holds one line; which pair of its last four fields is meaningful depends on the data origin,
	 * and the other pair reads 0.
	 */
	public static class Result {
		private final int _numCouche;
		private final int _subdivision;
		private final double _zbase;
		private final double _plStar;
		private final double _em;
		private final double _qc;
		private final double _sigv0;

		private Result(int numCouche, int subdivision, double zbase, double plStar, double em, double qc, double sigv0) {
			_numCouche = numCouche;
			_subdivision = subdivision;
			_zbase = zbase;
			_plStar = plStar;
			_em = em;
			_qc = qc;
			_sigv0 = sigv0;
		}

		public int getNumCouche() {
			return _numCouche;
		}

		public int getSubdivision() {
			return _subdivision;
		}

		public double getZbase() {
			return _zbase;
		}

		public double getPlStar() {
			return _plStar;
		}

		public double getEm() {
			return _em;
		}

		public double getQc() {
			return _qc;
		}

		public double getSigv0() {
			return _sigv0;
		}
	}
}
