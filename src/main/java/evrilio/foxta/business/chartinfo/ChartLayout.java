/*
 * Lists the chart layouts and tells which sides of a chart get a margin; RAW_CHART has no margin
 * on any side. The top and bottom answers depend on calcValueOnAxeY, and the two margin variants
 * swap their vertical margin when that flag changes.
 */
package evrilio.foxta.business.chartinfo;

public enum ChartLayout {
	HORIZONTAL_CHART, VERTICAL_CHART, FRAMED_CHART, CHART_WITH_BOTTOM_AND_RIGHT_MARGIN, CHART_WITH_TOP_MARGIN, RAW_CHART;

	public boolean hasLeftMargin() {
		return this == VERTICAL_CHART || this == FRAMED_CHART;
	}

	public boolean hasRightMargin() {
		return this == VERTICAL_CHART || this == FRAMED_CHART || this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN;
	}

	/**
	 * Example: CHART_WITH_TOP_MARGIN with calcValueOnAxeY true gives no top margin, while
	 * hasBottomMargin(true) returns true for it.
	 */
	public boolean hasTopMargin(boolean calcValueOnAxeY) {
		return this == HORIZONTAL_CHART
				|| this == FRAMED_CHART
				|| (this == CHART_WITH_TOP_MARGIN && !calcValueOnAxeY)
				|| (this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN && calcValueOnAxeY);
	}

	public boolean hasBottomMargin(boolean calcValueOnAxeY) {
		return this == HORIZONTAL_CHART
				|| this == FRAMED_CHART
				|| (this == CHART_WITH_BOTTOM_AND_RIGHT_MARGIN && !calcValueOnAxeY)
				|| (this == CHART_WITH_TOP_MARGIN && calcValueOnAxeY);
	}
}
