/*
 * Draws a vertical cross-section through the soil layers. It rebuilds each layer boundary at every
 * paint from the surveys: the ground reference cotation first, then the base cotation of each soil
 * layer. Each boundary is interpolated over the horizontal plane and sampled along one line at a
 * fixed position, and each layer is filled as a band between two consecutive boundaries. Only
 * viewType and absoluteLocation can change, through their setters, and both are read at paint
 * time. Most other interface members return fixed geometry or do nothing.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.OptionalDouble;
import java.util.function.Function;
import java.util.function.Supplier;

import smile.interpolation.Interpolation2D;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.ModificationSource;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.RecordContainer;
import evrilio.foxta.business.module.tasseldo.Survey;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyDoubleProperty;

public class StandardStratigraphyFrontLevelPresenter implements StratigraphyFrontLevelPresenter
{
	/**
	 * Samples taken along the cut line for each boundary; spacing divides by this count minus one,
	 * so the first sample falls on minY and the last on maxY.
	 */
	private static final int INTERNAL_DRAWING_STEP_COUNT = 100;

	private ViewType viewType;
	private double absoluteLocation;
	private final InterpolationMethod interpolationMethod;
	private final Supplier<Terrain> terrainProvider;
	private final Supplier<Sequence<Survey>> surveysProvider;
	private final Supplier<RecordContainer> recordContainerProvider;

	public StandardStratigraphyFrontLevelPresenter(ViewType viewType, double absoluteLocation, InterpolationMethod interpolationMethod,
			Supplier<Terrain> terrainProvider, Supplier<Sequence<Survey>> surveysProvider, Supplier<RecordContainer> recordContainerProvider)
	{
		this.viewType = viewType;
		this.absoluteLocation = absoluteLocation;
		this.interpolationMethod = interpolationMethod;
		this.terrainProvider = terrainProvider;
		this.surveysProvider = surveysProvider;
		this.recordContainerProvider = recordContainerProvider;
	}

	@Override
	public String getName()
	{
		// The X-front view is labelled "Oyz" and every other view type "Oxz".
		return Resource.getLabel("krigeage_pour") + " "
				+ (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? "Oyz" : "Oxz");
	}

	@Override
	public double getOrientation()
	{
		return 0;
	}

	@Override
	public void setOrientation(double orientation)
	{
		// Cannot change orientation.
	}

	@Override
	public Point3D getCoordinates()
	{
		return new DefaultPoint3D();
	}

	@Override
	public void setCoordinates(Point3D newCoordinates)
	{
		// Cannot change coordinates.
	}

	@Override
	public void setCoordinates(double x, double y, double z)
	{
		// Cannot change coordinates.
	}

	@Override
	public double getXLength()
	{
		return 1;
	}

	@Override
	public void setXLength(double xLength)
	{
		// Cannot change size.
		
	}

	@Override
	public double getYWidth()
	{
		return 1;
	}

	@Override
	public void setYWidth(double yWidth)
	{
		// Cannot change size.
		
	}

	@Override
	public double getZHeight()
	{
		return 0;
	}

	@Override
	public void setZHeight(double zHeight)
	{
		// Cannot change size.
	}

	@Override
	public Point2D[] getCorners()
	{
		return new Point2D[] {
				new Point2D.Double(0, 0),
				new Point2D.Double(1, 0),
				new Point2D.Double(1, 1),
				new Point2D.Double(0, 1)
		};
	}

	@Override
	public boolean contains(double x, double y)
	{
		// Always false, so a point never hits this object.
		return false;
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new LabelModel()
		{
			@Override
			public String getText()
			{
				return getName();
			}

			public void setText(String label)
			{
				// Cannot change name.
			}
		};
	}

	@Override
	public Image getThumbnail(PaintInfo paintInfo)
	{
		return null;
	}

	@Override
	public ThumbnailProvider getThumbnailProvider()
	{
		return new DefaultThumbnailProvider(this);
	}

	@Override
	public void setAsModified(ModificationSource source)
	{
		/* Nothing to do here */
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant)
	{
		return false;
	}

	@Override
	public void setViewType(ViewType viewType)
	{
		this.viewType = viewType;
	}

	@Override
	public void setAbsoluteLocation(double absoluteLocation)
	{
		this.absoluteLocation = absoluteLocation;
	}

	@Override
	public void paint(Graphics2D graphics, O3DReference o3DReference, PaintInfo paintInfo)
	{
		if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
		{
			return;
		}

		drawContent(graphics, paintInfo);
	}

	private void drawContent(Graphics2D graphics, PaintInfo paintInfo)
	{
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		// Each coordinate unit becomes 15 drawing units, and the y axis is negated later so that
		// higher cotations appear higher on screen.
		double drawingScale = 15;
		Terrain terrain = terrainProvider.get();
		Sequence<Survey> surveys = surveysProvider.get();
		RecordContainer recordContainer = recordContainerProvider.get();
		Function<Survey, DoubleProperty> toX = (Function<Survey, DoubleProperty>) Survey::xProperty;
		Function<Survey, DoubleProperty> toY = (Function<Survey, DoubleProperty>) Survey::yProperty;
		// In the X-front view the cut sits at a fixed x and the section runs along y; otherwise
		// the two axes swap roles. With no surveys the bounds fall back to 0 and 1.
		double minX = surveys.stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? toX : toY)
				.mapToDouble(ReadOnlyDoubleProperty::get)
				.min()
				.orElse(0);
		double maxX = surveys.stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? toX : toY)
				.mapToDouble(ReadOnlyDoubleProperty::get)
				.max()
				.orElse(1);
		double rangeX = maxX - minX;
		// Widens the span by a tenth of its range on each side: x from 10 to 30 becomes 8 to 32,
		// and absoluteLocation 0.5 then gives coordinateX = 8 + 0.5 * 24 = 20. If every survey
		// shares one coordinate the range is 0 and nothing widens.
		minX -= rangeX / 10;
		maxX += rangeX / 10;
		double coordinateX = minX + absoluteLocation * (maxX - minX);
		double minY = surveys.stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? toY : toX)
				.mapToDouble(ReadOnlyDoubleProperty::get)
				.min()
				.orElse(0);
		double maxY = surveys.stream()
				.map(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW ? toY : toX)
				.mapToDouble(ReadOnlyDoubleProperty::get)
				.max()
				.orElse(1);
		double rangeY = maxY - minY;
		minY -= rangeY / 10;
		maxY += rangeY / 10;
		// The range is recomputed after widening because the samples must cover the widened span.
		rangeY = maxY - minY;
		// Row 0 holds the ground boundary and row k the base of layer k - 1, so layer i lies
		// between rows i and i + 1.
		double[][] cotations = new double[terrain.getSoilLayerCount() + 1][INTERNAL_DRAWING_STEP_COUNT];
		for(int cotationListIndex = 0 ; cotationListIndex <= terrain.getSoilLayerCount() ; cotationListIndex++)
		{
			double[][] points = new double[surveys.size()][];
			double[] values = new double[surveys.size()];
			for(int surveyIndex = 0 ; surveyIndex < surveys.size() ; surveyIndex++)
			{
				// Interpolation points are always (x, y) whatever the view; only the sampling
				// below swaps the argument order.
				points[surveyIndex] = new double[] {
					surveys.get(surveyIndex).xProperty().get(),
					surveys.get(surveyIndex).yProperty().get()
				};
				if(cotationListIndex == 0)
				{
					values[surveyIndex] = surveys.get(surveyIndex).referenceCotationProperty().get();
				}
				else
				{
					values[surveyIndex] = recordContainer.getRecord(surveys.get(surveyIndex), terrain.getSoilLayerAt(cotationListIndex - 1)).baseCotationProperty().get();
				}
			}
			
			double min = Arrays.stream(values).min().orElse(0);
			double max = Arrays.stream(values).max().orElse(1);
			Interpolation2D method;
			// LINEAR uses IsovalueInterpolation. Any other method uses RBF, unless all values are
			// equal, in which case a constant function returning that value is used.
			if(interpolationMethod == InterpolationMethod.LINEAR)
			{
				method = new IsovalueInterpolation(points, values);
			}
			else
			{
				if(min != max)
				{
					method = new RBFInterpolation(points, values, v -> v);
				}
				else
				{
					method = (x,y) -> min;
				}
			}
			for(int cotationIndex = 0 ; cotationIndex < INTERNAL_DRAWING_STEP_COUNT ; cotationIndex++)
			{
				if(viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
				{
					// Sample k sits at minY + rangeY * k / 99: with minY 8 and rangeY 99 the
					// samples run 8, 9, ... 107. The fixed cut coordinate goes in the x argument
					// here and in the y argument in the other branch.
					cotations[cotationListIndex][cotationIndex] = method.interpolate(coordinateX, minY + rangeY * cotationIndex / (INTERNAL_DRAWING_STEP_COUNT - 1));
				}
				else
				{
					cotations[cotationListIndex][cotationIndex] = method.interpolate(minY + rangeY * cotationIndex / (INTERNAL_DRAWING_STEP_COUNT - 1), coordinateX);
				}
			}
		}
		// Each layer polygon runs forward along its top boundary and back along its bottom
		// boundary. NaN samples are skipped, and nodeCount makes the first kept point a moveTo
		// whichever boundary supplies it.
		for(int cotationListIndex = 0 ; cotationListIndex < terrain.getSoilLayerCount() ; cotationListIndex++)
		{
			Color color = terrain.getSoilLayerAt(cotationListIndex).getColor();
			Color darkColor = Tools.darkenOrLightenColor(color, .5F);
			Color lightColor = Tools.darkenOrLightenColor(color, -.5F);
			graphics.setPaint(Color.BLACK);
			graphics.setStroke(new AdaptiveStroke(2.0F, paintInfo));
			Path2D poly = new Path2D.Double();
			int nodeCount=0;
			for(int cotationIndex = 0 ; cotationIndex < INTERNAL_DRAWING_STEP_COUNT ; cotationIndex++)
			{
				if(!Double.isNaN(cotations[cotationListIndex][cotationIndex]))
				{
					// Horizontal drawing position of the sample, recomputed the same way as in the
					// sampling loop so the points line up.
					double x = minY + rangeY * cotationIndex / (INTERNAL_DRAWING_STEP_COUNT - 1);
					if(nodeCount==0)
					{
						poly.moveTo(x * drawingScale, - cotations[cotationListIndex][cotationIndex] * drawingScale);
					}
					else
					{
						poly.lineTo(x * drawingScale, - cotations[cotationListIndex][cotationIndex] * drawingScale);
					}
					nodeCount++;
				}
			}
			for(int cotationIndex = INTERNAL_DRAWING_STEP_COUNT - 1 ; cotationIndex >= 0 ; cotationIndex--)
			{
				if(!Double.isNaN(cotations[cotationListIndex + 1][cotationIndex]))
				{
					double x = minY + rangeY * cotationIndex / (INTERNAL_DRAWING_STEP_COUNT - 1);
					if(nodeCount==0)
					{
						poly.moveTo(x * drawingScale, - cotations[cotationListIndex + 1][cotationIndex] * drawingScale);
					}
					else
					{
						poly.lineTo(x * drawingScale, - cotations[cotationListIndex + 1][cotationIndex] * drawingScale);
					}
					nodeCount++;
				}
			}
			// If every sample on both boundaries is NaN the path stays empty and nothing is drawn.
			if(nodeCount>0)
			{
				poly.closePath();
				// The outline is drawn before the fill, so the fill covers the inner half of the
				// stroke.
				graphics.draw(poly);
				// The gradient runs from the left edge at the first valid top cotation to the
				// right edge at the last valid one. It passes through the colours derived with
				// factors .5 and -.5, with the layer colour in the middle.
				OptionalDouble startCotation = Arrays.stream(cotations[cotationListIndex]).filter(c -> !Double.isNaN(c)).findFirst();
				if(startCotation.isPresent())
				{
					OptionalDouble endCotation = Arrays.stream(Tools.reverseArray(cotations[cotationListIndex])).filter(c -> !Double.isNaN(c)).findFirst();
					if(endCotation.isPresent())
					{
						Point2D.Float gradientStart = new Point2D.Float((float) ((minY) * drawingScale), -(float) (startCotation.getAsDouble() * drawingScale));
						Point2D.Float gradientEnd = new Point2D.Float((float) ((maxY) * drawingScale), -(float) (endCotation.getAsDouble() * drawingScale));
						// LinearGradientPaint rejects equal start and end points, so a plain
						// colour is used in that case.
						if(gradientStart.equals(gradientEnd))
						{
							graphics.setPaint(color);
						}
						else
						{
							LinearGradientPaint g = new LinearGradientPaint(gradientStart, gradientEnd,
									new float[] { 0f, .5f, 1f },
									new Color[] { darkColor, color, lightColor });
							graphics.setPaint(g);
						}
						graphics.fill(poly);
						graphics.setPaint(Color.BLACK);
					}
				}
			}
		}
	}
}
