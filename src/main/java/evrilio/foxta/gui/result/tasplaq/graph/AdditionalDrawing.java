package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * A drawing added to a chart over its curves. Charts list them (Chart.getAdditionalDrawings) for
 * the canvas that paints the chart.
 */
public interface AdditionalDrawing
{
}
