package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

/**
 * A text drawn on a chart whose font size and horizontal scale follow the size of the chart.
 */
public interface SizedString
{
	/**
	 * @return the text
	 */
	String getText();

	/**
	 * @param chartContext sizes of the chart
	 * @return the font size of the text
	 */
	double getSize(ChartContext chartContext);

	/**
	 * @param textBound size of the text at its font size
	 * @param chartContext sizes of the chart
	 * @return the horizontal scale applied to the text, 1 for none
	 */
	double getXScale(Dimension2D textBound, ChartContext chartContext);
}
