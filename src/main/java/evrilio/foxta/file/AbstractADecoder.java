/*
 * Base for the result decoders: subclass constructors fill the title, the date and a list of
 * per-point results. getCalculationPointResultWithNumber finds a result by point number or creates
 * one through the abstract factory, passing the A03 decoder so each new result takes that point's
 * coordinates. Results stay in the order their numbers first appear in the data.
 */
package evrilio.foxta.file;

import java.util.Date;

import evrilio.common.List2;
import evrilio.common.SmartList;

public abstract class AbstractADecoder<T extends AbstractADecoder.AbstractCalculationPointResult> extends Decoder
{
	protected String calculationTitle;
	protected Date calculationDate;
	
	/**
	 * Holds only objects returned by createCalculationPointResult, which is why the casts to T
	 * below hold.
	 */
	private final List2<T> calculationPointResults;
	private final A03Decoder a03Decoder;
	
	protected AbstractADecoder(A03Decoder a03Decoder)
	{
		this.a03Decoder=a03Decoder;
		calculationPointResults=new SmartList<T>();
	}
	
	public Date getCalculationDate()
	{
		return calculationDate;
	}
	
	public String getCalculationTitle()
	{
		return calculationTitle;
	}
	
	public int getCalculationPointResultsCount()
	{
		return calculationPointResults.size();
	}
	
	public T getCalculationPointResult(int index)
	{
		return calculationPointResults.get(index);
	}
	
	@SuppressWarnings("unchecked")
	protected T getCalculationPointResultWithNumber(int calculationPointNumber)
	{
		// Linear search, so each row costs a scan over the points seen so far.
		for(AbstractCalculationPointResult calculationPointResult:calculationPointResults)
		{
			if(calculationPointResult.getCalculationPointNumber()==calculationPointNumber)
			{
				return (T)calculationPointResult;
			}
		}
			
		AbstractCalculationPointResult newCalculationPointResult=createCalculationPointResult(calculationPointNumber,a03Decoder);
		calculationPointResults.add((T)newCalculationPointResult);
		return (T)newCalculationPointResult;
	}
	
	/**
	 * Sums rows over all points, e.g. points with 3 and 4 rows give 7; header lines are not
	 * counted.
	 */
	public int getLinesNumber()
	{
		int count=0;
		
		for(AbstractCalculationPointResult calculationPointResult:calculationPointResults)
		{
			count+=calculationPointResult.getSize();
		}
		
		return count;
	}
	
	protected abstract T createCalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder);
	
	public static abstract class AbstractCalculationPointResult implements Comparable<AbstractCalculationPointResult>
	{
		private final int calculationPointNumber;
		private final double x;
		private final double y;
		private final double z;
		
		protected AbstractCalculationPointResult(int calculationPointNumber,A03Decoder a03Decoder)
		{
			this.calculationPointNumber=calculationPointNumber;
			
			// Coordinates stay 0 when there is no A03 decoder or it has no point with this number.
			double x=0;
			double y=0;
			double z=0;
			
			if(a03Decoder!=null)
			{
				A03Decoder.CalculationPointResult calculationPoint=a03Decoder.getCalculationPointWithNumber(calculationPointNumber);
				
				if(calculationPoint!=null)
				{
					x=calculationPoint.getX();
					y=calculationPoint.getY();
					z=calculationPoint.getZ();
				}
			}
			
			this.x=x;
			this.y=y;
			this.z=z;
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
		
		public abstract int getSize();
		
		public int getCalculationPointNumber()
		{
			return calculationPointNumber;
		}
		
		/**
		 * Orders by ascending point number: point 3 against point 7 returns 3 - 7 = -4.
		 */
		public int compareTo(AbstractCalculationPointResult abstractCalculationPointResult)
		{
			return calculationPointNumber-abstractCalculationPointResult.calculationPointNumber;
		}
	}
}
