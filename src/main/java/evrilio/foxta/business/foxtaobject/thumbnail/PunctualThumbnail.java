/*
 * Draws a small circle, filled and then outlined, as a thumbnail, with colors and optional stroke
 * set at construction; the paint info argument is never read.
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class PunctualThumbnail extends FoxtaObject.Thumbnail {

    private final Color strokeColor;
    private final Color fillColor;
    private final Stroke stroke;

    public PunctualThumbnail(Color strokeColor, Color fillColor, Stroke stroke) {
        this.strokeColor = strokeColor;
        this.stroke = stroke;
        this.fillColor = fillColor;
    }

    @Override
    protected void drawThumbnail(Graphics2D g, PaintInfo ignored) {
        // The 6 by 6 box at (10,10) gives a circle centred on (13,13) with radius 3.
        Ellipse2D.Double circle = new Ellipse2D.Double(10, 10, 6, 6);
        g.setColor(fillColor);
        g.fill(circle);
        g.setColor(strokeColor);
        // A null stroke keeps whatever stroke the graphics object already carries.
        if (null != stroke) {
            g.setStroke(stroke);
        }
        g.draw(circle);
    }

}
