package evrilio.foxta.gui.result.tasplaq.graph;

import java.util.function.DoubleBinaryOperator;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.Script;

/**
 * What the tooltip of a cut curve shows: the name, formatter and unit of each axis, and the level
 * (cotation) of a point of the curve.
 */
public interface TasplaqCurveTooltipInfo
{
	/**
	 * @return the name of the horizontal axis
	 */
	Script getHorizontalAxisName();

	/**
	 * @return the formatter of the abscissas
	 */
	Formatter getHorizontalAxisFormatter();

	/**
	 * @return the unit of the abscissas
	 */
	Unit getHorizontalAxisUnit();

	/**
	 * @return the name of the vertical axis
	 */
	Script getVerticalAxisName();

	/**
	 * @return the formatter of the ordinates
	 */
	Formatter getVerticalAxisFormatter();

	/**
	 * @return the unit of the ordinates
	 */
	Unit getVerticalAxisUnit();

	/**
	 * @return the name of the level
	 */
	Script getCotationAxisName();

	/**
	 * @return the formatter of the level
	 */
	Formatter getCotationFormatter();

	/**
	 * @return the level of a point given by its abscissa and ordinate
	 */
	DoubleBinaryOperator getCotationProvider();
}
