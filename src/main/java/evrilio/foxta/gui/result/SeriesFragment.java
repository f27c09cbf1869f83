package evrilio.foxta.gui.result;

import java.awt.geom.Point2D;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

/**
 * A polyline piece of a series: points (x, value) whose abscissas can all be shifted by one
 * offset, each point keeping the plan position it was computed at.
 */
public interface SeriesFragment
{
	/**
	 * @return the number of points
	 */
	int getPointCount();

	/**
	 * @param pointIndex index of the point, from 0
	 * @return the abscissa of the point, offset included
	 */
	double getX(int pointIndex);

	/**
	 * @param pointIndex index of the point, from 0
	 * @return the value at the point
	 */
	double getY(int pointIndex);

	/**
	 * @return the abscissas of the points in order, offset included
	 */
	DoubleStream getXStream();

	/**
	 * @return the values of the points in order
	 */
	DoubleStream getYStream();

	/**
	 * Sets the shift added to every abscissa.
	 * @param xOffset the shift
	 */
	void setXOffset(double xOffset);

	/**
	 * @return the plan positions of the points, in the order of the points
	 */
	Stream<Point2D> getOriginalPointStream();
}
