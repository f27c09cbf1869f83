/*
 * Builds per-item envelopes of sampled values. The static processValue finds or creates the
 * EnvelopeValues for an item index and passes xI on as the element index. That object then finds
 * or creates an EnvelopeValue for the element index and exact x, and widens its min and max with
 * y. Lookups are linear scans, so entries keep first-seen order, and getXArray, getMinArray and
 * getMaxArray line up index by index.
 */
package evrilio.foxta.file;

import evrilio.common.List2;
import evrilio.common.SmartList;

public abstract class AbstractGroupiePlusDecoder extends Decoder
{
	//---------- Constructor ----------
	
	protected AbstractGroupiePlusDecoder()
	{
	}
	
	//---------- Protected helper methods ----------

	protected static void processValue( List2<EnvelopeValues> javaList, int indexx, int xI, double x, double y )
	{
		for( EnvelopeValues envelopeValues: javaList )
			if( envelopeValues.getItemIndex() == indexx )
			{
				envelopeValues.processValue(xI, x, y);
				return;
			}
		EnvelopeValues envelopeValues=new EnvelopeValues(indexx);
		envelopeValues.processValue(xI,x,y);
		javaList.add(envelopeValues);
	}

	//---------- Inner classes ----------
	
	private static class EnvelopeValue
	{
		private final int elementIndex;
		private final double cotation;
		private double min,max;

		private EnvelopeValue( int elementIndex, double cotation )
		{
			this.elementIndex = elementIndex;
			this.cotation = cotation;
			// Sentinels let the first value set both bounds; each creator processes a value right
			// after construction, so the bounds it reports are real values.
			min = 1e100;
			max = -1e100;
		}

		private int getElementIndex()
		{
			return elementIndex;
		}

		private double getCotation()
		{
			return cotation;
		}

		private void processValue( double value )
		{
			if( value < min )
				min = value;
			if( value > max )
				max = value;
		}
		private double getMin()
		{
			return min;
		}
		private double getMax()
		{
			return max;
		}
	}

	public static class EnvelopeValues
	{
		private final int itemIndex;
		private final List2<EnvelopeValue> envelopeValues;

		protected EnvelopeValues( int itemIndex )
		{
			this.itemIndex = itemIndex;
			envelopeValues=new SmartList<EnvelopeValue>();
		}

		protected void processValue( int indexx, double x, double y )
		{
			for( EnvelopeValue envelopeValue: envelopeValues )
				if( envelopeValue.getElementIndex() == indexx && envelopeValue.getCotation() == x )
				{
					envelopeValue.processValue(y);
					return;
				}
			EnvelopeValue envelopeValue=new EnvelopeValue(indexx,x);
			envelopeValue.processValue(y);
			envelopeValues.add(envelopeValue);
		}
		public int getItemIndex()
		{
			return itemIndex;
		}
		public double[] getXArray()
		{
			// Order follows insertion, not sorted x.
			double[] array=new double[envelopeValues.size()];
			for( int yA=0; yA < array.length; yA++ )
				array[yA]=envelopeValues.get(yA).getCotation();
			return array;
		}
		public double[] getMinArray()
		{
			double[] array=new double[envelopeValues.size()];
			for( int yA=0; yA < array.length; yA++ )
				array[yA]=envelopeValues.get(yA).getMin();
			return array;
		}
		public double[] getMaxArray()
		{
			double[] array=new double[envelopeValues.size()];
			for( int yA=0; yA < array.length; yA++ )
				array[yA]=envelopeValues.get(yA).getMax();
			return array;
		}
	}

}
