package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.common.Sequence;

/**
 * A curve of a chart, made of fragments drawn apart and of texts placed on the chart.
 */
public interface Curve
{
	/**
	 * @return the names of the curve in the key legend and in the tooltip, or null for none
	 */
	Naming getNaming();

	/**
	 * @return the unit of the abscissas, or null
	 */
	Unit getUnit();

	/**
	 * @return the fragments of the curve
	 */
	Sequence<CurveFragment> getFragments();

	/**
	 * @return the texts placed on the chart with the curve
	 */
	Sequence<CurveData> getDatas();

	/**
	 * @return the colour of the curve
	 */
	Color getColor();

	/**
	 * @return the line style of the curve
	 */
	CurveStyle getStyle();

	/**
	 * @return the formatter of the abscissas shown in the tooltip
	 */
	Formatter getFormatter();

	/**
	 * @return true when the area between the curve and the vertical axis is shaded
	 */
	boolean isShady();

	/**
	 * @return true when the curve is drawn on the negative side (abscissas negated)
	 */
	boolean isMirrored();

	/**
	 * @return an object attached to the curve (for instance a TasplaqCurveTooltipInfo), or null
	 */
	Object getUserObject();

	/**
	 * @return true when one of the fragments is an envelope
	 */
	boolean isEnvelope();
}
