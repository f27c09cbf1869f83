package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * A horizontal band of a chart, between two ordinates (for instance a soil layer).
 */
public interface Zone
{
	/**
	 * @return the lower ordinate of the band
	 */
	double getMinY();

	/**
	 * @return the upper ordinate of the band
	 */
	double getMaxY();

	/**
	 * @return the colour of the band
	 */
	Color getColor();
}
