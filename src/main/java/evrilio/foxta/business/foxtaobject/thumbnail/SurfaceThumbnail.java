/*
 * Draws a filled, outlined rectangle centred on (16,16) as a thumbnail, with fill paint, outline
 * color and optional stroke set at construction; the paint info argument is never read.
 */
package evrilio.foxta.business.foxtaobject.thumbnail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class SurfaceThumbnail extends FoxtaObject.Thumbnail {

    private final Color strokeColor;
    private final Paint fillPaint;
    private final Stroke stroke;

    public SurfaceThumbnail(Color strokeColor, Paint fillPaint, Stroke stroke) {
        this.strokeColor = strokeColor;
        this.fillPaint = fillPaint;
        this.stroke = stroke;
    }

    @Override
    protected void drawThumbnail(Graphics2D g, PaintInfo ignored) {
        // A fixed seed gives the same rectangle on every repaint, although each one builds a new
        // thumbnail.
        Random random = new Random(0);
        // Each half-size falls in [4,14), so each side is 8 to under 28 pixels and the box stays
        // centred on (16,16).
        double halfWidth = random.nextDouble() * 10 + 4;
        double halfHeight = random.nextDouble() * 10 + 4;
        Rectangle2D.Double rect = new Rectangle2D.Double(16 - halfWidth, 16 - halfHeight, 2 * halfWidth, 2 * halfHeight);
        // The fill may be any Paint, not just a Color; the later setColor replaces it for the
        // outline.
        g.setPaint(fillPaint);
        g.fill(rect);
        if (null != stroke) {
            g.setStroke(stroke);
        }
        g.setColor(strokeColor);
        g.draw(rect);
    }

}
