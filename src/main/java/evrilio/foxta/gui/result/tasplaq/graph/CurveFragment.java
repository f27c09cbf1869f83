package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * A polyline piece of a curve. A point has one abscissa, or for an envelope a spread of abscissas
 * summed up by its minimum, quartiles and maximum.
 */
public interface CurveFragment
{
	/**
	 * @return the number of points
	 */
	int getPointCount();

	/**
	 * @param i index of the point
	 * @return the abscissa of the point
	 */
	double getX(int i);

	/**
	 * @param i index of the point
	 * @return the smallest abscissa of the point
	 */
	double getMinX(int i);

	/**
	 * @param i index of the point
	 * @return the greatest abscissa of the point
	 */
	double getMaxX(int i);

	/**
	 * @param i index of the point
	 * @return the first quartile of the abscissas of the point
	 */
	double getPercentile25(int i);

	/**
	 * @param i index of the point
	 * @return the median of the abscissas of the point
	 */
	double getPercentile50(int i);

	/**
	 * @param i index of the point
	 * @return the third quartile of the abscissas of the point
	 */
	double getPercentile75(int i);

	/**
	 * @param i index of the point
	 * @return the ordinate of the point
	 */
	double getY(int i);

	/**
	 * @param i index of the point
	 * @return the marker of the point, or null for none
	 */
	PointStyle getPointStyle(int i);

	/**
	 * @param i index of the point
	 * @return the colour of the marker, or null for that of the fragment
	 */
	Color getPointColor(int i);

	/**
	 * @return the line style of the fragment, or null for that of the curve
	 */
	CurveStyle getFragmentStyle();

	/**
	 * @return the colour of the fragment, or null for that of the curve
	 */
	Color getFragmentColor();

	/**
	 * @return true when the points have a spread of abscissas
	 */
	boolean isEnvelope();
}
