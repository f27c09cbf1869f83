package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Sequence;
import evrilio.foxta.business.foxtaobject.Script;

/**
 * One chart of a result: its curves, zones and axes, as ResultCanvas paints it in a column.
 */
public interface Chart
{
	/**
	 * @return the title, on one or two lines
	 */
	ScriptPair getTitle();

	/**
	 * @return the kind of chart
	 */
	ChartType getChartType();

	/**
	 * @return the curves, in drawing order
	 */
	Sequence<Curve> getCurves();

	/**
	 * @return the horizontal bands of the chart
	 */
	Sequence<Zone> getZones();

	/**
	 * @return the name of the horizontal axis, or null
	 */
	Script getHorizontalAxisName();

	/**
	 * @return the name of the vertical axis, or null
	 */
	Script getVerticalAxisName();

	/**
	 * @return true when the horizontal axis is logarithmic
	 */
	boolean isHorizontalAxisLogarithmic();

	/**
	 * @return true when the vertical axis is logarithmic
	 */
	boolean isVerticalAxisLogarithmic();

	/**
	 * @return the bounds imposed on the horizontal axis, or null
	 */
	AxisRules getAxisRules();

	/**
	 * @return true when the chart shows envelopes (a range of abscissas per point)
	 */
	boolean isEnvelope();

	/**
	 * @return the drawings added over the curves
	 */
	Sequence<AdditionalDrawing> getAdditionalDrawings();

	/**
	 * @return what gives the tooltip under the mouse, or null for none
	 */
	TooltipFeeder getTooltipFeeder();
}
