/*
 * Displays one or more Result2D curves as a JFreeChart line chart inside a Swing panel, with a
 * strip below it giving the minimum and maximum X of chosen series in their X unit. The
 * constructor stores its inputs, then builds the chart through createChart and the static
 * createXYLineChart. createXYLineChart fixes each axis range from ChartInfo, or from the points
 * that the per-series selectors accept. The chart is wrapped in a ChartPanel subclass that sets
 * fonts, overlays a watermark and survives paint errors, plus a wheel listener for zooming.
 * setChart rebuilds the chart from new results, and the min-max setters refresh two read-only
 * fields from _resultats indices.
 */
package evrilio.foxta.gui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.Arrangement;
import org.jfree.chart.block.Block;
import org.jfree.chart.block.BlockContainer;
import org.jfree.chart.block.BorderArrangement;
import org.jfree.chart.block.CenterArrangement;
import org.jfree.chart.block.ColumnArrangement;
import org.jfree.chart.block.FlowArrangement;
import org.jfree.chart.block.GridArrangement;
import org.jfree.chart.block.LabelBlock;
import org.jfree.chart.block.LineBorder;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendGraphic;
import org.jfree.chart.title.LegendItemBlockContainer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.urls.StandardXYURLGenerator;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.LoggedWindow;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.chartinfo.ChartInfo;
import evrilio.foxta.business.result.Result2D;

public class CurvePanel extends GUIFactory.PJPanel
{
	/**
	 * Size given to the ChartPanel on every constructor path; the dimension argument of the
	 * private constructor only sets this panel's own preferred size.
	 */
	private final static Dimension DIMENSION_PREF = new Dimension(200, 450);
	/**
	 * Results currently drawn; the min-max setters and getNomResultats index straight into this
	 * array, so indices passed to them refer to positions here.
	 */
	private Result2D[] _resultats;
	private final ChartPanel chartPanel;
	private String _nom, _titreX, _titreY;
	private final JPanel _jpMinMax;
	private final JTextField _jtfMin;
	private final JTextField _jtfMax;
	private Formatter minMaxFormatter;
	/**
	 * Indices into _resultats whose X bounds fill the min-max fields; reset to {0} by the
	 * constructor and setChart, and copied by getClone.
	 */
	private int[] minMaxSeriesIndices;
	/**
	 * Kept so createChart and getClone rebuild the range axis with the same direction; it also
	 * selects which margins apply in createXYLineChart.
	 */
	private boolean yInverted;
	/**
	 * Supplies axis ranges, margins, per-series point selectors and legend grid size to
	 * createChart, so it must be assigned before createChart runs.
	 */
	private ChartInfo chartInfo;
	/**
	 * Height of the min-max strip, shared by all instances and filled lazily by getMinMaxHeight; 0
	 * means not yet measured.
	 */
	private static int minMaxHeight = 0;
	/**
	 * Font applied to the title, axis labels and legend items.
	 */
	private static final Font STANDARD_CHART_FONT = new Font("Verdana", Font.PLAIN, 12);

	/**
	 * Accepts points whose X is not exactly 0, so (0, 5) is rejected while (0.001, 5) is kept.
	 */
	public final static Selector<Point2D> X_NOT_NULL_SELECTOR = new Selector<Point2D>()
	{
		public boolean shouldSelect(Point2D d)
		{
			return d.getX() != 0;
		}
	};

	/**
	 * Accepts points whose Y is not exactly 0.
	 */
	public final static Selector<Point2D> Y_NOT_NULL_SELECTOR = new Selector<Point2D>()
	{
		public boolean shouldSelect(Point2D d)
		{
			return d.getY() != 0;
		}
	};

	/**
	 * Accepts every point, so axis ranges and drawn segments use all data.
	 */
	public final static Selector<Point2D> ALL_POINT_SELECTOR = new Selector<Point2D>()
	{
		public boolean shouldSelect(Point2D d)
		{
			return true;
		}
	};

	/**
	 * Rejects every point; a series whose selector rejects all its points adds nothing to the
	 * automatic ranges and has no segment drawn by LineRenderer.
	 */
	public final static Selector<Point2D> NONE_POINT_SELECTOR = new Selector<Point2D>()
	{
		public boolean shouldSelect(Point2D d)
		{
			return false;
		}
	};

	public CurvePanel(String nom, String titreX, String titreY, Result2D res, ChartInfo chartInfo)
	{
		// Wraps the single result in a one-element array and keeps the Y axis upright.
		this(nom, titreX, titreY, new Result2D[] { res }, chartInfo);
	}

	public CurvePanel(String nom, String titreX, String titreY, Result2D res, boolean yInverted, ChartInfo chartInfo)
	{
		// Wraps the single result in a one-element array with the given Y direction.
		this(nom, titreX, titreY, new Result2D[] { res }, yInverted, chartInfo);
	}

	public CurvePanel(String nom, String titreX, String titreY, Result2D[] res, ChartInfo chartInfo)
	{
		// Uses DIMENSION_PREF as the panel's preferred size and an upright Y axis.
		this(nom, titreX, titreY, res, DIMENSION_PREF, false, chartInfo);
	}

	public CurvePanel(String nom, String titreX, String titreY, Result2D[] res, boolean yInverted, ChartInfo chartInfo)
	{
		this(nom, titreX, titreY, res, DIMENSION_PREF, yInverted, chartInfo);
	}

