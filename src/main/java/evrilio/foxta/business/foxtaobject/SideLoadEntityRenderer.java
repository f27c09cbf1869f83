/*
 * Draws external side loads as outlines. A first pass over the entities finds the largest load
 * density and counts the loads. A second pass draws one shape per geometry: it spans the
 * horizontal extent of the discretized nodes, and its height grows with the load's density
 * relative to that maximum. Small arrow heads mark both ends unless there are more than 500 loads.
 * The thumbnail is a surface swatch, dashed when requested.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.Path2D;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import evrilio.common.model.LabelModel;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * The same entities are iterated twice on each paint, so the Iterable must be iterable more than
 * once.
 */
public class SideLoadEntityRenderer extends AbstractFoxtaObject {

    private final Iterable<Entity> entities;

    private final Color strokeColor;

    /**
     * Only the thumbnail uses this; paint draws outlines with strokeColor and never fills.
     */
    private final Paint fillPaint;

    /**
     * This affects only the thumbnail stroke; paint always sets a plain AdaptiveStroke.
     */
    private final boolean dashed;

    public SideLoadEntityRenderer(final String name,
                                  final Iterable<Entity> entities, final Color strokeColor,
                                  final Paint fillPaint, final boolean dashed) {
        super(name);
        this.entities = entities;
        this.strokeColor = strokeColor;
        this.fillPaint = fillPaint;
        this.dashed = dashed;
    }

    @Override
    public void paint(final Graphics2D g2D, final O3DReference hints, final PaintInfo pInfo) {
        final double SCALE = 15.0f;
        // Atomic holders let the lambda update these totals, because captured locals must be
        // effectively final.
        final AtomicReference<Double> maxDensity = new AtomicReference<>(0.0);
        final AtomicInteger nb = new AtomicInteger();
        entities.forEach(entity ->
        {
            if (entity.getRole() instanceof ExternalLoad) {
                final ExternalLoad load = (ExternalLoad) entity.getRole();
                maxDensity.set(Math.max(load.densityProperty().get(), maxDensity.get()));
                nb.getAndIncrement();
            }
        });
        // arrow heads are skipped when there are too many loads
        final boolean moreThan500 = nb.get() > 500;
        entities.forEach(entity ->
        {
            // Unlike the first pass, this cast has no type check, so every entity is expected to
            // carry an ExternalLoad role.
            final ExternalLoad load = (ExternalLoad) entity.getRole();
            for (final Geometry definition : entity.getGeometries()) {
                final Discretizable geometry = (Discretizable) definition;
                // Each geometry is discretized with the variant's settings for that geometry,
                // which requires the current variant to be an EntityContainer.
                final Discretized discretized = geometry.discretize(((EntityContainer) pInfo.getCurrentVariant()).getDiscretizationInfoFor(geometry));
                g2D.setStroke(new AdaptiveStroke(pInfo));
                final Path2D pathSet = new Path2D.Double();
                // The bounds start at opposite extremes so the first node sets both of them.
                double minLocalValue = Double.MAX_VALUE;
                double maxLocalValue = -Double.MAX_VALUE;

                // In the Y-front view the horizontal extent comes from the nodes' X coordinates;
                // in any other view it comes from their Y coordinates.
                if (pInfo.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
                    for (int i = 0; i < discretized.getNodeCount(); i++) {
                        final double globalCoord = discretized.getX(i);
                        if (globalCoord < minLocalValue) {
                            minLocalValue = globalCoord;
                        }
                        if (globalCoord > maxLocalValue) {
                            maxLocalValue = globalCoord;
                        }
                    }
                } else {
                    for (int i = 0; i < discretized.getNodeCount(); i++) {
                        final double globalCoord = discretized.getY(i);
                        if (globalCoord < minLocalValue) {
                            minLocalValue = globalCoord;
                        }
                        if (globalCoord > maxLocalValue) {
                            maxLocalValue = globalCoord;
                        }
                    }
                }
                // The scaled z is divided by this ratio, so the vertical placement follows the
                // view's XY ratio.
                final double ratio = pInfo.getXYRatio();
                // The shape height is 4 + 50 * density / maxDensity. For example, density 2 with a
                // maximum of 4 gives 4 + 25 = 29, and the densest load reaches 54.
                final double path = 4.0f + 50.0f * load.densityProperty().get() / maxDensity.get();
                // The base point sits at the left end, at -z * 15 / ratio. For example, z = 2 with
                // ratio 1 gives -30.
                pathSet.moveTo((minLocalValue) * SCALE, -load.zProperty().get()
                        * SCALE / ratio);
                // Two 3-unit strokes, up-right and up-left, form a head at the left base. The pen
                // then returns to the base before the side is drawn.
                if (!moreThan500) {
                    pathSet.lineTo((minLocalValue) * SCALE + 3.0f, -load
                            .zProperty().get() * SCALE / ratio - 3.0f);
                    pathSet.moveTo((minLocalValue) * SCALE, -load.zProperty()
                            .get() * SCALE / ratio);
                    pathSet.lineTo((minLocalValue) * SCALE - 3.0f, -load
                            .zProperty().get() * SCALE / ratio - 3.0f);
                    pathSet.moveTo((minLocalValue) * SCALE, -load.zProperty()
                            .get() * SCALE / ratio);
                }
                // The outline goes up the left side by the computed height, across to the right
                // end, then down to the right base.
                pathSet.lineTo((minLocalValue) * SCALE, -load.zProperty()
                        .get() * SCALE / ratio - path);
                pathSet.lineTo((maxLocalValue) * SCALE, -load.zProperty()
                        .get() * SCALE / ratio - path);
                pathSet.lineTo((maxLocalValue) * SCALE, -load.zProperty()
                        .get() * SCALE / ratio);
                // This mirrors the left head at the right base.
                if (!moreThan500) {
                    pathSet.lineTo((maxLocalValue) * SCALE + 3.0f, -load
                            .zProperty().get() * SCALE / ratio - 3.0f);
                    pathSet.moveTo((maxLocalValue) * SCALE, -load.zProperty()
                            .get() * SCALE / ratio);
                    pathSet.lineTo((maxLocalValue) * SCALE - 3.0f, -load
                            .zProperty().get() * SCALE / ratio - 3.0f);
                }
                // closePath returns to the latest moveTo. Without arrow heads that is the left
                // base, so the bottom edge is drawn. With heads it only completes the right head.
                pathSet.closePath();
                g2D.setColor(strokeColor);
                g2D.draw(pathSet);
            }
        });
    }

    @Override
    public LabelModel getNameProvider(final PaintInfo pInfo) {
        return new SimpleNameProvider();
    }

    @Override
    public Image getThumbnail(final PaintInfo pInfo) {
        // The dashed swatch alternates 0.5-unit dashes and gaps, built from the same PaintInfo.
        if (dashed) {
            return new SurfaceThumbnail(strokeColor, fillPaint,
                    new AdaptiveStroke(1, BasicStroke.CAP_BUTT,
                            BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.5f,
                            0.5f}, 0.0f, pInfo)).render(pInfo);
        } else {
            return new SurfaceThumbnail(strokeColor, fillPaint, null)
                    .render(pInfo);
        }
    }

}
