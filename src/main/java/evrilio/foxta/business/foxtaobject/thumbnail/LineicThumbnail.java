/*
 * Draws a fixed diagonal line segment as a thumbnail, using the stroke color and optional stroke
 * set at construction; the paint info argument is never read.
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class LineicThumbnail extends FoxtaObject.Thumbnail {

    private final Color strokeColor;
    private final Stroke stroke;

    public LineicThumbnail(Color strokeColor, Stroke stroke) {
        this.strokeColor = strokeColor;
        this.stroke = stroke;
    }

    @Override
    protected void drawThumbnail(Graphics2D g, PaintInfo ignored) {
        // Create a path with 2 points
        Path2D.Double path = new Path2D.Double();
        // Java2D y grows downward, so the segment runs from lower left (10,35) up to upper right
        // (40,15).
        path.moveTo(10, 35);
        path.lineTo(40, 15);
        // Draw path using graphics object
        if (null != stroke) {
            g.setStroke(stroke);
        }
        g.setColor(strokeColor);
        g.draw(path);
    }

}
