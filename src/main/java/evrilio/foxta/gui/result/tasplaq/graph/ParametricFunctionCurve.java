/*
 * Draws a parametric curve x(t), y(t) by sampling the parameter at discretization + 1 evenly
 * spaced values from minT to maxT. Nothing is stored: each getX or getY call works out t from the
 * index and evaluates the function again. The curve always has one fragment and no data points,
 * and it is never shady, mirrored or an envelope. Naming and unit are null, so
 * MeasureBasedTooltipFeeder skips it and it gets no tooltip.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.UnivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class ParametricFunctionCurve implements Curve
{
   /**
    * Both functions take the same t, so for any index getX and getY describe the same point.
    */
   private final UnivariateFunction xFunction;
   private final UnivariateFunction yFunction;
   private final double minT;
   private final double maxT;
   private final Formatter formatter;
   /**
    * This is the number of intervals; the point count is one more.
    */
   private final int discretization;
   private final Color color;
   private final CurveStyle style;

   /**
    * Uses 10 intervals, that is 11 points, drawn black and solid.
    */
   public ParametricFunctionCurve(UnivariateFunction xFunction, UnivariateFunction yFunction, double minT, double maxT, Formatter formatter)
   {
      this(xFunction, yFunction, minT, maxT, formatter, 10);
   }

   public ParametricFunctionCurve(UnivariateFunction xFunction, UnivariateFunction yFunction, double minT, double maxT, Formatter formatter, int discretization)
   {
      this(xFunction, yFunction, minT, maxT, formatter, discretization, Color.BLACK, CurveStyle.SOLID);
   }

   public ParametricFunctionCurve(UnivariateFunction xFunction, UnivariateFunction yFunction, double minT, double maxT, Formatter formatter, Color color, CurveStyle style)
   {
      this(xFunction, yFunction, minT, maxT, formatter, 10, color, style);
   }

   public ParametricFunctionCurve(UnivariateFunction xFunction, UnivariateFunction yFunction, double minT, double maxT,
      Formatter formatter, int discretization, Color color, CurveStyle style)
   {
      this.xFunction = xFunction;
      this.yFunction = yFunction;
      this.minT = minT;
      this.maxT = maxT;
      this.formatter = formatter;
      this.discretization = discretization;
      this.color = color;
      this.style = style;
   }

   @Override
   public Naming getNaming()
   {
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
      // Each call builds a new list holding a new anonymous fragment.
      return new SmartList<CurveFragment>().add2(
         new CurveFragment()
         {
            public boolean isEnvelopeCurve()
            {
               return false;
            }

            @Override
            public int getPointCount()
            {
               // Both ends are included: 10 intervals give 11 points, at t = minT and t = maxT.
               return discretization + 1;
            }

            @Override
            public double getX(int i)
            {
               // Weighted form of linear interpolation, so the last index gives exactly maxT. With
               // minT 0, maxT 2 and 10 intervals, i = 3 gives iFactor 0.3 and t = 0.6, and the
               // point is xFunction(0.6).
               double iFactor = (double)i / (double)discretization;
               double t = minT * (1.0 - iFactor) + maxT * iFactor;
               return xFunction.value(t);
            }

            @Override
            public double getMinX(int i)
            {
               // Each sample has one X, so min, max and the percentiles all equal it.
               return getX(i);
            }

            @Override
            public double getMaxX(int i)
            {
               return getX(i);
            }

            @Override
            public double getPercentile25(int i)
            {
               return getX(i);
            }

            @Override
            public double getPercentile50(int i)
            {
               return getX(i);
            }

            @Override
            public double getPercentile75(int i)
            {
               return getX(i);
            }

            @Override
            public double getY(int i)
            {
               double iFactor = (double)i / (double)discretization;
               double t = minT * (1.0 - iFactor) + maxT * iFactor;
               // Must compute t exactly as getX does, or x and y would not pair up.
               return yFunction.value(t);
            }

            @Override
            public PointStyle getPointStyle(int i)
            {
               // NONE fills nothing, so only the line is drawn.
               return PointStyle.NONE;
            }

            @Override
            public Color getPointColor(int i)
            {
               // A null point color and fragment color make getColorAtPoint fall back to the curve
               // color.
               return null;
            }

            @Override
            public CurveStyle getFragmentStyle()
            {
               return null;
            }

            @Override
            public Color getFragmentColor()
            {
               return null;
            }

            @Override
            public boolean isEnvelope()
            {
               return false;
            }
         }
      );
   }

   @Override
   public Sequence<CurveData> getDatas()
   {
      // Empty list, so the curve has no data points.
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
   public boolean isShady()
   {
      return false;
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
}
