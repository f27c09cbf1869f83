/*
 * Lists the point marker shapes. Each constant fills a shape centred on (x, y) on a canvas
 * GraphicsContext using its current fill paint, and size sets the scale. NONE fills nothing.
 * getPointStyle maps any non-negative integer onto a constant by wrapping round the declaration
 * order, so adding, removing or reordering constants changes which style each index gets.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.canvas.GraphicsContext;

public enum PointStyle
{
   NONE
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   /**
    * Radius is size: at (10, 10) with size 3, the oval's box starts at (7, 7) and is 6 wide.
    */
   LITTLE_POINT
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size)
      {
         context.fillOval(x - size, y - size, 2 * size, 2 * size);
      }
   },
   /**
    * Radius is twice size, so the diameter is 4 times size.
    */
   CIRCULAR
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size)
      {
         context.fillOval(x - 2.0 * size, y - 2.0 * size, 4.0 * size, 4.0 * size);
      }
   },
   /**
    * Equilateral triangle with circumradius 2.5 times size: 2.165 is 2.5 times cos 30 degrees and
    * 1.25 is 2.5 times sin 30 degrees. In canvas coordinates, where y grows downward, the single
    * vertex sits below the centre.
    */
   TRIANGULAR
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size)
      {
         // Starting a new path keeps segments from earlier shapes out of this fill.
         context.beginPath();
         context.moveTo(x, y + 2.5 * size);
         context.lineTo(x - 2.165 * size, y - 1.25 * size);
         context.lineTo(x + 2.165 * size, y - 1.25 * size);
         context.closePath();
         context.fill();
      }
   },
   /**
    * Square with half-side 1.75 times size, so the side is 3.5 times size.
    */
   SQUARED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size)
      {
         context.beginPath();
         context.moveTo(x - 1.75 * size, y - 1.75 * size);
         context.lineTo(x - 1.75 * size, y + 1.75 * size);
         context.lineTo(x + 1.75 * size, y + 1.75 * size);
         context.lineTo(x + 1.75 * size, y - 1.75 * size);
         context.closePath();
         context.fill();
      }
   },
   PLUS_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   CROSS_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   REVERTED_TRIANGULAR
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   PENTAGONAL
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   STAR_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   DIAMOND_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   FIRST_QUARTER_MOON_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   LAST_QUARTER_MOON_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   UP_HALF_CIRCULAR
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   DOWN_HALF_CIRCULAR
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   FOOTSTEP_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   COCK_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   SKULL_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   POOP_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   ICECREAM_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   DONUT_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   LEAF_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   BURGER_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   },
   MUSHROOM_SHAPED
   {
      @Override
      public void fillOnContext(GraphicsContext context, double x, double y, double size) {}
   };

   /**
    * Fills with the context's current fill paint, so callers set the color before calling.
    */
   public abstract void fillOnContext(GraphicsContext context, double x, double y, double size);

   /**
    * Wraps by modulo: with 24 constants, index 25 gives LITTLE_POINT and index 0 gives NONE. The
    * index must not be negative, because Java's % keeps the sign and the array lookup then throws.
    */
   public static PointStyle getPointStyle(int index)
   {
      return PointStyle.values()[index % PointStyle.values().length];
   }
}
