package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

/**
 * A text placed at a point of a chart with a curve.
 */
public interface CurveData
{
	/**
	 * @return the abscissa where the text starts
	 */
	double getX();

	/**
	 * @return the ordinate where the text starts
	 */
	double getY();

	/**
	 * @return the text and its size
	 */
	SizedString getText();

	/**
	 * @return the colour of the text
	 */
	Color getColor();

	/**
	 * @return the angle of the text, in degrees counterclockwise
	 */
	double getOrientation();
}
