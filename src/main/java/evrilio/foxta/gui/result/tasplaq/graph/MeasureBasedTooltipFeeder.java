/*
 * Builds chart tooltips by snapping the cursor to a curve point by height alone. findNearestPoint
 * scans every point of every named curve for the Y closest to the cursor's Y and returns only that
 * Y. The other three methods take that point back as processedPoint and search a curve's fragments
 * for a point with exactly that Y, returning its X value or values, its color, or a tooltip text.
 * Every method skips curves without a naming or without a tooltip name, so curves like
 * ParametricFunctionCurve never show a tooltip.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import java.text.ParseException;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.Script;

public class MeasureBasedTooltipFeeder implements TooltipFeeder
{
   @Override
   public Point2D findNearestPoint(Chart chart, Point2D cursorPosition, CoordinateSystemConverter converter)
   {
      Curve currentCurve = null;
      CurveFragment currentFragment = null;
      int currentPointIndex = -1;
      // A very large starting distance lets the first point examined always become the current
      // best.
      double distance = 1e100;
      for (Curve curve : chart.getCurves())
         if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
         {
            for (CurveFragment fragment : curve.getFragments())
               for (int i = 0; i < fragment.getPointCount(); i++)
               {
                  double curvePointY = fragment.getY(i);
                  double newDistance = Math.abs(cursorPosition.getY() - curvePointY);
                  if (newDistance < distance)
                  {
                     distance = newDistance;
                     currentCurve = curve;
                     currentFragment = fragment;
                     currentPointIndex = i;
                  }
               }
         }

      // X is NaN because later lookups match on Y alone. Null means no named curve had any point.
      if (currentCurve != null && currentFragment != null && currentPointIndex > -1)
         return new Point2D(Double.NaN, currentFragment.getY(currentPointIndex));
      else
         return null;
   }

   @Override
   public Point2D[] getCurveValuesAtPoint(Curve curve, Point2D processedPoint)
   {
      // Computed once, before the loops, for use in every match.
      boolean isEnvelope = curve.isEnvelope();
      if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
         for (CurveFragment fragment : curve.getFragments())
            for (int i = 0; i < fragment.getPointCount(); i++)
               if (fragment.getY(i) == processedPoint.getY())
               {
                  // An envelope point whose min and max differ gives two points spanning the
                  // range. Otherwise one point is returned, at min X for an envelope and at X for
                  // a plain curve.
                  if (isEnvelope && fragment.getMinX(i) != fragment.getMaxX(i))
                     return new Point2D[] {new Point2D(fragment.getMinX(i), processedPoint.getY()), new Point2D(fragment.getMaxX(i), processedPoint.getY())};
                  else
                     return new Point2D[] {new Point2D(isEnvelope ? fragment.getMinX(i) : fragment.getX(i), processedPoint.getY())};
               }

      return null;
   }

   @Override
   public Color getColorAtPoint(Curve curve, Point2D processedPoint)
   {
      if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
         for (CurveFragment fragment : curve.getFragments())
            for (int i = 0; i < fragment.getPointCount(); i++)
               if (fragment.getY(i) == processedPoint.getY())
                  return (fragment.getPointColor(i) != null) ? fragment.getPointColor(i) : (fragment.getFragmentColor() != null) ? fragment.getFragmentColor() : curve.getColor();

      return null;
   }

   @Override
   public Script getCurveTextAtPoint(Curve curve, Point2D processedPoint)
   {
      boolean isEnvelope = curve.isEnvelope();
      Formatter unitFormatter = curve.getFormatter();
      if (curve.getNaming() != null && curve.getNaming().getTooltipName() != null)
         for (CurveFragment fragment : curve.getFragments())
            for (int i = 0; i < fragment.getPointCount(); i++)
               if (fragment.getY(i) == processedPoint.getY())
               {
                  String valueText = "=";
                  if (isEnvelope && fragment.getMinX(i) != fragment.getMaxX(i))
                  {
                     try
                     {
                        valueText += unitFormatter.valueToString(fragment.getMinX(i));
                     }
                     catch (ParseException exception)
                     {
                        // A value that fails to format becomes "#", and the rest of the text is
                        // still built.
                        valueText += "#";
                     }
                     valueText += " \u21A6 ";

                     try
                     {
                        valueText += unitFormatter.valueToString(fragment.getMaxX(i));
                     }
                     catch (ParseException exception)
                     {
                        valueText += "#";
                     }
                  }
                  else
                     try
                     {
                        valueText += unitFormatter.valueToString(isEnvelope ? fragment.getMinX(i) : fragment.getX(i));
                     }
                     catch (ParseException exception)
                     {
                        valueText += "#";
                     }

                  // The unit is appended only when the unit and its net text are non-null and
                  // non-empty.
                  if (curve.getUnit() != null && curve.getUnit().getNetUnit() != null && !curve.getUnit().getNetUnit().isEmpty())
                     valueText += " " + curve.getUnit().getNetUnit();

                  // The tooltip name comes through cloneScript and the value text is appended to
                  // that result.
                  return (curve.getNaming() != null ? curve.getNaming().getTooltipName().cloneScript() : new Script("")).append(new Script(valueText));
               }

      return null;
   }
}
