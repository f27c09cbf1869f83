/*
 * Defines an area-based shape that carries a width and height, plus a set of anchor choices that
 * shift a transform so the shape lands at a chosen point. Each AnchorLocation constant
 * concatenates a translation by some mix of minus the width, half the width, the height and half
 * the height onto the caller's transform, mutates that transform and returns it. The dimensions
 * field is shared state read by the size getters and passed to applyTransform by callers.
 */
package evrilio.foxta.gui;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import evrilio.common.Dimension2D;

public abstract class AbstractFontShape extends Area
{
  /**
   * Starts null and is not set here, so getDimensions returns null and getIntegerDimensions throws
   * a NullPointerException until a subclass assigns it.
   */
  protected Dimension2D dimensions = null;
  
  protected AbstractFontShape(Shape shape)
  {
    super(shape);
  }
  
  public Dimension2D getDimensions()
  {
    return dimensions;
  }

  public Dimension getIntegerDimensions()
  {
    // Rounds each side up so the integer box always covers the real one, e.g. 10.2 by 4.0 gives 11
    // by 4.
    return new Dimension((int)Math.ceil(dimensions.getWidth()), (int)Math.ceil(dimensions.getHeight()));
  }
  
  /**
   * The x offsets shift the shape left by its whole or half width, and the y offsets shift it down
   * by its whole or half height, since Java2D's y axis points down; the shape's own origin is
   * treated as its bottom-left corner.
   */
  public enum AnchorLocation
  {
    BOTTOM_LEFT_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        // The origin is already the bottom-left anchor, so the transform is returned unchanged.
        return sourceTransform;
      }
    },
    BOTTOM_RIGHT_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        // concatenate applies the translation in the shape's local space before the source
        // transform, and it changes the caller's object, which is then returned.
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth(), 0));
        return sourceTransform;
      }
    },
    TOP_LEFT_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(0, dimensions.getHeight()));
        return sourceTransform;
      }
    },
    TOP_RIGHT_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth(), dimensions.getHeight()));
        return sourceTransform;
      }
    },
    BOTH_AXES_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        // For a 40 by 12 shape this translates by (-20, 6), putting the anchor at the middle of
        // the box.
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth() / 2,dimensions.getHeight() / 2));
        return sourceTransform;
      }
    },
    LEFT_AND_VERTICALLY_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(0, dimensions.getHeight() / 2));
        return sourceTransform;
      }
    },
    RIGHT_AND_VERTICALLY_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth(), dimensions.getHeight() / 2));
        return sourceTransform;
      }
    },
    TOP_AND_HORIZONTALLY_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth() / 2, dimensions.getHeight()));
        return sourceTransform;
      }
    },
    BOTTOM_AND_HORIZONTALLY_CENTERED
    {
      @Override
      public AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions)
      {
        sourceTransform.concatenate(AffineTransform.getTranslateInstance(-dimensions.getWidth() / 2, 0));
        return sourceTransform;
      }
    };
    
    /**
     * Returns the same object it was given, modified in place, so callers that keep the original
     * transform see the added offset.
     */
    public abstract AffineTransform applyTransform(AffineTransform sourceTransform, Dimension2D dimensions);
  }
}
