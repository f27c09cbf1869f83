/*
 * Parses a results stream in which every line holds two integers (case number, iteration number)
 * and six doubles, turning each line into an IterationResult kept in file order. Parsing happens
 * once in the constructor and stops at the first unreadable line, keeping what was read before it.
 * The PiecoefVariant given to the constructor is shared with every IterationResult, which uses its
 * increment count to turn an iteration number into a loading ratio. Results can then be fetched
 * all together or filtered by case number.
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
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class Temp03Decoder extends Decoder{
	/**
	 * Inner class rather than static, so that each result can read the enclosing decoder's variant
	 * in getLoadingRatio.
	 */
	public class IterationResult{
		private final int caseNumber, iterationNumber;
		private final double wtete, rtete, mmax, mmin, tmax, tmin;

		/** @param caseNumber>=0 */
		private IterationResult(final int caseNumber, final int iterationNumber, final double wtete, final double rtete, final double mmax, final double mmin, final double tmax, final double tmin){
			this.caseNumber = caseNumber;
			this.iterationNumber = iterationNumber;
			this.wtete = wtete;
			this.rtete = rtete;
			this.mmax = mmax;
			this.mmin = mmin;
			this.tmax = tmax;
			this.tmin = tmin;
		}

		/** @return >=0 */
		public int getCaseNumber(){
			return caseNumber;
		}

		/** @return >=0 */
		public int getIterationNumber(){
			return iterationNumber;
		}

		/** pourcentage de l'image du criteres de chargement pour la iteration, de 0 a 1 */
		public double getLoadingRatio(){
			// The cast forces floating-point division; the ratio is then cubed, so iteration 5 of
			// 10 increments gives 0.5 and then 0.125. With zero increments the division yields
			// Infinity, or NaN for iteration 0.
			final double d = (double)iterationNumber / variant.getNombreIncrements();

			return d * d * d;
		}

		public double getWtete(){
			return wtete;
		}

		public double getRtete(){
			return rtete;
		}

		public double getMmax(){
			return mmax;
		}

		public double getMmin(){
			return mmin;
		}

		public double getTmax(){
			return tmax;
		}

		public double getTmin(){
			return tmin;
		}
	}

	private final PiecoefVariant variant;
	private final List2<IterationResult> iterationResults;

	public Temp03Decoder(final InputStream is, final PiecoefVariant variant) throws IOException{
		this.variant = variant;

		iterationResults = new SmartList<Temp03Decoder.IterationResult>();

		final BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try{
			try{
				String line;
				while((line = br.readLine()) != null){
					// Expects two unsigned integers followed by six numbers in E notation (or
					// Infinity, -Infinity, NaN), separated by whitespace; the pattern is compiled
					// again for each line.
					final Matcher m = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)").matcher(line); // 2nombreEntier+ Espaces+ 6*(nombreDoubleENotation+ Espaces)//ou valeurs non existante notee NaN ou infini
					// A non-matching line, empty lines included, throws here so that the outer
					// catch ends the whole read at this line.
					if(!m.matches()) throw new NullPointerException("impossible de lire une ligne");

					iterationResults.add(new IterationResult(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4)), Double.parseDouble(m.group(5)), Double.parseDouble(m.group(6)), Double.parseDouble(m.group(7)), Double.parseDouble(m.group(8))));
				}
			}catch(final NumberFormatException e){
				// The regex guarantees digits but not range: an integer column like 3000000000
				// overflows int, and this rethrow sends that case to the same stop-reading path.
				throw new NullPointerException("impossible de parser un nombre");
			}
		}catch(final NullPointerException e){
			// intercepte si echec de lecture ou de conversion d'une ligne, la lecture s'arrete
		}
		br.close();
	}

	/** @return peut etre vide */
	public IterationResult[] getIterationResult(){
		// Every result of every case, in the order the lines were read.
		return iterationResults.toArray(new IterationResult[iterationResults.size()]);
	}

	/** un seul cas */
	public IterationResult[] getIterationResult(final int caseNumber){
		// Linear scan; returns an empty array when no line carries the requested case number.
		final List2<IterationResult> list = new SmartList<Temp03Decoder.IterationResult>();

		for(final IterationResult iterationResult : iterationResults){
			if(iterationResult.getCaseNumber() == caseNumber) list.add(iterationResult);
		}

		return list.toArray(new IterationResult[list.size()]);
	}
}
