/*
 * Parses a results text stream entirely inside the constructor: line one is a title, line two a
 * timestamp, and each later line has six columns, a point number followed by five values. Each row
 * is appended to the per-point result that the base class finds or creates by number, so a point's
 * rows gather in file order however they interleave. After each row, the summed line lengths over
 * the given total are written to the whiteboard as a percentage. A line that fails its pattern
 * aborts with an IOException naming the line and the regex.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.task.Whiteboard;
import evrilio.foxta.gui.task.DecodeResultTask;

public class A01Decoder extends AbstractADecoder<A01Decoder.CalculationPointResult>
{
	/**
	 * Progress denominator; replaced by 1 when the caller passes 0, so the ratio never becomes
	 * Infinity or NaN.
	 */
	private long total;
	/**
	 * Sum of the lengths of the data lines read so far, without line terminators or the two header
	 * lines.
	 */
	private long count;

	public A01Decoder(InputStream inputStream,long total,A03Decoder a03Decoder,Whiteboard currentWhiteboard) throws IOException
	{
		super(a03Decoder);
		
		this.total=total;
		
		if(this.total==0)
		{
			this.total=1;
		}
		
		count=0;
		
		//On utilise un BufferedReader car InputStreamReader met en cache automatiquement
		//les caractères qu'il lit sur le flux. BufferedReader se charge de mettre en cache les lignes.
		BufferedReader a01Reader=new BufferedReader(new InputStreamReader(inputStream));
		
		String sCurrentLine=null;
		
		//Analyse de la premiere ligne du fichier
		Pattern titlePattern=Pattern.compile("\\s*(\"?.*\"?)\\s*");
		
		// The title pattern keeps any quotes inside group 1, and its greedy .* also keeps trailing
		// spaces, so only leading whitespace is dropped.
		sCurrentLine=a01Reader.readLine();
		Matcher tileMatcher=titlePattern.matcher(sCurrentLine);
		
		if(tileMatcher.matches()) calculationTitle=tileMatcher.group(1);
		else
		{
			throw new IOException("Error when parsing the A01 file with the ligne \""+sCurrentLine+"\" and with the regex \""+titlePattern.pattern()+"\"");
		}
		
		//Analyse de la deuxieme ligne du fichier
		Pattern datePattern=Pattern.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*");
		
		// The second line must be three word characters, three word characters, a two-character
		// day whose first character may be a space, hh:mm:ss and a four-digit year, with no
		// time-zone field.
		sCurrentLine=a01Reader.readLine();
		Matcher dateMatcher=datePattern.matcher(sCurrentLine);
		
		if(dateMatcher.matches()) calculationDate=smartParseDate(dateMatcher.group(1));
		else
		{
			throw new IOException("Error when parsing the A01 file with the ligne \""+sCurrentLine+"\" and with the regex \""+datePattern.pattern()+"\"");
		}
		
		//Analyse des "a01" proprement dits
		Pattern valuesPattern=Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		
		// Each column accepts a signed number with dot or comma decimals and an optional exponent,
		// a signed Infinity, NaN, #VALUE! or a run of asterisks; columns need whitespace between
		// them.
		while((sCurrentLine=a01Reader.readLine())!=null)
		{
			Matcher valueMatcher=valuesPattern.matcher(sCurrentLine);
			
			if(valueMatcher.matches())
			{
				CalculationPointResult calculationPointResult=getCalculationPointResultWithNumber(smartParseInteger(valueMatcher.group(1)));
				// Columns two to six are appended together, so index i in each of the point's five
				// lists comes from the same file line.
				calculationPointResult.addValues(smartParseDouble(valueMatcher.group(2)),smartParseDouble(valueMatcher.group(3)),smartParseDouble(valueMatcher.group(4)),smartParseDouble(valueMatcher.group(5)),smartParseDouble(valueMatcher.group(6)));
			}
			else
			{
				throw new IOException("Error when parsing the A01 file with the ligne \""+sCurrentLine+"\" and with the regex \""+valuesPattern.pattern()+"\"");
			}
			
			count+=sCurrentLine.length();
			
			// Example: total 2000 and count 500 give 500/2000*100 = 25 before formatting.
			currentWhiteboard.setVariableText(DecodeResultTask.DECODING_KEY,Tools.formatValue((double)count/(double)this.total*100,GUIFactory.DECIMAL_FORMATTER_0)+"%");
		}
		
		a01Reader.close();
		
		// Set explicitly because count omits line breaks and headers, so the loop's last value
		// need not reach 100.
		currentWhiteboard.setVariableText(DecodeResultTask.DECODING_KEY,"100%");
	}
	
	/**
	 * Called by the base class the first time a point number appears in the data.
	 */
	protected CalculationPointResult createCalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder)
	{
		return new CalculationPointResult(calculationPointNumber,a03Decoder);
	}

	public static class CalculationPointResult extends AbstractCalculationPointResult
	{
		private final List2<Double> z=new SmartList<Double>();
		private final List2<Double> sigZ=new SmartList<Double>();
		private final List2<Double> t1Z=new SmartList<Double>();
		private final List2<Double> t3Z=new SmartList<Double>();
		private final List2<Double> tOedoZ=new SmartList<Double>();
		
		private CalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder)
		{
			super(calculationPointNumber,a03Decoder);
		}
		
		private void addValues(double z,double sigZ,double t1Z,double t3Z,double tOedoZ)
		{
			this.z.add(z);
			this.sigZ.add(sigZ);
			this.t1Z.add(t1Z);
			this.t3Z.add(t3Z);
			this.tOedoZ.add(tOedoZ);
		}

		/**
		 * addValues grows all five lists together, so the z count is the row count.
		 */
		@Override
		public int getSize()
		{
			return z.size();
		}
		
		/**
		 * Each getter returns that list's values as a new primitive array in file row order.
		 */
		public double[] getSigZ()
		{
			return unboxDoubleArray(sigZ.toArray(new Double[sigZ.size()]));
		}
		
		public double[] getT1DZ()
		{
			return unboxDoubleArray(t1Z.toArray(new Double[t1Z.size()]));
		}
		
		public double[] getT3DZ()
		{
			return unboxDoubleArray(t3Z.toArray(new Double[t3Z.size()]));
		}
		
		public double[] getTOedoZ()
		{
			return unboxDoubleArray(tOedoZ.toArray(new Double[tOedoZ.size()]));
		}
		
		public double[] getZCotations()
		{
			return unboxDoubleArray(z.toArray(new Double[z.size()]));
		}
	}
}
