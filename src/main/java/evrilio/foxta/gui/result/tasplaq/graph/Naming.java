package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

/**
 * Names of a curve: the one of the key legend and the one of the tooltip.
 */
public interface Naming
{
	/**
	 * @param unit unit of the curve, or null
	 * @return the name shown in the key legend, or null or empty for no legend entry
	 */
	Script getKeyLegendName(Unit unit);

	/**
	 * @return the name shown in the tooltip, or null to keep the curve out of tooltips
	 */
	Script getTooltipName();
}
