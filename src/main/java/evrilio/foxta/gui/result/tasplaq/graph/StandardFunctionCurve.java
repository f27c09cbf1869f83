/*
 * Samples a univariate function at evenly spaced x values between minX and maxX and presents the
 * samples as a chart curve with a single fragment. The fragment is an anonymous class that reads
 * the enclosing curve's fields on every call, so x and y are computed from the point index on
 * demand rather than stored. Color, style and formatter come from the constructor, while naming,
 * unit and user object are null and the data sequence is empty.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.UnivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class StandardFunctionCurve implements Curve
{
	private final UnivariateFunction standardFunction;
	private final double minX;
	private final double maxX;
	private final Formatter formatter;
	/**
	 * Number of intervals between minX and maxX; the fragment has one more point than this.
	 */
	private final int discretization;
	private final Color color;
	private final CurveStyle style;

	public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter)
	{
		// The shorter constructors default to 10 intervals, black and a solid style.
		this(standardFunction, minX, maxX, formatter, 10);
	}

	public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, int discretization)
	{
		this(standardFunction, minX, maxX, formatter, discretization, Color.BLACK, CurveStyle.SOLID);
	}

	public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, Color color, CurveStyle style)
	{
		this(standardFunction, minX, maxX, formatter, 10, color, style);
	}

	public StandardFunctionCurve(UnivariateFunction standardFunction, double minX, double maxX, Formatter formatter, int discretization, Color color, CurveStyle style)
	{
		this.standardFunction = standardFunction;
		this.minX = minX;
		this.maxX = maxX;
		this.formatter = formatter;
		this.discretization = discretization;
		this.color = color;
		this.style = style;
	}

	@Override
	public Naming getNaming()
	{
		// With no naming, TasplaqCurveTooltipFeeder skips this curve both when searching for the
		// nearest point and when building tooltip values.
		return null;
	}

	@Override
	public Unit getUnit()
	{
		return null;
	}

	@Override
	public Sequence<CurveFragment> getFragments()
	{
		return new SmartList().add2(new CurveFragment()
		{
			public boolean isEnvelopeCurve()
			{
				return false;
			}

			@Override
			public int getPointCount()
			{
				// One point per interval plus one, so both ends are sampled: 10 intervals give 11
				// points.
				return discretization + 1;
			}

			@Override
			public double getX(int index)
			{
				// Linear blend of the bounds: with minX 0, maxX 5 and 10 intervals, index 3 gives
				// dx 0.3 and x 1.5, and the last index gives exactly maxX. With discretization 0,
				// index 0 gives 0/0, which is NaN in double arithmetic.
				double dx = (double) index / discretization;
				return minX * (1 - dx) + maxX * dx;
			}

			@Override
			public double getMinX(int index)
			{
				// The min, max and percentile getters all return the same x as getX.
				return getX(index);
			}

			@Override
			public double getMaxX(int index)
			{
				return getX(index);
			}

			@Override
			public double getPercentile25(int index)
			{
				return getX(index);
			}

			@Override
			public double getPercentile50(int index)
			{
				return getX(index);
			}

			@Override
			public double getPercentile75(int index)
			{
				return getX(index);
			}

			@Override
			public double getY(int index)
			{
				// Repeats the interpolation of getX and then evaluates the function there, so the
				// function is called again on each request.
				double dx = (double) index / discretization;
				double x = minX * (1 - dx) + maxX * dx;
				return standardFunction.value(x);
			}

			@Override
			public PointStyle getPointStyle(int index)
			{
				return PointStyle.NONE;
			}

			@Override
			public CurveStyle getFragmentStyle()
			{
				// Null style and colors mean TasplaqCurveTooltipFeeder's color lookup falls back
				// to the curve's own color.
				return null;
			}

			@Override
			public Color getFragmentColor()
			{
				return null;
			}

			@Override
			public Color getPointColor(int index)
			{
				return null;
			}

			@Override
			public boolean isEnvelope()
			{
				return false;
			}
		});
	}

	@Override
	public Sequence<CurveData> getDatas()
	{
		// No raw data goes with this curve; only the sampled fragment is supplied.
		return new SmartList<>(0);
	}

	@Override
	public Color getColor()
	{
		return color;
	}

	@Override
	public CurveStyle getStyle()
	{
		return style;
	}

	@Override
	public Formatter getFormatter()
	{
		return formatter;
	}

	@Override
	public boolean isMirrored()
	{
		return false;
	}

	@Override
	public Object getUserObject()
	{
		return null;
	}

	@Override
	public boolean isEnvelope()
	{
		return false;
	}

	@Override
	public boolean isShady()
	{
		return false;
	}
}
