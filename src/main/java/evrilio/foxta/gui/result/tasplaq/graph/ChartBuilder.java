/*
 * Collects chart settings through chained setters and, on build, hands out a chart that reads them
 * back. build requires a title and a chart type and can succeed once. The returned chart is an
 * inner object with no fields of its own, so every getter reads the builder's current fields, and
 * setters called after build still change what it returns. Curves, zones and extra drawings
 * accumulate in the order they are added.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Script;

public class ChartBuilder {

    /**
     * build requires the title and the chart type; every other setting may stay at its default of
     * null, false or empty.
     */
    private ScriptPair title = null;
    private ChartType chartType = null;
    private final List2<Curve> curves = new SmartList<>();
    private final List2<Zone> zones = new SmartList<>();
    private Script horizontalAxisName = null;
    private Script verticalAxisName = null;
    private boolean horizontalAxisLogarithmic = false;
    private boolean verticalAxisLogarithmic = false;
    private AxisRules axisRules = null;
    private final List2<AdditionalDrawing> additionalDrawings = new SmartList<>();
    private TooltipFeeder tooltipFeeder = null;
    /**
     * This is set only after all checks in build pass, so a failed build can be corrected and
     * retried.
     */
    private boolean alreadyBuilt = false;

    /**
     * Instances come only from instance().
     */
    private ChartBuilder() {
    }

    public ChartBuilder setTitle(ScriptPair title) {
        this.title = title;
        return this;
    }

    public ChartBuilder setChartType(ChartType chartType) {
        this.chartType = chartType;
        return this;
    }

    public ChartBuilder addCurve(Curve curve) {
        curves.add(curve);
        return this;
    }

    public ChartBuilder addZone(Zone zone) {
        zones.add(zone);
        return this;
    }

    public ChartBuilder setHorizontalAxisName(Script horizontalAxisName) {
        this.horizontalAxisName = horizontalAxisName;
        return this;
    }

    public ChartBuilder setVerticalAxisName(Script verticalAxisName) {
        this.verticalAxisName = verticalAxisName;
        return this;
    }

    public ChartBuilder setHorizontalAxisLogarithmic(boolean horizontalAxisLogarithmic) {
        this.horizontalAxisLogarithmic = horizontalAxisLogarithmic;
        return this;
    }

    public ChartBuilder setVerticalAxisLogarithmic(boolean verticalAxisLogarithmic) {
        this.verticalAxisLogarithmic = verticalAxisLogarithmic;
        return this;
    }

    public ChartBuilder setAxisRules(AxisRules axisRules) {
        this.axisRules = axisRules;
        return this;
    }

    public ChartBuilder addAdditionalDrawing(AdditionalDrawing additionalDrawing) {
        additionalDrawings.add(additionalDrawing);
        return this;
    }

    public ChartBuilder setTooltipFeeder(TooltipFeeder tooltipFeeder) {
        this.tooltipFeeder = tooltipFeeder;
        return this;
    }

    public Chart build() {
        // The checks run in this order, and the first one that fails decides the message.
        if(alreadyBuilt)
            throw new IllegalStateException("This builder has already built a chart");
        if(title == null)
            throw new IllegalStateException("Title must be set before building");
        if(chartType == null)
            throw new IllegalStateException("Chart type must be set before building");
        alreadyBuilt = true;
        // No values are captured here; ChartImpl reads the enclosing builder on every call.
        return new ChartImpl();
    }

    /**
     * Each call returns a fresh builder that shares no state with others.
     */
    public static ChartBuilder instance() {
        return new ChartBuilder();
    }

    /**
     * A non-static inner class, bound to the builder that built it.
     */
    private class ChartImpl implements Chart {

        @Override
        public ScriptPair getTitle() {
            return title;
        }

        @Override
        public ChartType getChartType() {
            return chartType;
        }

        @Override
        public Sequence<Curve> getCurves() {
            // cloneSequence is requested from the builder's list on every call.
            return curves.cloneSequence();
        }

        @Override
        public Sequence<Zone> getZones() {
            return zones.cloneSequence();
        }

        @Override
        public Script getHorizontalAxisName() {
            return horizontalAxisName;
        }

        @Override
        public Script getVerticalAxisName() {
            return verticalAxisName;
        }

        @Override
        public boolean isHorizontalAxisLogarithmic() {
            return horizontalAxisLogarithmic;
        }

        @Override
        public boolean isVerticalAxisLogarithmic() {
            return verticalAxisLogarithmic;
        }

        @Override
        public AxisRules getAxisRules() {
            return axisRules;
        }

        @Override
        public boolean isEnvelope() {
            // Returns true as soon as one curve is an envelope; with no curves the result is
            // false.
            for(Curve curve : curves)
                if(curve.isEnvelope())
                    return true;
            return false;
        }

        @Override
        public Sequence<AdditionalDrawing> getAdditionalDrawings() {
            return additionalDrawings.cloneSequence();
        }

        @Override
        public TooltipFeeder getTooltipFeeder() {
            return tooltipFeeder;
        }

    }

}
