/*
 * Draws a row of charts from a Results object onto a JavaFX canvas and overlays a tooltip for the
 * curve point nearest the pointer. A complete refresh starts an UpdaterThread that lays out every
 * chart on an offscreen canvas, records each plot rectangle and value range in chartInfos, then
 * snapshots that canvas on the JavaFX thread into snapshotImage and calls updateDisplay(false). A
 * light refresh repaints the stored snapshot and draws the hover marker and tooltip for mouseInfo,
 * which the mouse handlers build by inverting the renderer's value-to-pixel mapping. chartInfos is
 * shared across both threads and also locks mouseInfo.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.DecimalFormat;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.GraphicalDelegate;
import evrilio.foxta.business.foxtaobject.GraphicsContextBridge;
import evrilio.foxta.business.foxtaobject.Script;

/**
 * The canvas itself only ever shows a finished snapshot plus the hover overlay; all chart drawing
 * happens on a separate canvas owned by the worker thread.
 */
public class ResultCanvas extends Canvas {
	/**
	 * Source of the charts; the worker reads it on its own thread when it runs, so replacing it
	 * takes effect only through the complete refresh that setResults triggers.
	 */
	private Results results;
	/**
	 * Multiplier folded into every pixelRatio computation, so it scales fonts, margins, dash
	 * lengths and marker sizes together.
	 */
	private final double fontRatio;
	/**
	 * Written on the JavaFX thread by the snapshot callback and reset to null by the worker, hence
	 * volatile; null means no render has completed since the last complete refresh started.
	 */
	private volatile WritableImage snapshotImage;
	/**
	 * Worker for the current complete refresh; each new complete refresh flags the previous one
	 * stopped before replacing it.
	 */
	private volatile UpdaterThread updaterThread;
	/**
	 * True from the start of a complete refresh until its snapshot is stored.
	 */
	private boolean alteredForWaiting;
	/**
	 * One entry per chart in drawing order, rebuilt by each worker; its monitor also guards
	 * mouseInfo so hover state and chart geometry are read consistently.
	 */
	private final List2<ChartInfo> chartInfos;
	/**
	 * Hover state for the light refresh; null whenever the pointer is outside every plot rectangle
	 * or has left the canvas.
	 */
	private MouseInfo mouseInfo;

	/**
	 * Candidate tick steps in ascending order following a 1, 2, 5 pattern per decade from 1e-10 to
	 * 5e10, 63 entries in all; generateTicks takes the first one that yields wide enough on-screen
	 * spacing.
	 */
	private static final double[] TICK_OFFSETS = {
			1.000E-10,
			2.000E-10,
			5.000E-10,
			1.000E-9,
			2.000E-9,
			5.000E-9,
			1.000E-8,
			2.000E-8,
			5.000E-8,
			1.000E-7,
			2.000E-7,
			5.000E-7,
			1.000E-6,
			2.000E-6,
			5.000E-6,
			1.000E-5,
			2.000E-5,
			5.000E-5,
			1.000E-4,
			2.000E-4,
			5.000E-4,
			1.000E-3,
			2.000E-3,
			5.000E-3,
			1.000E-2,
			2.000E-2,
			5.000E-2,
			1.000E-1,
			2.000E-1,
			5.000E-1,
			1.000,
			2.000,
			5.000,
			1.000E+1,
			2.000E+1,
			5.000E+1,
			1.000E+2,
			2.000E+2,
			5.000E+2,
			1.000E+3,
			2.000E+3,
			5.000E+3,
			1.000E+4,
			2.000E+4,
			5.000E+4,
			1.000E+5,
			2.000E+5,
			5.000E+5,
			1.000E+6,
			2.000E+6,
			5.000E+6,
			1.000E+7,
			2.000E+7,
			5.000E+7,
			1.000E+8,
			2.000E+8,
			5.000E+8,
			1.000E+9,
			2.000E+9,
			5.000E+9,
			1.000E+10,
			2.000E+10,
			5.000E+10
	};

	/**
	 * Tooltip background, light grey grid lines and black tick labels.
	 */
	private static final Color TOOLTIP_COLOR = Color.rgb(80, 198, 242);
	private static final Color AXIS_VALUE_STROKE_COLOR = Color.gray(0.9);
	private static final Color AXIS_VALUE_FILL_COLOR = Color.BLACK;

	/**
	 * Uses a fontRatio of 1.0, so pixelRatio depends on canvas size alone.
	 */
	public ResultCanvas(final Results results) {
		this(results, 1.0);
	}

	/**
	 * Starts at 500 by 500 pixels; the complete refresh launched below lays out charts for that
	 * size, so a later resize needs another complete refresh to re-lay them out.
	 */
	public ResultCanvas(final Results results, final double fontRatio) {
		super(500.0, 500.0);

		this.results = results;
		this.fontRatio = fontRatio;
		this.chartInfos = new SmartList<>();
		this.mouseInfo = null;
		this.snapshotImage = null;
		this.updaterThread = null;
		this.alteredForWaiting = false;

		// Starts the first worker straight from the constructor, so the background render begins
		// before any caller can attach handlers or change the size.
		updateDisplay(true);

		// -- events --

		setOnMouseMoved(event -> {
			// Scans under the chartInfos lock so a worker cannot clear or append entries mid-scan;
			// the first chart whose plot rectangle contains the pointer wins.
			synchronized (this.chartInfos) {
				boolean found = false;
				for (final ChartInfo chartInfo : chartInfos) {
					if (chartInfo.getCurveBounds().contains(event.getX(), event.getY())) {
						// The pointer's offset from the plot's left edge is turned into an axis
						// value with the same range and width the renderer used, logarithmic or
						// linear to match the chart.
						final double x;
						if (chartInfo.getChart().isHorizontalAxisLogarithmic()) {
							x = convertLogarithmicPixelsToValue(
									event.getX() - chartInfo.getCurveBounds().getMinX(),
									chartInfo.getMinX(),
									chartInfo.getMaxX(),
									chartInfo.getCurveBounds().getWidth());
						} else {
							x = convertPixelsToValue(
									event.getX() - chartInfo.getCurveBounds().getMinX(),
									chartInfo.getMinX(),
									chartInfo.getMaxX(),
									chartInfo.getCurveBounds().getWidth());
						}

						// Pixel rows grow downward while values grow upward, so the offset is
						// measured from the plot bottom; e.g. plot top 40, height 200, pointer y
						// 90 gives 150 from the bottom, which on a linear 0..10 axis is 150*10/200
						// = 7.5.
						final double y;
						if (chartInfo.getChart().isVerticalAxisLogarithmic()) {
							y = convertLogarithmicPixelsToValue(
									chartInfo.getCurveBounds().getHeight() - (event.getY() - chartInfo.getCurveBounds().getMinY()),
									chartInfo.getMinY(),
									chartInfo.getMaxY(),
									chartInfo.getCurveBounds().getHeight());
						} else {
							y = convertPixelsToValue(
									chartInfo.getCurveBounds().getHeight() - (event.getY() - chartInfo.getCurveBounds().getMinY()),
									chartInfo.getMinY(),
									chartInfo.getMaxY(),
									chartInfo.getCurveBounds().getHeight());
						}

						// Records the value-space position, the hit chart, every other chart and
						// the raw pixel position; the pixel position is needed later for the
						// 10-pixel proximity test and tooltip placement.
						this.mouseInfo = new MouseInfo(
								x,
								y,
								chartInfo,
								chartInfos.stream().filter(i -> (i != chartInfo))
								.toArray(ChartInfo[]::new),
								event.getX(),
								event.getY());
						found = true;
						break;
					}
				}

				// Clears the hover whenever no plot rectangle contains the pointer, so the overlay
				// disappears over margins and titles.
				if (!found) {
					this.mouseInfo = null;
				}
			}

			// Called outside the lock because updateDisplay takes the canvas monitor first and
			// then the chartInfos lock itself.
			updateDisplay(false);
		});

		// Leaving the canvas drops the hover and repaints the bare snapshot.
		setOnMouseExited(event -> {
			synchronized (this.chartInfos) {
				this.mouseInfo = null;
			}

			updateDisplay(false);
		});
	}

	public Results getResults() {
		return results;
	}

	/**
	 * Returns null until the first render completes and again while a complete refresh is in
	 * progress.
	 */
	public Image getSnapshotImage() {
		return snapshotImage;
	}

	public void setResults(final Results results) {
		setResults(results, (Consumer<Image>) null);
	}

	/**
	 * The callback is handed to the new worker, which passes it on to the light refresh it
	 * triggers once its snapshot exists, so it then receives the finished image on the JavaFX
	 * thread.
	 */
	public void setResults(final Results results, final Consumer<Image> onDisplayUpdatedAction) {
		this.results = results;

		updateDisplay(true, onDisplayUpdatedAction);
	}

	public void updateDisplay(final boolean completeRefresh) {
		updateDisplay(completeRefresh, (Consumer<Image>) null);
	}

