/*
 * Paints disabling zones as hatched shapes in either the 2D top view or the 2D front view, placing
 * them with the plate of the current Tasplaq variant. The zone list is copied and the selected
 * zone is moved to the end, so it is drawn last and its red outline lands on top. In top view the
 * graphics are moved into the plate frame, and each zone becomes a rectangle, a ring or a vertical
 * band depending on the plate mode; the transform is then undone. In front view each zone becomes
 * a polygon whose top edge follows the thickness of the plaque zones it overlaps. Thumbnails are
 * random-size hatched rectangles, produced only in the Tasplaq module.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Random;

import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class DisablingZone extends AbstractPaintZone {
    /**
     * Used only by the front view, to find the thickness under each disabling zone.
     */
    private final List2<ZoneValue> plaqueZones;

    public DisablingZone(List2<ZoneValue> zones, List2<ZoneValue> plaqueZones) {
        super(Resource.getLabel("zones_desactivation"), zones);
        this.plaqueZones = plaqueZones;
    }

    public void paint(Graphics2D graphics, O3DReference o3DRef, PaintInfo paintInfo) {
        // Hidden zones draw nothing at all, including no selection outline.
        if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
            return;
        }
        // A copy, so the reordering below never alters the stored zone list.
        List2 _zones = this._zones.cloneList();

        // Moves the selected zone to the end. With 3 zones and index 0 selected, the drawing order
        // becomes [1, 2, 0], which is why the selection checks below test i == size - 1.
        if (getSelectedIndex() > -1) {
            _zones.add(_zones.remove(getSelectedIndex()));
        }

        AdaptiveStroke stroke = new AdaptiveStroke(paintInfo);
        AdaptiveStroke strokeSelection = new AdaptiveStroke(3, paintInfo);
        Hatching hatching = new Hatching(paintInfo.getPaintPanelDimensions());
        Color selectedColor = Color.RED;

        // Stays null outside the Tasplaq module; in top view null means apply both translations
        // and the rotation, and draw plain rectangles.
        Plate.PlateMode plateMode = null;
        if (paintInfo.getCurrentModule() == Tasplaq.getModule()) {
            plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
        }

        // Zone units are multiplied by 15 to get drawing units; for example, minX 2 becomes x 30.
        double scale = 15;
        graphics.setStroke(stroke);
        graphics.setPaint(hatching);
        // Y is negated because Java2D y grows downward, so positive plate Y moves the drawing up;
        // each axis shift is skipped when the plate mode says it is not needed.
        if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView()) {
            graphics.translate(
                    (plateMode == null || plateMode.needXTranslation()) ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * scale : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * scale : 0);
            // The orientation is in degrees and is turned into radians with the opposite sign; 90
            // gives -π/2. This step is skipped for orientation 0.
            if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                graphics.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            for (int i = 0; i < _zones.size(); i++) {
                Point2D pointSource = new Point2D.Double(((ZoneValue) _zones.get(i)).getMinX(), ((ZoneValue) _zones.get(i)).getMinY());
                if (plateMode == null || plateMode.isUsableInTasplaq()) {
                    try {
                        double zoneWidth,
                                zoneHeight;
                        // An IllegalArgumentException from the bound getters turns the width or
                        // height into 0, which gives a degenerate shape that fills nothing.
                        try {
                            zoneWidth = (((ZoneValue) _zones.get(i)).getMaxX() - ((ZoneValue) _zones.get(i)).getMinX()) * scale;
                        } catch (IllegalArgumentException iae) {
                            zoneWidth = 0;
                        }
                        try {
                            zoneHeight = (((ZoneValue) _zones.get(i)).getMaxY() - ((ZoneValue) _zones.get(i)).getMinY()) * scale;
                        } catch (IllegalArgumentException iae) {
                            zoneHeight = 0;
                        }
                        // The top edge is at -height - minY*scale, so the rectangle sits above
                        // -minY*scale. With minY 1 and maxY 3, the height is 30 and the rectangle
                        // spans y -45 to -15.
                        graphics.fill(new Rectangle2D.Double(pointSource.getX() * scale, -zoneHeight - pointSource.getY() * scale, zoneWidth, zoneHeight));
                        // Only the selected zone, now last, gets the thick red outline, and not
                        // when selection display is suppressed. Paint and stroke go back to
                        // hatching so that any later shapes are still filled hatched.
                        if (getSelectedIndex() > -1 && i == _zones.size() - 1 && !paintInfo.isNoSelection()) {
                            graphics.setPaint(selectedColor);
                            graphics.setStroke(strokeSelection);
                            graphics.draw(new Rectangle2D.Double(pointSource.getX() * scale, -zoneHeight - pointSource.getY() * scale, zoneWidth, zoneHeight));
                            graphics.setPaint(hatching);
                            graphics.setStroke(stroke);
                        }
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                    }
                }
                // Draws a ring centred on the plate origin, with inner radius minX*scale and outer
                // radius that plus the width. With minX 2 and maxX 3, the radii are 30 and 45. The
                // Y bounds are not used here.
                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                    double zoneWidth;
                    try {
                        zoneWidth = (((ZoneValue) _zones.get(i)).getMaxX() - ((ZoneValue) _zones.get(i)).getMinX()) * scale;
                    } catch (IllegalArgumentException iae) {
                        zoneWidth = 0;
                    }

                    Area zoneArea = new Area(new Ellipse2D.Double(-pointSource.getX() * scale - zoneWidth, -pointSource.getX() * scale - zoneWidth, pointSource.getX() * scale * 2 + 2 * zoneWidth, pointSource.getX() * scale * 2 + 2 * zoneWidth));
                    zoneArea.subtract(new Area(new Ellipse2D.Double(-pointSource.getX() * scale, -pointSource.getX() * scale, pointSource.getX() * scale * 2, pointSource.getX() * scale * 2)));
                    graphics.fill(zoneArea);
                    if (getSelectedIndex() > -1 && i == _zones.size() - 1 && !paintInfo.isNoSelection()) {
                        graphics.setPaint(selectedColor);
                        graphics.setStroke(strokeSelection);
                        graphics.draw(new Ellipse2D.Double(-pointSource.getX() * scale, -pointSource.getX() * scale, pointSource.getX() * scale * 2, pointSource.getX() * scale * 2));
                        graphics.draw(new Ellipse2D.Double(-pointSource.getX() * scale - zoneWidth, -pointSource.getX() * scale - zoneWidth, (pointSource.getX() * scale + zoneWidth) * 2, (pointSource.getX() * scale + zoneWidth) * 2));
                        graphics.setPaint(hatching);
                        graphics.setStroke(stroke);
                    }
                }
                // Draws a vertical band from minX*scale with the zone's width, covering y -300 to
                // 200. A plate mode can allow several of these shape kinds, and each allowed one
                // is drawn.
                if (plateMode != null && plateMode.isUsableInTasplan()) {
                    double zoneWidth;
                    try {
                        zoneWidth = (((ZoneValue) _zones.get(i)).getMaxX() - ((ZoneValue) _zones.get(i)).getMinX()) * scale;
                    } catch (IllegalArgumentException iae) {
                        zoneWidth = 0;
                    }
                    graphics.fill(new Rectangle2D.Double(pointSource.getX() * scale, -300, zoneWidth, 500));
                    if (getSelectedIndex() > -1 && i == _zones.size() - 1 && !paintInfo.isNoSelection()) {
                        graphics.setPaint(selectedColor);
                        graphics.setStroke(strokeSelection);
                        graphics.draw(new Rectangle2D.Double(pointSource.getX() * scale, -300, zoneWidth, 500));
                        graphics.setPaint(hatching);
                        graphics.setStroke(stroke);
                    }
                }
            }
            // Undoes the forward transform in reverse order, rotation first and then translation,
            // under the same conditions, so later painters get the graphics state unchanged.
            if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
                graphics.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);
            graphics.translate(
                    (plateMode == null || plateMode.needXTranslation()) ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * scale : 0,
                    (plateMode == null || plateMode.needYTranslation()) ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * scale : 0);//appliquer la translation inverse

        } else if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView()) {
            // Front view needs a plate mode, so outside Tasplaq nothing is drawn.
            if (plateMode == null)
                return;

            // Vertical coordinates are divided by this ratio, so heights are stretched or squashed
            // relative to x.
            double xyRatio = paintInfo.getXYRatio();

            // The compiled plaque zones are computed once and reused for every disabling zone.
            ZoneValue[] compiledZoneValuesFor2D = AbstractPaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

            for (int i = 0; i < _zones.size(); i++) {
                ZoneValue zoneValue = (ZoneValue) _zones.get(i);
                double zoneValueMinX = zoneValue.getMinX();
                double zoneValueMaxX = zoneValue.getMaxX();

                List2<Point2D> points = new SmartList<Point2D>();
                // The bottom edge is added first at plate Z, from max x to min x. The top points
                // added later run from min to max, so the point list goes round the outline as one
                // closed loop.
                if (plateMode != null && plateMode.isUsableInTasdisq()) {
                    points.add(new Point2D.Double(zoneValueMaxX * scale, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * scale / xyRatio));
                    points.add(new Point2D.Double(zoneValueMinX * scale, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * scale / xyRatio));
                }
                // The plan variant shifts every x by the plate's X coordinate.
                if (plateMode != null && plateMode.isUsableInTasplan()) {
                    points.add(new Point2D.Double((zoneValueMaxX + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * scale, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * scale / xyRatio));
                    points.add(new Point2D.Double((zoneValueMinX + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * scale, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * scale / xyRatio));
                }

                List2<ZoneValue> subZonesList = new SmartList<ZoneValue>();//intersections de la zone avec les zones de plaque
                // Keeps only the plaque zones that actually overlap this zone; a null intersection
                // means there is no overlap.
                for (ZoneValue currentPlaqueZoneValue : compiledZoneValuesFor2D) {
                    ZoneValue jointureZoneValue = DefaultZoneValue.getIntersection(currentPlaqueZoneValue, zoneValue);
                    if (jointureZoneValue != null) {
                        subZonesList.add(jointureZoneValue);
                    }
                }

                // With no overlap, a single piece of thickness 0 spans the whole zone, so the top
                // edge lies on the bottom edge and the polygon is flat.
                if (subZonesList.isEmpty()) {
                    ZoneValue nullZoneValue = new DefaultZoneValue(zoneValueMinX, zoneValueMaxX, 0, 1);
                    nullZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                    subZonesList.add(nullZoneValue);
                } else {
                    // Walks backwards so that inserting at i2 + 1 does not shift the indices still
                    // to be visited. A gap between consecutive pieces, for example [0,2] and
                    // [3,5], gets a zero-thickness filler [2,3].
                    for (int i2 = subZonesList.size() - 2; i2 >= 0; i2--) {
                        if (subZonesList.get(i2 + 1).getMinX() > subZonesList.get(i2).getMaxX()) {
                            ZoneValue nullZoneValue = new DefaultZoneValue(subZonesList.get(i2).getMaxX(), subZonesList.get(i2 + 1).getMinX(), 0, 1);
                            nullZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                            subZonesList.add(i2 + 1, nullZoneValue);
                        }
                    }
                    // Pads the front and the back with zero-thickness pieces, so the top edge
                    // covers the zone's full min-to-max x range.
                    if (subZonesList.getFirst().getMinX() > zoneValueMinX) {
                        ZoneValue nullZoneValue = new DefaultZoneValue(zoneValueMinX, subZonesList.getFirst().getMinX(), 0, 1);
                        nullZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                        subZonesList.add(0, nullZoneValue);
                    }
                    if (subZonesList.getLast().getMaxX() < zoneValueMaxX) {
                        ZoneValue nullZoneValue = new DefaultZoneValue(subZonesList.getLast().getMaxX(), zoneValueMaxX, 0, 1);
                        nullZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                        subZonesList.add(nullZoneValue);
                    }
                }

                for (Iterator iterator = subZonesList.iterator(); iterator.hasNext();) {
                    ZoneValue subZoneValue = (ZoneValue) iterator.next();
                    // 1d is passed as the fallback for pieces without a thickness value; filler
                    // pieces always carry 0.
                    double subZoneValueThickness = subZoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d);

                    if (plateMode != null && plateMode.isUsableInTasdisq()) {
                        // Each piece adds its top edge at Z plus its thickness. With Z 2,
                        // thickness 0.5, scale 15 and ratio 1, y is -37.5.
                        points.add(new Point2D.Double(subZoneValue.getMinX() * scale, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + subZoneValueThickness) * scale / xyRatio));
                        points.add(new Point2D.Double(subZoneValue.getMaxX() * scale, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + subZoneValueThickness) * scale / xyRatio));
                    }
                    if (plateMode != null && plateMode.isUsableInTasplan()) {
                        points.add(new Point2D.Double((subZoneValue.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * scale, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + subZoneValueThickness) * scale / xyRatio));
                        points.add(new Point2D.Double((subZoneValue.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * scale, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + subZoneValueThickness) * scale / xyRatio));
                    }
                }

                DoublePolygon outlineZone = new DoublePolygon(points.toArray(new Point2D[points.size()]));
                graphics.fill(outlineZone);
                // The selected zone's outline uses a stroke of width 2 here, thinner than the top
                // view's 3.
                if (getSelectedIndex() > -1 && i == _zones.size() - 1 && !paintInfo.isNoSelection()) {
                    graphics.setPaint(selectedColor);
                    graphics.setStroke(new AdaptiveStroke(2, paintInfo));
                    graphics.draw(outlineZone);
                }
            }
        }
    }

    /**
     * Outside the Tasplaq module there is no thumbnail, and null is returned.
     */
    public Image getThumbnail(PaintInfo paintInfo) {
        if (paintInfo.getCurrentModule() != Tasplaq.getModule())
            return null;

        return new Thumbnail() {
            protected void drawThumbnail(Graphics2D graphics, PaintInfo paintInfo) {
                // Unseeded, so each render gives a different rectangle. Each half-size lies
                // between 4 and 14, and the rectangle is centred on (16, 16).
                Random random = new Random();
                final double xRadius = 4 + random.nextDouble() * 10;
                final double yRadius = 4 + random.nextDouble() * 10;
                Rectangle2D.Double rectangle = new Rectangle2D.Double(16 - xRadius, 16 - yRadius, 2 * xRadius, 2 * yRadius);
                graphics.setPaint(new Hatching(new Dimension(getWidth(), getHeight())));
                graphics.fill(rectangle);
            }
        }.render(paintInfo);
    }
}
