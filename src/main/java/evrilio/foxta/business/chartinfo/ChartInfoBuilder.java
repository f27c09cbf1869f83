/*
 * Builds a ChartInfo through fluent setters that all write into one private ChartInfoImpl created
 * with the builder. instance() returns a new builder, and build() hands back that same object
 * without copying it. Setter calls made after build() therefore still change the ChartInfo already
 * returned. Fields never set keep their defaults: null ranges, FRAMED_CHART, key counts of -1, and
 * a selector that accepts every point.
 */
package evrilio.foxta.business.chartinfo;

import java.awt.geom.Point2D;

import org.jfree.data.Range;

import evrilio.common.Selector;

public class ChartInfoBuilder {
	private final ChartInfoImpl chartInfo = new ChartInfoImpl();

	private ChartInfoBuilder() {
	}

	public ChartInfoBuilder setXRange(Range xRange) {
		chartInfo.setXRange(xRange);
		return this;
	}

	public ChartInfoBuilder setXRange(double min, double max) {
		chartInfo.setXRange(new Range(min, max));
		return this;
	}

	public ChartInfoBuilder setYRange(Range yRange) {
		chartInfo.setYRange(yRange);
		return this;
	}

	public ChartInfoBuilder setYRange(double min, double max) {
		chartInfo.setYRange(new Range(min, max));
		return this;
	}

	/**
	 * Reads both ranges from the provider once and stores them; later calls on the provider are
	 * not seen.
	 */
	public ChartInfoBuilder setRanges(RangeProvider rangeProvider) {
		chartInfo.setXRange(rangeProvider.getXRange());
		chartInfo.setYRange(rangeProvider.getYRange());
		return this;
	}

	/**
	 * Also resets the column count to 1, so a different column count must be set after this call,
	 * not before it.
	 */
	public ChartInfoBuilder setKeyRowCountForLayout(int keyRowForLayoutCount) {
		chartInfo.setKeyRowCountForLayout(keyRowForLayoutCount);
		chartInfo.setKeyColumnCountForLayout(1);
		return this;
	}

	public ChartInfoBuilder setKeyColumnCountForLayout(int keyColumnForLayoutCount) {
		chartInfo.setKeyColumnCountForLayout(keyColumnForLayoutCount);
		return this;
	}

	public ChartInfoBuilder setChartLayout(ChartLayout chartLayout) {
		chartInfo.setChartLayout(chartLayout);
		return this;
	}

	public ChartInfoBuilder setPointSelector(Selector<? super Point2D> pointSelector) {
		// Wraps the single selector in a one-element array; through the fallback in
		// getPointSelector it then applies to every series.
		chartInfo.setPointSelectors(new Selector[] { pointSelector });
		return this;
	}

	/**
	 * Give at least one selector, because getPointSelector falls back to the last element of this
	 * array.
	 */
	public ChartInfoBuilder setPointSelectors(Selector<? super Point2D>... pointSelectors) {
		chartInfo.setPointSelectors(pointSelectors);
		return this;
	}

	public ChartInfo build() {
		return chartInfo;
	}

	public static ChartInfoBuilder instance() {
		return new ChartInfoBuilder();
	}

	private static class ChartInfoImpl implements ChartInfo {
		private Range xRange = null;
		private Range yRange = null;
		/**
		 * The default selector keeps every point of every series.
		 */
		private Selector<? super Point2D>[] pointSelectors = new Selector[] { point -> true };
		private ChartLayout chartLayout = ChartLayout.FRAMED_CHART;

		/**
		 * Stays -1 unless the builder sets it.
		 */
		private int keyRowCountForLayout = -1;
		private int keyColumnCountForLayout = -1;

		@Override
		public Range getXRange() {
			return xRange;
		}

		private void setXRange(Range xRange) {
			this.xRange = xRange;
		}

		@Override
		public Range getYRange() {
			return yRange;
		}

		private void setYRange(Range yRange) {
			this.yRange = yRange;
		}

		@Override
		public ChartLayout getChartLayout() {
			return chartLayout;
		}

		private void setChartLayout(ChartLayout chartLayout) {
			this.chartLayout = chartLayout;
		}

		@Override
		public int getKeyRowCountForLayout() {
			return keyRowCountForLayout;
		}

		private void setKeyRowCountForLayout(int keyRowCountForLayout) {
			this.keyRowCountForLayout = keyRowCountForLayout;
		}

		@Override
		public int getKeyColumnCountForLayout() {
			return keyColumnCountForLayout;
		}

		private void setKeyColumnCountForLayout(int keyColumnCountForLayout) {
			this.keyColumnCountForLayout = keyColumnCountForLayout;
		}

		/**
		 * Series numbers past the array end reuse the last selector, so one selector serves every
		 * series; without any selector set, every point of every series is kept.
		 */
		@Override
		public Selector<? super Point2D> getPointSelector(int serieNumber) {
			// With two selectors, series 0 gets the first, series 1 the second, and series 5 also
			// gets the second. A negative series number also throws IndexOutOfBoundsException and
			// so falls back to the last selector.
			try {
				return pointSelectors[serieNumber];
			} catch (IndexOutOfBoundsException e) {
				return pointSelectors[pointSelectors.length - 1];
			}
		}

		private void setPointSelectors(Selector<? super Point2D>[] pointSelectors) {
			this.pointSelectors = pointSelectors;
		}
	}
}