	/**
	 * Synchronized on the canvas. completeRefresh true starts a new background render and leaves
	 * the visible canvas untouched; false repaints the last snapshot and draws the hover overlay
	 * on top.
	 */
	public synchronized void updateDisplay(final boolean completeRefresh, final Consumer<Image> onDisplayUpdatedAction) {
		// Start time for the slow-redraw log at the end of the light path.
		final long startTime = System.currentTimeMillis();

		final GraphicsContext graphicsContext = getGraphicsContext2D();
		final double width = getWidth();
		final double height = getHeight();
		final double size = ((width + height) / 2.0);
		final double pixelRatio = (size / 883.0 + 1.0) / 1.7 * fontRatio;

		// The old worker is only flagged; it notices at its next stopped check and returns without
		// publishing anything, so the newest worker alone delivers a snapshot.
		if (completeRefresh) {
			if (updaterThread != null) {
				updaterThread.setStopped();
			}
			updaterThread = null;

			updaterThread = new UpdaterThread(onDisplayUpdatedAction);
			updaterThread.start();
			if (!alteredForWaiting) {
				alteredForWaiting = true;
			}
		} else {
			// Local copy because the worker may set the field to null at any moment; everything
			// below uses this one image consistently.
			final WritableImage snapshotImage = this.snapshotImage;

			// With no snapshot yet nothing is drawn, so the canvas keeps its previous content
			// until the worker finishes.
			if (snapshotImage != null) {
				// The canvas is sized to the snapshot so the image covers it exactly and the pixel
				// coordinates stored in chartInfos stay valid.
				setWidth(snapshotImage.getWidth());
				setHeight(snapshotImage.getHeight());

				final double size2 = ((width + height) / 2.0);
				// Scale for the overlay, from the width and height read on entry: at 500 by 500
				// and fontRatio 1, (500/883 + 1)/1.7 ≈ 0.92, so the 12-point font becomes about 11
				// and the 7-pixel ring radius about 6.4.
				final double pixelRatio2 = (size2 / 883.0 + 1.0) / 1.7 * fontRatio;

				// Drawing the snapshot first erases any marker or tooltip left by the previous
				// light refresh.
				graphicsContext.drawImage(
						snapshotImage,
						0.0,
						0.0);

				// The lock keeps mouseInfo and the ChartInfo it references in step with the mouse
				// handlers while the overlay is computed.
				synchronized(chartInfos) {
					final MouseInfo mouseInfoSynced = this.mouseInfo;
					if (mouseInfoSynced != null) {
						graphicsContext.setFont(Font.font(12.0 * pixelRatio2));

						final Chart chart = mouseInfoSynced.getChartInfo().getChart();

						// The chart's tooltip feeder does the nearest-point search; without one,
						// or with no curves, only the snapshot is shown.
						final TooltipFeeder tooltipFeeder = chart.getTooltipFeeder();

						// don't show too much, verify there is something to show
						if (!chart.getCurves().isEmpty() && (tooltipFeeder != null)) {
							// The search gets the pointer position in axis values plus a callback
							// mapping a candidate value point to canvas pixels, built exactly like
							// the renderer's mapping: offset from the plot's left edge for x,
							// flipped from the plot bottom for y.
							final Point2D receiverPoint = tooltipFeeder.findNearestPoint(
									chart,
									new Point2D(
											mouseInfo.getX(),
											mouseInfo.getY()),
									(locNearestX, locNearestY) -> {
										final double x;
										if (chart.isHorizontalAxisLogarithmic()) {
											x = convertLogarithmicValueToPixels(
													locNearestX,
													mouseInfoSynced.getChartInfo().getMinX(),
													mouseInfoSynced.getChartInfo().getMaxX(),
													mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
										} else {
											x = convertValueToPixels(
													locNearestX,
													mouseInfoSynced.getChartInfo().getMinX(),
													mouseInfoSynced.getChartInfo().getMaxX(),
													mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
										}
										final double locCurve2X = mouseInfoSynced.getChartInfo().getCurveBounds().getMinX() + x;

										final double y;
										if (chart.isVerticalAxisLogarithmic()) {
											y = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight() - (convertLogarithmicValueToPixels(
													locNearestY,
													mouseInfoSynced.getChartInfo().getMinY(),
													mouseInfoSynced.getChartInfo().getMaxY(),
													mouseInfoSynced.getChartInfo().getCurveBounds().getHeight()));
										} else {
											y = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight() - (convertValueToPixels(
													locNearestY,
													mouseInfoSynced.getChartInfo().getMinY(),
													mouseInfoSynced.getChartInfo().getMaxY(),
													mouseInfoSynced.getChartInfo().getCurveBounds().getHeight()));
										}
										final double locCurve2Y = mouseInfoSynced.getChartInfo().getCurveBounds().getMinY() + y;

										return new Point2D(locCurve2X, locCurve2Y);
									});

							// The result is in value space; null means the feeder found nothing to
							// show.
							if (receiverPoint != null) {
								final GraphicsContextBridge graphicsContextBridge = new GraphicsContextBridge(graphicsContext);

								// Converts the found point back to canvas pixels so its distance
								// to the pointer can be measured in pixels.
								final double pixelsNearestX;
								if (chart.isHorizontalAxisLogarithmic()) {
									pixelsNearestX = convertLogarithmicValueToPixels(
											receiverPoint.getX(),
											mouseInfoSynced.getChartInfo().getMinX(),
											mouseInfoSynced.getChartInfo().getMaxX(),
											mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
								} else {
									pixelsNearestX = convertValueToPixels(
											receiverPoint.getX(),
											mouseInfoSynced.getChartInfo().getMinX(),
											mouseInfoSynced.getChartInfo().getMaxX(),
											mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
								}
								final double nearestX = mouseInfoSynced.getChartInfo().getCurveBounds().getMinX() + pixelsNearestX;

								final double pixelsNearestY;
								if (chart.isVerticalAxisLogarithmic()) {
									pixelsNearestY = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight() - convertLogarithmicValueToPixels(
											receiverPoint.getY(),
											mouseInfoSynced.getChartInfo().getMinY(),
											mouseInfoSynced.getChartInfo().getMaxY(),
											mouseInfoSynced.getChartInfo().getCurveBounds().getHeight());
								} else {
									pixelsNearestY = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight() - convertValueToPixels(
											receiverPoint.getY(),
											mouseInfoSynced.getChartInfo().getMinY(),
											mouseInfoSynced.getChartInfo().getMaxY(),
											mouseInfoSynced.getChartInfo().getCurveBounds().getHeight());
								}
								final double nearestY = mouseInfoSynced.getChartInfo().getCurveBounds().getMinY() + pixelsNearestY;

								// Squared distance against 100 avoids a square root: the point
								// must lie within 10 pixels. E.g. 6 pixels right and 8 down gives
								// 36 + 64 = 100, which still passes.
								final double squareDistance = ((nearestX - mouseInfoSynced.getMouseX()) * (nearestX - mouseInfoSynced.getMouseX()))
										+ ((nearestY - mouseInfoSynced.getMouseY()) * (nearestY - mouseInfoSynced.getMouseY()));
								// within 10 pixels of the cursor
								if (squareDistance <= 100.0) {
									final Curve nearestCurve;
									final double nearestFaceX;
									final double nearestRealX;
									final double nearestFaceY;
									final double nearestRealY;

									{
										// Only the first curve for which the feeder returns
										// exactly one value at the found point is used; all fields
										// stay NaN and the curve null if no curve qualifies.
										Curve locNearestCurve = null;
										double locNearestFaceX = Double.NaN;
										double locNearestRealX = Double.NaN;
										double locNearestFaceY = Double.NaN;
										double locNearestRealY = Double.NaN;

										for (final Curve curve : chart.getCurves()) {
											final Point2D[] receiverPoints = tooltipFeeder.getCurveValuesAtPoint(curve, receiverPoint);
											if ((receiverPoints != null) && (receiverPoints.length == 1)) {
												// The drawn x is clamped into the axis rules'
												// defined minimum and maximum while the real x is
												// kept for the text; e.g. with a maximum of 50 a
												// value of 62 is drawn at 50 but labelled 62.
												final double elocRealX = receiverPoints[0].getX();
												double locRealX = elocRealX;
												if (chart.getAxisRules() != null) {
													if (chart.getAxisRules().isHorizontalAxisMinimumDefined()
														&& (locRealX < chart.getAxisRules().getHorizontalAxisMinimum())) {
														locRealX = chart.getAxisRules().getHorizontalAxisMinimum();
													}
												}
												if (chart.getAxisRules() != null) {
													if (chart.getAxisRules().isHorizontalAxisMaximumDefined()
														&& (locRealX > chart.getAxisRules().getHorizontalAxisMaximum())) {
														locRealX = chart.getAxisRules().getHorizontalAxisMaximum();
													}
												}
												final double locRealY = receiverPoints[0].getY();

												locNearestCurve = curve;
												locNearestFaceX = locRealX;
												locNearestRealX = receiverPoints[0].getX();
												locNearestFaceY = locRealY;
												locNearestRealY = receiverPoints[0].getY();
												break;
											}
										}

										nearestCurve = locNearestCurve;
										nearestFaceX = locNearestFaceX;
										nearestRealX = locNearestRealX;
										nearestFaceY = locNearestFaceY;
										nearestRealY = locNearestRealY;
									}

									// A grey ring of radius 7*pixelRatio marks the point the
									// feeder found.
									if (nearestCurve != null) {
										{
											graphicsContext.setStroke(Color.GRAY);
											graphicsContext.strokeOval(nearestX - (7.0 * pixelRatio2), nearestY - (7.0 * pixelRatio2), 14.0 * pixelRatio2, 14.0 * pixelRatio2);
										}

										// Extremes start just outside the canvas so the first
										// computed point replaces them; maxX and maxY still equal
										// to -1 afterwards is the not-found signal checked below.
										double minX = snapshotImage.getWidth() + 1.0;
										double maxX = -1.0;
										double minY = snapshotImage.getHeight() + 1.0;
										double maxY = -1.0;

										{
											// The feeder's colour, or black when it gives none,
											// with opacity doubled and capped at 1: 0.3 becomes
											// 0.6, 0.7 becomes 1.0.
											final Color pointColor =
													Optional.ofNullable(tooltipFeeder.getColorAtPoint(nearestCurve, receiverPoint))
													.orElse(Color.BLACK);
											graphicsContext.setFill(
													new Color(
															pointColor.getRed(),
															pointColor.getGreen(),
															pointColor.getBlue(),
															Math.min(1.0, pointColor.getOpacity() * 2.0)));
										}

										{
											// Mirrored curves are drawn with negated values, so
											// the face coordinates are negated the same way before
											// mapping to pixels, putting the dot on the drawn
											// curve.
											final double locPixelsX;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixelsX = convertLogarithmicValueToPixels(
														nearestCurve.isMirrored() ? -nearestFaceX : nearestFaceX,
														mouseInfoSynced.getChartInfo().getMinX(),
														mouseInfoSynced.getChartInfo().getMaxX(),
														mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
											} else {
												locPixelsX = convertValueToPixels(
														nearestCurve.isMirrored() ? -nearestFaceX : nearestFaceX,
														mouseInfoSynced.getChartInfo().getMinX(),
														mouseInfoSynced.getChartInfo().getMaxX(),
														mouseInfoSynced.getChartInfo().getCurveBounds().getWidth());
											}

											final double locCurveX = mouseInfoSynced.getChartInfo().getCurveBounds().getMinX() + locPixelsX;
											if (locCurveX < minX) {
												minX = locCurveX;
											}
											if (locCurveX > maxX) {
												maxX = locCurveX;
											}

											final double locPixelsY;
											if (chart.isVerticalAxisLogarithmic()) {
												locPixelsY = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight()
														- convertLogarithmicValueToPixels(
																nearestCurve.isMirrored() ? -nearestFaceY : nearestFaceY,
																mouseInfoSynced.getChartInfo().getMinY(),
																mouseInfoSynced.getChartInfo().getMaxY(),
																mouseInfoSynced.getChartInfo().getCurveBounds().getHeight());
											} else {
												locPixelsY = mouseInfoSynced.getChartInfo().getCurveBounds().getHeight()
														- convertValueToPixels(
																nearestCurve.isMirrored() ? -nearestFaceY : nearestFaceY,
																mouseInfoSynced.getChartInfo().getMinY(),
																mouseInfoSynced.getChartInfo().getMaxY(),
																mouseInfoSynced.getChartInfo().getCurveBounds().getHeight());
											}

											final double locCurveY = mouseInfoSynced.getChartInfo().getCurveBounds().getMinY() + locPixelsY;
											if (locCurveY < minY) {
												minY = locCurveY;
											}
											if (locCurveY > maxY) {
												maxY = locCurveY;
											}

											// A filled dot of diameter 8*pixelRatio centred on the
											// curve point, drawn over the grey ring.
											graphicsContext.fillOval(
													locCurveX - (4.0 * pixelRatio2),
													locCurveY - (4.0 * pixelRatio2),
													8.0 * pixelRatio2,
													8.0 * pixelRatio2);
										}

										// found
										if ((maxX != -1.0) && (maxY != -1.0)) {
											// Tooltip rows come only from a
											// TasplaqCurveTooltipInfo user object; for any other
											// curve the list stays empty and a 20 by 10 pixel box
											// of bare padding is drawn.
											final List2<Script> toShows = new SmartList<>();
											double toShowWidth = 0;
											double toShowHeight = 0;

											final TasplaqCurveTooltipInfo tasplaqCurveTooltipInfo;

											if (nearestCurve.getUserObject() instanceof TasplaqCurveTooltipInfo) {
												tasplaqCurveTooltipInfo = (TasplaqCurveTooltipInfo) nearestCurve.getUserObject();
											} else {
												tasplaqCurveTooltipInfo = null;
											}

											if (tasplaqCurveTooltipInfo != null) {
												final Unit xUnit = tasplaqCurveTooltipInfo.getHorizontalAxisUnit();

												// Each row reads as the axis name followed by "=",
												// the formatted unclamped value and the net unit
												// after a space, the unit part dropped when empty.
												toShows.add(
														tasplaqCurveTooltipInfo.getHorizontalAxisName().append(
																new Script(
																		"="
																		+ tasplaqCurveTooltipInfo.getHorizontalAxisFormatter().format(nearestRealX)
																		+ (xUnit.getNetUnit().isEmpty() ? "" : " " + xUnit.getNetUnit()))));

												final Unit yUnit = tasplaqCurveTooltipInfo.getVerticalAxisUnit();

												toShows.add(
														tasplaqCurveTooltipInfo.getVerticalAxisName().append(
																new Script(
																		"="
																		+ tasplaqCurveTooltipInfo.getVerticalAxisFormatter().format(nearestRealY)
																		+ (yUnit.getNetUnit().isEmpty() ? "" : " " + yUnit.getNetUnit()))));
											}

											// Null rows are dropped so they neither widen the box
											// nor get painted.
											toShows.removeIf(item -> (item == null));

											// The box width follows the widest row, while the
											// height of the last measured row is used as the row
											// height for every row.
											for (final Script toShow : toShows) {
												final Dimension2D toShowDimensions = toShow.getDimensions(graphicsContextBridge);

												final double toShowWidth2 = toShowDimensions.getWidth();
												if (toShowWidth2 > toShowWidth) {
													toShowWidth = toShowWidth2;
												}

												toShowHeight = toShowDimensions.getHeight();
											}

											// Horizontal limits are the whole canvas width, not
											// the chart's own column, so the tooltip may spill
											// into a neighbouring chart.
											final double minX2 = 0.0;
											// The box first sits 20 pixels right of the point,
											// vertically centred on it, text width + 20 wide and
											// rows*rowHeight + 10 tall; e.g. two 14-pixel rows and
											// 80-pixel text give a 100 by 38 box whose top is 19
											// above the point.
											final double maxX2 = minX2 + width;

											// desired location, vertically centered on the point
											BoundingBox boundingBox = new BoundingBox(maxX + 20.0, maxY - (((toShowHeight * toShows.size()) + 10.0) / 2.0), toShowWidth + 20.0, (toShowHeight * toShows.size()) + 10.0);

											// ensure no over mouse cursor and over tasplaq curve closest to cursor
											while (boundingBox.contains(mouseInfoSynced.getMouseX() - 10.0, mouseInfoSynced.getMouseY())
													|| boundingBox.contains(mouseInfoSynced.getMouseX() + 20.0, mouseInfoSynced.getMouseY())) {
												// Slides right one pixel at a time until neither
												// probe, 10 pixels left and 20 pixels right of the
												// pointer, lies inside the box.
												boundingBox = new BoundingBox(boundingBox.getMinX() + 1.0, boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
											}

											// vertically ensure is on show
											while (boundingBox.getMaxY() > height) {
												// Pulled up until the bottom fits, then pushed down
												// until the top fits; a box taller than the canvas
												// ends with its top at 0.
												boundingBox = new BoundingBox(boundingBox.getMinX(), boundingBox.getMinY() - 1.0, boundingBox.getWidth(), boundingBox.getHeight());
											}
											while (boundingBox.getMinY() < 0.0) {
												boundingBox = new BoundingBox(boundingBox.getMinX(), boundingBox.getMinY() + 1.0, boundingBox.getWidth(), boundingBox.getHeight());
											}

											// horizontally ensure is on show
											if (boundingBox.getMaxX() > maxX2) {
												// When the box overflows the right edge it is moved
												// to 20 pixels left of the point, but only if that
												// keeps it inside the left edge.
												final BoundingBox boundingBox2 = new BoundingBox(minX - 20.0 - boundingBox.getWidth(), boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
												if (boundingBox2.getMinX() >= minX2) {
													boundingBox = boundingBox2;
												}
											}
											// After a move to the left, it slides further left one
											// pixel at a time until it clears the pointer probes.
											while (boundingBox.contains(mouseInfoSynced.getMouseX() - 10.0, mouseInfoSynced.getMouseY())
													|| boundingBox.contains(mouseInfoSynced.getMouseX() + 20.0, mouseInfoSynced.getMouseY())) {
												boundingBox = new BoundingBox(boundingBox.getMinX() - 1.0, boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
											}
											// A box pushed past the left edge is pinned to it.
											if (boundingBox.getMinX() < minX2) {
												boundingBox = new BoundingBox(minX2, boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
											}
											// Still overflowing on the right: try just right of
											// the pointer, then just left of it, and if that
											// crosses the left edge fall back to the right-hand
											// spot even though it may overflow.
											if (boundingBox.getMaxX() > maxX2) {
												boundingBox = new BoundingBox(mouseInfoSynced.getMouseX() + 20.0, boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
												if (boundingBox.getMaxX() > maxX2) {
													boundingBox = new BoundingBox(mouseInfoSynced.getMouseX() - 10.0 - boundingBox.getWidth(), boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
													if (boundingBox.getMinX() < minX2) {
														boundingBox = new BoundingBox(mouseInfoSynced.getMouseX() + 20.0, boundingBox.getMinY(), boundingBox.getWidth(), boundingBox.getHeight());
													}
												}
											}

											// Background first, then the rows in black on top.
											graphicsContext.setFill(TOOLTIP_COLOR);
											graphicsContext.fillRect(
													boundingBox.getMinX(),
													boundingBox.getMinY(),
													boundingBox.getWidth(),
													boundingBox.getHeight());

											graphicsContext.setFill(Color.BLACK);
											for (int i = 0; i < toShows.size(); i++) {
												// Row i sits on the baseline top + (i +
												// 1)*rowHeight, 10 pixels in from the left; with
												// 14-pixel rows the baselines are 14 and 28 below
												// the top, leaving 10 pixels of the 38 below the
												// last one.
												toShows.get(i).paint(graphicsContextBridge,
														boundingBox.getMinX() + 10.0,
														boundingBox.getMinY() + ((i + 1) * toShowHeight));
											}
										}
									}
								}
							}
						}
					}

					// Logs light refreshes slower than 10 ms; reached only when a snapshot was
					// drawn.
					final long diff = System.currentTimeMillis() - startTime;
					if (diff > 10L) {
						System.out.println("Charting time=" + diff + " ms, completeRefresh=" + completeRefresh);
					}
				}
			}

			// Queued on the JavaFX thread, so it runs after this method returns and receives
			// whatever snapshotImage then holds, which is null if no render has completed.
			if (onDisplayUpdatedAction != null) {
				Platform.runLater(() -> onDisplayUpdatedAction.accept(this.snapshotImage));
			}
		}
	}

	/**
	 * Holds either a single abscissa with its display value, the range fields NaN, or a min/max
	 * range with display values, the single fields NaN; the two constructors keep the modes apart.
	 */
	private static class Abscissa {
		private final Curve curve;
		private final double abscissa;
		private final double realAbscissaToShow;
		private final double minAbscissa;
		private final double realMinAbscissaToShow;
		private final double maxAbscissa;
		private final double realMaxAbscissaToShow;

		private Abscissa(
				final Curve curve,
				final double abscissa,
				final double realAbscissaToShow) {
			this.curve = curve;
			this.abscissa = abscissa;
			this.realAbscissaToShow = realAbscissaToShow;
			this.realMaxAbscissaToShow = Double.NaN;
			this.maxAbscissa = Double.NaN;
			this.realMinAbscissaToShow = Double.NaN;
			this.minAbscissa = Double.NaN;
		}

		private Abscissa(
				final Curve curve,
				final double minAbscissa,
				final double realMinAbscissaToShow,
				final double maxAbscissa,
				final double realMaxAbscissaToShow) {
			this.curve = curve;
			this.realAbscissaToShow = Double.NaN;
			this.abscissa = Double.NaN;
			this.minAbscissa = minAbscissa;
			this.realMinAbscissaToShow = realMinAbscissaToShow;
			this.maxAbscissa = maxAbscissa;
			this.realMaxAbscissaToShow = realMaxAbscissaToShow;
		}

		private Curve getCurve() {
			return curve;
		}

		private double getAbscissa() {
			return abscissa;
		}

		private double getRealAbscissaToShow() {
			return realAbscissaToShow;
		}

		private double getMinAbscissa() {
			return minAbscissa;
		}

		private double getRealMinAbscissaToShow() {
			return realMinAbscissaToShow;
		}

		private double getMaxAbscissa() {
			return maxAbscissa;
		}

		private double getRealMaxAbscissaToShow() {
			return realMaxAbscissaToShow;
		}
	}
	
	/**
	 * Immutable hover record replaced on every pointer move: position in axis values, the chart
	 * under the pointer, every other chart and the raw canvas pixel position.
	 */
	private static class MouseInfo {
		private final double x;
		private final double y;
		private final ChartInfo chartInfo;
		private final ChartInfo[] otherChartInfos;
		private final double mouseX;
		private final double mouseY;

		private MouseInfo(
				final double x,
				final double y,
				final ChartInfo chartInfo,
				final ChartInfo[] otherChartInfos,
				final double mouseX,
				final double mouseY) {
			this.x = x;
			this.y = y;
			this.chartInfo = chartInfo;
			this.otherChartInfos = otherChartInfos;
			this.mouseX = mouseX;
			this.mouseY = mouseY;
		}

		private double getX() {
			return x;
		}

		private double getY() {
			return y;
		}

		private ChartInfo getChartInfo() {
			return chartInfo;
		}

		private ChartInfo[] getOtherChartInfos() {
			return otherChartInfos;
		}

		private double getMouseX() {
			return mouseX;
		}

		private double getMouseY() {
			return mouseY;
		}
	}

	/**
	 * The plot rectangle in canvas pixels and the value ranges used to draw one chart, so hover
	 * conversions invert exactly the mapping the renderer used.
	 */
	private static class ChartInfo {
		private final Bounds curveBounds;
		private final double minX;
		private final double maxX;
		private final double minY;
		private final double maxY;
		private final Chart chart;

		private ChartInfo(
				final Bounds curveBounds,
				final double minX,
				final double maxX,
				final double minY,
				final double maxY,
				final Chart chart) {
			this.curveBounds = curveBounds;
			this.minX = minX;
			this.maxX = maxX;
			this.minY = minY;
			this.maxY = maxY;
			this.chart = chart;
		}

		private Bounds getCurveBounds() {
			return curveBounds;
		}

		private double getMinX() {
			return minX;
		}

		private double getMaxX() {
			return maxX;
		}

		private double getMinY() {
			return minY;
		}

		private double getMaxY() {
			return maxY;
		}

		private Chart getChart() {
			return chart;
		}
	}

	/**
	 * A tick whose label and position are rounded to nine significant digits by formatting with
	 * the pattern below and parsing back; the comma replacement lets the parse work where the
	 * default locale writes a decimal comma.
	 */
	private static class PreparedTick {
		private final double faceValue;
		private final double realValue;
		private final String name;
		private final Dimension2D nameDimensions;
		private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.########E00");

		/**
		 * Label and position share one value for plain ticks.
		 */
		private PreparedTick(final double faceInput, final Font font) {
			this(faceInput, faceInput, font);
		}

		private PreparedTick(
				final double faceInput,
				final double realInput,
				final Font font) {
			// Rounding removes floating noise from step multiples: 3*0.1 = 0.30000000000000004
			// formats as 3E-01 and parses back to 0.3.
			final double e = Double.parseDouble(DECIMAL_FORMAT.format(faceInput).replace(",", "."));

			this.faceValue = e;
			this.realValue = Double.parseDouble(DECIMAL_FORMAT.format(realInput).replace(",", "."));

			// Whole numbers get an integer label, so 2.0 shows as "2". Values beyond int range
			// fail the comparison because the cast saturates, so 5e9 is labelled "5.0E9".
			if (e == (int) e) {
				this.name = "" + (int) e;
			} else {
				this.name = "" + e;
			}
			// Measured once here with the axis font so spacing checks and margin sizing reuse the
			// size.
			this.nameDimensions = getStringDimensions(name, font);
		}

		private double getFaceValue() {
			return faceValue;
		}

		private double getRealValue() {
			return realValue;
		}

		private String getName() {
			return name;
		}

		private Dimension2D getNameDimensions() {
			return nameDimensions;
		}
	}

	/**
	 * Labels are centred on their ticks, so the free gap between neighbours is their pixel
	 * distance minus half of each label width, and it must reach 6*pixelRatio. E.g. 40 pixels
	 * apart with labels 20 and 24 wide leaves 40 - 10 - 12 = 18. Uses the linear mapping only;
	 * fewer than two ticks always pass.
	 */
	private static boolean areTicksCorrectlySpaced(
			final Sequence<PreparedTick> preparedTicks,
			final double minFaceValue,
			final double maxFaceValue,
			final double paintWidth,
			final double pixelRatio) {
		for (int i = 1; i < preparedTicks.size(); i++) {
			final double xPixef = convertValueToPixels(preparedTicks.get(i - 1).getRealValue(), minFaceValue, maxFaceValue, paintWidth);

			if ((Math.abs(convertValueToPixels(preparedTicks.get(i).getRealValue(), minFaceValue, maxFaceValue, paintWidth) - xPixef)
					- (preparedTicks.get(i - 1).getNameDimensions().getWidth() / 2.0)
					- (preparedTicks.get(i).getNameDimensions().getWidth() / 2.0))
					< (6.0 * pixelRatio)) { // minimum gap between texts
				return false;
			}
		}

		return true;
	}

	/**
	 * Defaults to ticks at least 20 pixels apart.
	 */
	private static double[] generateTicks(
			final double minValue,
			final double maxValue,
			final double portionSize) {
		return generateTicks(minValue, maxValue, portionSize, 20.0);
	}

	// ticks spaced by at least visualPixelsPerCluster pixels
	private static double[] generateTicks(
			final double minValue,
			final double maxValue,
			final double portionSize,
			final double visualPixelsPerCluster) {
		// Clamped to ±1e10, the span covered by TICK_OFFSETS.
		final double min = Math.max(-1e10, Math.min(1e+10, minValue));
		final double max = Math.max(-1e10, Math.min(1e+10, maxValue));
		final double scope = max - min;

		// A flat range gets a single tick at its value.
		if (scope == 0.0) {
			return new double[] { min };
		}

		// Takes the smallest step whose on-screen spacing portionSize*step/scope reaches the
		// threshold; if none does, the largest step stays. E.g. 0..37 over 300 pixels at 20: step
		// 1 gives 8.1 pixels, 2 gives 16.2, 5 gives 40.5, so 5 is chosen.
		double offset = 0.0;
		for (int i = 0; i < TICK_OFFSETS.length; i++) {
			offset = TICK_OFFSETS[i];
			final double unitScope = portionSize * offset / scope;

			if (unitScope >= visualPixelsPerCluster) {
				break;
			}
		}

		// Ticks are the step multiples inside the range: ceil(0/5) = 0 and floor(37/5) = 7 yield
		// 0, 5, …, 35.
		final int firstFace = (int) Math.ceil(min / offset);
		final int lastFace = (int) Math.floor(max / offset);

		// When no multiple falls inside the range the count would be zero or negative, so an empty
		// array is returned.
		final double[] result = new double[Math.max(lastFace - firstFace + 1, 0)];
		if (result.length > 0) {
			for (int i = firstFace; i <= lastFace; i++) {
				result[i - firstFace] = offset * i;
			}
		}

		return result;
	}

	/**
	 * Ticks at 1, 1.5, 2, 3, 4, 6 and 8 times each power of ten, with only the power itself in the
	 * last decade. Decades come from log10 truncated toward zero, so both bounds must be positive.
	 * E.g. 0.5..300 gives decades 0 to 2: 1 … 8, 10 … 80, then 100.
	 */
	private static double[] generateLogarithmicTicks(
			final double minValue,
			final double maxValue) {
		final double min = Math.max(-1e10, Math.min(1e+10, minValue));
		final double max = Math.max(-1e10, Math.min(1e+10, maxValue));

		final int firstDecimal = (int) Math.log10(min);
		final int lastDecimal = (int) Math.log10(max);

		final List2<Double> ticks = new SmartList<>();

		for (int i = firstDecimal; i <= lastDecimal; i++) {
			ticks.add(Math.pow(10.0, i));

			if (i == lastDecimal) {
				break;
			}

			ticks.add(1.5 * Math.pow(10.0, i));
			ticks.add(2.0 * Math.pow(10.0, i));
			ticks.add(3.0 * Math.pow(10.0, i));
			ticks.add(4.0 * Math.pow(10.0, i));
			ticks.add(6.0 * Math.pow(10.0, i));
			ticks.add(8.0 * Math.pow(10.0, i));
		}

		final double[] result = new double[ticks.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ticks.get(i);
		}

		return result;
	}

	/**
	 * Linear offset of a value from the low end of the range, scaled to size pixels; e.g. 7.5 on
	 * 0..10 over 200 pixels gives 150. A zero or inverted range falls back to a divisor of 1, so a
	 * flat axis still yields finite positions.
	 */
	private static double convertValueToPixels(
			final double value,
			final double minValue,
			final double maxValue,
			final double size) {
		double range = maxValue - minValue;
		if (range <= 0.0) {
			range = 1.0; // fallback
		}

		 return size * (value - minValue) / range;
	}
	
	/**
	 * Same as the linear form but on log10 of the values; e.g. 10 on 1..1000 over 300 pixels gives
	 * 300*(1 - 0)/3 = 100. Values must be positive.
	 */
	private static double convertLogarithmicValueToPixels(
			final double value,
			final double minValue,
			final double maxValue,
			final double size) {
		double range = Math.log10(maxValue) - Math.log10(minValue);
		if (range <= 0.0) {
			range = 1.0; // fallback
		}

		return size * (Math.log10(value) - Math.log10(minValue)) / range;
	}

	/**
	 * Inverse of the linear mapping for pointer positions; size must be non-zero.
	 */
	private static double convertPixelsToValue(
			final double value,
			final double minValue,
			final double maxValue,
			final double size) {
		return (value * (maxValue - minValue) / size) + minValue;
	}

	/**
	 * Inverse of the logarithmic mapping: 100 pixels of 300 on 1..1000 gives 10^(100*3/300 + 0) =
	 * 10.
	 */
	private static double convertLogarithmicPixelsToValue(
			final double value,
			final double minValue,
			final double maxValue,
			final double size) {
		 return Math.pow(10.0, (value * (Math.log10(maxValue) - Math.log10(minValue)) / size) + Math.log10(minValue));
	}

	/**
	 * Measures rendered text by laying it out in a detached Text node with the given font and
	 * reading its local bounds.
	 */
	private static Dimension2D getStringDimensions(
			final String name,
			final Font font) {
		final Text text = new Text(name);
		text.setFont(font);

		final Bounds bounds = text.getBoundsInLocal();

		return new Dimension2D(bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Renders every chart of the outer results onto a private canvas and publishes the snapshot;
	 * the many stopped checks let a newer complete refresh cancel it cheaply.
	 */
	private class UpdaterThread extends Thread {
		private final Consumer<Image> onDisplayUpdatedAction;
		private boolean stopped;

		private UpdaterThread(final Consumer<Image> onDisplayUpdatedAction) {
			this.onDisplayUpdatedAction = onDisplayUpdatedAction;
			this.stopped = false;
		}

		private void setStopped() {
			this.stopped = true;
		}

		@Override
		public void run() {
			// Bails out before touching shared state if it was already superseded.
			if (stopped) {
				return;
			}

			final long startTime = System.currentTimeMillis();

			if (stopped) {
				return;
			}

			// Cleared under the lock so the mouse handlers never see a half-built list; until
			// charts are re-added no hover can match.
			synchronized (chartInfos) {
				chartInfos.clear();
			}

			// With no snapshot, light refreshes during rendering draw nothing and keep the
			// canvas's previous content.
			snapshotImage = null;

			// Each chart gets an equal-width full-height column, e.g. three charts on 900 pixels
			// get columns at x 0, 300 and 600; with no charts nothing is laid out and a blank
			// white snapshot results.
			final Chart[] charts = results.getCharts().stream().toArray(Chart[]::new);
			final BoundingBox[] boundingBoxes = new BoundingBox[charts.length];

			final double width = getWidth();
			final double height = getHeight();
			final double singleWidth = width / boundingBoxes.length;

			for (int i = 0; i < boundingBoxes.length; i++) {
				boundingBoxes[i] = new BoundingBox(singleWidth * i, 0.0, singleWidth, height);
			}

			if (stopped) {
				return;
			}

			// A private canvas of the current size receives all drawing, so the visible canvas
			// changes only when the finished image is swapped in.
			final Canvas canvas2 = new Canvas(width, height);
			if (stopped) {
				return;
			}

			final GraphicsContext graphicsContext2 = canvas2.getGraphicsContext2D();

			final GraphicalDelegate graphicalDelegate = new GraphicsContextBridge(graphicsContext2);

			final double size = ((width + height) / 2.0);
			// Same size-based scale as the light path, used for every font, margin and dash below.
			final double pixelRatio = (size / 883.0 + 1.0) / 1.7 * fontRatio;

			graphicsContext2.setFill(Color.WHITE);
			graphicsContext2.fillRect(0.0, 0.0, width, height);

			for (int i = 0; i < charts.length; i++) {
				final Chart chart = charts[i];
				final BoundingBox boundingBox = boundingBoxes[i];

				if (boundingBox != null) {
					// `curves` is direct content of `chart`
					final Sequence<Curve> curves = chart.getCurves();
					// Charts whose class carries SoilOnOrdinate share their vertical range:
					// charts2 gathers all of them so minY and maxY are computed across the group.
					final boolean chart1SoilOnOrdinate = chart.getClass().isAnnotationPresent(SoilOnOrdinate.class);

					// `charts2` is this chart plus the other charts with soil on ordinate, sharing the vertical scale
					final List2<Chart> charts2 = new SmartList<Chart>().add2(chart);
					if (chart1SoilOnOrdinate) {
						for (final Chart chart2 : charts) {
							if ((chart2 != chart)
									&& chart2.getClass().isAnnotationPresent(SoilOnOrdinate.class)) {
								charts2.add(chart2);
							}
						}
					}

					// Title lines are centred on the column plus 10 pixels, the optional second
					// line a line lower.
					graphicsContext2.setFill(Color.BLACK);
					graphicsContext2.setFont(new Font(11.0 * pixelRatio));
					final ScriptPair title = chart.getTitle();
					Dimension2D stringDimensions = title.getScript1().getDimensions(graphicalDelegate);
					title.getScript1().paint(graphicalDelegate,
							boundingBox.getMinX() + (boundingBox.getWidth() / 2.0) - (stringDimensions.getWidth() / 2.0) + 10.0,
							boundingBox.getMinY() + stringDimensions.getHeight() + (1.5 * pixelRatio));
					if (title.getScript2() != null) {
						stringDimensions = title.getScript2().getDimensions(graphicalDelegate);
						title.getScript2().paint(graphicalDelegate,
								boundingBox.getMinX() + (boundingBox.getWidth() / 2.0) - (stringDimensions.getWidth() / 2.0) + 10.0,
								boundingBox.getMinY() + (stringDimensions.getHeight() * 2.0) + (1.51 * pixelRatio));
					}

					// Top margin is the height of the last title line measured plus 5*pixelRatio;
					// e.g. a 14-pixel line at ratio 0.92 gives about 18.6.
					final double toMinY = stringDimensions.getHeight() + (5.0 * pixelRatio);

					// Any mirrored curve makes horizontal tick labels show absolute values.
					boolean negativeAbscissa = false;
					for (final Curve curve : curves) {
						if (curve.isMirrored()) {
							negativeAbscissa = true;
							break;
						}
					}

					double mostHighTextHeight;
					graphicsContext2.setFont(new Font(9.0 * pixelRatio));

					// Two passes: the first measures each non-empty legend entry and sums width +
					// 25*pixelRatio to centre the row, also tracking the tallest entry; the second
					// draws them. Entries without a naming or with empty text keep a null size and
					// are skipped.
					final Dimension2D[] texthelpDimensions = new Dimension2D[curves.size()];
					{
						double textHelpsWidth = 0.0;

						mostHighTextHeight = 0.0;

						for (int cIndex = 0; cIndex < texthelpDimensions.length; cIndex++) {
							final Script textHelp;

							if (curves.get(cIndex).getNaming() == null) {
								textHelp = null;
							} else {
								textHelp = curves.get(cIndex).getNaming().getKeyLegendName(curves.get(cIndex).getUnit());
							}

							if ((textHelp != null) && !textHelp.isEmpty()) {
								texthelpDimensions[cIndex] = textHelp.getDimensions(graphicalDelegate);
								textHelpsWidth += texthelpDimensions[cIndex].getWidth() + (25.0 * pixelRatio);

								if (texthelpDimensions[cIndex].getHeight() > mostHighTextHeight) {
									mostHighTextHeight = texthelpDimensions[cIndex].getHeight();
								}
							}
						}

						// Running x offset inside the legend row, advanced by each entry's width
						// plus 18*pixelRatio.
						double textPixelx = 6.0 * pixelRatio;

						// Tallest legend entry plus 6*pixelRatio becomes the band reserved at the
						// bottom of the column.
						mostHighTextHeight += 6.0 * pixelRatio;

						graphicsContext2.setLineWidth(1.0 * pixelRatio);

						for (int cIndex = 0; cIndex < texthelpDimensions.length; cIndex++) {
							if (texthelpDimensions[cIndex] != null) {
								final double textHelpX = boundingBox.getMinX() + (boundingBox.getWidth() / 2.0) - (textHelpsWidth / 2.0) + textPixelx + (15.0 * pixelRatio);
								final double textHelpY = boundingBox.getMinY() + boundingBox.getHeight() - (5.0 * pixelRatio);

								final Color curveColor = curves.get(cIndex).getColor();
								{
									final CurveStyle curveStyle = curves.get(cIndex).getStyle();

									// Dash pattern for the legend sample by curve style; unlisted
									// styles draw solid.
									if (curveStyle == CurveStyle.DOTTED) {
										graphicalDelegate.setLineDashes(0.5 * pixelRatio, 2.0 * pixelRatio);
									} else if (curveStyle == CurveStyle.DASHED) {
										graphicalDelegate.setLineDashes(3.0 * pixelRatio, 4.0 * pixelRatio);
									} else if (curveStyle == CurveStyle.DASHDOTDOTTED) {
										graphicalDelegate.setLineDashes(2.0 * pixelRatio, 3.0 * pixelRatio, 10.0 * pixelRatio, 3.0 * pixelRatio, 2.0 * pixelRatio, 3.0 * pixelRatio);
									} else {
										graphicalDelegate.setLineDashes(null);
									}
								}
								{
									// Sample stroke uses the curve colour with opacity doubled and
									// capped at 1.
									graphicalDelegate.setStroke(
											new Color(
													curveColor.getRed(),
													curveColor.getGreen(),
													curveColor.getBlue(),
													Math.min(1.0, curveColor.getOpacity() * 2.0)));
								}
								// A short Bézier stroke ending 7.5*pixelRatio right and
								// 5*pixelRatio above the start serves as the curve sample; the
								// text starts 10*pixelRatio right of it.
								graphicalDelegate.beginPath();
								graphicalDelegate.moveTo(textHelpX,
										textHelpY);
								graphicalDelegate.bezierCurveTo(textHelpX + (15.0 * pixelRatio),
										textHelpY, textHelpX - (5.0 * pixelRatio), textHelpY - (5.0 * pixelRatio),
										textHelpX + (7.5 * pixelRatio), textHelpY - (5.0 * pixelRatio));
								graphicalDelegate.stroke();

								graphicalDelegate.setFill(Color.BLACK);
								curves.get(cIndex).getNaming().getKeyLegendName(curves.get(cIndex).getUnit())
								.paint(graphicalDelegate, textHelpX + (10.0 * pixelRatio), textHelpY);

								textPixelx += texthelpDimensions[cIndex].getWidth() + (18.0 * pixelRatio);
							}
						}
					}

					// Dashes reset so axes and grid lines start solid.
					graphicsContext2.setLineDashes(null);

					// The horizontal range comes from this chart's curves only, with mirrored
					// values negated; envelope charts include both the min and max x of every
					// point. Sentinels of ±1e100 remain if no points exist.
					double minX = 1e+100;
					double maxX = -1e+100;
					double minY = 1e+100;
					double maxY = -1e+100;

					{
						for (final Curve curve : curves) {
							for (final CurveFragment curveFragment : curve.getFragments()) {
								if (stopped) {
									return;
								}

								if (!chart.isEnvelope()) {
									for (int p = 0; p < curveFragment.getPointCount(); p++) {
										final double x = curveFragment.getX(p);
										final double x2 = curve.isMirrored() ? -x : x;

										if (x2 < minX) {
											minX = x2;
										}
										if (x2 > maxX) {
											maxX = x2;
										}
									}
								} else {
									for (int p = 0; p < curveFragment.getPointCount(); p++) {
										final double xMin = curveFragment.getMinX(p);
										final double xMin2 = curve.isMirrored() ? -xMin : xMin;

										if (xMin2 < minX) {
											minX = xMin2;
										}
										if (xMin2 > maxX) {
											maxX = xMin2;
										}

										final double xMax = curveFragment.getMaxX(p);
										final double xMax2 = curve.isMirrored() ? -xMax : xMax;

										if (xMax2 < minX) {
											minX = xMax2;
										}
										if (xMax2 > maxX) {
											maxX = xMax2;
										}
									}
								}
							}
						}
					}

					// The vertical range scans every chart in charts2, so soil-on-ordinate charts
					// line up vertically.
					for (final Chart chart2 : charts2) {
						for (final Curve curve2 : chart2.getCurves()) {
							for (final CurveFragment curveFragment : curve2.getFragments()) {
								if (stopped) {
									return;
								}

								for (int p = 0; p < curveFragment.getPointCount(); p++) {
									final double y = curveFragment.getY(p);

									if (y < minY) {
										minY = y;
									}
									if (y > maxY) {
										maxY = y;
									}
								}
							}
						}
					}

					// The horizontal range's upper end is capped at the axis rules' maximum
					// whenever rules exist.
					if ((chart.getAxisRules() != null)
							&& (maxX > chart.getAxisRules().getHorizontalAxisMaximum())) {
						maxX = chart.getAxisRules().getHorizontalAxisMaximum();
					}

					{
						// Grid lines in light grey, tick labels in black at 9*pixelRatio.
						graphicsContext2.setLineWidth(1.0);
						graphicsContext2.setStroke(AXIS_VALUE_STROKE_COLOR);
						graphicsContext2.setFill(AXIS_VALUE_FILL_COLOR);
						graphicsContext2.setFont(new Font(9.0 * pixelRatio));

						// Bottom band starts with one tick label height, measured on the text of
						// minX.
						final Dimension2D minXDimensions = getStringDimensions("" + minX, graphicsContext2.getFont());

						double chart1BottomHeight = minXDimensions.getHeight();

						// The axis name is centred on the column shifted 15*pixelRatio, on a
						// baseline just above the legend band, and its height is added to the
						// bottom band.
						final Script xAxisName = chart.getHorizontalAxisName();
						if ((xAxisName != null) && !xAxisName.isEmpty()) {
							final Dimension2D dimensions = xAxisName.getDimensions(graphicalDelegate);
							chart1BottomHeight += dimensions.getHeight();

							xAxisName.paint(graphicalDelegate,
									boundingBox.getMinX() + (boundingBox.getWidth() / 2.0) - (dimensions.getWidth() / 2.0) + (15.0 * pixelRatio),
									boundingBox.getMaxY() - mostHighTextHeight);
						}

						// Plot height is the column height less title margin, legend band and
						// bottom band; e.g. 500 - 18.6 - 20 - 25 = 436.4.
						final double chart1ActualHeight = boundingBox.getHeight() - toMinY - mostHighTextHeight - chart1BottomHeight;

						final List2<PreparedTick> preparedVerticalTicks = new SmartList<>();

						// Vertical ticks use a spacing threshold of 10 + 5*pixelRatio pixels
						// (about 14.6 at ratio 0.92) and, unlike the horizontal axis, are not
						// retried for label overlap.
						for (final double tickLocation : chart.isVerticalAxisLogarithmic()
								? generateLogarithmicTicks(minY, maxY)
								: generateTicks(minY, maxY, chart1ActualHeight, 10.0 + (5.0 * pixelRatio))) {
							preparedVerticalTicks.add(new PreparedTick(tickLocation, graphicsContext2.getFont()));
						}

						// Left margin is the widest vertical tick label plus 8*pixelRatio, plus
						// the vertical axis name's height when it has one.
						double maxVPreparedTickTextLength = 0.0;
						for (final PreparedTick preparedVerticalTick : preparedVerticalTicks) {
							if (preparedVerticalTick.getNameDimensions().getWidth() > maxVPreparedTickTextLength) {
								maxVPreparedTickTextLength = preparedVerticalTick.getNameDimensions().getWidth();
							}
						}

						double chart1LeftWidth = maxVPreparedTickTextLength + (8.0 * pixelRatio);

						final Script yAxisName = chart.getVerticalAxisName();
						if ((yAxisName != null) && !yAxisName.isEmpty()) {
							final Dimension2D dimensions = yAxisName.getDimensions(graphicalDelegate);
							chart1LeftWidth += dimensions.getHeight();

							// The name is drawn rotated -90 degrees about its anchor, which sits
							// half its width below the plot's middle so the rotated text is
							// centred; the +90 rotation afterwards restores the transform for
							// later drawing.
							final double locX = boundingBox.getMinX() + dimensions.getHeight();
							final double y2 = boundingBox.getMinY() + toMinY + (chart1ActualHeight / 2.0) + (dimensions.getWidth() / 2.0);

							graphicalDelegate.transform(new Affine(Transform.rotate(-90.0, locX, y2)));
							yAxisName.paint(graphicalDelegate,
									locX,
									y2);
							graphicalDelegate.transform(new Affine(Transform.rotate(90.0, locX, y2)));
						}

						// Plot width is the column width less the left margin and a 10*pixelRatio
						// right margin.
						final double chart1ActualWidth = boundingBox.getWidth() - chart1LeftWidth - (10.0 * pixelRatio);

						// Passed to curve text labels so they can size themselves from the plot
						// dimensions and ratio.
						final DefaultChartContext chartContext = new DefaultChartContext(
								boundingBox,
								chart1ActualWidth,
								chart1ActualHeight,
								pixelRatio);

						final List2<PreparedTick> preparedHorizontalTicks = new SmartList<>();
						// Logarithmic axes take the fixed decade ticks. Linear axes retry with
						// thresholds 20, 30, 40 … until labels no longer overlap or the threshold
						// reaches 1000, each pass rebuilding the list.
						if (chart.isHorizontalAxisLogarithmic()) {
							for (final double tickLocation : generateLogarithmicTicks(minX, maxX)) {
								preparedHorizontalTicks.add(new PreparedTick(tickLocation, graphicsContext2.getFont()));
							}
						} else {
							double unit = 20.0;
							do {
								preparedHorizontalTicks.clear();

								for (final double tickLocation : generateTicks(minX, maxX, chart1ActualWidth, unit)) {
									// With mirrored curves each tick is placed at its signed value
									// but labelled with its magnitude, so the tick at -20 reads
									// "20".
									preparedHorizontalTicks.add(negativeAbscissa ? new PreparedTick(Math.abs(tickLocation), tickLocation, graphicsContext2.getFont()) : new PreparedTick(tickLocation, graphicsContext2.getFont()));
								}

								unit += 10.0;
							} while ((unit < 1000.0) && !areTicksCorrectlySpaced(preparedHorizontalTicks, minX, maxX, chart1ActualWidth, pixelRatio));
						}

						// Vertical-axis ticks draw horizontal grid lines from 2*pixelRatio left of
						// the plot to 10*pixelRatio before the column's right edge, with labels
						// right-aligned 3*pixelRatio left of the plot.
						for (final PreparedTick preparedHorizontalTick : preparedVerticalTicks) {
							final double face = chart.isVerticalAxisLogarithmic()
									? convertLogarithmicValueToPixels(preparedHorizontalTick.getRealValue(), minY, maxY, chart1ActualHeight)
									: convertValueToPixels(preparedHorizontalTick.getRealValue(), minY, maxY, chart1ActualHeight);
							final double y2 = chart1ActualHeight - face;

							graphicsContext2.strokeLine(boundingBox.getMinX() + chart1LeftWidth - (2.0 * pixelRatio), boundingBox.getMinY() + toMinY + y2, boundingBox.getMinX() + boundingBox.getWidth() - (10.0 * pixelRatio), boundingBox.getMinY() + toMinY + y2);
							graphicsContext2.fillText(preparedHorizontalTick.getName(), boundingBox.getMinX() + chart1LeftWidth - (3.0 * pixelRatio) - preparedHorizontalTick.getNameDimensions().getWidth(), boundingBox.getMinY() + toMinY + y2 + (preparedHorizontalTick.getNameDimensions().getHeight() / 2.0) - (2.0 * pixelRatio));
						}

						// Horizontal-axis ticks draw vertical grid lines from the plot top to
						// 2*pixelRatio below its bottom, each label centred under its line.
						for (final PreparedTick preparedVerticalTick : preparedHorizontalTicks) {
							final double face = chart.isHorizontalAxisLogarithmic()
									? convertLogarithmicValueToPixels(preparedVerticalTick.getRealValue(), minX, maxX, chart1ActualWidth)
									: convertValueToPixels(preparedVerticalTick.getRealValue(), minX, maxX, chart1ActualWidth);

							graphicsContext2.strokeLine(boundingBox.getMinX() + chart1LeftWidth + face, boundingBox.getMinY() + toMinY, boundingBox.getMinX() + chart1LeftWidth + face, boundingBox.getMinY() + toMinY + chart1ActualHeight + (2.0 * pixelRatio));
							graphicsContext2.fillText(preparedVerticalTick.getName(), boundingBox.getMinX() + chart1LeftWidth + face - (preparedVerticalTick.getNameDimensions().getWidth() / 2.0), boundingBox.getMinY() + toMinY + (0.0 * pixelRatio) + chart1ActualHeight + preparedVerticalTick.getNameDimensions().getHeight());
						}

						// The plot rectangle in canvas coordinates; every curve mapping below
						// offsets from it, and the same rectangle is stored for hover hit-testing.
						final BoundingBox curveBounds = new BoundingBox(boundingBox.getMinX() + chart1LeftWidth, boundingBox.getMinY() + toMinY, chart1ActualWidth, chart1ActualHeight);

						// The stopped check happens under the lock so a worker flagged stopped
						// does not add its chart after a newer worker has cleared the list.
						synchronized (chartInfos) {
							if (stopped) {
								return;
							}

							chartInfos.add(new ChartInfo(
									curveBounds,
									minX,
									maxX,
									minY,
									maxY,
									chart));
						}

						// Left and bottom edges of the plot drawn in grey as axes.
						graphicsContext2.setLineWidth(1.0);
						graphicsContext2.setStroke(Color.GRAY);
						graphicsContext2.strokeLine(
								curveBounds.getMinX(),
								curveBounds.getMinY(),
								curveBounds.getMinX(),
								curveBounds.getMinY() + curveBounds.getHeight());
						graphicsContext2.strokeLine(
								curveBounds.getMinX(),
								curveBounds.getMinY() + curveBounds.getHeight(),
								curveBounds.getMinX() + curveBounds.getWidth(),
								curveBounds.getMinY() + curveBounds.getHeight());

						graphicsContext2.setLineWidth(1.0);
						for (final Zone zone : chart.getZones()) {
							if (stopped) {
								return;
							}

							final double zoneY1_2 = chart1ActualHeight - (chart.isHorizontalAxisLogarithmic()
									? convertLogarithmicValueToPixels(zone.getMinY(), minY, maxY, curveBounds.getHeight())
									: convertValueToPixels(zone.getMinY(), minY, maxY, curveBounds.getHeight()));
							final double zoneY1 = curveBounds.getMinY() + zoneY1_2;
							final double zoneY2_2 = chart1ActualHeight - (chart.isVerticalAxisLogarithmic()
									? convertLogarithmicValueToPixels(zone.getMaxY(), minY, maxY, curveBounds.getHeight())
									: convertValueToPixels(zone.getMaxY(), minY, maxY, curveBounds.getHeight()));
							final double zoneY2 = curveBounds.getMinY() + zoneY2_2;

							graphicsContext2.setFill(new Color(
									zone.getColor().getRed(),
									zone.getColor().getGreen(),
									zone.getColor().getBlue(),
									zone.getColor().getOpacity() * 0.0)); // 0 alpha
							graphicsContext2.fillRect(boundingBox.getMinX(), zoneY2, curveBounds.getMinX() - boundingBox.getMinX(), zoneY1 - zoneY2);
						}

						// Per curve, text labels from its data are drawn first, then its line
						// fragments.
						for (final Curve curve : curves) {
							{
								// The font is rebuilt only when a label asks for a different size
								// than the previous one.
								double textDimension = 10.0 * pixelRatio;
								graphicsContext2.setFont(Font.font(textDimension));
								for (final CurveData curveFragment : curve.getDatas()) {
									if (stopped) {
										return;
									}

									final double locPixelsX;
									if (chart.isHorizontalAxisLogarithmic()) {
										locPixelsX = convertLogarithmicValueToPixels(curveFragment.getX(), minX, maxX, curveBounds.getWidth());
									} else {
										locPixelsX = convertValueToPixels(curveFragment.getX(), minX, maxX, curveBounds.getWidth());
									}
									final double locCurveX = curveBounds.getMinX() + locPixelsX;

									final double locPixelsY;
									if (chart.isVerticalAxisLogarithmic()) {
										locPixelsY = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(), minY, maxY, curveBounds.getHeight());
									} else {
										locPixelsY = chart1ActualHeight - convertValueToPixels(curveFragment.getY(), minY, maxY, curveBounds.getHeight());
									}
									final double locCurveY = curveBounds.getMinY() + locPixelsY;

									final double newTextSize = curveFragment.getText().getSize(chartContext);
									if (newTextSize != textDimension) {
										textDimension = newTextSize;
										graphicsContext2.setFont(Font.font(textDimension));
									}
									graphicsContext2.setFill(curveFragment.getColor());
									final Dimension2D curveDataDimension = getStringDimensions(
											curveFragment.getText().getText(),
											graphicsContext2.getFont());
									// Rotates about the anchor, moves the origin there and
									// stretches x, so text drawn at the origin lands rotated at
									// the point; the inverses follow in reverse order, since each
									// transform composes onto the current one, to leave the
									// transform as it was.
									graphicsContext2.transform(new Affine(Transform.rotate(-curveFragment.getOrientation(), locCurveX, locCurveY)));
									graphicsContext2.transform(new Affine(Transform.translate(locCurveX, locCurveY)));
									graphicsContext2.transform(new Affine(Transform.scale(curveFragment.getText().getXScale(curveDataDimension, chartContext), 1.0)));
									graphicsContext2.fillText(curveFragment.getText().getText(), 0.0, 0.0); // already translated
									graphicsContext2.transform(new Affine(Transform.scale(1.0 / curveFragment.getText().getXScale(curveDataDimension, chartContext), 1.0)));
									graphicsContext2.transform(new Affine(Transform.translate(-locCurveX, -locCurveY)));
									graphicsContext2.transform(new Affine(Transform.rotate(curveFragment.getOrientation(), locCurveX, locCurveY)));
								}
							}

							final CurveStyle curveDefaultStyle = curve.getStyle();
							final Color curveDefaultColor = curve.getColor();

							for (final CurveFragment curveFragment : curve.getFragments()) {
								if (stopped) {
									return;
								}

								// Style falls back from fragment to curve to SOLID; a NONE
								// fragment is skipped entirely, shading and line alike.
								CurveStyle curveStyle = curveFragment.getFragmentStyle();
								if (curveStyle == null) {
									if (curveDefaultStyle != null) {
										curveStyle = curveDefaultStyle;
									} else {
										curveStyle = CurveStyle.SOLID;
									}
								}

								if (curveStyle == CurveStyle.NONE) {
									continue;
								}

								// Colour falls back from fragment to curve to black.
								Color color = curveFragment.getFragmentColor();
								if (color == null) {
									if (curveDefaultColor != null) {
										color = curveDefaultColor;
									} else {
										color = Color.BLACK;
									}
								}

								// Shading applies only to shady curves on soil-on-ordinate charts
								// with a linear horizontal axis, and always maps values linearly.
								if (curve.isShady() && chart1SoilOnOrdinate && !chart.isHorizontalAxisLogarithmic()) {
									if (!chart.isEnvelope()) {
										// Traces the fragment, then runs to x = 0 at the last
										// point's y and to x = 0 at the first point's y, closing a
										// polygon between the curve and the zero line, filled at
										// 20% opacity.
										graphicsContext2.beginPath();

										for (int p = 0; p < curveFragment.getPointCount(); p++) {
											final double pixel;
											{
												double xx = curve.isMirrored() ? -curveFragment.getX(p) : curveFragment.getX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												pixel = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double px = curveBounds.getMinX() + pixel;

											final double pixel2 = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
											final double py = curveBounds.getMinY() + pixel2;

											if (p == 0) {
												graphicsContext2.moveTo(px, py);
											} else {
												graphicsContext2.lineTo(px, py);
											}
										}

										final double pixel3 = convertValueToPixels(0.0, minX, maxX, curveBounds.getWidth());
										final double px2 = curveBounds.getMinX() + pixel3;

										final double pixel4 = chart1ActualHeight - convertValueToPixels(curveFragment.getY(curveFragment.getPointCount() - 1), minY, maxY, curveBounds.getHeight());
										final double py2 = curveBounds.getMinY() + pixel4;

										graphicsContext2.lineTo(px2, py2);

										final double pixel5 = convertValueToPixels(0.0, minX, maxX, curveBounds.getWidth());
										final double px3 = curveBounds.getMinX() + pixel5;

										final double pixel6 = chart1ActualHeight - convertValueToPixels(curveFragment.getY(0), minY, maxY, curveBounds.getHeight());
										final double py3 = curveBounds.getMinY() + pixel6;

										graphicsContext2.lineTo(px3, py3);

										graphicsContext2.closePath();

										// shady
										if (true) {
											graphicsContext2.setFill(
													new Color(
															color.getRed(),
															color.getGreen(),
															color.getBlue(),
															color.getOpacity() * 0.2));
											graphicsContext2.fill();
										}
									} else {
										// For envelopes each pair of consecutive points forms a
										// quadrilateral between their min and max x, filled at 20%
										// opacity; for SOLID curves the median is traced at 20%
										// and the 25th and 75th percentiles at 10%.
										for (int p = 1; p < curveFragment.getPointCount(); p++) {
											final double prevMinX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMinX(p - 1) : curveFragment.getMinX(p - 1);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												prevMinX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double prevQuarter25X;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile25(p - 1) : curveFragment.getPercentile25(p - 1);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												prevQuarter25X = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double prevHalfX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile50(p - 1) : curveFragment.getPercentile50(p - 1);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												prevHalfX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double prevQuarter75X;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile75(p - 1) : curveFragment.getPercentile75(p - 1);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												prevQuarter75X = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double prevMaxX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMaxX(p - 1) : curveFragment.getMaxX(p - 1);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												prevMaxX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double prevPointY = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p - 1), minY, maxY, curveBounds.getHeight()) + curveBounds.getMinY();

											final double currentMinX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMinX(p) : curveFragment.getMinX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												currentMinX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double currentQuarter25X;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile25(p) : curveFragment.getPercentile25(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												currentQuarter25X = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double currentHalfX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile50(p) : curveFragment.getPercentile50(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												currentHalfX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double currentQuarter75X;
											{
												double xx = curve.isMirrored() ? -curveFragment.getPercentile75(p) : curveFragment.getPercentile75(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												currentQuarter75X = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double currentMaxX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMaxX(p) : curveFragment.getMaxX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												currentMaxX = curveBounds.getMinX() + convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											final double currentPointY = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight()) + curveBounds.getMinY();

											// shady
											if (true) {
												graphicsContext2.setFill(
														new Color(
																color.getRed(),
																color.getGreen(),
																color.getBlue(),
																color.getOpacity() * 0.2));
												graphicsContext2.beginPath();
												graphicsContext2.moveTo(prevMinX, prevPointY);
												graphicsContext2.lineTo(prevMaxX, prevPointY);
												graphicsContext2.lineTo(currentMaxX, currentPointY);
												graphicsContext2.lineTo(currentMinX, currentPointY);
												graphicsContext2.closePath();
												graphicsContext2.fill();

												if (curve.getStyle() == CurveStyle.SOLID) {
													graphicsContext2.setStroke(
															new Color(
																	color.getRed(),
																	color.getGreen(),
																	color.getBlue(),
																	color.getOpacity() * 0.2));
													graphicsContext2.strokeLine(
															prevHalfX,
															prevPointY,
															currentHalfX,
															currentPointY);

													graphicsContext2.setStroke(
															new Color(
																	color.getRed(),
																	color.getGreen(),
																	color.getBlue(),
																	color.getOpacity() * 0.1));
													graphicsContext2.strokeLine(
															prevQuarter25X,
															prevPointY,
															currentQuarter25X,
															currentPointY);
													graphicsContext2.strokeLine(
															prevQuarter75X,
															prevPointY,
															currentQuarter75X,
															currentPointY);
												}
											}
										}
									}
								}

								if (stopped) {
									return;
								}

								// Envelope borders: the min-x and max-x edges are stroked at half
								// opacity, walking from the last point back to the first.
								if (chart.isEnvelope() && curveFragment.isEnvelope()) {
									double prevCurveMinDistance = 0.0;
									double prevCurveMaxDistance = 0.0;
									final Color currentColor2;
									{
										final Color floatedColor = color;
										currentColor2 = new Color(floatedColor.getRed(), floatedColor.getGreen(), floatedColor.getBlue(), floatedColor.getOpacity() * 0.5);
									}
									final Color currentColor3;
									{
										final Color floatedColor = color;
										currentColor3 = new Color(floatedColor.getRed(), floatedColor.getGreen(), floatedColor.getBlue(), floatedColor.getOpacity() * 0.25);
									}
									// Each border keeps its own accumulated length so its dash
									// pattern continues across segments rather than restarting;
									// e.g. segments of 12 and 7 pixels make the third start at
									// offset -19.
									for (int p = curveFragment.getPointCount() - 1; p >= 1; p--) {
										final double prevCurveMinX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getMinX(p - 1) : curveFragment.getMinX(p - 1);
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											prevCurveMinX = curveBounds.getMinX() + locPixels;
										}
										final double prevCurveMaxX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getMaxX(p - 1) : curveFragment.getMaxX(p - 1);
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											prevCurveMaxX = curveBounds.getMinX() + locPixels;
										}
										final double prevCurveY;
										{
											final double locPixels;
											if (chart.isVerticalAxisLogarithmic()) {
												locPixels = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p - 1), minY, maxY, curveBounds.getHeight());
											} else {
												locPixels = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p - 1), minY, maxY, curveBounds.getHeight());
											}
											prevCurveY = curveBounds.getMinY() + locPixels;
										}

										final double currentCurveMinX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getMinX(p) : curveFragment.getMinX(p);
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											currentCurveMinX = curveBounds.getMinX() + locPixels;
										}
										final double currentCurveMaxX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getMaxX(p) : curveFragment.getMaxX(p);
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixels;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											currentCurveMaxX = curveBounds.getMinX() + locPixels;
										}
										final double currentCurveY;
										{
											final double locPixels;
											if (chart.isVerticalAxisLogarithmic()) {
												locPixels = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
											} else {
												locPixels = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
											}
											currentCurveY = curveBounds.getMinY() + locPixels;
										}

										// Envelope dash patterns by style; INVISIBLE uses
										// zero-length dashes separated by 10*pixelRatio gaps.
										if (curveStyle == CurveStyle.DOTTED) {
											graphicsContext2.setLineDashes(new double[] { 1.0 * pixelRatio, 3.0 * pixelRatio });
										} else if (curveStyle == CurveStyle.DASHED) {
											graphicsContext2.setLineDashes(new double[] { 4.0 * pixelRatio, 6.0 * pixelRatio });
										} else if (curveStyle == CurveStyle.DASHDOTDOTTED) {
											graphicsContext2.setLineDashes(new double[] { 4.0 * pixelRatio, 6.0 * pixelRatio, 20.0 * pixelRatio, 6.0 * pixelRatio, 4.0 * pixelRatio, 6.0 * pixelRatio });
										} else if (curveStyle == CurveStyle.INVISIBLE) {
											graphicsContext2.setLineDashes(new double[] { 0.0 * pixelRatio, 10.0 * pixelRatio });
										} else {
											graphicsContext2.setLineDashes(null);
										}

										graphicsContext2.setStroke(currentColor2);
										graphicsContext2.setLineDashOffset(-prevCurveMinDistance);
										graphicsContext2.strokeLine(
												prevCurveMinX,
												prevCurveY,
												currentCurveMinX,
												currentCurveY);
										graphicsContext2.setLineDashOffset(-prevCurveMaxDistance);
										graphicsContext2.strokeLine(
												prevCurveMaxX,
												prevCurveY,
												currentCurveMaxX,
												currentCurveY);
										graphicsContext2.setStroke(currentColor3);

										// dash offsets carry on along the envelope borders
										if (curveStyle != CurveStyle.SOLID) {
											prevCurveMinDistance += java.awt.geom.Point2D.distance(prevCurveMinX, prevCurveY, currentCurveMinX, currentCurveY);
											prevCurveMaxDistance += java.awt.geom.Point2D.distance(prevCurveMaxX, prevCurveY, currentCurveMaxX, currentCurveY);
										}
									}
								} else {
									// Plain fragments are also walked backwards; a NaN x at either
									// end skips that segment without advancing the dash length,
									// breaking the line there.
									double prevDistance = 0.0;
									for (int p = curveFragment.getPointCount() - 1; p >= 1; p--) {
										final double prevX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getX(p - 1) : curveFragment.getX(p - 1);
											if (Double.isNaN(xx)) {
												continue;
											}
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixelsX;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixelsX = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixelsX = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											prevX = curveBounds.getMinX() + locPixelsX;
										}
										final double prevY;
										{
											final double locPixelsY;
											if (chart.isVerticalAxisLogarithmic()) {
												locPixelsY = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p - 1), minY, maxY, curveBounds.getHeight());
											} else {
												locPixelsY = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p - 1), minY, maxY, curveBounds.getHeight());
											}
											prevY = curveBounds.getMinY() + locPixelsY;
										}

										final double currentX;
										{
											double xx = curve.isMirrored() ? -curveFragment.getX(p) : curveFragment.getX(p);
											if (Double.isNaN(xx)) {
												continue;
											}
											if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
												xx = chart.getAxisRules().getHorizontalAxisMaximum();
											}
											final double locPixelsX;
											if (chart.isHorizontalAxisLogarithmic()) {
												locPixelsX = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											} else {
												locPixelsX = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
											}
											currentX = curveBounds.getMinX() + locPixelsX;
										}
										final double currentY;
										{
											final double locPixelsY;
											if (chart.isVerticalAxisLogarithmic()) {
												locPixelsY = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
											} else {
												locPixelsY = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
											}
											currentY = curveBounds.getMinY() + locPixelsY;
										}

										if (true) {
											// shady
											{
												// Lines are stroked at half opacity, with longer
												// dash patterns than the envelope borders.
												graphicsContext2.setStroke(
														new Color(
																color.getRed(),
																color.getGreen(),
																color.getBlue(),
																color.getOpacity() * 0.5));

												final double max = prevDistance;
												if (curveStyle == CurveStyle.DOTTED) {
													graphicsContext2.setLineDashes(new double[] { 1.0 * pixelRatio, 3.0 * pixelRatio });
												} else if (curveStyle == CurveStyle.DASHED) {
													graphicsContext2.setLineDashes(new double[] { 6.0 * pixelRatio, 9.0 * pixelRatio });
												} else if (curveStyle == CurveStyle.DASHDOTDOTTED) {
													graphicsContext2.setLineDashes(new double[] { 6.0 * pixelRatio, 9.0 * pixelRatio, 30.0 * pixelRatio, 9.0 * pixelRatio, 6.0 * pixelRatio, 9.0 * pixelRatio });
												} else if (curveStyle == CurveStyle.INVISIBLE) {
													graphicsContext2.setLineDashes(new double[] { 0.0 * pixelRatio, 10.0 * pixelRatio });
												} else {
													graphicsContext2.setLineDashes(null);
												}
												// Offsetting by the distance already drawn keeps the
												// dash phase continuous from one segment to the
												// next.
												graphicsContext2.setLineDashOffset(-max);

												graphicsContext2.strokeLine(
														prevX,
														prevY,
														currentX,
														currentY);

												// dash offset carries on along the curve
												if (curveStyle != CurveStyle.SOLID) {
													prevDistance += java.awt.geom.Point2D.distance(prevX, prevY, currentX, currentY);
												}
											}
										}
									}
								}

								// Reset after every fragment so the next fragment or curve does
								// not inherit a pattern.
								graphicsContext2.setLineDashes(null);
							}
						}

						// Point markers come in a separate pass after every line of the chart so
						// they sit on top of all curves.
						for (final Curve curve : curves) {
							for (final CurveFragment curveFragment : curve.getFragments()) {
								if (stopped) {
									return;
								}

								for (int p = curveFragment.getPointCount() - 1; p >= 0; p--) {
									// A null point style counts as NONE and draws nothing.
									final PointStyle pointStyle = (curveFragment.getPointStyle(p) != null) ? curveFragment.getPointStyle(p) : PointStyle.NONE;

									if (pointStyle != PointStyle.NONE) {
										if (!chart.isEnvelope()) {
											final double currentPointX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getX(p) : curveFragment.getX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												final double locPixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												} else {
													locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												}
												currentPointX = curveBounds.getMinX() + locPixels;
											}
											final double currentPointY;
											{
												final double locPixels;
												if (chart.isVerticalAxisLogarithmic()) {
													locPixels = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
												} else {
													locPixels = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
												}
												currentPointY = curveBounds.getMinY() + locPixels;
											}

											// Plain charts draw one marker per point at half the
											// point colour's opacity; envelope charts draw two
											// full-opacity markers, at the min and max x.
											final Color floatedPointColor = (curveFragment.getPointColor(p) != null) ? curveFragment.getPointColor(p) : Color.BLACK;
											graphicsContext2.setFill(
													new Color(
															floatedPointColor.getRed(),
															floatedPointColor.getGreen(),
															floatedPointColor.getBlue(),
															floatedPointColor.getOpacity() * 0.5));
											pointStyle.fillOnContext(
													graphicsContext2,
													currentPointX,
													currentPointY,
													pixelRatio);
										} else {
											final double currentPointMinX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMinX(p) : curveFragment.getMinX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												final double locPixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												} else {
													locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												}
												currentPointMinX = curveBounds.getMinX() + locPixels;
											}
											final double currentPointMaxX;
											{
												double xx = curve.isMirrored() ? -curveFragment.getMaxX(p) : curveFragment.getMaxX(p);
												if ((chart.getAxisRules() != null) && (xx > chart.getAxisRules().getHorizontalAxisMaximum())) {
													xx = chart.getAxisRules().getHorizontalAxisMaximum();
												}
												final double locPixels;
												if (chart.isHorizontalAxisLogarithmic()) {
													locPixels = convertLogarithmicValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												} else {
													locPixels = convertValueToPixels(xx, minX, maxX, curveBounds.getWidth());
												}
												currentPointMaxX = curveBounds.getMinX() + locPixels;
											}
											final double currentPointY;
											{
												final double locPixels;
												if (chart.isVerticalAxisLogarithmic()) {
													locPixels = chart1ActualHeight - convertLogarithmicValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
												} else {
													locPixels = chart1ActualHeight - convertValueToPixels(curveFragment.getY(p), minY, maxY, curveBounds.getHeight());
												}
												currentPointY = curveBounds.getMinY() + locPixels;
											}

											graphicsContext2.setFill((curveFragment.getPointColor(p) != null) ? curveFragment.getPointColor(p) : Color.BLACK);
											pointStyle.fillOnContext(
													graphicsContext2,
													currentPointMinX,
													currentPointY,
													pixelRatio);
											pointStyle.fillOnContext(
													graphicsContext2,
													currentPointMaxX,
													currentPointY,
													pixelRatio);
										}
									}
								}
							}
						}

						for (final AdditionalDrawing additionalDrawing : chart.getAdditionalDrawings()) {
						}
					}
				}
			}

			// Last cancellation check before publishing; past it the snapshot will be delivered.
			if (stopped) {
				return;
			}

			// The snapshot is taken on the JavaFX thread; its callback stores the image, clears
			// the waiting flag and runs a light refresh that paints it, draws any hover overlay
			// and passes the image to onDisplayUpdatedAction. Total render time over 10 ms is
			// logged, and null is returned because the callback's result type is Void.
			Platform.runLater(() -> {
				canvas2.snapshot(
						result -> {
							snapshotImage = result.getImage();

							alteredForWaiting = false;
							updateDisplay(false, onDisplayUpdatedAction);

							final long diff = System.currentTimeMillis() - startTime;
							if (diff > 10L) {
								System.out.println(getClass().getSimpleName() + "/time=" + diff + " ms");
							}

							return null;
						},
						null,
						null);
			});
		}
	}

}
