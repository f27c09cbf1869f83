/*
 * Reads a point table whose rows hold four columns, a point number and x, y, z coordinates,
 * stopping at the end of the stream or at the first empty line. The result decoders look these
 * points up by number to attach coordinates to their results. The nested renderer shows each point
 * in a Swing list as its 1-based position followed by formatted coordinates.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;

public class A03Decoder extends Decoder
{
	/**
	 * Kept in file order; repeated numbers are all stored, but lookups by number return the first.
	 */
	private final List2<CalculationPointResult> calculationPoints;
	
	public A03Decoder(InputStream inputStream) throws IOException
	{
		//On utilise un BufferedReader car InputStreamReader met en cache automatiquement
		//les caractères qu'il lit sur le flux. BufferedReader se charge de mettre en cache les lignes.
		BufferedReader a03Reader=new BufferedReader(new InputStreamReader(inputStream));
		
		calculationPoints=new SmartList<CalculationPointResult>();
		String sCurrentLine=null;
		
		//Analyse des "a03" proprement dits
		Pattern valuesPattern=Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
		
		// Reading ends at the first empty line, so anything after it is ignored; a whitespace-only
		// line is not empty and fails the pattern, raising an IOException.
		while((sCurrentLine=a03Reader.readLine())!=null && !sCurrentLine.isEmpty())
		{
			Matcher valueMatcher=valuesPattern.matcher(sCurrentLine);
			
			if(valueMatcher.matches())
			{
				calculationPoints.add(new CalculationPointResult(smartParseInteger(valueMatcher.group(1)),smartParseDouble(valueMatcher.group(2)),smartParseDouble(valueMatcher.group(3)),smartParseDouble(valueMatcher.group(4))));
			}
			else
			{
				throw new IOException("Error when parsing the A03 file with the ligne \""+sCurrentLine+"\" and with the regex \""+valuesPattern.pattern()+"\"");
			}
		}
		
		a03Reader.close();
	}
	
	public int getCalculationPointsCount()
	{
		return calculationPoints.size();
	}
	
	/**
	 * Takes a list position, not a point number: if the file starts with point 7, position 0
	 * returns it.
	 */
	public CalculationPointResult getCalculationPoint(int pointNumber)
	{
		return calculationPoints.get(pointNumber);
	}
	
	/**
	 * Linear scan that returns the first match, or null when absent, which the result base class
	 * turns into zero coordinates.
	 */
	public CalculationPointResult getCalculationPointWithNumber(int calculationPointNumber)
	{
		for(CalculationPointResult calculationPointResult:calculationPoints) if(calculationPointResult.getNumber()==calculationPointNumber) return calculationPointResult;
		return null;
	}
	
	public static class CalculationPointResult
	{
		private final int number;
		private final double x;
		private final double y;
		private final double z;
		
		private CalculationPointResult(int number,double x,double y,double z)
		{
			this.number=number;
			this.x=x;
			this.y=y;
			this.z=z;
		}

		public int getNumber()
		{
			return number;
		}
		
		public double getX()
		{
			return x;
		}
		
		public double getY()
		{
			return y;
		}
		
		public double getZ()
		{
			return z;
		}
	}
	
	public static class CalculationPointResultCellRenderer extends SmartListCellRenderer<CalculationPointResult>
	{
		public CalculationPointResultCellRenderer(ListCellRenderer cellRenderer)
		{
			super(cellRenderer);
		}
		
		protected void getListCellComponent(JList list,JLabel label,CalculationPointResult value,int index,boolean isSelected,boolean cellHasFocus)
		{
			// The label shows the list position plus one, not the point's own number, so the third
			// entry reads 3 even if its number is 12.
			int number=index+1;
			
			if(value!=null)
			{
				try
				{
					label.setText(number+" ("+GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getX())+";"+GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getY())+";"+GUIFactory.DECIMAL_FORMATTER_00.valueToString(value.getZ())+")");
				}
				catch(ParseException e)
				{
					// Falls back to # placeholders when the formatter's valueToString throws
					// ParseException.
					label.setText(number+" (#;#;#)");
				}
			}
			else
			{
				// A null entry shows only its position.
				label.setText(number+"");
			}
		}
	}
}
