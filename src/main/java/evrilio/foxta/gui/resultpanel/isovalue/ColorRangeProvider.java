package evrilio.foxta.gui.resultpanel.isovalue;

import evrilio.foxta.gui.result.PhysicalQuantity;

/**
 * Gives the colour range of each physical quantity of a result, computed from its values.
 */
public interface ColorRangeProvider
{
	/**
	 * @param physicalQuantity a physical quantity
	 * @return the range of its values, or null when it has none
	 */
	ColorRange getColorRange(PhysicalQuantity physicalQuantity);
}
