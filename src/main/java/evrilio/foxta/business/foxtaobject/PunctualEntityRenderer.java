package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.foxtaobject.thumbnail.PunctualThumbnail;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * A punctual {@link Entity} renderer.
 */
public class PunctualEntityRenderer extends AbstractFoxtaObject {

    /**
     * The punctual {@link Entity} to render.
     */
    private final Iterable<Entity> entities;
    /**
     * The point stroke color.
     */
    private final Color strokeColor;
    /**
     * The point fill color.
     */
    private final Color fillColor;
    /**
     * The depicted point size.
     */
    private final double size;
    /**
     * Whether the stroke rendering must be dashed.
     */
    private final boolean dashed;

    /**
     * Creates a punctual {@link Entity} renderer.
     *
     * @param name        the name to display.
     * @param entities    the punctual {@link Entity} to render.
     * @param strokeColor the stroke color.
     * @param fillColor   the fill color.
     * @param dashed      <tt>true</tt> if the stroke rendering must be dashed,
     *                    <tt>false</tt> otherwise.
     * @param size        the point size.
     */
    public PunctualEntityRenderer(final String name, final Iterable<Entity> entities,
                                  final Color strokeColor, final Color fillColor,
                                  final boolean dashed, final double size) {
        super(name);
        this.entities = entities;
        this.strokeColor = strokeColor;
        this.dashed = dashed;
        this.fillColor = fillColor;
        this.size = size;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(final Graphics2D g2D, final O3DReference hints, final PaintInfo pInfo) {
        // Model coordinates are multiplied by this factor to reach drawing units, the same factor
        // the other renderers here use.
        final double SCALE = 15.0f;
        entities.forEach(entity ->
        {
            for (final Geometry definition : entity.getGeometries()) {
                final double ZOOM_FACTOR = pInfo.getZoomFactor();
                // Every geometry of every entity is cast to Punctual, so a non-punctual geometry
                // throws ClassCastException here.
                final Punctual point = (Punctual) definition;
                // The width and height are divided by the zoom factor so the marker keeps a
                // constant size on screen; with a zoom factor of 2 and size 3, the ellipse is 3
                // units wide. The corner is offset by size/zoom, so it is centred on the point.
                final Ellipse2D.Double ellipse = new Ellipse2D.Double(
                        (point.getX()) * SCALE
                                - size / ZOOM_FACTOR, (-point.getY())
                        * SCALE - size / ZOOM_FACTOR, 2.0f * size
                        / ZOOM_FACTOR, 2.0f * size
                        / ZOOM_FACTOR);

                // fill.
                g2D.setColor(fillColor);
                // The fill is painted before the outline so the outline stays visible on top of
                // it.
                g2D.fill(ellipse);

                // stroke.
                if (dashed) {
                    // The dashed stroke is set on the shared Graphics2D and is not restored
                    // afterwards, so it stays in effect for whatever is drawn next with that
                    // context.
                    g2D.setStroke(new AdaptiveStroke(1, BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_ROUND, 1.0f, new float[]{
                            0.5f, 0.5f}, 0.0f, pInfo));
                }
                g2D.setColor(strokeColor);
                g2D.draw(ellipse);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LabelModel getNameProvider(final PaintInfo pInfo) {
        return new SimpleNameProvider();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Image getThumbnail(final PaintInfo pInfo) {
        // Thumbnails are only produced for the Tasplaq module; in every other module this returns
        // null.
        if (pInfo.getCurrentModule() != Tasplaq.getModule()) {
            return null;
        }
        // The dash pattern matches the one used in paint, so the thumbnail looks like the drawn
        // points.
        if (dashed) {
            return new PunctualThumbnail(strokeColor, fillColor,
                    new AdaptiveStroke(1, BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.5f,
                            0.5f}, 0.0f, pInfo)).render(pInfo);
        } else {
            return new PunctualThumbnail(strokeColor, fillColor, null)
                    .render(pInfo);
        }
    }
}
