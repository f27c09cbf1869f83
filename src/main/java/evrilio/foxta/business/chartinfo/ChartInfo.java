package evrilio.foxta.business.chartinfo;

import java.awt.geom.Point2D;

import evrilio.common.Selector;

/**
 * How a chart is drawn: its axis ranges (null for automatic), its layout, the rows and columns of
 * its key (-1 when not given) and the selector of the points shown for each series.
 */
public interface ChartInfo extends RangeProvider
{
	ChartLayout getChartLayout();

	/**
	 * Returns -1 when the key row count is not given.
	 */
	int getKeyRowCountForLayout();

	int getKeyColumnCountForLayout();

	/**
	 * Decides which points of that series are drawn.
	 */
	Selector<? super Point2D> getPointSelector(int serieNumber);
}
