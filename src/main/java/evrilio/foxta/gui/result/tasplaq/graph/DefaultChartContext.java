package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Bounds;

/**
 * Sizes of a chart that ResultCanvas is painting in its column.
 */
public class DefaultChartContext implements ChartContext
{
	/**
	 * Both sizes are final, so a context describes the chart at one size only. A resized column
	 * needs a new context.
	 */
	private final double curveWidth;
	private final double mainRatio;

	/**
	 * @param bounds column of the chart on the canvas
	 * @param curveWidth width of the curve area, in pixels
	 * @param curveHeight height of the curve area, in pixels
	 * @param mainRatio ratio that fonts, gaps and markers are scaled by
	 */
	public DefaultChartContext(Bounds bounds, double curveWidth, double curveHeight, double mainRatio)
	{
		this.curveWidth = curveWidth;
		this.mainRatio = mainRatio;
	}

	@Override
	public double getMainRatio()
	{
		return mainRatio;
	}

	@Override
	public double getCurveWidth()
	{
		return curveWidth;
	}
}