	/**
	 * Main constructor. res must be non-empty with a non-null first element, because the min-max
	 * fields are filled from res[0].
	 */
	private CurvePanel(String nom, String titreX, String titreY, Result2D[] res, Dimension dimension, boolean yInverted, ChartInfo chartInfo)
	{
		super();
		// These fields are assigned before the ChartPanel is built because createChart, called
		// while building it, reads chartInfo and yInverted.
		this._resultats = res;
		this._nom = nom;
		this._titreX = titreX;
		this._titreY = titreY;
		this.yInverted = yInverted;
		this.chartInfo = chartInfo;
		setLayout(new BorderLayout());
		// 1980 and 1024 are the maximum draw width and height passed to ChartPanel; the minimum
		// and initial sizes all come from DIMENSION_PREF.
		chartPanel = new ChartPanel(createChart(nom, titreX, titreY, res), DIMENSION_PREF.width, DIMENSION_PREF.height, DIMENSION_PREF.width,
				DIMENSION_PREF.height, 1980, 1024, true, true, true, true, true, true)
		{
			@Override
			public void setChart(JFreeChart chart)
			{
				// Runs whenever a chart is installed through setChart, including from getClone.
				// Drag-rectangle zoom is turned off, which leaves zooming to the wheel listener,
				// and the title, axis labels and any legend get STANDARD_CHART_FONT.
				super.setChart(chart);
				setMouseZoomable(false);
				chart.getTitle().setFont(STANDARD_CHART_FONT);
				chart.getXYPlot().getDomainAxis().setLabelFont(STANDARD_CHART_FONT.deriveFont(Font.PLAIN));
				chart.getXYPlot().getRangeAxis().setLabelFont(STANDARD_CHART_FONT.deriveFont(Font.PLAIN));
				if (chart.getLegend() != null)
				{
					chart.getLegend().setItemFont(STANDARD_CHART_FONT.deriveFont(Font.PLAIN, STANDARD_CHART_FONT.getSize()));
				}
			}

			@Override
			public void paintComponent(Graphics g)
			{
				// Any Throwable from chart painting, such as one caused by invalid axis bounds, is
				// caught; the panel then shows a short message and a log line instead of failing
				// the repaint.
				try
				{
					super.paintComponent(g);
				}
				catch (Throwable th)
				{
					g.drawString("Invalid axis bounds", 5, 25);
					Common.getLogger().warn("Error in ChartPanel : " + th.toString());
				}
			}

			@Override
			public void paint(final Graphics g)
			{
				// After normal painting, when the last good version type is EVALUATION or null, a
				// grid of faint rotated labels is drawn every 150 pixels, using a different label
				// key for each of the two cases.
				super.paint(g);
				if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION
						|| Launcher.getLastGoodVersionType() == null)
				{
					Graphics2D g2d = (Graphics2D) g;
					// Alpha 30 out of 255 keeps the overlay text faint over the chart.
					g2d.setColor(new Color(0, 0, 0, 30));
					final Font backupFont = g2d.getFont();
					g2d.setFont(backupFont.deriveFont(Font.PLAIN).deriveFont(30f));
					// Rows continue until 150 pixels below the panel height, while columns stop at
					// its width.
					for (int y = 30; y < getHeight() + 150; y += 150)
					{
						for (int x = 10; x < getWidth(); x += 150)
						{
							// Rotating by -45 degrees about the text origin and then back by +45
							// degrees about the same point returns the transform to its state
							// before the label.
							g2d.rotate(-Math.PI / 4, x, y);
							g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? "evaluation2" : "demo"), x, y);
							g2d.rotate(Math.PI / 4, x, y);
						}
					}
					// Font and colour are restored so later painting on this Graphics is not
					// affected.
					g2d.setFont(backupFont);
					g2d.setColor(Color.BLACK);
				}
			}
		};

		// Wheel up zooms both axes toward the pointer by one eleventh of each span. Wheel down
		// widens both spans by the same step, clamped to each axis's default auto range, which
		// createXYLineChart set to the initial range.
		chartPanel.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				// No wheel zoom at all when the domain axis is logarithmic.
				if (chartPanel.getChart().getXYPlot().getDomainAxis() instanceof LogarithmicAxis) return;
				try
				{
					final Rectangle2D screenDataArea = chartPanel.getScreenDataArea();
					final Point2D point = e.getPoint();
					if (e.getWheelRotation() < 0)
					{ // Zoom
						// widthRatio is the pointer's fraction across the data area, 0 at the left
						// edge and 1 at the right; heightRatio runs from the top (0) to the bottom
						// (1) in screen terms.
						double widthRatio = (point.getX() - screenDataArea.getMinX()) / (screenDataArea.getMaxX() - screenDataArea.getMinX());
						double heightRatio = (point.getY() - screenDataArea.getMinY()) / (screenDataArea.getMaxY() - screenDataArea.getMinY());
						// Screen Y grows downward while an upright axis grows upward, so the ratio
						// is flipped to measure from the lower bound; with an inverted axis both
						// directions already agree.
						if (!chartPanel.getChart().getXYPlot().getRangeAxis().isInverted())
						{
							heightRatio = 1d - heightRatio;
						}
						// A pointer outside the data area gives a ratio outside 0..1, and the
						// event is ignored.
						if (widthRatio < 0d || widthRatio > 1d || heightRatio < 0d || heightRatio > 1d) return;
						ValueAxis valueAxis = chartPanel.getChart().getXYPlot().getDomainAxis();
						// Each side moves in by length/11, weighted by the pointer ratio. For
						// 0..110 with the pointer at ratio 0.5 the result is 5..105. The value
						// under the pointer stays at the same ratio while the span shrinks by one
						// eleventh.
						Range range = new Range(valueAxis.getRange().getLowerBound()
								+ valueAxis.getRange().getLength() / 1.1 / 10 * widthRatio, valueAxis.getRange().getUpperBound() - valueAxis.getRange()
								.getLength()
								/ 1.1
								/ 10 * (1 - widthRatio));
						ValueAxis valueAxis2 = chartPanel.getChart().getXYPlot().getRangeAxis();
						// Same step for the range axis, driven by heightRatio.
						Range range2 = new Range(valueAxis2.getRange().getLowerBound() + valueAxis2.getRange().getLength() / 1.1 / 10 * heightRatio, valueAxis2
								.getRange().getUpperBound()
								- valueAxis2.getRange().getLength() / 1.1 / 10 * (1 - heightRatio));
						chartPanel.getChart().getXYPlot().getDomainAxis().setRange(range);
						chartPanel.getChart().getXYPlot().getRangeAxis().setRange(range2);
					}
					else if (screenDataArea.contains(point))
					{ // Dézoom
						// Unzoom happens only when the pointer is inside the data area. Each side
						// moves out by length/11, so 0..110 becomes -10..120 before clamping.
						final ValueAxis originalAxisX = chartPanel.getChart().getXYPlot().getDomainAxis();
						// on vérifie que le dézoom soit pas inférieur au défaut
						Range rangeX = new Range(originalAxisX.getRange().getLowerBound() - originalAxisX.getRange().getLength() / 1.1 / 10, originalAxisX
								.getRange().getUpperBound()
								+ originalAxisX.getRange().getLength() / 1.1 / 10);
						// A bound beyond the default auto range is pulled back to it, and the
						// default range itself is used when both bounds exceed it. With default
						// 0..100 and current 2..90 the step is 8, giving -6..98, which is clamped
						// to 0..98.
						if (rangeX.getLowerBound() < originalAxisX.getDefaultAutoRange().getLowerBound())
						{
							if (rangeX.getUpperBound() > originalAxisX.getDefaultAutoRange().getUpperBound())
							{
								rangeX = originalAxisX.getDefaultAutoRange();
							}
							else
							{
								rangeX = new Range(originalAxisX.getDefaultAutoRange().getLowerBound(), rangeX.getUpperBound());
							}
						}
						else
						{
							if (rangeX.getUpperBound() > originalAxisX.getDefaultAutoRange().getUpperBound())
							{
								rangeX = new Range(rangeX.getLowerBound(), originalAxisX.getDefaultAutoRange().getUpperBound());
							}
						}
						// Same expansion and clamping for the range axis.
						final ValueAxis originalAxisY = chartPanel.getChart().getXYPlot().getRangeAxis();
						// on vérifie que le dézoom soit pas inférieur au défaut
						Range rangeY = new Range(originalAxisY.getRange().getLowerBound() - originalAxisY.getRange().getLength() / 1.1 / 10, originalAxisY
								.getRange().getUpperBound()
								+ originalAxisY.getRange().getLength() / 1.1 / 10);
						if (rangeY.getLowerBound() < originalAxisY.getDefaultAutoRange().getLowerBound())
						{
							if (rangeY.getUpperBound() > originalAxisY.getDefaultAutoRange().getUpperBound())
							{
								rangeY = originalAxisY.getDefaultAutoRange();
							}
							else
							{
								rangeY = new Range(originalAxisY.getDefaultAutoRange().getLowerBound(), rangeY.getUpperBound());
							}
						}
						else
						{
							if (rangeY.getUpperBound() > originalAxisY.getDefaultAutoRange().getUpperBound())
							{
								rangeY = new Range(rangeY.getLowerBound(), originalAxisY.getDefaultAutoRange().getUpperBound());
							}
						}
						chartPanel.getChart().getXYPlot().getDomainAxis().setRange(rangeX);
						chartPanel.getChart().getXYPlot().getRangeAxis().setRange(rangeY);
					}
				}
				catch (IllegalArgumentException exception)
				{
					// An IllegalArgumentException raised while building or applying a range is
					// only logged, and each axis keeps whatever range it had when the exception
					// occurred.
					Common.getLogger().warn(exception.getLocalizedMessage());
				}
			}
		});

		// Internationalisation du popupMenu :
		final MenuElement[] options = chartPanel.getPopupMenu().getSubElements();
		((JMenuItem) options[0]).setText(Resource.getLabel("graph_proprietes"));
		((JMenuItem) options[1]).setText(Resource.getLabel("graph_copier"));
		((JMenu) options[2]).setText(Resource.getLabel("graph_sauvegarder"));
		((JMenuItem) options[3]).setText(Resource.getLabel("graph_imprimer"));
		((JMenu) options[4]).setText(Resource.getLabel("graph_zoom_avant"));
		// The casts and indices follow the order of ChartPanel's default popup menu. Each zoom
		// JMenu's first sub-element is its popup, whose three children are the both-axes,
		// horizontal and vertical choices.
		MenuElement[] sousOptions = options[4].getSubElements()[0].getSubElements();
		((JMenuItem) sousOptions[0]).setText(Resource.getLabel("graph_les_deux_axes"));
		((JMenuItem) sousOptions[1]).setText(Resource.getLabel("graph_axe_horizontal"));
		((JMenuItem) sousOptions[2]).setText(Resource.getLabel("graph_axe_vertical"));
		((JMenu) options[5]).setText(Resource.getLabel("graph_zoom_arriere"));
		sousOptions = options[5].getSubElements()[0].getSubElements();
		((JMenuItem) sousOptions[0]).setText(Resource.getLabel("graph_les_deux_axes"));
		((JMenuItem) sousOptions[1]).setText(Resource.getLabel("graph_axe_horizontal"));
		((JMenuItem) sousOptions[2]).setText(Resource.getLabel("graph_axe_vertical"));
		((JMenu) options[6]).setText(Resource.getLabel("graph_echelle_automatique"));
		sousOptions = options[6].getSubElements()[0].getSubElements();
		((JMenuItem) sousOptions[0]).setText(Resource.getLabel("graph_les_deux_axes"));
		((JMenuItem) sousOptions[1]).setText(Resource.getLabel("graph_axe_horizontal"));
		((JMenuItem) sousOptions[2]).setText(Resource.getLabel("graph_axe_vertical"));

		// The min-max fields start on series 0, matching the first result read just below.
		minMaxSeriesIndices = new int[] { 0 };
		// Reads _resultats, which createChart has already set from res.
		Result2D result = _resultats[0];
		this.minMaxFormatter = GUIFactory.DECIMAL_FORMATTER_00;
		_jpMinMax = new JPanel();
		_jpMinMax.setLayout(new BoxLayout(_jpMinMax, BoxLayout.LINE_AXIS));
		_jpMinMax.setBackground(Color.WHITE);
		// Not opaque, so the white background is not painted and the parent shows through.
		_jpMinMax.setOpaque(false);
		// The titled border's text can be changed later through setMinMaxBorderTitle and is copied
		// by getClone.
		_jpMinMax.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bornes_min_max")));
		Font font = new Font("Arial", Font.BOLD, 12);
		JLabel jlb = new JLabel(Resource.getLabel("min") + " : ");
		jlb.setFont(font);
		_jpMinMax.add(jlb);
		JTextField textField;
		try
		{
			// When the formatter cannot render the value, the catch shows the raw double instead;
			// either way the X unit follows after one space.
			textField = new JTextField("" + minMaxFormatter.valueToString(result.getMinX()) + " " + result.getUniteX());
		}
		catch (ParseException exception)
		{
			textField = new JTextField("" + result.getMinX() + " " + result.getUniteX());
		}
		_jtfMin = textField;
		// Read-only display; the text changes only through the min-max setters and setChart.
		_jtfMin.setEditable(false);
		_jtfMin.setBackground(Color.WHITE);
		_jtfMin.setOpaque(false);
		_jpMinMax.add(_jtfMin);
		_jpMinMax.add(Box.createHorizontalStrut(3));
		jlb = new JLabel(Resource.getLabel("max") + " : ");
		jlb.setFont(font);
		_jpMinMax.add(jlb);
		try
		{
			// Same formatting with fallback as for the minimum, using getMaxX.
			textField = new JTextField("" + minMaxFormatter.valueToString(result.getMaxX()) + " " + result.getUniteX());
		}
		catch (ParseException exception)
		{
			textField = new JTextField("" + result.getMaxX() + " " + result.getUniteX());
		}
		_jtfMax = textField;
		_jtfMax.setEditable(false);
		_jtfMax.setBackground(Color.WHITE);
		_jtfMax.setOpaque(false);
		_jpMinMax.add(_jtfMax);
		// Chart in the centre, min-max strip along the bottom; setChartSize and getChartSize
		// account for the strip's height when it is visible.
		add(chartPanel, BorderLayout.CENTER);
		add(_jpMinMax, BorderLayout.SOUTH);
		// On met la taille préférée.
		if (dimension != null) setPreferredSize(dimension);
		// Limits the chart title to two lines.
		chartPanel.getChart().getTitle().setMaximumLinesToDisplay(2);
	}

	public boolean isMinMaxPanelVisible()
	{
		return _jpMinMax.isVisible();
	}

	public JFreeChart getChart()
	{
		return chartPanel.getChart();
	}

	/**
	 * Sizes the whole panel so the chart area gets exactly size. Border insets are added, plus the
	 * cached strip height when the strip is visible. The panel is then placed in a temporary
	 * window that is shown and hidden so it gets laid out at that size; adding it there also
	 * removes it from any previous parent container.
	 */
	public void setChartSize(final Dimension size)
	{
		Insets insets;
		if (getBorder() != null)
		{
			insets = getBorder().getBorderInsets(this);
		}
		else
		{
			insets = new Insets(0, 0, 0, 0);
		}
		if (_jpMinMax.isVisible())
		{
			revalidate();
			repaint();
			// For size 400×300, no border and a 40-pixel strip, the panel becomes 400×340.
			setSize(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom + getMinMaxHeight(this));
		}
		else
		{
			setSize(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
		}
		final LoggedWindow tempWindow = new LoggedWindow();
		tempWindow.add(this);
		tempWindow.setSize(getWidth(), getHeight());
		tempWindow.setVisible(true);
		tempWindow.setVisible(false);
	}

	/**
	 * Reverse of setChartSize: the panel size minus border insets and, when the strip is visible,
	 * minus the cached strip height. A 400×340 panel with a 40-pixel strip gives 400×300.
	 */
	public Dimension getChartSize()
	{
		Dimension size = getSize();
		Insets insets;
		if (getBorder() != null)
		{
			insets = getBorder().getBorderInsets(this);
		}
		else
		{
			insets = new Insets(0, 0, 0, 0);
		}
		if (_jpMinMax.isVisible())
		{
			revalidate();
			repaint();
			// The strip height is added to the bottom inset so that the subtraction below removes
			// it too.
			insets.bottom += getMinMaxHeight(this);
		}

		return new Dimension(size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
	}

	/**
	 * Hauteur du panneau des min et max, mémorisée au premier appel.
	 * @param cp le panneau dont on lit la hauteur
	 * @return la hauteur mémorisée
	 */
	private static synchronized int getMinMaxHeight(final CurvePanel cp)
	{
		// The first non-zero height measured on any instance is kept for all instances; while the
		// strip has not been laid out its height is 0, and the next call measures again.
		if (minMaxHeight == 0)
		{
			minMaxHeight = cp._jpMinMax.getHeight();
		}
		return minMaxHeight;
	}

	public BufferedImage getOffscreenImage()
	{
		// Image of the chart alone, without the min-max strip.
		return getOffscreenImage(false);
	}

	public BufferedImage getOffscreenImage(boolean withMinMax)
	{
		try
		{
			// The image size is getChartSize, and the strip height is added below when the strip
			// is requested and visible. Any exception in the process yields a 1×1 image.
			final Dimension dim = getChartSize();
			final BufferedImage bi;
			if (withMinMax && _jpMinMax.isVisible())
			{
				bi = new BufferedImage(dim.width, dim.height + getMinMaxHeight(this), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			}
			else
			{
				bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			}
			final Graphics2D g2 = bi.createGraphics();
			g2.setColor(Color.WHITE);
			// The premultiplied ARGB image starts fully transparent, so it is filled white before
			// the chart is drawn.
			g2.fillRect(0, 0, bi.getWidth(), bi.getHeight());
			// The chart is drawn only into the top dim.height pixels; the strip occupies the area
			// below.
			chartPanel.getChart().draw(g2, new Rectangle2D.Double(0d, 0d, dim.width, dim.height));
			if (withMinMax && _jpMinMax.isVisible())
			{
				// The origin is shifted down by the chart height to paint the strip below the
				// chart, then shifted back.
				g2.translate(0, dim.height);
				// The strip is given the chart width and the cached strip height before painting
				// onto the image.
				_jpMinMax.setSize(dim.width, getMinMaxHeight(this));
				_jpMinMax.paint(g2);
				_jpMinMax.paintComponents(g2);
				g2.translate(0, -dim.height);
			}
			g2.dispose();
			return bi;
		}
		catch (Exception e)
		{
			return new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		}
	}

	/**
	 * Fabrique un clone du {@link CurvePanel} courant.<br>
	 * Les {@link ValueAxis} de {@link JFreeChart#getXYPlot()} sont également copiés mais il se peut qu'ils ne soient pas dupliqués s'ils ne sont pas clonables.
	 * <hr>
	 * @return le clône du CurvePanel
	 */
	public CurvePanel getClone()
	{
		// The copy shares this panel's _resultats array and chartInfo, and takes this panel's
		// current preferred size and Y direction.
		final CurvePanel copy = new CurvePanel(_nom, _titreX, _titreY, _resultats, getPreferredSize(), this.yInverted, this.chartInfo);
		copy.setBorder(getBorder());
		copy.setSize(getSize());
		// copie les accessoires du chart
		copy.chartPanel.getChart().getTitle().setPadding(chartPanel.getChart().getTitle().getPadding());
		copy.chartPanel.getChart().setTitle(chartPanel.getChart().getTitle().getText());
		// copie les paramètres L&F du chart
		copy.setSeriesIndicesForMinMax(minMaxSeriesIndices);
		copy.setMinMaxFormatter(minMaxFormatter);
		// Series paint and stroke are copied one index at a time; a failure on one series is
		// ignored and the loop moves on to the next.
		for (int i = 0; i < copy.chartPanel.getChart().getXYPlot().getSeriesCount(); i++)
		{
			try
			{
				copy.chartPanel.getChart().getXYPlot().getRenderer().setSeriesPaint(i, chartPanel.getChart().getXYPlot().getRenderer().getSeriesPaint(i));
			}
			catch (final Exception exception)
			{
			}
			try
			{
				copy.chartPanel.getChart().getXYPlot().getRenderer()
						.setSeriesStroke(i, chartPanel.getChart().getXYPlot().getRenderer().getSeriesStroke(i));
			}
			catch (final Exception exception)
			{
			}
		}
		// createChart always adds a legend to the copy, so it is removed when this chart has none.
		if (chartPanel.getChart().getLegend() == null) copy.chartPanel.getChart().removeLegend();
		// copie le panel des min max
		copy._jpMinMax.setVisible(_jpMinMax.isVisible());
		copy._jpMinMax.setSize(_jpMinMax.getSize());
		// Child bounds are matched by position, which works because both strips are filled by the
		// same constructor code in the same order.
		for (int i = 0; i < copy._jpMinMax.getComponentCount(); i++)
		{
			copy._jpMinMax.getComponents()[i].setBounds(_jpMinMax.getComponents()[i].getBounds());
		}
		try
		{
			((TitledBorder) copy._jpMinMax.getBorder()).setTitle(((TitledBorder) _jpMinMax.getBorder()).getTitle());
		}
		catch (Exception exception)
		{
		}
		// rustine if the copy has multiple axis
		final ValueAxis[] axesX = new ValueAxis[chartPanel.getChart().getXYPlot().getDomainAxisCount()];
		// Each domain and range axis is cloned so that zooming the copy does not move this chart's
		// axes; an axis that cannot be cloned is shared between both charts.
		for (int i = 0; i < axesX.length; i++)
		{
			axesX[i] = cloneAxisIfPossible(chartPanel.getChart().getXYPlot().getDomainAxis(i));
		}
		copy.getChart().getXYPlot().setDomainAxes(axesX);
		final ValueAxis[] axesY = new ValueAxis[chartPanel.getChart().getXYPlot().getRangeAxisCount()];
		for (int i = 0; i < axesY.length; i++)
		{
			axesY[i] = cloneAxisIfPossible(chartPanel.getChart().getXYPlot().getRangeAxis(i));
		}
		copy.getChart().getXYPlot().setRangeAxes(axesY);
		// copie le JFreeChart
		try
		{
			// Finally the copy receives a clone of the whole chart, and the overridden setChart
			// applies fonts and turns off drag zoom. When cloning is refused, the stack trace is
			// printed and the copy keeps the chart it already holds.
			copy.chartPanel.setChart((JFreeChart) chartPanel.getChart().clone());
		}
		catch (CloneNotSupportedException exception)
		{
			exception.printStackTrace();
		}
		copy.revalidate();
		return copy;
	}

	/**
	 * Returns a clone of axis, or the same instance when cloning is not supported.
	 */
	private static ValueAxis cloneAxisIfPossible(final ValueAxis axis)
	{
		try
		{
			return (ValueAxis) axis.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			return axis;
		}
	}

	public void setTitleHeight(int height)
	{
		// TODO height doit être donné en points écran donc les correspondre en points JFree pour le padding...
		chartPanel.getChart().getTitle().setPadding(new RectangleInsets(0, 0, height - 13, 0));
	}

	public String getNomResultats()
	{
		// Title of _resultats[0], whichever series the min-max strip is showing.
		return _resultats[0].getTitle();
	}

	public void setChartTitle(String title)
	{
		chartPanel.getChart().setTitle(title);
	}

	/**
	 * Points both min-max fields at one series. minMaxSeriesIndices is replaced first, so when the
	 * index lies outside _resultats or another exception occurs, the field text stays as it was
	 * but the stored selection still changes.
	 */
	public void setSeriesIndexForMinMax(int seriesIndex)
	{
		minMaxSeriesIndices = new int[] { seriesIndex };
		try
		{
			Result2D result = _resultats[seriesIndex];
			try
			{
				_jtfMin.setText("" + minMaxFormatter.valueToString(result.getMinX()) + " " + result.getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMin.setText("" + result.getMinX() + " " + result.getUniteX());
			}
			try
			{
				_jtfMax.setText("" + minMaxFormatter.valueToString(result.getMaxX()) + " " + result.getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMax.setText("" + result.getMaxX() + " " + result.getUniteX());
			}
		}
		catch (Exception e) // si erreur => le composant bornes n'est pas actualisé
		{
		}
	}

	/**
	 * Shows the minimum of one series and the maximum of another, each with its own X unit.
	 * minMaxSeriesIndices ends up holding only seriesIndexMax, so a later setMinMaxFormatter
	 * recomputes both fields from that one series.
	 */
	public void setSeriesIndexForMinMax(int seriesIndexMin, int seriesIndexMax)
	{
		minMaxSeriesIndices = new int[] { seriesIndexMin };
		try
		{
			Result2D result = _resultats[seriesIndexMin];
			try
			{
				_jtfMin.setText("" + minMaxFormatter.valueToString(result.getMinX()) + " " + result.getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMin.setText("" + result.getMinX() + " " + result.getUniteX());
			}
		}
		catch (Exception e) // si erreur => le composant bornes n'est pas actualisé
		{
		}
		minMaxSeriesIndices = new int[] { seriesIndexMax };
		try
		{
			Result2D result = _resultats[seriesIndexMax];
			try
			{
				_jtfMax.setText("" + minMaxFormatter.valueToString(result.getMaxX()) + " " + result.getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMax.setText("" + result.getMaxX() + " " + result.getUniteX());
			}
		}
		catch (Exception e) // si erreur => le composant bornes n'est pas actualisé
		{
		}
	}

	/**
	 * Shows the smallest getMinX and the largest getMaxX over the given series, labelled with the
	 * first series' unit; the varargs array is stored as passed.
	 */
	public void setSeriesIndicesForMinMax(int... seriesIndices)
	{
		minMaxSeriesIndices = seriesIndices;
		try // si érreur => composant bornes min max non actualisé
		{
			// Indices 0 and 2 with minima 1 and -3 and maxima 8 and 5 display -3 and 8. With no
			// indices, getAsDouble throws and both fields keep their text.
			double minTotal = IntStream.of(minMaxSeriesIndices).mapToObj(i -> _resultats[i]).mapToDouble(Result2D::getMinX).min().getAsDouble();
			try
			{
				_jtfMin.setText("" + minMaxFormatter.valueToString(minTotal) + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMin.setText("" + minTotal + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			double maxTotal = IntStream.of(minMaxSeriesIndices).mapToObj(i -> _resultats[i]).mapToDouble(Result2D::getMaxX).max().getAsDouble();
			try
			{
				_jtfMax.setText("" + minMaxFormatter.valueToString(maxTotal) + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMax.setText("" + maxTotal + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
		}
		catch (Exception e) // si erreur => le composant bornes n'est pas actualisé
		{
		}
	}

	/**
	 * Modifie le format des min et max (un formateur null conserve le format courant)
	 */
	public void setMinMaxFormatter(Formatter formatter)
	{
		if (formatter != null) this.minMaxFormatter = formatter;
		// A non-null formatter replaces the current one before the fields are recomputed over
		// minMaxSeriesIndices, the same way setSeriesIndicesForMinMax does, so the new format
		// shows at once.
		try
		{
			double minTotal = IntStream.of(minMaxSeriesIndices).mapToObj(i -> _resultats[i]).mapToDouble(Result2D::getMinX).min().getAsDouble();
			try
			{
				_jtfMin.setText("" + minMaxFormatter.valueToString(minTotal) + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMin.setText("" + minTotal + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			double maxTotal = IntStream.of(minMaxSeriesIndices).mapToObj(i -> _resultats[i]).mapToDouble(Result2D::getMaxX).max().getAsDouble();
			try
			{
				_jtfMax.setText("" + minMaxFormatter.valueToString(maxTotal) + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMax.setText("" + maxTotal + " " + _resultats[minMaxSeriesIndices[0]].getUniteX());
			}
		}
		catch (Exception e) // si erreur => le composant bornes n'est pas actualisé
		{
		}
	}

	/**
	 * Paint i is applied to series i of the renderer. A failure on one index is skipped, and the
	 * panel repaints once after the loop.
	 */
	public void setSeriesPaints(final Paint... paints)
	{
		final XYItemRenderer xyItemRenderer = chartPanel.getChart().getXYPlot().getRenderer();
		Paint paint;
		for (int i = 0; i < paints.length; i++)
		{
			try
			{
				paint = paints[i];
				xyItemRenderer.setSeriesPaint(i, paint);
			}
			catch (Exception exception)
			{
			}
		}
		repaint();
	}

	/**
	 * Stroke i is applied to series i, with the same skipping and single repaint as
	 * setSeriesPaints.
	 */
	public void setSeriesStrokes(final Stroke... strokes)
	{
		final XYItemRenderer xyItemRenderer = chartPanel.getChart().getXYPlot().getRenderer();
		Stroke stroke;
		for (int i = 0; i < strokes.length; i++)
		{
			try
			{
				stroke = strokes[i];
				xyItemRenderer.setSeriesStroke(i, stroke);
			}
			catch (Exception exception)
			{
			}
		}
		repaint();
	}

	public void setYInverted(boolean inverted)
	{
		// The flag is stored so that charts built later by setChart or getClone use the same
		// direction.
		this.yInverted = inverted;
		chartPanel.getChart().getXYPlot().getRangeAxis().setInverted(inverted);
	}

	/**
	 * Builds one XYSeries per non-null result, then the chart through createXYLineChart with this
	 * panel's chartInfo and yInverted, and replaces the default legend with a CustomLegendTitle.
	 * Null entries are skipped, so dataset series numbers count only non-null results and can
	 * differ from the _resultats indices used by the min-max setters.
	 */
	private JFreeChart createChart(String nom, String titreX, String titreY, Result2D[] res)
	{
		// Stores res so the min-max setters and getNomResultats see the array that is being drawn.
		this._resultats = res;
		// On l'alimente
		final XYSeriesCollection series = new XYSeriesCollection();
		XYSeries serie;
		Result2D resultat;
		int i = 0, ii, iii;
		boolean ok;
		for (Result2D element : res)
		{
			resultat = element;
			if (resultat != null)
			{
				// autoSort is off and duplicate X values are allowed, so points keep the order in
				// which they are added, which is also the order in which LineRenderer joins them.
				serie = new XYSeries(Tools.convertToPretty(resultat.getTitle()), false, true);
				// For a mirrored result the series holds 2×size points. The first size points are
				// added in order; then size more are added from the last index down, each taking X
				// from row size+ii and Y from row ii.
				if (resultat.isMiroirX())
				{
					for (ii = 0; ii < resultat.size(); ii++)
					{
						serie.add(resultat.get(ii, 0), resultat.get(ii, 1));
					}
					for (ii = resultat.size() - 1; ii >= 0; ii--)
					{
						serie.add(resultat.get(resultat.size() + ii, 0), resultat.get(ii, 1));
					}
				}
				else
				{
					for (ii = 0; ii < resultat.size(); ii++)
					{
						serie.add(resultat.get(ii, 0), resultat.get(ii, 1));
					}
				}
				ok = false;
				iii = 0;
				// une clé déjà présente est rendue unique en lui ajoutant des espaces
				while (!ok)
				{
					try
					{
						series.addSeries(serie);
						ok = true;
					}
					catch (IllegalArgumentException ia)
					{
						// Another trailing space is added for each clash, so a third series titled
						// "Load" ends up as "Load" followed by two spaces.
						serie.setKey((String) serie.getKey() + " ");
					}
				}
			}
			i++;
		}
		// A legend and tooltips are requested and URLs are not; the legend is replaced just below.
		final JFreeChart chart = createXYLineChart(Tools.convertToPretty(nom), Tools.convertToPretty(titreX), Tools.convertToPretty(titreY), series,
				PlotOrientation.VERTICAL, true, true, false, chartInfo, yInverted);
		chart.setAntiAlias(true);
		chart.setTextAntiAlias(RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		// The direction is set here because createXYLineChart uses yInverted only to choose
		// margins.
		chart.getXYPlot().getRangeAxis().setInverted(yInverted);
		chart.removeLegend();
		// The legend grid size comes from chartInfo; CustomLegendTitle treats -1 for either count
		// as no fixed size.
		chart.addLegend(new CustomLegendTitle(chart.getXYPlot(), chart, chartInfo.getKeyRowCountForLayout(), chartInfo.getKeyColumnCountForLayout()));
		// The cast holds because createXYLineChart always installs a LineRenderer, which extends
		// XYLineAndShapeRenderer.
		final XYLineAndShapeRenderer xyLineAndShapeRenderer = (XYLineAndShapeRenderer) chart.getXYPlot().getRenderer();
		// Point markers are hidden by default, so only the lines are drawn.
		xyLineAndShapeRenderer.setBaseShapesVisible(false);
		xyLineAndShapeRenderer.setBaseShapesFilled(true);
		return chart;
	}

	public void removeKeyLegend()
	{
		this.chartPanel.getChart().removeLegend();
	}

	public Paint getPaintForSeriesIndex(int index)
	{
		return chartPanel.getChart().getXYPlot().getRenderer().getSeriesPaint(index);
	}

	/**
	 * Met à visible ou invisible le jpanel montrant les min et max de la courbe
	 */
	public void setMinMaxVisible(boolean visible)
	{
		this._jpMinMax.setVisible(visible);
	}

	/**
	 * Modifie le titre de la bordure du panneau des min et max.
	 */
	public void setMinMaxBorderTitle(String title)
	{
		try
		{
			((TitledBorder) _jpMinMax.getBorder()).setTitle(title);
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Rebuilds from the results, using the first result's X and Y units as axis titles. An empty
	 * array raises IndexOutOfBoundsException on res[0], which is caught and turned into a call
	 * with null name, titles and results.
	 */
	public void setChart(String nom, Result2D[] res, ChartInfo chartInfo)
	{
		try
		{
			setChart(nom, res[0].getUniteX(), res[0].getUniteY(), res, chartInfo);
		}
		catch (IndexOutOfBoundsException exception)
		{
			setChart(null, null, null, null, chartInfo);
		}
	}

	/**
	 * A null name, title or chartInfo keeps the previous value. A non-null res is turned into a
	 * new chart by createChart, which also makes res the new _resultats.
	 */
	public void setChart(String nom, String titreX, String titreY, Result2D[] res, ChartInfo chartInfo)
	{
		if (nom != null) _nom = nom;
		if (titreX != null) _titreX = titreX;
		if (titreY != null) _titreY = titreY;
		if (chartInfo != null) this.chartInfo = chartInfo;
		// on crée le nouveau chart
		if (res == null)
		{
			chartPanel.setChart(null);
		}
		else
		{
			chartPanel.setChart(createChart(_nom, _titreX, _titreY, res));
		}
		// on actualise les bornes min max avec la courbe 0.
		minMaxSeriesIndices = new int[] { 0 };
		// Any failure, such as a null or empty res or a null first element, empties the
		// corresponding field.
		try // si erreur => borne min vidée
		{
			try
			{
				_jtfMin.setText("" + minMaxFormatter.valueToString(res[0].getMinX()) + " " + res[0].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMin.setText("" + res[0].getMinX() + " " + res[0].getUniteX());
			}
		}
		catch (Exception e)
		{
			_jtfMin.setText("");
		}
		try // si erreur => borne max vidée
		{
			try
			{
				_jtfMax.setText("" + minMaxFormatter.valueToString(res[0].getMaxX()) + " " + res[0].getUniteX());
			}
			catch (ParseException exception)
			{
				_jtfMax.setText("" + res[0].getMaxX() + " " + res[0].getUniteX());
			}
		}
		catch (Exception e)
		{
			_jtfMax.setText("");
		}
	}

	/**
	 * Creates the XYPlot line chart.
	 * @param title - the chart title (<code>null</code> permitted).
	 * @param xLabel - the x axis label (<code>null</code> permitted).
	 * <hr>
	 * @param yLabel - the y axis label (<code>null</code> permitted).
	 * @param dataset - the dataset for the chart.
	 * @param orientation - the plot orientation.
	 * <hr>
	 * @param legend - create a legend?
	 * @param tooltips - use tooltips?
	 * <hr>
	 * @param urls - use urls?
	 * @param chartInfo - the axis ranges, margins and point selectors.
	 * @param yInverted - is the y axis inverted?
	 * @return A chart.
	 */
	public static JFreeChart createXYLineChart(String title, String xLabel, String yLabel, final XYDataset dataset,
			PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls, ChartInfo chartInfo, boolean yInverted)
	{
		// Builds the plot from plain NumberAxis instances, a LineRenderer tied to chartInfo and a
		// LinePlot, then fixes each axis range. Every range set below is also stored as the axis
		// default auto range, which the wheel unzoom in the constructor uses as its limit.
		if (orientation == null) throw new IllegalArgumentException("Null 'orientation' argument.");
		final NumberAxis xAxis = new NumberAxis(xLabel);
		final NumberAxis yAxis = new NumberAxis(yLabel);
		final XYItemRenderer renderer = new LineRenderer(chartInfo);
		final XYPlot plot = new LinePlot(dataset, xAxis, yAxis, renderer);
		plot.setOrientation(orientation);
		if (tooltips)
		{
			renderer.setBaseToolTipGenerator(new StandardXYToolTipGenerator());
		}
		if (urls)
		{
			renderer.setURLGenerator(new StandardXYURLGenerator());
		}
		final JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT.deriveFont(11f), plot, legend); // TODO taille du titre
		// An explicit X range from chartInfo wins over the data. A range of zero or negative
		// length is replaced by lower..lower+1, so 4..2 becomes 4..5.
		if (chartInfo.getXRange() != null)
		{
			Range xRange = chartInfo.getXRange();
			if (xRange.getLength() <= 0.) xRange = new Range(xRange.getLowerBound(), xRange.getLowerBound() + 1);
			// Each layout margin adds 10% of the length on its side. 0..100 with both margins
			// becomes -10..110, and with only a left margin it becomes -10..100.
			if (chartInfo.getChartLayout().hasLeftMargin())
			{
				if (chartInfo.getChartLayout().hasRightMargin())
				{
					securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(xRange, 0.10, 0.10));
				}
				else
				{
					securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(xRange, 0.10, 0));
				}
			}
			else
			{
				if (chartInfo.getChartLayout().hasRightMargin())
				{
					securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(xRange, 0, 0.10));
				}
				else
				{
					securilySetRangeAndDefaultAutoRange(xAxis, xRange);
				}
			}
		}
		else
		{
			// Otherwise the X bounds come from the points accepted by each series' selector. The
			// start values are Integer.MAX_VALUE and Integer.MIN_VALUE, so when no point is
			// accepted the minimum stays above the maximum, Range throws IllegalArgumentException,
			// and each catch falls back to 0..1.
			double xMinGlobal = Integer.MAX_VALUE, xMaxGlobal = Integer.MIN_VALUE;
			Point2D point;
			for (int serie = 0; serie < dataset.getSeriesCount(); serie++)
			{
				for (int i = 0; i < dataset.getItemCount(serie); i++)
				{
					point = new Point2D.Double(dataset.getXValue(serie, i), dataset.getYValue(serie, i));
					// The selector is looked up by dataset series number, which counts only the
					// non-null results.
					if (chartInfo.getPointSelector(serie).shouldSelect(point))
					{
						if (point.getX() < xMinGlobal)
						{
							xMinGlobal = point.getX();
						}
						if (point.getX() > xMaxGlobal)
						{
							xMaxGlobal = point.getX();
						}
					}
				}
			}
			// Same margin choice as for an explicit range, with each case guarded so an invalid
			// data range falls back to 0..1.
			if (chartInfo.getChartLayout().hasLeftMargin())
			{
				if (chartInfo.getChartLayout().hasRightMargin())
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(new Range(xMinGlobal, xMaxGlobal), 0.10, 0.10));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(xAxis, new Range(0, 1));
					}
				}
				else
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(new Range(xMinGlobal, xMaxGlobal), 0.10, 0));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(xAxis, new Range(0, 1));
					}
				}
			}
			else
			{
				if (chartInfo.getChartLayout().hasRightMargin())
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(xAxis, Range.expand(new Range(xMinGlobal, xMaxGlobal), 0, 0.10));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(xAxis, new Range(0, 1));
					}
				}
				else
				{
					try
					{
						// With no margin, a single accepted X value gives a zero-length range,
						// which securilySetRangeAndDefaultAutoRange widens to one unit.
						securilySetRangeAndDefaultAutoRange(xAxis, new Range(xMinGlobal, xMaxGlobal));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(xAxis, new Range(0, 1));
					}
				}
			}
		}
		// Y follows the same rules, with yInverted passed to hasTopMargin and hasBottomMargin. A
		// top margin widens the upper bound and a bottom margin the lower one, so 0..50 with only
		// a top margin becomes 0..55.
		if (chartInfo.getYRange() != null)
		{
			Range yRange = chartInfo.getYRange();
			if (yRange.getLength() <= 0.) yRange = new Range(yRange.getLowerBound(), yRange.getLowerBound() + 1);
			if (chartInfo.getChartLayout().hasTopMargin(yInverted))
			{
				if (chartInfo.getChartLayout().hasBottomMargin(yInverted))
				{
					securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(yRange, 0.10, 0.10));
				}
				else
				{
					securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(yRange, 0, 0.10));
				}
			}
			else
			{
				if (chartInfo.getChartLayout().hasBottomMargin(yInverted))
				{
					securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(yRange, 0.10, 0));
				}
				else
				{
					securilySetRangeAndDefaultAutoRange(yAxis, yRange);
				}
			}
		}
		else
		{
			// Automatic Y bounds use the same selectors, start values and 0..1 fallback as X.
			double yMinGlobal = Integer.MAX_VALUE, yMaxGlobal = Integer.MIN_VALUE;
			Point2D point;
			for (int serie = 0; serie < dataset.getSeriesCount(); serie++)
			{
				for (int i = 0; i < dataset.getItemCount(serie); i++)
				{
					point = new Point2D.Double(dataset.getXValue(serie, i), dataset.getYValue(serie, i));
					if (chartInfo.getPointSelector(serie).shouldSelect(point))
					{
						if (point.getY() < yMinGlobal)
						{
							yMinGlobal = point.getY();
						}
						if (point.getY() > yMaxGlobal)
						{
							yMaxGlobal = point.getY();
						}
					}
				}
			}
			if (chartInfo.getChartLayout().hasTopMargin(yInverted))
			{
				if (chartInfo.getChartLayout().hasBottomMargin(yInverted))
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(new Range(yMinGlobal, yMaxGlobal), 0.10, 0.10));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(yAxis, new Range(0, 1));
					}
				}
				else
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(new Range(yMinGlobal, yMaxGlobal), 0, 0.10));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(yAxis, new Range(0, 1));
					}
				}
			}
			else
			{
				if (chartInfo.getChartLayout().hasBottomMargin(yInverted))
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(yAxis, Range.expand(new Range(yMinGlobal, yMaxGlobal), 0.10, 0));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(yAxis, new Range(0, 1));
					}
				}
				else
				{
					try
					{
						securilySetRangeAndDefaultAutoRange(yAxis, new Range(yMinGlobal, yMaxGlobal));
					}
					catch (IllegalArgumentException exception)
					{
						securilySetRangeAndDefaultAutoRange(yAxis, new Range(0, 1));
					}
				}
			}
		}
		return chart;
	}

	/**
	 * Sets both the axis range and its default auto range to the same value, widening a
	 * zero-length range to one unit, so 3..3 becomes 3..4.
	 */
	private static void securilySetRangeAndDefaultAutoRange(NumberAxis axis, Range range)
	{
		Range rangeTmp = range;
		if (range.getLength() == 0d)
		{
			rangeTmp = new Range(range.getLowerBound(), range.getLowerBound() + 1);
		}
		axis.setDefaultAutoRange(rangeTmp);
		axis.setRange(rangeTmp);
	}

	/**
	 * Legend that arranges items in a grid or flow when at the top or bottom edge and in a column
	 * at the sides, and shows at most keyRowCount×keyColumnCount items.
	 */
	private static class CustomLegendTitle extends LegendTitle
	{
		private final JFreeChart chart;
		private final int maxKeyCount;
		private final Arrangement horizontalArrangement;
		private final Arrangement verticalArrangement;
		private final LegendItemSource[] sources;

		private CustomLegendTitle(LegendItemSource source, JFreeChart chart, int keyRowCount, int keyColumnCount)
		{
			// A row count of -1 gives a flow layout; otherwise a column count of -1 gives a grid
			// of keyRowCount rows and one column.
			super(source, keyRowCount == -1 ? new FlowArrangement() : keyColumnCount == -1 ? new GridArrangement(keyRowCount, 1) : new GridArrangement(
					keyRowCount, keyColumnCount), new ColumnArrangement());
			this.chart = chart;
			// Either count at -1 removes the item limit.
			if (keyRowCount == -1 || keyColumnCount == -1)
			{
				this.maxKeyCount = Integer.MAX_VALUE;
			}
			else
			{
				// With 2 rows and 3 columns, 6 items are shown and any further series get no
				// legend entry.
				this.maxKeyCount = keyRowCount * keyColumnCount;
			}
			if (keyRowCount == -1)
			{
				// Mirrors the arrangement passed to super; fetchLegendItems applies this field, or
				// verticalArrangement, each time it runs.
				this.horizontalArrangement = new FlowArrangement();
			}
			else
			{
				if (keyColumnCount == -1)
				{
					this.horizontalArrangement = new GridArrangement(keyRowCount, 1);
				}
				else
				{
					this.horizontalArrangement = new GridArrangement(keyRowCount, keyColumnCount);
				}
			}
			this.verticalArrangement = new ColumnArrangement();
			// Only the source passed in feeds this legend.
			this.sources = new LegendItemSource[] { source };
			initialize();
		}

		private void initialize()
		{
			// Thin margin, a line frame, a white background and the bottom position.
			this.setMargin(new RectangleInsets(1.0D, 1.0D, 1.0D, 1.0D));
			this.setFrame(new LineBorder());
			this.setBackgroundPaint(Color.WHITE);
			this.setPosition(RectangleEdge.BOTTOM);
			// Registers the chart as a listener so changes to this legend notify the chart.
			this.addChangeListener(chart);
		}

		@Override
		protected void finalize() throws Throwable
		{
			super.finalize();
			// Unregisters the chart listener when the legend is finalized.
			this.removeChangeListener(chart);
		}

		/**
		 * Starts the arrangement of legend items, by fetching all the legend items
		 * from the sources (collecting them into a list).
		 */
		protected void fetchLegendItems()
		{
			// The container is cleared and its arrangement chosen from the current position, so a
			// later setPosition changes the layout at the next fetch.
			getItemContainer().clear();
			if (RectangleEdge.isTopOrBottom(getPosition()))
			{
				getItemContainer().setArrangement(horizontalArrangement);
			}
			else
			{
				getItemContainer().setArrangement(verticalArrangement);
			}
			for (int i = 0; i < this.sources.length; i++)
			{
				LegendItemCollection legendItemCollection = this.sources[i].getLegendItems();
				if (legendItemCollection != null)
				{
					// Items beyond maxKeyCount are dropped, counted separately for each source.
					for (int j = 0; j < Math.min(legendItemCollection.getItemCount(), maxKeyCount); j++)
					{
						LegendItem legendItem = legendItemCollection.get(j);
						Block block = createLegendItemBlock(legendItem);
						getItemContainer().add(block);
					}
				}
			}
		}

		/**
		 * Creates a legend item Block container.
		 * @param legendItem the legend item.
		 * <hr>
		 * @return The block container.
		 */
		protected Block createLegendItemBlock(LegendItem legendItem)
		{
			// The graphic copies shape, fill, line and outline settings from the item and gets a
			// padding of 2. It is placed on the left of a BorderArrangement container, and the
			// label is added beside it.
			LegendGraphic g = new LegendGraphic(legendItem.getShape(), legendItem.getFillPaint());
			g.setFillPaintTransformer(legendItem.getFillPaintTransformer());
			g.setShapeFilled(legendItem.isShapeFilled());
			g.setLine(legendItem.getLine());
			g.setLineStroke(legendItem.getLineStroke());
			g.setLinePaint(legendItem.getLinePaint());
			g.setLineVisible(legendItem.isLineVisible());
			g.setShapeVisible((legendItem.isShapeVisible()));
			g.setShapeOutlineVisible(legendItem.isShapeOutlineVisible());
			g.setOutlinePaint(legendItem.getOutlinePaint());
			g.setOutlineStroke(legendItem.getOutlineStroke());
			g.setPadding(new RectangleInsets(2, 2, 2, 2));
			LegendItemBlockContainer result = new LegendItemBlockContainer(new BorderArrangement(), legendItem.getDataset(), legendItem.getSeriesKey());
			g.setShapeAnchor(getLegendItemGraphicAnchor());
			g.setShapeLocation(getLegendItemGraphicLocation());
			result.add(g, RectangleEdge.LEFT);
			Font textFont = legendItem.getLabelFont();
			// A missing label font or paint falls back to the LegendTitle defaults.
			if (textFont == null)
			{
				textFont = DEFAULT_ITEM_FONT;
			}
			Paint textPaint = legendItem.getLabelPaint();
			if (textPaint == null)
			{
				textPaint = DEFAULT_ITEM_PAINT;
			}
			LabelBlock labelBlock = new LabelBlock(legendItem.getLabel(), textFont, textPaint);
			labelBlock.setPadding(new RectangleInsets(2, 2, 2, 2));
			result.add(labelBlock);
			result.setToolTipText(legendItem.getToolTipText());
			result.setURLText(legendItem.getURLText());
			// Each item block is wrapped in a CenterArrangement container before it is added to
			// the item grid or flow.
			BlockContainer bc = new BlockContainer(new CenterArrangement());
			bc.add(result);
			return bc;
		}
	}

	/**
	 * Line renderer whose segments follow the ChartInfo point selectors, whose legend symbol is a
	 * fixed circle plus an S-shaped line, and whose gridlines at 0 are drawn more heavily. Lines
	 * are on and shapes off from construction.
	 */
	public static class LineRenderer extends XYLineAndShapeRenderer
	{
		private final ChartInfo chartInfo;
		/**
		 * Circle of diameter 7 centred on the origin, used as the shape of every legend item.
		 */
		private static final Shape CIRCLE_SHAPE = new Ellipse2D.Double(-3.5, -3.5, 7, 7);

		public LineRenderer(ChartInfo chartInfo)
		{
			super(true, false);
			this.chartInfo = chartInfo;
		}

		protected void drawPrimaryLine(XYItemRendererState state, Graphics2D g2, XYPlot plot, XYDataset dataset, int pass, int series, int item,
				ValueAxis domainAxis, ValueAxis rangeAxis, Rectangle2D dataArea)
		{
			// The segment ending at item is drawn only when both it and the previous item are
			// non-NaN and accepted by the series selector. A rejected point therefore breaks the
			// curve on both sides, and item 0 never starts a segment.
			if (item == 0) return;
			double x1 = dataset.getXValue(series, item);
			double y1 = dataset.getYValue(series, item);
			if (Double.isNaN(y1) || Double.isNaN(x1)) return;
			if (!chartInfo.getPointSelector(series).shouldSelect(new Point2D.Double(x1, y1))) return;
			double x0 = dataset.getXValue(series, item - 1);
			double y0 = dataset.getYValue(series, item - 1);
			if (Double.isNaN(y0) || Double.isNaN(x0)) return;
			if (!chartInfo.getPointSelector(series).shouldSelect(new Point2D.Double(x0, y0))) return;
			RectangleEdge domainAxisEdge = plot.getDomainAxisEdge();
			RectangleEdge rangeAxisEdge = plot.getRangeAxisEdge();
			// Data values are mapped to screen coordinates along the plot's axis edges, and a NaN
			// result skips the segment.
			double transX0 = domainAxis.valueToJava2D(x0, dataArea, domainAxisEdge);
			double transY0 = rangeAxis.valueToJava2D(y0, dataArea, rangeAxisEdge);
			double transX1 = domainAxis.valueToJava2D(x1, dataArea, domainAxisEdge);
			double transY1 = rangeAxis.valueToJava2D(y1, dataArea, rangeAxisEdge);
			if (Double.isNaN(transX0) || Double.isNaN(transY0) || Double.isNaN(transX1) || Double.isNaN(transY1)) return;
			PlotOrientation orientation = plot.getOrientation();
			// In HORIZONTAL orientation the screen coordinates swap roles, so range values run
			// along the horizontal screen axis.
			if (orientation == PlotOrientation.HORIZONTAL)
			{
				state.workingLine.setLine(transY0, transX0, transY1, transX1);
			}
			else if (orientation == PlotOrientation.VERTICAL)
			{
				state.workingLine.setLine(transX0, transY0, transX1, transY1);
			}
			// Segments lying wholly outside the data area are not drawn.
			if (state.workingLine.intersects(dataArea))
			{
				drawFirstPassShape(g2, pass, series, item, state.workingLine);
			}
		}

		public LegendItem getLegendItem(int datasetIndex, int series)
		{
			// Builds an item only when a plot and dataset exist and item 0 of the series is
			// visible; otherwise it returns null.
			XYPlot plot = getPlot();
			if (plot == null) return null;
			LegendItem result = null;
			XYDataset dataset = plot.getDataset(datasetIndex);
			if (dataset != null && getItemVisible(series, 0))
			{
				String label = getLegendItemLabelGenerator().generateLabel(dataset, series);
				String description = label;
				String toolTipText = null;
				if (getLegendItemToolTipGenerator() != null)
				{
					toolTipText = getLegendItemToolTipGenerator().generateLabel(dataset, series);
				}
				String urlText = null;
				if (getLegendItemURLGenerator() != null)
				{
					urlText = getLegendItemURLGenerator().generateLabel(dataset, series);
				}
				boolean shapeVisible = getItemShapeVisible(series, 0);
				// The shape is always CIRCLE_SHAPE, while its visibility and fill still follow the
				// renderer's settings for item 0.
				Shape shape = CIRCLE_SHAPE;
				boolean shapeFilled = getItemShapeFilled(series, 0);
				Paint fillPaint = lookupSeriesPaint(series);
				boolean line = true;
				Paint outlinePaint = lookupSeriesOutlinePaint(series);
				Stroke outlineStroke = lookupSeriesOutlineStroke(series);
				boolean lineVisible = getItemLineVisible(series, 0);
				// on crée le shape courbe
				Stroke lineStroke = lookupSeriesStroke(series);
				Paint linePaint = lookupSeriesPaint(series);
				// The path runs from (-14,-10) to (14,10): flat, a rounded bend, straight down,
				// another bend, then flat again, spanning 28 by 20 units around the anchor.
				Path2D linePath = new Path2D.Double();
				linePath.moveTo(-14, -10);
				linePath.lineTo(-8, -10);
				linePath.quadTo(0, -10, 0, -4);
				linePath.lineTo(0, 4);
				linePath.quadTo(0, 10, 8, 10);
				linePath.lineTo(14, 10);
				result = new LegendItem(label, description, toolTipText, urlText, shapeVisible, shape, shapeFilled, fillPaint, line, outlinePaint,
						outlineStroke, lineVisible, linePath, lineStroke, linePaint);

				// The label font is set to STANDARD_CHART_FONT, and a legend text paint, when one
				// is set, replaces the default.
				result.setLabelFont(STANDARD_CHART_FONT);
				final Paint labelPaint = lookupLegendTextPaint(series);
				if (labelPaint != null) result.setLabelPaint(labelPaint);
				// The series key, index and dataset are stored so the legend block can refer back
				// to its series.
				result.setSeriesKey(dataset.getSeriesKey(series));
				result.setSeriesIndex(series);
				result.setDataset(dataset);
				result.setDatasetIndex(datasetIndex);
			}
			return result;
		}

		public void drawDomainLine(Graphics2D g2, XYPlot plot, ValueAxis axis, Rectangle2D dataArea, double value, Paint paint, Stroke stroke)
		{
			// Nothing is drawn when value lies outside the axis range. In VERTICAL orientation the
			// domain line is vertical.
			if (!axis.getRange().contains(value)) return;
			PlotOrientation orientation = plot.getOrientation();
			java.awt.geom.Line2D.Double line = null;
			double java2D = axis.valueToJava2D(value, dataArea, plot.getDomainAxisEdge());
			if (orientation == PlotOrientation.HORIZONTAL)
			{
				line = new Line2D.Double(dataArea.getMinX(), java2D, dataArea.getMaxX(), java2D);
			}
			else if (orientation == PlotOrientation.VERTICAL)
			{
				line = new Line2D.Double(java2D, dataArea.getMinY(), java2D, dataArea.getMaxY());
			}
			// The line at 0 is drawn gray and three times as wide while keeping its dash pattern,
			// so a 0.5 stroke becomes 1.5. A stroke that is not a BasicStroke keeps its width, but
			// the line is still gray.
			if (value == 0)
			{
				// trace en X = 0 (l'axe Y)
				paint = Color.GRAY;
				try
				{
					BasicStroke old = (BasicStroke) stroke;
					stroke = new BasicStroke(old.getLineWidth() * 3, old.getEndCap(), old.getLineJoin(), old.getMiterLimit(), old.getDashArray(), old
							.getDashPhase());
				}
				catch (ClassCastException ex)
				{
				}
			}
			g2.setPaint(paint);
			g2.setStroke(stroke);
			g2.draw(line);
		}

		public void drawRangeLine(Graphics2D g2, XYPlot plot, ValueAxis axis, Rectangle2D dataArea, double value, Paint paint, Stroke stroke)
		{
			// Same rules as drawDomainLine for range gridlines, which are horizontal in VERTICAL
			// orientation.
			if (!axis.getRange().contains(value)) return;
			PlotOrientation orientation = plot.getOrientation();
			java.awt.geom.Line2D.Double line = null;
			double java2D = axis.valueToJava2D(value, dataArea, plot.getRangeAxisEdge());
			if (orientation == PlotOrientation.HORIZONTAL)
			{
				line = new Line2D.Double(java2D, dataArea.getMinY(), java2D, dataArea.getMaxY());
			}
			else if (orientation == PlotOrientation.VERTICAL)
			{
				line = new Line2D.Double(dataArea.getMinX(), java2D, dataArea.getMaxX(), java2D);
			}
			// The line at 0 gets the same gray, triple-width treatment.
			if (value == 0)
			{
				// trace en Y = 0 (l'axe X)
				paint = Color.GRAY;
				try
				{
					BasicStroke old = (BasicStroke) stroke;
					stroke = new BasicStroke(old.getLineWidth() * 3, old.getEndCap(), old.getLineJoin(), old.getMiterLimit(), old.getDashArray(), old
							.getDashPhase());
				}
				catch (ClassCastException ex)
				{
				}
			}
			g2.setPaint(paint);
			g2.setStroke(stroke);
			g2.draw(line);
		}
	}

	/**
	 * XYPlot that turns rendering exceptions into a log warning and a false return, and gives
	 * every legend item the standard chart font.
	 */
	private static class LinePlot extends XYPlot
	{
		private LinePlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer)
		{
			super(dataset, domainAxis, rangeAxis, renderer);
		}

		@Override
		public boolean render(Graphics2D output, Rectangle2D dataArea, int index, PlotRenderingInfo info, CrosshairState crosshairState)
		{
			try
			{
				return super.render(output, dataArea, index, info, crosshairState);
			}
			catch (Exception e)
			{
				// Logging the message and returning false keeps one failing dataset from aborting
				// the paint of the whole chart.
				Common.getLogger().warn(e.getMessage());
				return false;
			}
		}

		@Override
		public LegendItemCollection getLegendItems()
		{
			final LegendItemCollection result = super.getLegendItems();
			for (int i = 0; i < result.getItemCount(); i++)
			{
				// Applies a plain copy of STANDARD_CHART_FONT at its own size to each collected
				// item.
				result.get(i).setLabelFont(STANDARD_CHART_FONT.deriveFont(Font.PLAIN, STANDARD_CHART_FONT.getSize()));
			}
			return result;
		}
	}
}
