/*
 * Draws a line chart of a PlotSource's point series onto a Graphics2D at a fixed origin. Each
 * paint call rebuilds everything: one JFreeChart series per plot, a chart set up through
 * ChartInfoBuilder with the layout and optional range provider, per-series colours and strokes,
 * and an image drawn at half the configured size. Nothing is cached between calls, so changes in
 * the plot source or the additional name show on the next paint. Drawing is skipped when the
 * PaintInfo's visibility provider reports this object hidden.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.PlotSource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.chartinfo.RangeProvider;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.resultpanel.ResultPanel;

public class Chart extends AbstractFoxtaObject {
	private final PlotSource plotSource;
	private final Point origin;
	private final Dimension dimensions;

	private final String xAxisName;
	private final String yAxisName;

	private final ChartLayout chartLayout;

	/**
	 * Optional suffix added after a space to the chart title and series keys; null means no
	 * suffix.
	 */
	private String additionalName;
	
	/**
	 * May be null, in which case the chart builder is not given ranges.
	 */
	private final RangeProvider rangeProvider;
	

	/**
	 * 
	 * Creates a new named Chart.
	 * 
	 * @param FoxtaObjecttName
	 * @param xAxisName
	 * @param yAxisName
	 * @param plotSource
	 * @param origin
	 * @param dim
	 * @param layout
	 */
	public Chart(final String FoxtaObjecttName, final String xAxisName,
			final String yAxisName, final PlotSource plotSource,
			final Point origin, final Dimension dim, final ChartLayout layout) {
		// Delegates with no range provider.
		this(FoxtaObjecttName, xAxisName, yAxisName, plotSource, origin, dim, layout, null);
	}

	/**
	 * 
	 * Creates a new named Chart.
	 * 
	 * @param FoxtaObjecttName
	 * @param xAxisName
	 * @param yAxisName
	 * @param plotSource
	 * @param orig
	 * @param dim
	 * @param chartLayout
	 * @param rangeProvider
	 */
	public Chart(final String FoxtaObjecttName, final String xAxisName,
			final String yAxisName, final PlotSource plotSource,
			final Point orig, final Dimension dim, 
			final ChartLayout chartLayout,
			final RangeProvider rangeProvider) {
		super(FoxtaObjecttName);
		this.plotSource = plotSource;
		origin = orig;
		dimensions = dim;

		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;

		this.chartLayout = chartLayout;

		additionalName = null;
		
		this.rangeProvider = rangeProvider;
	}

	public void paint(final Graphics2D g2d, final O3DReference reference, final PaintInfo pi) {
		if (!pi.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
		
		Point2D[] array; 
		final XYSeriesCollection xyseries = new XYSeriesCollection();
		for (int i = 0; i < plotSource.getPlotsCount(); ++ i) {
			array = plotSource.getPointsAt(i);
			// Every series uses the same key, the chart title. The flags turn auto-sorting off and
			// allow duplicate x values, so points keep the order the plot source returns.
			final XYSeries vxyserie = new XYSeries(getName() + (additionalName != null ? (" " + additionalName) : ""), false, true);
			for(int j = 0; j < array.length; ++ j)	{
				final XYDataItem xydi = new XYDataItem(array[j].getX(), array[j].getY());
				vxyserie.add(xydi);		
			}			
			xyseries.addSeries(vxyserie);
		}
		final ChartInfoBuilder chartInfoBuilder = ChartInfoBuilder.instance();
		if (rangeProvider != null)
			chartInfoBuilder.setRanges(rangeProvider);
		chartInfoBuilder.setChartLayout(chartLayout)
						.setPointSelector(CurvePanel.ALL_POINT_SELECTOR);
		final JFreeChart chart = CurvePanel.createXYLineChart(getName() + (additionalName != null ? (" " + additionalName) : ""), xAxisName, yAxisName, xyseries, 
			PlotOrientation.VERTICAL, true, true, false, chartInfoBuilder.build(), false); 

		chart.setAntiAlias(true);
		chart.setTextAntiAlias(RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		
		final XYPlot xyPlot = chart.getXYPlot();
		// The cast relies on CurvePanel building the chart with an XYLineAndShapeRenderer; shapes
		// are hidden so only lines are drawn.
		final XYLineAndShapeRenderer xyLineAndShapeRenderer = (XYLineAndShapeRenderer) xyPlot.getRenderer();
		xyLineAndShapeRenderer.setBaseShapesVisible(false);
		xyLineAndShapeRenderer.setBaseShapesFilled(true);

		// Series index i matches plot i because the series were added in plot order above, so
		// colour and stroke follow the plot source.
		for (int i = 0; i < plotSource.getPlotsCount(); ++ i) {
			xyLineAndShapeRenderer.setSeriesPaint(i, plotSource.getColorAt(i));
			xyLineAndShapeRenderer.setSeriesStroke(i, ResultPanel.LINE_STROKE);
		}
		
		final AffineTransform at = AffineTransform.getTranslateInstance(origin.getX(), origin.getY());
		
		// the chart is drawn at half its size
		at.concatenate(AffineTransform.getScaleInstance(0.5, 0.5));

		// JFreeChart lays the chart out at the last two sizes and scales it into the first. With
		// dimensions 400x300 the chart is laid out in 200x150, rendered into a 400x300 image, then
		// shown at 200x150 at the origin by the transform.
		final BufferedImage bufferedImage = chart.createBufferedImage(
				dimensions.width, dimensions.height,
				dimensions.getWidth()*0.5, dimensions.getHeight()*0.5, null);
		g2d.drawImage(bufferedImage, at, null);
	}

	/**
	 * 
	 * @param name
	 */
	public void setAdditionalName(final String name) {
		// Takes effect on the next paint; null removes the suffix.
		additionalName = name;
	}

	public PlotSource getPlotSource() {
		return plotSource;
	}

	public LabelModel getNameProvider(final PaintInfo pi) {
		// Returns a new provider on each call; pi is not used.
		return new SimpleNameProvider();
	}

	public Image getThumbnail(final PaintInfo pi) {
		// No thumbnail is produced; callers get null.
		return null;
	}
}
