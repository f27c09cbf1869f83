package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

import evrilio.foxta.business.foxtaobject.Script;

/**
 * Finds the point of a chart under the mouse and what the tooltip shows for it.
 */
public interface TooltipFeeder
{
	/**
	 * @param chart the chart under the mouse
	 * @param cursorPosition the mouse position, in chart values
	 * @param converter converts chart values to canvas pixels
	 * @return the curve point nearest to the mouse, in chart values, or null when there is none
	 */
	Point2D findNearestPoint(Chart chart, Point2D cursorPosition, CoordinateSystemConverter converter);

	/**
	 * @param curve a curve of the chart
	 * @param processedPoint a point that findNearestPoint returned
	 * @return the values of the curve at that point, or null when the curve has none there
	 */
	Point2D[] getCurveValuesAtPoint(Curve curve, Point2D processedPoint);

	/**
	 * @param curve a curve of the chart
	 * @param processedPoint a point that findNearestPoint returned
	 * @return the colour of the curve at that point, or null when the curve has none there
	 */
	Color getColorAtPoint(Curve curve, Point2D processedPoint);

	/**
	 * @param curve a curve of the chart
	 * @param processedPoint a point that findNearestPoint returned
	 * @return the text of the curve at that point, or null when the curve has none there
	 */
	Script getCurveTextAtPoint(Curve curve, Point2D processedPoint);
}
