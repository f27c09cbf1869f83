package evrilio.foxta.business.chartinfo;

import org.jfree.data.Range;

/**
 * Gives the ranges of the two axes of a chart.
 */
public interface RangeProvider
{
	/**
	 * A null range leaves that axis to automatic scaling.
	 */
	Range getXRange();

	Range getYRange();
}
