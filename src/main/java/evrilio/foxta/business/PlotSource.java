package evrilio.foxta.business;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.List2;

/**
 * Gives the curves of a chart: for each plot its points and colour.
 */
public interface PlotSource
{
	int getPlotsCount();

	/**
	 * index runs from 0 to getPlotsCount() - 1.
	 */
	Point2D[] getPointsAt(int index);

	Paint getColorAt(int index);

	boolean isReadOnly();

	/**
	 * Adds a plot from (x, y) pairs.
	 */
	void addPlot(List2<Double[]> points, Paint color);

	void addPlot(Point2D[] points, Paint color);

	void removePlot(int plotIndex);

	void removePlots();
}
