package evrilio.foxta.gui.result;

import java.util.stream.Stream;

/**
 * A set of series computed for one chart, for instance the cuts of a plate result along a plane,
 * one series per physical quantity.
 */
public interface Dataset
{
	/**
	 * @return the number of series
	 */
	int getSeriesCount();

	/**
	 * @param i index of the series, from 0
	 * @return the series at that index
	 */
	Series getSeries(int i);

	/**
	 * @return the series in order
	 */
	Stream<Series> seriesStream();
}
