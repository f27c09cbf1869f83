/*
 * Paints the unstuck-node zones held by the parent zone list as translucent cyan shapes, with the
 * selected zone outlined in red. paint works on a reordered copy of the zones, so the selected
 * zone is drawn last and on top. In a 2D top view it shifts and rotates the graphics to the
 * plate's position and orientation, and undoes both afterwards. There it draws rectangles, rings
 * or vertical bands, chosen by the Tasplaq plate mode. In a 2D front view it builds one polygon
 * per zone whose top edge follows the thickness of the plate zones given at construction.
 * getThumbnail supplies a small cyan triangle icon, but only while the Tasplaq module is active.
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
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class UnstuckNodeZone extends AbstractPaintZone
{
	//----------------------------------------------------------------------------
	//----------------------- constructeur et attributs --------------------------
	//----------------------------------------------------------------------------

	private final List2<ZoneValue> plaqueZones;

	/**
	 * Keeps the given plate zone list itself, not a copy, so later changes to it appear in the
	 * next front-view paint.
	 */
	public UnstuckNodeZone(List2<ZoneValue> allZones, List2<ZoneValue> plaqueZones)
	{
		super(Resource.getLabel("noeuds_decolles"), allZones);
		this.plaqueZones = plaqueZones;
	}

    //----------------------------------------------------------------------------
    //---------------------------------- paint ------------------------------------
    //----------------------------------------------------------------------------

	@Override
	public void paint(Graphics2D g, O3DReference o3dref, PaintInfo info)
	{
		// Hidden objects return here, before any stroke, paint or transform is changed.
		if(!info.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;

		// Reorders a copy so that _zones keeps its order and getSelectedIndex stays valid; with
		// zones [A,B,C] and A selected, the copy becomes [B,C,A], and every later test of i ==
		// size-1 picks out A.
		List2<ZoneValue> cloneZones = _zones.cloneList();
		if (getSelectedIndex() > -1)
		{
			ZoneValue zone = cloneZones.remove(getSelectedIndex());
			cloneZones.add(zone);
		}

		AdaptiveStroke stroke = new AdaptiveStroke(info);
		AdaptiveStroke selectedStroke = new AdaptiveStroke(3f, info);

		// All fills share one translucent cyan; the alpha-0 variants are the far ends of the
		// gradients that fade the band extensions.
		Color zoneColor     = new Color(Color.CYAN.getRed(),    Color.CYAN.getGreen(),    Color.CYAN.getBlue(), ALPHA_INTENSITY);
		Color fadeColor     = new Color(Color.CYAN.getRed(),    Color.CYAN.getGreen(),    Color.CYAN.getBlue(),  0);
		Color darkColor     = zoneColor.darker().darker();
		Color fadeDarkColor = new Color(zoneColor.getRed(),     zoneColor.getGreen(),     zoneColor.getBlue(),   0);
		Color selectedColor = Color.RED;
		Color selectedFadeColor = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);

		//facteur d'échelle du dessin
		double multiplier = 15.0;

		// Stays null outside Tasplaq; in the top view a null mode still draws rectangles and still
		// applies the plate translation and rotation.
		Plate.PlateMode currentPlateMode = null;
		if(info.getCurrentModule() == Tasplaq.getModule())
		{
			currentPlateMode = info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
		}

		//style de tracé initial des zones
		g.setStroke(stroke);
		g.setPaint(zoneColor);

		if(info.getViewType().is2D() && info.getViewType().isTopView())
		{
			// In Tasplaq the top view shows these zones only when the plate's
			// isDecollementPlastificationManuel flag is set.
			if(info.getCurrentModule() == Tasplaq.getModule() && !info.getCurrentVariant(TasplaqVariant.class).getPlate().isDecollementPlastificationManuel())
			{
				return;
			}

			//---------------- le tas est dans le plan de coupe et les zones des noeuds décollés sont tracées ----------------
			g.translate((currentPlateMode == null || currentPlateMode.needXTranslation() ? info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * multiplier : 0.0), (currentPlateMode == null || currentPlateMode.needYTranslation() ? -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * multiplier : 0.0));
			// Orientation is in degrees and is applied negated; 90 gives a rotation of -π/2. A
			// zero orientation skips the call.
			if((currentPlateMode == null || currentPlateMode.needRotation()) && info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0.0)
			{
				g.rotate(-info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180.0);
			}

			for(int i = 0; i < cloneZones.size(); i++)
			{
				// Only the minimum corner is kept; each shape below takes its width or radius from
				// the zone's extent.
				Point2D p = new Point2D.Double(cloneZones.get(i).getMinX(), cloneZones.get(i).getMinY());

				//rectangles des décollés sur TASPLAQ
				if(currentPlateMode == null || currentPlateMode.isUsableInTasplaq())
				{
					// A zone whose drawing throws ArrayIndexOutOfBoundsException is skipped, and
					// the loop goes on to the next one.
					try
					{
						double lx, ly;
						try
						{
							// A zone from x 1 to 3 gives lx = 30; if a bound throws
							// IllegalArgumentException, the width falls back to 0 and only an
							// empty outline remains.
							lx = (cloneZones.get(i).getMaxX() - cloneZones.get(i).getMinX()) * multiplier;
						}
						catch(IllegalArgumentException e)
						{
							//largeur nulle si la dimension n'est pas disponible
							lx = 0.0;
						}
						try
						{
							// The rectangle is placed at y = -ly - minY*15 so that it spans
							// -maxY*15 to -minY*15; minY 1 and maxY 2 give y = -30 and height 15,
							// which flips the zone's Y axis to screen space.
							ly = (cloneZones.get(i).getMaxY() - cloneZones.get(i).getMinY()) * multiplier;
						}
						catch(IllegalArgumentException e)
						{
							//hauteur nulle si la dimension n'est pas disponible
							ly = 0.0;
						}

						//on dessine la zone transparente avec un bord plus foncé
						g.fill(new Rectangle2D.Double(p.getX() * multiplier, -ly - p.getY() * multiplier, lx, ly));
						// Only the last zone of the copy, the selected one, gets the thicker red
						// outline, unless selection display is turned off; paint and stroke are
						// reset so later zones draw normally.
						if(getSelectedIndex() > -1 && i == cloneZones.size()-1 && !info.isNoSelection())
						{
							g.setPaint(selectedColor);
							g.setStroke(selectedStroke);
							g.draw(new Rectangle2D.Double(p.getX() * multiplier, -ly - p.getY() * multiplier, lx, ly));
							g.setPaint(zoneColor);
							g.setStroke(stroke);
						}
						else
						{
							g.setPaint(darkColor);
							g.draw(new Rectangle2D.Double(p.getX() * multiplier, -ly - p.getY() * multiplier, lx, ly));
							g.setPaint(zoneColor);
						}
					}
					catch(ArrayIndexOutOfBoundsException ex)
					{
						//problème lors du dessin de la zone, elle est simplement ignorée
					}
				}

				//cercles des décollés sur TASDISQ
				if(currentPlateMode != null && currentPlateMode.isUsableInTasdisq())
				{
					// Here the zone is a ring centred on the plate origin, with inner radius
					// minX*15 and thickness lx; minX 2 and maxX 3 give radii 30 and 45, so the
					// outer ellipse starts at -45 with size 90.
					double lx;

					try
					{
						lx = (cloneZones.get(i).getMaxX() - cloneZones.get(i).getMinX()) * multiplier;
					}
					catch(IllegalArgumentException e)
					{
						//largeur nulle si la dimension n'est pas disponible
						lx = 0.0;
					}

					//on dessine la zone transparente avec un bord plus foncé
					Area circle = new Area(new Ellipse2D.Double(-p.getX() * multiplier - lx, -p.getX() * multiplier - lx, p.getX() * multiplier * 2.0 + 2.0 * lx, p.getX() * multiplier * 2.0 + 2.0 * lx));
					// Subtracting the inner disc leaves only the ring to fill; both boundary
					// circles are then stroked separately.
					circle.subtract(new Area(new Ellipse2D.Double(-p.getX() * multiplier, -p.getX() * multiplier, p.getX() * multiplier * 2.0, p.getX() * multiplier * 2.0)));

					g.fill(circle);

					if(getSelectedIndex() > -1 && i == cloneZones.size()-1 && !info.isNoSelection())
					{
						g.setPaint(selectedColor);
						g.setStroke(selectedStroke);
						g.draw(new Ellipse2D.Double(-p.getX() * multiplier, -p.getX() * multiplier, 2.0 * p.getX() * multiplier, 2.0 * p.getX() * multiplier));
						g.draw(new Ellipse2D.Double(-p.getX() * multiplier - lx, -p.getX() * multiplier - lx, 2.0 * (p.getX() * multiplier + lx), 2.0 * (p.getX() * multiplier + lx)));
						g.setPaint(zoneColor);
						g.setStroke(stroke);
					}
					else
					{
						g.setPaint(darkColor);
						g.draw(new Ellipse2D.Double(-p.getX() * multiplier, -p.getX() * multiplier, 2.0 * p.getX() * multiplier, 2.0 * p.getX() * multiplier));
						g.draw(new Ellipse2D.Double(-p.getX() * multiplier - lx, -p.getX() * multiplier - lx, 2.0 * (p.getX() * multiplier + lx), 2.0 * (p.getX() * multiplier + lx)));
						g.setPaint(zoneColor);
					}
				}

				//plan des décollés
				if(currentPlateMode != null && currentPlateMode.isUsableInTasplan())
				{
					// Here the zone is a vertical band from minX*15 with width lx, over a fixed
					// screen range that ignores the zone's Y values.
					double lx;

					try
					{
						lx = (cloneZones.get(i).getMaxX() - cloneZones.get(i).getMinX()) * multiplier;
					}
					catch(IllegalArgumentException e)
					{
						//largeur nulle si la dimension n'est pas disponible
						lx = 0.0;
					}

					// Solid part from -200.01 to 100.01; the slight overlap with the gradient
					// pieces avoids a visible seam where they meet.
					g.fill(new Rectangle2D.Double(p.getX() * multiplier, -200.01, lx, 300.02));

					// Extensions of 100 units above and below fade from zone colour to fully
					// transparent; they leave the paint set to a gradient until one of the
					// branches below restores zoneColor.
					g.setPaint(new GradientPaint(0.0f, -200.0f, (Color)zoneColor, 0.0f, -300.0f, fadeColor));
					g.fill(new Rectangle2D.Double(p.getX() * multiplier, -300.0, lx, 100.0));
					g.setPaint(new GradientPaint(0.0f, 100.0f, (Color)zoneColor, 0.0f, 200.0f, fadeColor));
					g.fill(new Rectangle2D.Double(p.getX() * multiplier, 100.0, lx, 100.0));

					if(getSelectedIndex() > -1 && i == cloneZones.size()-1 && !info.isNoSelection())
					{
						g.setPaint(selectedColor);
						g.setStroke(selectedStroke);
						// The edges follow the same scheme as the fill: solid lines across the
						// middle, then gradient lines fading outward at both ends.
						g.draw(new Line2D.Double(p.getX() * multiplier, -200.01, p.getX() * multiplier, 100.01));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, -200.01, p.getX() * multiplier + lx, 100.01));

						g.setPaint(new GradientPaint(0.0f, -200.0f, (Color)selectedColor, 0.0f, -300.0f, selectedFadeColor));
						g.draw(new Line2D.Double(p.getX() * multiplier, -200.0, p.getX() * multiplier, -300.0));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, -200.0, p.getX() * multiplier + lx, -300.0));
						g.setPaint(new GradientPaint(0.0f, 100.0f, (Color)selectedColor, 0.0f, 200.0f, selectedFadeColor));
						g.draw(new Line2D.Double(p.getX() * multiplier, 100.0, p.getX() * multiplier, 200.0));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, 100.0, p.getX() * multiplier + lx, 200.0));

						g.setPaint(zoneColor);
						g.setStroke(stroke);
					}
					else
					{
						g.setPaint(darkColor);
						g.draw(new Line2D.Double(p.getX() * multiplier, -200.01, p.getX() * multiplier, 100.01));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, -200.01, p.getX() * multiplier + lx, 100.01));

						g.setPaint(new GradientPaint(0.0f, -200.0f, (Color)darkColor, 0.0f, -300.0f, fadeDarkColor));
						g.draw(new Line2D.Double(p.getX() * multiplier, -200.0, p.getX() * multiplier, -300.0));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, -200.0, p.getX() * multiplier + lx, -300.0));
						g.setPaint(new GradientPaint(0.0f, 100.0f, (Color)darkColor, 0.0f, 200.0f, fadeDarkColor));
						g.draw(new Line2D.Double(p.getX() * multiplier, 100.0, p.getX() * multiplier, 200.0));
						g.draw(new Line2D.Double(p.getX() * multiplier + lx, 100.0, p.getX() * multiplier + lx, 200.0));

						g.setPaint(zoneColor);
					}
				}
			}
			//on remet à zéro la matrice pour que la suite se passe bien
			if((currentPlateMode == null || currentPlateMode.needRotation()) && info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0.0)
			{
				// Undoes the rotation before the translation, the reverse of the order in which
				// they were set, so the transform is back to its starting state for later
				// painters; both conditions must stay identical to the ones used when setting it
				// up.
				g.rotate(info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180.0);
			}
			g.translate((currentPlateMode == null || currentPlateMode.needXTranslation() ? -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX() * multiplier : 0.0), (currentPlateMode == null || currentPlateMode.needYTranslation() ? info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * multiplier : 0.0));
		}
		else if(info.getViewType().is2D() && info.getViewType().isFrontView())
		{
			// Z values are divided by this ratio so that heights use the view's vertical scale.
			double xyRatio = info.getXYRatio();

			// Computed once, outside the zone loop, since every zone is intersected with the same
			// plate zones.
			ZoneValue[] compiledPlateZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

			//toute erreur lors du tracé de face est ignorée
			try
			{
				//----------- la plaque doit être affichée de face, les noeuds décollés de haut seront représentés différemment -----------
				if(info.getCurrentModule() == Tasplaq.getModule())
				{
					// Everything in this loop sits inside the catch-all above, so one failing zone
					// also skips every zone after it.
					for(int i = 0; i < cloneZones.size(); i++)
					{
						ZoneValue plaqozon = cloneZones.get(i);

						double minX = plaqozon.getMinX();
						double maxX = plaqozon.getMaxX();

						// The polygon starts with two points on the plate's Z level at maxX and
						// then minX; the thickness points added later run from left to right, so
						// the outline closes back to the first point as a stepped profile.
						SmartList<Point2D> polygon = new SmartList<Point2D>();

						if(currentPlateMode != null && currentPlateMode.isUsableInTasdisq())
						{
							polygon.add(new Point2D.Double(maxX * multiplier, -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
							polygon.add(new Point2D.Double(minX * multiplier, -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
						}
						if(currentPlateMode != null && currentPlateMode.isUsableInTasplan())
						{
							// Tasplan coordinates are offset by the plate's X position; the
							// Tasdisq points above use zone X as it is.
							polygon.add(new Point2D.Double(multiplier * (maxX + info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()), -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
							polygon.add(new Point2D.Double(multiplier * (minX + info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()), -info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() * multiplier / xyRatio));
						}

						ZoneValue[] usedZoneValues = compiledPlateZones;
						List2<ZoneValue> intersectedPlaqueZones = new SmartList<ZoneValue>();
						for(ZoneValue plaqueZone : usedZoneValues)
						{
							// A null result means the plate zone does not overlap this zone in X.
							ZoneValue inter = DefaultZoneValue.getIntersection(plaqueZone, plaqozon);
							if(inter != null)
							{
								intersectedPlaqueZones.add(inter);
							}
						}
						//ajout de plaques d'épaisseur nulle dans les zones sans plaque
						if(intersectedPlaqueZones.isEmpty())
						{
							// With no overlapping plate, the whole zone gets thickness 0, so its
							// polygon collapses onto the plate line.
							ZoneValue v = new DefaultZoneValue(minX, maxX, 0.0, 1.0);
							v.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
							intersectedPlaqueZones.add(v);
						}
						else
						{
							// Walks backwards so that inserting at j+1 does not shift pieces not
							// yet compared; neighbours are only compared, so the pieces must
							// already be sorted by X. Example: pieces [0,2] and [3,4] get a
							// zero-thickness piece [2,3] between them.
							for(int j = intersectedPlaqueZones.size() - 2; j >= 0; j--)
							{
								if(intersectedPlaqueZones.get(j + 1).getMinX() > intersectedPlaqueZones.get(j).getMaxX())
								{
									ZoneValue v = new DefaultZoneValue(intersectedPlaqueZones.get(j).getMaxX(), intersectedPlaqueZones.get(j + 1).getMinX(), 0.0, 1.0);
									v.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
									intersectedPlaqueZones.add(j+1, v);
								}
							}
							// Pads the start with a zero-thickness piece up to the zone's minX,
							// and the block below pads the end up to maxX, so the profile covers
							// the whole zone width.
							if(intersectedPlaqueZones.getFirst().getMinX() > minX)
							{
								ZoneValue v = new DefaultZoneValue(minX, intersectedPlaqueZones.getFirst().getMinX(), 0.0, 1.0);
								v.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
								intersectedPlaqueZones.add(0, v);
							}
							if(intersectedPlaqueZones.getLast().getMaxX() < maxX)
							{
								ZoneValue v = new DefaultZoneValue(intersectedPlaqueZones.getLast().getMaxX(), maxX, 0.0, 1.0);
								v.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.0);
								intersectedPlaqueZones.add(v);
							}
						}

						//ajout des coordonnées Y des zones
						for(ZoneValue zonePlaque : intersectedPlaqueZones)
						{
							double epPlaque;
							// A piece with no stored thickness counts as 1.0 thick.
							epPlaque = zonePlaque.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1.0);

							if(currentPlateMode != null && currentPlateMode.isUsableInTasdisq())
							{
								polygon.add(new Point2D.Double(zonePlaque.getMinX() * multiplier, -(info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epPlaque) * multiplier / xyRatio));
								polygon.add(new Point2D.Double(zonePlaque.getMaxX() * multiplier, -(info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epPlaque) * multiplier / xyRatio));
							}

							if(currentPlateMode != null && currentPlateMode.isUsableInTasplan())
							{
								polygon.add(new Point2D.Double(multiplier * (zonePlaque.getMinX() + info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()), -(info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epPlaque) * multiplier / xyRatio));
								polygon.add(new Point2D.Double(multiplier * (zonePlaque.getMaxX() + info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()), -(info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epPlaque) * multiplier / xyRatio));
							}
						}

						// on remplit
						g.setPaint(zoneColor);
						// For the selected zone the outline is drawn with a fixed 2-unit stroke;
						// the fill colour is set again before each zone.
						DoublePolygon plaq = new DoublePolygon(polygon.toArray(new Point2D[polygon.size()]));
						g.fill(plaq);
						if(getSelectedIndex() > -1 && i == cloneZones.size()-1 && !info.isNoSelection())
						{
							g.setPaint(selectedColor);
							g.setStroke(new AdaptiveStroke(2f, info));
							g.draw(plaq);
						}

					}
				}
			}
			catch(Exception ex)
			{
			}
		}
	}

	@Override
	public Image getThumbnail(PaintInfo info)
	{
		// Outside the Tasplaq module there is no thumbnail, and callers get null.
		if(info.getCurrentModule() != Tasplaq.getModule())
			return null;

		// Only the drawing is supplied here; render performs the actual image creation.
		Thumbnail t = new Thumbnail()
		{
			@Override
			protected void drawThumbnail(Graphics2D g, PaintInfo info)
			{
				g.setColor(Color.CYAN);
				// A filled cyan triangle with its apex at (16, 10) and its base on y = 19 from x
				// 10.8 to 21.2.
				g.fill(new DoublePolygon(new Point2D[]{new Point2D.Double(16, 10), new Point2D.Double(10.8, 19), new Point2D.Double(21.2, 19)}));
			}
		};
		return t.render(info);
	}
}
