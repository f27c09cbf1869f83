package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Sizes of a chart being painted, which texts drawn on it scale with.
 */
public interface ChartContext
{
	/**
	 * @return the ratio that fonts, gaps and markers are scaled by
	 */
	double getMainRatio();

	/**
	 * @return the width of the curve area, in pixels
	 */
	double getCurveWidth();
}
