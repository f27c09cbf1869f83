package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Kinds of chart.
 */
public enum ChartType
{
	/** Curve of a physical quantity along a cut of a plate. */
	TASPLAQ_CURVE
}
