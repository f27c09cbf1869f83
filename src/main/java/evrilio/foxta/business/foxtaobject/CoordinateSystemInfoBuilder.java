/*
 * Builds a CoordinateSystemInfo by writing each value straight into one private mutable
 * DefaultCoordinateSystemInfo held by the builder, and every setter returns the builder so calls
 * can be chained. build() hands out that same instance rather than a copy, so setters called after
 * build() change an object already returned, and repeated build() calls on one builder return the
 * same object. The inner class's setters are private, so only code in this builder can change its
 * values once it is built. Builders come only from instance(), because the constructor is private.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.GraphicalBounds;

public class CoordinateSystemInfoBuilder {
    /**
     * The single product of this builder; created eagerly, so any value left unset keeps the inner
     * class's default.
     */
    private final DefaultCoordinateSystemInfo coordinateSystemInfo = new DefaultCoordinateSystemInfo();

    /**
     * Private so that instance() is the only way to get a builder.
     */
    private CoordinateSystemInfoBuilder() {
    }

    public CoordinateSystemInfoBuilder setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType coordinateSystemType) {
        coordinateSystemInfo.setCoordinateSystemType(coordinateSystemType);
        return this;
    }

    public CoordinateSystemInfoBuilder setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType horizontalCoordinateSystemType) {
        coordinateSystemInfo.setHorizontalCoordinateSystemType(horizontalCoordinateSystemType);
        return this;
    }

    public CoordinateSystemInfoBuilder setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType verticalCoordinateSystemType) {
        coordinateSystemInfo.setVerticalCoordinateSystemType(verticalCoordinateSystemType);
        return this;
    }

    public CoordinateSystemInfoBuilder setHorizontalLabel(String horizontalLable) {
        coordinateSystemInfo.setHorizontalLabel(horizontalLable);
        return this;
    }

    public CoordinateSystemInfoBuilder setVerticalLabel(String verticalLabel) {
        coordinateSystemInfo.setVerticalLabel(verticalLabel);
        return this;
    }

    public CoordinateSystemInfoBuilder setGraphicalBounds(GraphicalBounds graphicalBounds) {
        coordinateSystemInfo.setGraphicalBounds(graphicalBounds);
        return this;
    }

    public CoordinateSystemInfoBuilder setWithoutMargin(boolean withoutMargin) {
        coordinateSystemInfo.setWithoutMargin(withoutMargin);
        return this;
    }

    public CoordinateSystemInfoBuilder setStepX(double stepX) {
        coordinateSystemInfo.setStepX(stepX);
        return this;
    }

    public CoordinateSystemInfoBuilder setStepY(double stepY) {
        coordinateSystemInfo.setStepY(stepY);
        return this;
    }

    public CoordinateSystemInfoBuilder setUnitX(String unitX) {
        coordinateSystemInfo.setUnitX(unitX);
        return this;
    }

    public CoordinateSystemInfoBuilder setUnitY(String unitY) {
        coordinateSystemInfo.setUnitY(unitY);
        return this;
    }

    public CoordinateSystemInfoBuilder setXYRatio(double xyRatio) {
        coordinateSystemInfo.setXYRatio(xyRatio);
        return this;
    }

    public CoordinateSystemInfoBuilder setStrictZoom(boolean strictZoom) {
        coordinateSystemInfo.setStrictZoom(strictZoom);
        return this;
    }

    /**
     * Returns the live object the setters wrote into, not a snapshot; a later setter call on this
     * builder is visible through the returned reference.
     */
    public CoordinateSystemInfo build() {
        return coordinateSystemInfo;
    }

    /**
     * Each call yields a fresh builder with its own fresh product, so separate builders never
     * share state.
     */
    public static CoordinateSystemInfoBuilder instance() {
        return new CoordinateSystemInfoBuilder();
    }

    /**
     * Read-only from outside through the CoordinateSystemInfo getters; its private setters are
     * reachable only from the enclosing builder.
     */
    private static class DefaultCoordinateSystemInfo implements CoordinateSystemInfo {
        /**
         * Types, labels and bounds start as null and stay null unless the matching builder setter
         * is called, so readers must handle null for these.
         */
        private CoordinateSystemType coordinateSystemType = null;
        private HorizontalCoordinateSystemType horizontalCoordinateSystemType = null;
        private VerticalCoordinateSystemType verticalCoordinateSystemType = null;
        private String horizontalLabel = null;
        private String verticalLabel = null;
        private GraphicalBounds graphicalBounds = null;
        private boolean withoutMargin = false;
        /**
         * Numeric and unit defaults: steps of 1 on each axis, unit "m" on both axes, an x/y ratio
         * of 1, and both flags false.
         */
        private double stepX = 1;
        private double stepY = 1;
        private String unitX = "m";
        private String unitY = "m";
        private double xyRatio = 1;
        private boolean strictZoom = false;

        public CoordinateSystemType getCoordinateSystemType() {
            return coordinateSystemType;
        }

        private void setCoordinateSystemType(CoordinateSystemType coordinateSystemType) {
            this.coordinateSystemType = coordinateSystemType;
        }

        public HorizontalCoordinateSystemType getHorizontalCoordinateSystemType() {
            return horizontalCoordinateSystemType;
        }

        private void setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType horizontalCoordinateSystemType) {
            this.horizontalCoordinateSystemType = horizontalCoordinateSystemType;
        }

        public VerticalCoordinateSystemType getVerticalCoordinateSystemType() {
            return verticalCoordinateSystemType;
        }

        private void setVerticalCoordinateSystemType(VerticalCoordinateSystemType verticalCoordinateSystemType) {
            this.verticalCoordinateSystemType = verticalCoordinateSystemType;
        }

        public String getHorizontalLabel() {
            return horizontalLabel;
        }

        private void setHorizontalLabel(String horizontalLabel) {
            this.horizontalLabel = horizontalLabel;
        }

        public String getVerticalLabel() {
            return verticalLabel;
        }

        private void setVerticalLabel(String verticalLabel) {
            this.verticalLabel = verticalLabel;
        }

        public GraphicalBounds getGraphicalBounds() {
            return graphicalBounds;
        }

        private void setGraphicalBounds(GraphicalBounds graphicalBounds) {
            this.graphicalBounds = graphicalBounds;
        }

        public boolean isWithoutMargin() {
            return withoutMargin;
        }

        private void setWithoutMargin(boolean withoutMargin) {
            this.withoutMargin = withoutMargin;
        }

        public double getStepX() {
            return stepX;
        }

        private void setStepX(double stepX) {
            this.stepX = stepX;
        }

        public double getStepY() {
            return stepY;
        }

        private void setStepY(double stepY) {
            this.stepY = stepY;
        }

        public String getUnitX() {
            return unitX;
        }

        private void setUnitX(String unitX) {
            this.unitX = unitX;
        }

        public String getUnitY() {
            return unitY;
        }

        private void setUnitY(String unitY) {
            this.unitY = unitY;
        }

        public double getXYRatio() {
            return xyRatio;
        }

        private void setXYRatio(double xyRatio) {
            this.xyRatio = xyRatio;
        }

        public boolean isStrictZoom() {
            return strictZoom;
        }

        private void setStrictZoom(boolean strictZoom) {
            this.strictZoom = strictZoom;
        }
    }
}
