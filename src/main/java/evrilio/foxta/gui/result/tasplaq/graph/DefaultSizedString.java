/*
 * Pairs a text with a base size that scales with the chart's main ratio, and never squeezes the
 * text horizontally.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

public class DefaultSizedString implements SizedString
{
   private final String text;
   private final double nativeSize;

   public DefaultSizedString(String text, double nativeSize)
   {
      this.text = text;
      this.nativeSize = nativeSize;
   }

   @Override
   public String getText()
   {
      return text;
   }

   @Override
   public double getSize(ChartContext chartContext)
   {
      // For example, native size 12 with a main ratio of 0.5 gives 6.
      return chartContext.getMainRatio() * nativeSize;
   }

   @Override
   public double getXScale(Dimension2D textBound, ChartContext chartContext)
   {
      // A scale of 1.0 leaves the text at its natural width; ProportionalSizedString overrides
      // this.
      return 1.0;
   }
}
