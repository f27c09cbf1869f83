/*
 * Gives a fragment made of one fixed point. Every index asks for the same coordinates, and all X
 * statistics equal x.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

public class Point implements CurveFragment
{
   private final double x;
   private final double y;
   private final PointStyle style;
   private final Color color;

   public Point(double x, double y)
   {
      // A null style and color are left for the caller to resolve.
      this(x, y, null, null);
   }

   public Point(double x, double y, PointStyle style, Color color)
   {
      this.x = x;
      this.y = y;
      this.style = style;
      this.color = color;
   }

   public boolean isEnvelopeCurve()
   {
      return false;
   }

   @Override
   public int getPointCount()
   {
      return 1;
   }

   @Override
   public double getX(int i)
   {
      // The index is ignored, so any i returns the same x.
      return x;
   }

   @Override
   public double getMinX(int i)
   {
      // With a single value, min, max and the percentiles are all x.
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
      return y;
   }

   @Override
   public PointStyle getPointStyle(int i)
   {
      return style;
   }

   @Override
   public Color getPointColor(int i)
   {
      // When this is null, getColorAtPoint uses the curve color, since the fragment color is
      // always null.
      return color;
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
