/*
 * Keeps the text's width within a fixed fraction of the curve width by squeezing it horizontally;
 * the height still scales as in DefaultSizedString.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.geometry.Dimension2D;

public class ProportionalSizedString extends DefaultSizedString
{
   private final double widthProportion;

   public ProportionalSizedString(String text, double nativeSize, double proportion)
   {
      super(text, nativeSize);

      this.widthProportion = proportion;
   }

   @Override
   public double getXScale(Dimension2D textSize, ChartContext chartContext)
   {
      // The limit is curve width times proportion. With a width of 400 and proportion 0.25 the
      // limit is 100, so text 150 wide gets scale 100/150 ≈ 0.667, and text 80 wide keeps 1.0.
      return (textSize.getWidth() > chartContext.getCurveWidth() * widthProportion) ? chartContext.getCurveWidth() * widthProportion / textSize.getWidth() : 1.0;
   }
}
