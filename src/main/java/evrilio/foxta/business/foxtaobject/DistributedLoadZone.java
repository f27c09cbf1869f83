/*
 * Draws distributed load zones onto a Java2D canvas in a 2D top view or a 2D front view, and
 * supplies a matching orange thumbnail. The plate mode taken from the current Tasplaq variant
 * decides the shapes: rectangles, rings around the origin, or vertical strips in the top view, and
 * X offsets and charge fields in the front view. The front view builds, for each load zone, a
 * polygon of the plate thickness under it from its overlaps with the plate zones. It then draws a
 * chain of arrows scaled against the largest charge over all zones. In both views the selected
 * zone is moved to the end of a working list, so it is drawn last and found by its last index.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import evrilio.common.DoublePolygon;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.thumbnail.SurfaceThumbnail;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * Holds two zone lists: the load zones passed to the superclass, which both views iterate, and the
 * plate zones, which only the front view reads to find the plate thickness under each load.
 */
public class DistributedLoadZone
  extends AbstractPaintZone
{
  // ==============================================================================================
  // ATTRIBUTS
  // ==============================================================================================
  private final List2<ZoneValue> plaqueZones;

  // ==============================================================================================
  // CONSTRUCTEUR
  // ==============================================================================================
  public DistributedLoadZone(List2<ZoneValue> zones, List2<ZoneValue> plaqueZones)
  {
    super(Resource.getLabel("zones_chargement_reparti"), zones);
    // Stored as given and read on every front-view paint, so changes made to this list by its
    // owner show up on the next repaint.
    this.plaqueZones = plaqueZones;
  }

  // ==============================================================================================
  // METHODES
  // ==============================================================================================
  @Override
  public void paint(Graphics2D graphics, O3DReference reference, PaintInfo paintInfo)
  {
    // Nothing is drawn and the graphics state is left untouched when the visibility provider hides
    // this object.
    if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
    {
      return;
    }

    // Only used for the fixed gap under negative-load arrows, which shrinks as the zoom factor
    // grows.
    double zf = paintInfo.getZoomFactor();
    // The reordering below is applied to the list returned by cloneList, not to _zones itself.
    List2<ZoneValue> zones = _zones.cloneList();

    // Mise en dernier de la case cliquée (tracée au-dessus des autres)
    if (getSelectedIndex() > -1)
    {
      // After this move the selected zone always sits at index size - 1, and every selection test
      // below checks for that last index rather than the stored selected index.
      ZoneValue cursor = zones.remove(getSelectedIndex());
      zones.add(cursor);
    }

    AdaptiveStroke stroke = new AdaptiveStroke(paintInfo);
    AdaptiveStroke selectedStroke = new AdaptiveStroke(3, paintInfo);
    // The alpha-zero copies of each colour serve as the far ends of the gradients that fade the
    // top-view strips and their edges.
    Color fill = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), ALPHA_INTENSITY);
    Color fillAlphaZero = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), 0);
    Color edge = fill.darker().darker();
    Color edgeAlphaZero = new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), 0);
    Color selected = Color.RED;
    Color selectedAlphaZero = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
    // Scale from model units to drawing units in both views; for example, a zone from x = 2 to x =
    // 3 is drawn 15 units wide, starting at 30.
    double multiplier = 15d;

    // Stays null outside the Tasplaq module; in that case only the rectangle branch draws in the
    // top view, and the front view draws nothing because its body is gated on the same module.
    Plate.PlateMode plateMode = null;
    if (paintInfo.getCurrentModule() == Tasplaq.getModule())
    {
      plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
    }

    graphics.setStroke(stroke);
    graphics.setPaint(fill);

    // The transform is shifted by the plate position and rotated by its orientation before any
    // zone is drawn, so zone coordinates can be used relative to the plate; the same changes are
    // undone in reverse order after the loop.
    if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isTopView())
    {
      // Plaque:
      graphics.translate(
        plateMode == null || plateMode.needXTranslation()
        ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * multiplier
        : 0d,
        plateMode == null || plateMode.needYTranslation()
        ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * multiplier
        : 0d);

      // Orientation is in degrees and is applied negated and converted to radians; an orientation
      // of 90 rotates by -PI/2.
      if ((plateMode == null || plateMode.needRotation())
        && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0d)
      {
        graphics.rotate(-paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180d);
      }

      for (int i = 0; i < zones.size(); i++)
      {
        // The minimum corner serves as the rectangle origin in the plate branch and as the inner
        // radius in the ring branch.
        Point2D corner = new Point2D.Double(zones.get(i).getMinX(), zones.get(i).getMinY());

        if (plateMode == null || plateMode.isUsableInTasplaq())
        {
          try
          {
            // An IllegalArgumentException from the extent getters leaves the size at 0, which
            // draws a degenerate shape instead of aborting the paint.
            double dx = 0;
            try
            {
              dx = (zones.get(i).getMaxX() - zones.get(i).getMinX()) * multiplier;
            }
            catch (IllegalArgumentException ex)
            {}

            double dz = 0;
            try
            {
              dz = (zones.get(i).getMaxY() - zones.get(i).getMinY()) * multiplier;
            }
            catch (IllegalArgumentException ex)
            {}

            // Model Y grows upward and drawing Y grows downward, hence the negation; for minY = 1
            // and maxY = 3, dz = 30 and the rectangle spans y = -45 to -15, with its lower edge at
            // -minY * 15.
            graphics.fill(new Rectangle2D.Double(
              corner.getX() * multiplier,
              -dz - corner.getY() * multiplier,
              dx,
              dz));

            // Only the selected zone, now last, gets the thick red outline, and it is skipped when
            // the paint info asks for no selection; every other zone gets the darker orange edge.
            if (getSelectedIndex() > -1 && i == zones.size() - 1 && !paintInfo.isNoSelection())
            {
              graphics.setPaint(selected);
              graphics.setStroke(selectedStroke);
              graphics.draw((new Rectangle2D.Double(
                corner.getX() * multiplier,
                -dz - corner.getY() * multiplier,
                dx,
                dz)));
              // Paint and stroke are put back to the defaults so the next shape, and the next
              // zone, start from the fill colour and the thin stroke.
              graphics.setPaint(fill);
              graphics.setStroke(stroke);
            }
            else
            {
              graphics.setPaint(edge);
              graphics.draw((new Rectangle2D.Double(
                corner.getX() * multiplier,
                -dz - corner.getY() * multiplier,
                dx,
                dz)));
              graphics.setPaint(fill);
            }
          }
          catch (ArrayIndexOutOfBoundsException ex)
          {}
        }

        // The ring is centred on the transformed origin, with minX as inner radius and the X
        // extent as its width.
        if (plateMode != null && plateMode.isUsableInTasdisq())
        {
          // Partie circulaire de charge:
          double dx = 0;
          try
          {
            dx = (zones.get(i).getMaxX() - zones.get(i).getMinX()) * multiplier;
          }
          catch (IllegalArgumentException ex)
          {}

          // The outer disc minus the inner disc gives the ring; for minX = 2 and maxX = 3 the
          // inner radius is 30 and the outer radius is 45, so the outer box is (-45, -45, 90, 90).
          Area hollowCircle = new Area(new Ellipse2D.Double(
            -corner.getX() * multiplier - dx,
            -corner.getX() * multiplier - dx,
            corner.getX() * multiplier * 2 + 2 * dx,
            corner.getX() * multiplier * 2 + 2 * dx));
          hollowCircle.subtract(new Area(new Ellipse2D.Double(
            -corner.getX() * multiplier,
            -corner.getX() * multiplier,
            corner.getX() * multiplier * 2,
            corner.getX() * multiplier * 2)));

          graphics.fill(hollowCircle);

          if (getSelectedIndex() > -1 && i == zones.size() - 1 && !paintInfo.isNoSelection())
          {
            graphics.setPaint(selected);
            graphics.setStroke(selectedStroke);
            graphics.draw(new Ellipse2D.Double(
              -corner.getX() * multiplier,
              -corner.getX() * multiplier,
              2 * corner.getX() * multiplier,
              2 * corner.getX() * multiplier));
            graphics.draw(new Ellipse2D.Double(
              -corner.getX() * multiplier - dx,
              -corner.getX() * multiplier - dx,
              2 * (corner.getX() * multiplier + dx),
              2 * (corner.getX() * multiplier + dx)));
            graphics.setPaint(fill);
            graphics.setStroke(stroke);
          }
          else
          {
            graphics.setPaint(edge);
            graphics.draw(new Ellipse2D.Double(
              -corner.getX() * multiplier,
              -corner.getX() * multiplier,
              2 * corner.getX() * multiplier,
              2 * corner.getX() * multiplier));
            graphics.draw(new Ellipse2D.Double(
              -corner.getX() * multiplier - dx,
              -corner.getX() * multiplier - dx,
              2 * (corner.getX() * multiplier + dx),
              2 * (corner.getX() * multiplier + dx)));
            graphics.setPaint(fill);
          }
        }

        if (plateMode != null && plateMode.isUsableInTasplan())
        {
          // Partie linéaire de charge en extrêmité:
          double dx = 0;
          try
          {
            dx = (zones.get(i).getMaxX() - zones.get(i).getMinX()) * multiplier;
          }
          catch (IllegalArgumentException ex)
          {}
          // The solid band runs from y = -200.01 to 100.01 in fixed drawing units, whatever the
          // zone Y values; the two gradient bands then fade it out from -200 to -300 and from 100
          // to 200.
          graphics.fill(new Rectangle2D.Double(corner.getX() * multiplier, -200.01d, dx, 300.02d));
          graphics.setPaint(new GradientPaint(0f, -200f, fill, 0f, -300f, fillAlphaZero));
          graphics.fill(new Rectangle2D.Double(corner.getX() * multiplier, -300, dx, 100));
          graphics.setPaint(new GradientPaint(0f, 100f, fill, 0f, 200f, fillAlphaZero));
          graphics.fill(new Rectangle2D.Double(corner.getX() * multiplier, 100, dx, 100));

          // The two vertical edges of the strip are drawn solid over the band, then faded with the
          // same gradients as the fill, in red for the selected zone.
          if (getSelectedIndex() > -1 && i == zones.size() - 1 && !paintInfo.isNoSelection())
          {
            graphics.setPaint(selected);
            graphics.setStroke(selectedStroke);
            graphics.draw(new Line2D.Double(corner.getX() * multiplier,
              -200.01d, corner.getX() * multiplier, 100.01d));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx,
              -200.01d, corner.getX() * multiplier + dx, 100.01d));
            graphics.setPaint(new GradientPaint(0f, -200f, selected, 0f, -300f, selectedAlphaZero));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier, -200, corner.getX() * multiplier, -300));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx, -200, corner.getX() * multiplier + dx, -300));
            graphics.setPaint(new GradientPaint(0f, 100f, selected, 0f, 200f, selectedAlphaZero));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier, 100, corner.getX() * multiplier, 200));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx, 100, corner.getX() * multiplier + dx, 200));
            graphics.setPaint(fill);
            graphics.setStroke(stroke);
          }
          else
          {
            graphics.setPaint(edge);
            graphics.draw(new Line2D.Double(corner.getX() * multiplier,
              -200.01d, corner.getX() * multiplier, 100.01d));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx,
              -200.01d, corner.getX() * multiplier + dx, 100.01d));
            graphics.setPaint(new GradientPaint(0f, -200f, edge, 0f, -300f, edgeAlphaZero));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier, -200, corner.getX() * multiplier, -300));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx, -200, corner.getX() * multiplier + dx, -300));
            graphics.setPaint(new GradientPaint(0f, 100f, edge, 0f, 200f, edgeAlphaZero));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier, 100, corner.getX() * multiplier, 200));
            graphics.draw(new Line2D.Double(corner.getX() * multiplier + dx, 100, corner.getX() * multiplier + dx, 200));
            graphics.setPaint(fill);
          }
        }
      }

      // Undoes the rotation, then the translation, mirroring their setup in reverse so later
      // painters get the transform as it was before this call.
      if ((plateMode == null || plateMode.needRotation())
        && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0d)
      {
        graphics.rotate(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180d);
      }

      graphics.translate(
        plateMode == null || plateMode.needXTranslation()
        ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * multiplier
        : 0d,
        plateMode == null || plateMode.needYTranslation()
        ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * multiplier
        : 0d);
    }
    else
    if (paintInfo.getViewType().is2D() && paintInfo.getViewType().isFrontView())
    {
      // Vertical drawing coordinates are divided by this ratio, while X uses only the multiplier.
      double xyRatio = paintInfo.getXYRatio();
      // Plate zones in the compiled 2D form; each load zone is intersected with them to find the
      // plate thickness under it.
      ZoneValue[] compiledPlaque = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

      try
      {
        // The front view draws only for the Tasplaq module, because it needs the automatic mesh
        // and the plate of the Tasplaq variant.
        if (paintInfo.getCurrentModule() == Tasplaq.getModule())
        {
          Automatic2DMesh mesh = (Automatic2DMesh) paintInfo.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh();
          // The mesh total X length is the unit for arrow spacing and size: one fifth of it is the
          // basic arrow dimension used below.
          double spacingSize = mesh.getTotalXLength();

          // Starts at the smallest positive double, so the charge divisions below never divide by
          // zero; only the charge fields that belong to the active plate mode count toward the
          // maximum.
          double highestChargeValue = Double.MIN_VALUE;
          for (ZoneValue zone : zones)
          {
            if (plateMode != null && plateMode.isUsableInTasdisq()
              && Math.abs(zone.get(ZoneValue.ValueType.CHARGE_ZONE)) > highestChargeValue)
            {
              highestChargeValue = Math.abs(zone.get(ZoneValue.ValueType.CHARGE_ZONE));
            }
            if (plateMode != null && plateMode.isUsableInTasplan())
            {
              if (Math.abs(zone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE)) > highestChargeValue)
              {
                highestChargeValue = Math.abs(zone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE));
              }
              if (Math.abs(zone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE)) > highestChargeValue)
              {
                highestChargeValue = Math.abs(zone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE));
              }
            }
          }

          // Zones
          for (int k = 0; k < zones.size(); k++)
          {
            ZoneValue zone = zones.get(k);

            double beginX = zone.getMinX();
            double endX = zone.getMaxX();

            // Tracé du chargement superposé:
            List2<Point2D> shapePoints = new SmartList<Point2D>();

            // The base edge lies on the plate Z level and is added right to left; the top edge,
            // added left to right below, closes the polygon in one loop.
            if (plateMode != null && plateMode.isUsableInTasdisq())
            {
              shapePoints.add(new Point2D.Double(
                endX * multiplier, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
              shapePoints.add(new Point2D.Double(
                beginX * multiplier, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
            }
            if (plateMode != null && plateMode.isUsableInTasplan())
            {
              shapePoints.add(new Point2D.Double(
                (endX + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * multiplier, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
              shapePoints.add(new Point2D.Double(
                (beginX + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * multiplier, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
            }

            // Points d'intersection des zones de plaques avec les zones de charge:
            List2<ZoneValue> intersections = new SmartList<ZoneValue>();

            for (ZoneValue item : compiledPlaque)
            {
              // Plate zones that do not overlap this load zone give null and are skipped.
              ZoneValue intersection = DefaultZoneValue.getIntersection(item, zone);
              if (intersection != null)
              {
                intersections.add(intersection);
              }
            }

            // With no overlap, a single segment of thickness 0 is used, so the polygon collapses
            // onto the plate level and is drawn flat.
            if (intersections.isEmpty())
            {
              ZoneValue newZone = new DefaultZoneValue(beginX, endX, 0d, 1d);
              newZone.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
              intersections.add(newZone);
            }
            else
            {
              // On s'assure que les intervalles sont tous couverts
              // Sinon, on créée des zones d'épaisseur 0.
              for (int i = intersections.size() - 2; i >= 0; i--)
              {
                // Walking backwards means that inserting a gap filler at i + 1 shifts only entries
                // already visited, so the indices still to visit stay valid; each gap between list
                // neighbours gets a thickness-0 filler.
                if (intersections.get(i + 1).getMinX() > intersections.get(i).getMaxX())
                {
                  ZoneValue newZone = new DefaultZoneValue(
                    intersections.get(i).getMaxX(),
                    intersections.get(i + 1).getMinX(), 0d, 1d);
                  newZone.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                  intersections.add(i + 1, newZone);
                }
              }

              // Pads the uncovered part before the first overlap, so the top edge spans from
              // beginX.
              double firstX = intersections.getFirst().getMinX();
              if (firstX > beginX)
              {
                ZoneValue newZone = new DefaultZoneValue(beginX, firstX, 0d, 1d);
                newZone.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                intersections.add(0, newZone);
              }
              // Pads the uncovered part after the last overlap, so the top edge reaches endX.
              double lastX = intersections.getLast().getMaxX();
              if (lastX < endX)
              {
                ZoneValue newZone = new DefaultZoneValue(lastX, endX, 0d, 1d);
                newZone.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
                intersections.add(newZone);
              }
            }


            // On reparcourt les intersections pour tracer dans l'ordre:
            for (ZoneValue item : intersections)
            {
              // Obtention de l'épaisseur
              double epaisseur = item.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d);

              // Each segment adds its thickness above plate Z as two top points, giving a stepped
              // top edge; thickness-0 fillers drop back to the plate level.
              if (plateMode != null && plateMode.isUsableInTasdisq())
              {
                shapePoints.add(new Point2D.Double(
                  item.getMinX() * multiplier,
                  -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * multiplier / xyRatio));
                shapePoints.add(new Point2D.Double(
                  item.getMaxX() * multiplier,
                  -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * multiplier / xyRatio));
              }
              if (plateMode != null && plateMode.isUsableInTasplan())
              {
                shapePoints.add(new Point2D.Double(
                  (item.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * multiplier,
                  -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * multiplier / xyRatio));
                shapePoints.add(new Point2D.Double(
                  (item.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * multiplier,
                  -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur) * multiplier / xyRatio));
              }
            }

            graphics.setPaint(fill);
            // Point order is base right to left, then the segment tops left to right, so the
            // polygon closes back onto the base.
            DoublePolygon shape = new DoublePolygon(shapePoints.toArray(new Point2D[shapePoints.size()]));
            graphics.fill(shape);

            // The red stroke set here is not reset, but the arrow drawing below sets its own
            // strokes before use.
            if (getSelectedIndex() > -1 && k == zones.size() - 1 && !paintInfo.isNoSelection())
            {
              // Tracé si sélectionné
              graphics.setPaint(selected);
              graphics.setStroke(new AdaptiveStroke(2, paintInfo));
              graphics.draw(shape);
            }

            // Si la charge est nulle, on n'affiche pas la mesure:
            if ((plateMode == null
              || !plateMode.isUsableInTasdisq()
              || zone.get(ZoneValue.ValueType.CHARGE_ZONE) != 0d)
              && (plateMode == null
              || !plateMode.isUsableInTasplan()
              || zone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE) != 0d
              || zone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE) != 0d))
            {
              // Préparation des mesures:
              double[] mesure = new double[(int) Math.max(Math.abs((endX - beginX) * 1.20d / spacingSize * 7),
                2d)];

              // Sample count is |width * 1.2 / spacingSize * 7| truncated, with a floor of 2, so
              // the divisions by length - 1 are safe; for width 5 and spacingSize 10 it is 4.2,
              // which gives 4 samples at 0, 5/3, 10/3 and 5 when beginX is 0. When both plate
              // flags hold, the Tasplan assignment runs last and wins.
              for (int i = 0; i < mesure.length; i++)
              {
                if (plateMode != null && plateMode.isUsableInTasdisq())
                {
                  mesure[i] = beginX + (endX - beginX) * i / (mesure.length - 1);
                }
                if (plateMode != null && plateMode.isUsableInTasplan())
                {
                  mesure[i] = beginX + (endX - beginX) * i / (mesure.length - 1)
                    + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX();
                }
              }
              // The end samples are pulled inward by 0.02 * spacingSize, so the end arrows sit
              // just inside the zone; with spacingSize 10 the samples above become 0.2 and 4.8.
              mesure[0] += 0.1d * spacingSize / 5d;
              mesure[mesure.length - 1] -= 0.1d * spacingSize / 5d;


              // Arrow length per sample in drawing units: 10 * spacingSize times the charge over
              // the largest charge, so the largest charge in any zone gets the longest arrow.
              double[] profil = new double[mesure.length];

              for (int j = 0; j < profil.length; j++)
              {
                // Runs from 0 at the first sample to 1 at the last, and blends the start and end
                // charges linearly for the Tasplan case.
                double intercept = j / (double)(mesure.length - 1);

                if (plateMode != null && plateMode.isUsableInTasdisq())
                {
                  profil[j] = 50d * spacingSize / 5d * zone.get(ZoneValue.ValueType.CHARGE_ZONE) / highestChargeValue;
                }
                if (plateMode != null && plateMode.isUsableInTasplan())
                {
                  // Example: spacingSize 10, largest charge 4, start charge 2, end charge -4, 4
                  // samples give lengths 50, 0, -50, -100.
                  profil[j] = 50d * spacingSize / 5d * (intercept * zone.get(ZoneValue.ValueType.CHARGE_FIN_ZONE) / highestChargeValue
                    + (1 - intercept) * zone.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE) / highestChargeValue);
                }
              }

              // 1 when both ends are non-negative (both zero counts as 1), -1 when both are
              // non-positive, 0 when the signs differ; with 0, a zero-length sample such as the
              // second one in the example above goes to the last branch and becomes a single point
              // at mid-plate thickness.
              int chargeSide = 0;
              if (profil[0] >= 0d && profil[profil.length - 1] >= 0d)
              {
                chargeSide = 1;
              }
              else if (profil[0] <= 0d && profil[profil.length - 1] <= 0d)
              {
                chargeSide = -1;
              }

              // Tracé de la ligne de chargement:
              List2<Point2D> chargingLinePoints = new SmartList<Point2D>();
              // Fixed screen-sized gap added below the plate underside for arrows that push
              // upward.
              double decount = 14d / zf;

              for (int j = 0; j < profil.length; j++)
              {
                // The arrow rests on the thickest plate zone that contains the sample; for Tasplan
                // the plate X offset is removed first so the sample compares in plate-local X.
                double zTop = 0d;
                try
                {
                  for (ZoneValue itemPlaque : compiledPlaque)
                  {
                    if (itemPlaque.contains(
                      mesure[j] - (plateMode != null && plateMode.isUsableInTasplan()
                      ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()
                      : 0d), 0)
                      && itemPlaque.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d) > zTop)
                    {
                      zTop = itemPlaque.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d);
                    }
                  }
                }
                catch (NullPointerException npe)
                {
                  // If the lookup throws a NullPointerException, the load zone's own thickness
                  // value is used instead.
                  zTop = zone.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d);
                }
                // A thickness of 0 is replaced by 1, so an arrow over an uncovered part still
                // stands one unit above plate Z.
                if (zTop == 0d)
                {
                  zTop = 1d;
                }
                double zTopOrigin = zTop + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ();

                // Downward arrow above the plate; a zero sample on an all-positive zone is
                // lengthened to spacingSize / 5 so it still shows.
                if (profil[j] > 0 || profil[j] == 0 && chargeSide == 1)
                {
                  if (profil[j] == 0)
                  {
                    profil[j] += spacingSize / 5d;
                  }

                  // Points run from the tail down to the tip, which sits 1.5 units of spacingSize
                  // / 5 above the plate top, then out to each barb (3 units out and 3 units up)
                  // and back to the tip.
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zTopOrigin * multiplier / xyRatio - profil[j] - 1.5d * spacingSize / 5d));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zTopOrigin * multiplier / xyRatio - 1.5d * spacingSize / 5d));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier + 3d * spacingSize / 5d,
                    -zTopOrigin * multiplier / xyRatio - 3d * spacingSize / 5d));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zTopOrigin * multiplier / xyRatio - 1.5d * spacingSize / 5d));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier - 3d * spacingSize / 5d,
                    -zTopOrigin * multiplier / xyRatio - 3d * spacingSize / 5d));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zTopOrigin * multiplier / xyRatio - 1.5d * spacingSize / 5d));

                  // Ends at the tail again, so the segment drawn to the next sample's first point,
                  // also a tail, forms the load envelope line between arrow tails.
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zTopOrigin * multiplier / xyRatio - profil[j] - 1.5d * spacingSize / 5d));
                }
                else if (profil[j] < 0 || profil[j] == 0 && chargeSide == -1)
                {
                  // Upward arrow below the plate underside at plate Z; the length is negative, so
                  // subtracting it moves the tail further down the screen.
                  if (profil[j] == 0)
                  {
                    profil[j] -= spacingSize / 5d;
                  }

                  // Charge négative (tracée sous la plaque):
                  double zBottom = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ();
                  // Same point order as the positive arrow, mirrored: the tip sits 1.5 units plus
                  // the zoom gap below the underside, with the barbs further below it.
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zBottom * multiplier / xyRatio - profil[j] + 1.5d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zBottom * multiplier / xyRatio + 1.5d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier + 3d * spacingSize / 5d,
                    -zBottom * multiplier / xyRatio + 3d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zBottom * multiplier / xyRatio + 1.5d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier - 3d * spacingSize / 5d,
                    -zBottom * multiplier / xyRatio + 3d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zBottom * multiplier / xyRatio + 1.5d * spacingSize / 5d + decount));
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    -zBottom * multiplier / xyRatio - profil[j] + 1.5d * spacingSize / 5d + decount));
                }
                else
                {
                  // Charge nulle:
                  chargingLinePoints.add(new Point2D.Double(
                    mesure[j] * multiplier,
                    (-zTopOrigin - paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ())
                    * multiplier / xyRatio / 2d + decount / 2d));
                }
              }

              // The same polyline is drawn twice, first wide in the dark edge colour, then narrow
              // in orange, which gives the arrows an outline.
              graphics.setPaint(edge);
              graphics.setStroke(new AdaptiveStroke(4, 1, 1, paintInfo));
              // Joins consecutive points only, so arrows and envelope form one unbroken path in
              // sample order.
              for (int i = 1; i < chargingLinePoints.size(); i++)
              {
                graphics.draw(new Line2D.Double(
                  chargingLinePoints.get(i - 1),
                  chargingLinePoints.get(i)));
              }
              graphics.setPaint(Color.ORANGE);
              graphics.setStroke(new AdaptiveStroke(2, 1, 1, paintInfo));
              for (int i = 1; i < chargingLinePoints.size(); i++)
              {
                graphics.draw(new Line2D.Double(
                  chargingLinePoints.get(i - 1),
                  chargingLinePoints.get(i)));
              }
            }
          }
        }
      }
      catch (Exception ex)
      {
      }
    }
  }

  /**
   * Returns null outside the Tasplaq module; otherwise a surface thumbnail is rendered with the
   * same orange fill and darker edge as the painted zones.
   */
  @Override
  public Image getThumbnail(PaintInfo paintInfo)
  {
    if (paintInfo.getCurrentModule() != Tasplaq.getModule())
    {
      return null;
    }

    Color fill = new Color(Color.ORANGE.getRed(), Color.ORANGE.getGreen(), Color.ORANGE.getBlue(), ALPHA_INTENSITY);
    Color edge = fill.darker().darker();

    return new SurfaceThumbnail(edge, fill, null).render(paintInfo);
  }
}
