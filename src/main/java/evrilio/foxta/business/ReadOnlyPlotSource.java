/*
 * Base for PlotSources that report themselves read-only. The methods that add and remove plots do
 * nothing, and subclasses supply the rest.
 */
package evrilio.foxta.business;

import java.awt.Paint;
import java.awt.geom.Point2D;

import evrilio.common.List2;

public abstract class ReadOnlyPlotSource implements PlotSource {
    @Override public void addPlot(List2<Double[]> pressions, Paint color) {
    }

    @Override public void addPlot(Point2D[] series, Paint color) {
    }

    @Override public boolean isReadOnly() {
        return true;
    }

    @Override public void removePlot(int plotIndex) {
    }

    @Override public void removePlots() {
    }

}
