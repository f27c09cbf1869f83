/*
 * Parses a results text stream in the constructor: a title line, a timestamp line, then rows of
 * three columns, a point number and two values. Rows are appended to the per-point result found or
 * created by number in the base class, so each point collects its rows in file order. It reports
 * no progress, and any line that does not match aborts with an IOException naming the line and the
 * regex.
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

public class A02Decoder extends AbstractADecoder<A02Decoder.CalculationPointResult>
{
	public A02Decoder(InputStream inputStream,A03Decoder a03Decoder) throws IOException
	{
		super(a03Decoder);
		
		//On utilise un BufferedReader car InputStreamReader met en cache automatiquement
		//les caractères qu'il lit sur le flux. BufferedReader se charge de mettre en cache les lignes.
		BufferedReader a02Reader=new BufferedReader(new InputStreamReader(inputStream));
		
		String sCurrentLine=null;
		
		//Analyse de la premiere ligne du fichier
		Pattern titlePattern=Pattern.compile("\\s*(\"?.*\"?)\\s*");
		
		sCurrentLine=a02Reader.readLine();
		Matcher tileMatcher=titlePattern.matcher(sCurrentLine);
		
		// Group 1 keeps any quotes and trailing spaces, since the greedy .* absorbs them; only
		// leading whitespace is stripped.
		if(tileMatcher.matches()) calculationTitle=tileMatcher.group(1);
		else
		{
			throw new IOException("Error when parsing the A02 file with the ligne \""+sCurrentLine+"\" and with the regex \""+titlePattern.pattern()+"\"");
		}
		
		//Analyse de la deuxieme ligne du fichier
		Pattern datePattern=Pattern.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*");
		
		sCurrentLine=a02Reader.readLine();
		Matcher dateMatcher=datePattern.matcher(sCurrentLine);
		
		// Requires the same fixed timestamp shape as the A01 reader: two three-character words, a
		// day padded with a space or a digit, hh:mm:ss and a four-digit year.
		if(dateMatcher.matches()) calculationDate=smartParseDate(dateMatcher.group(1));
		else
		{
			throw new IOException("Error when parsing the A02 file with the ligne \""+sCurrentLine+"\" and with the regex \""+datePattern.pattern()+"\"");
		}
		
		//Analyse des "a02" proprement dits
		Pattern valuesPattern=Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		
		// Each row needs exactly three whitespace-separated columns, each a signed decimal with
		// dot or comma and an optional exponent, Infinity, NaN, #VALUE! or asterisks.
		while((sCurrentLine=a02Reader.readLine())!=null)
		{
			Matcher valueMatcher=valuesPattern.matcher(sCurrentLine);
			
			if(valueMatcher.matches())
			{
				// The first column is parsed as an integer point number; a new number creates a
				// result that copies that point's coordinates from the A03 decoder.
				CalculationPointResult calculationPointResult=getCalculationPointResultWithNumber(smartParseInteger(valueMatcher.group(1)));
				calculationPointResult.addValues(smartParseDouble(valueMatcher.group(2)),smartParseDouble(valueMatcher.group(3)));
			}
			else
			{
				throw new IOException("Error when parsing the A02 file with the ligne \""+sCurrentLine+"\" and with the regex \""+valuesPattern.pattern()+"\"");
			}
		}
		
		a02Reader.close();
	}
	
	protected CalculationPointResult createCalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder)
	{
		return new CalculationPointResult(calculationPointNumber,a03Decoder);
	}

	public static class CalculationPointResult extends AbstractCalculationPointResult
	{
		/**
		 * Parallel lists filled together by addValues, so index i in both comes from the same row
		 * and getSize can use either.
		 */
		private final List2<Double> dates=new SmartList<Double>();
		private final List2<Double> tOedoDates=new SmartList<Double>();
		
		private CalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder)
		{
			super(calculationPointNumber,a03Decoder);
		}
		
		private void addValues(double date,double tOedoDate)
		{
			this.dates.add(date);
			this.tOedoDates.add(tOedoDate);
		}

		@Override
		public int getSize()
		{
			return dates.size();
		}

		public double[] getDates()
		{
			return unboxDoubleArray(dates.toArray(new Double[dates.size()]));
		}
		
		public double[] getTOedoDates()
		{
			return unboxDoubleArray(tOedoDates.toArray(new Double[tOedoDates.size()]));
		}
	}
}
