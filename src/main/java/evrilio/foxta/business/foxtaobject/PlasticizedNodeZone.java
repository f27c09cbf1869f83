/*
 * Paints plasticized-node zones for the current view, highlighting the selected one, and offers a
 * pink square thumbnail. In a 2D top view each zone is drawn in the plate's frame: the graphics
 * are translated and rotated to match the plate, and the zone is drawn as a rectangle, a ring or a
 * vertical band depending on the plate mode, after which the transform is undone in reverse order.
 * In a 2D front view each zone's X range is cut against the compiled plate zones, gaps are filled
 * with zero-thickness pieces, and the result is filled as a profile polygon whose height is the
 * plate thickness. The selected zone is always moved to the end of the list so it is painted on
 * top.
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

public class PlasticizedNodeZone extends AbstractPaintZone {
	
	/**
	 * Plate zones whose thickness gives the height of the front-view profile; they are compiled
	 * with getCompiledZoneValuesFor2D before use.
	 */
	private final List2<ZoneValue> plaqueZones;
	
	public PlasticizedNodeZone(final List2<ZoneValue> zones, final List2<ZoneValue> plaqueZones) {
		super(Resource.getLabel("noeuds_plastifies"), zones);
		
		this.plaqueZones = plaqueZones;
	}
	
	@Override
	public void paint(final Graphics2D g2, final O3DReference reference, final PaintInfo paintInfo) {

		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) {
			return;
		}
		
		List2<ZoneValue> zones = _zones.cloneList();
		// The selected zone is moved to the end of the working list so it is painted last, on top,
		// and so the later tests n == zones.size() - 1 pick it out.
		if (getSelectedIndex() > -1) {
			zones.add(zones.remove(getSelectedIndex()));
		}

		final AdaptiveStroke stroke = new AdaptiveStroke(paintInfo);
		final AdaptiveStroke selectedStroke = new AdaptiveStroke(3f, paintInfo);
		
		// Fill, edge and selection colours each get a fully transparent twin that serves as the
		// far end of the fading gradients in the Tasplan band.
		final Color fillColor = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), ALPHA_INTENSITY);
		final Color transparentFillColor = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), 0);
		final Color edgeColor = fillColor.darker().darker();
		final Color transparentEdgeColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), 0);
		final Color selectedColor = Color.RED;
		final Color transparentSelectedColor = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		final double ZOOM = 15d;
		
		// plateMode stays null outside the Tasplaq module; a null mode still applies translation
		// and rotation and draws the rectangle form, but neither the ring nor the band form.
		Plate.PlateMode plateMode = null;
		if(paintInfo.getCurrentModule()==Tasplaq.getModule()) {
			plateMode = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
		}
		g2.setStroke(stroke);
		g2.setPaint(fillColor);
		if (paintInfo.getViewType().is2D()) {
			if (paintInfo.getViewType().isTopView())
			{
				// In the Tasplaq module the top view draws nothing while
				// isDecollementPlastificationManuel() is false.
				if(paintInfo.getCurrentModule()==Tasplaq.getModule()) {
					if( !paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().isDecollementPlastificationManuel()) {
						return;
					}
				}
				
				// translation ponctuelle qui correspond au dessin de la plaque
				final double plateX = (plateMode == null || plateMode.needXTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*ZOOM : 0d);
				final double plateY = (plateMode == null || plateMode.needYTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*ZOOM : 0d);
				// Translation comes before rotation so the zones rotate about the plate's
				// position; both are undone in reverse order at the end of this branch, which
				// restores the Graphics2D transform for later painters.
				g2.translate(plateX, plateY);
				
				//rotation axe z
				if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0d) {
					// Degrees become radians and the sign is flipped to match the flipped Y axis,
					// so an orientation of 90 rotates by -π/2.
					final double angle = -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation()*Math.PI/180d; // degrés vers radians avec rotation dans le sens trigo
					g2.rotate(angle);
				}
				
				for (int n = 0 ; n < zones.size() ; ++n) {					
					final Point2D nodeCoord = new Point2D.Double(zones.get(n).getMinX(), zones.get(n).getMinY());

					// Rectangle form: from minX, minY to maxX, maxY; if reading a bound throws
					// IllegalArgumentException, that width or height stays 0.
					if(plateMode == null || plateMode.isUsableInTasplaq()) {
						try {
							double width = 0;
							try {
								width = (zones.get(n).getMaxX() - zones.get(n).getMinX())*ZOOM;
							} catch (IllegalArgumentException e) {
							}
							double height = 0;
							try {
								height = (zones.get(n).getMaxY() - zones.get(n).getMinY())*ZOOM;
							} catch (IllegalArgumentException e) {
							}
							// The top edge is -height - minY*ZOOM, so the rectangle runs from
							// -maxY*ZOOM to -minY*ZOOM; with minY 1 and maxY 3 it spans y -45 to
							// -15.
							g2.fill(new Rectangle2D.Double(nodeCoord.getX()*ZOOM, -height - nodeCoord.getY()*ZOOM, width, height));
							// Only the last zone, which is the selected one after the reordering
							// above, gets the thicker red outline, unless
							// paintInfo.isNoSelection() is set; paint and stroke are then restored
							// for the next zone.
							if (getSelectedIndex() > -1 && n == zones.size() - 1 && !paintInfo.isNoSelection()) {
								g2.setPaint(selectedColor);
								g2.setStroke(selectedStroke);
								g2.draw(new Rectangle2D.Double(nodeCoord.getX()*ZOOM, -height - nodeCoord.getY()*ZOOM, width, height));
								g2.setPaint(fillColor);
								g2.setStroke(stroke);
							} else {
								g2.setPaint(edgeColor);
								g2.draw(new Rectangle2D.Double(nodeCoord.getX()*ZOOM, -height - nodeCoord.getY()*ZOOM, width, height));
								g2.setPaint(fillColor);
					    	}
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
					
					// Ring form: an annulus centred on the origin with inner radius minX*ZOOM and
					// outer radius minX*ZOOM + width, so minX 2 and maxX 3 give radii 30 and 45.
					if(plateMode != null && plateMode.isUsableInTasdisq()) {
						double width = 0;
						try {
							width = (zones.get(n).getMaxX() - zones.get(n).getMinX()) * ZOOM;
						} catch (IllegalArgumentException e) {
						}
						Area outerCircle = new Area(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM - width, -nodeCoord.getX() * ZOOM - width, nodeCoord.getX() * ZOOM * 2 + 2 * width, nodeCoord.getX() * ZOOM * 2 + 2 * width));
						Area innerCircle = new Area(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM, -nodeCoord.getX() * ZOOM, nodeCoord.getX() * ZOOM * 2, nodeCoord.getX() * ZOOM * 2));
						// Subtracting the inner disk leaves only the ring, which is then filled.
						outerCircle.subtract(innerCircle);
						g2.fill(outerCircle);
						if (getSelectedIndex() > -1 && n == zones.size() - 1 && !paintInfo.isNoSelection()) {
							g2.setPaint(selectedColor);
							g2.setStroke(selectedStroke);
							g2.draw(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM, -nodeCoord.getX() * ZOOM, 2 * nodeCoord.getX() * ZOOM, 2 * nodeCoord.getX() * ZOOM));
							g2.draw(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM - width, -nodeCoord.getX() * ZOOM - width, 2 * (nodeCoord.getX() * ZOOM + width), 2 * (nodeCoord.getX() * ZOOM + width)));
							g2.setPaint(fillColor);
							g2.setStroke(stroke);
						} else {
							g2.setPaint(edgeColor);
							g2.draw(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM, -nodeCoord.getX() * ZOOM, 2 * nodeCoord.getX() * ZOOM, 2 * nodeCoord.getX() * ZOOM));
							g2.draw(new Ellipse2D.Double(-nodeCoord.getX() * ZOOM - width, -nodeCoord.getX() * ZOOM - width, 2 * (nodeCoord.getX() * ZOOM + width), 2 * (nodeCoord.getX() * ZOOM + width)));
							g2.setPaint(fillColor);
						}	
					}
					// Band form: a vertical strip from minX to maxX with a fixed height, solid
					// from y -200.01 to 100.01, with gradient extensions fading to transparent up
					// to -300 and down to 200; the zone's Y range is not used.
					if(plateMode != null && plateMode.isUsableInTasplan()) {
						double width = 0;
						try {
							width = (zones.get(n).getMaxX() - zones.get(n).getMinX()) * ZOOM;
						} catch (IllegalArgumentException e) {
						}
						// The 0.01 overlap on each side keeps the solid part touching the gradient
						// pieces, so no seam shows at -200 and 100.
						g2.fill(new Rectangle2D.Double(nodeCoord.getX() * ZOOM, -200.01, width, 300.02));

						g2.setPaint(new GradientPaint(0, -200, fillColor, 0, -300, transparentFillColor));
						g2.fill(new Rectangle2D.Double(nodeCoord.getX() * ZOOM, -300, width, 100.0));
						g2.setPaint(new GradientPaint(0, 100, fillColor, 0, 200, transparentFillColor));
						g2.fill(new Rectangle2D.Double(nodeCoord.getX() * ZOOM, 100, width, 100.0));
						if (getSelectedIndex() > -1 && n == zones.size() - 1 && !paintInfo.isNoSelection()) {
							g2.setPaint(selectedColor);
							g2.setStroke(selectedStroke);
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, -200.01, nodeCoord.getX() * ZOOM, 100.01));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, -200.01, nodeCoord.getX() * ZOOM + width, 100.01));
							// The selected band's side lines fade out like its fill: solid red
							// along the middle, then red-to-transparent gradients along the top
							// and bottom extensions.
							g2.setPaint(new GradientPaint(0, -200, selectedColor, 0, -300, transparentSelectedColor));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, -200.0, nodeCoord.getX() * ZOOM, -300.0));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, -200.0, nodeCoord.getX() * ZOOM + width, -300.0));
							g2.setPaint(new GradientPaint(0, 100, selectedColor, 0, 200, transparentSelectedColor));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, 100, nodeCoord.getX() * ZOOM, 200.0));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, 100, nodeCoord.getX() * ZOOM + width, 200.0));
							g2.setPaint(fillColor);
							g2.setStroke(stroke);
						} else {
							g2.setPaint(edgeColor);
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, -200.01, nodeCoord.getX() * ZOOM, 100.01));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, -200.01, nodeCoord.getX() * ZOOM + width, 100.01));
							g2.setPaint(new GradientPaint(0, -200, edgeColor, 0, -300, transparentEdgeColor));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, -200.0, nodeCoord.getX() * ZOOM, -300.0));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, -200d, nodeCoord.getX() * ZOOM + width, -300.0));
							g2.setPaint(new GradientPaint(0, 100, edgeColor, 0, 200, transparentEdgeColor));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM, 100, nodeCoord.getX() * ZOOM, 200.0));
							g2.draw(new Line2D.Double(nodeCoord.getX() * ZOOM + width, 100, nodeCoord.getX() * ZOOM + width, 200.0));
							g2.setPaint(fillColor);
						}
					}
				}
				
				//rotation axe z
				if ((plateMode == null || plateMode.needRotation()) && paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0d) {
					final double angle = paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation()*Math.PI/180d; // degrés vers radians, rotation inverse
					g2.rotate(angle);
				}
				
				// translation ponctuelle qui correspond au dessin de la plaque
				final double plateX2 = (plateMode == null || plateMode.needXTranslation() ? -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()*ZOOM : 0d);
				final double plateY2 = (plateMode == null || plateMode.needYTranslation() ? paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY()*ZOOM : 0d);
				
				g2.translate(plateX2, plateY2);
			} else if (paintInfo.getViewType().isFrontView()) {
				// Vertical front-view distances are divided by xyRatio, so heights are scaled
				// apart from horizontal ones.
				final double xyRatio = paintInfo.getXYRatio();
				
				List2<ZoneValue> plateCompiledZones = new SmartList<>();
				ZoneValue[] plateCompiledZonesArray = AbstractPaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
												
				for (int n = 0 ; n < plateCompiledZonesArray.length ; ++n)
				{
					plateCompiledZones.add(plateCompiledZonesArray[n]);
				}
				
				try {
					if(paintInfo.getCurrentModule()==Tasplaq.getModule()) {
						for (int n = 0 ; n < zones.size() ; ++n) {
	
							final ZoneValue node = zones.get(n);
							
							final double minX = node.getMinX();
							final double maxX = node.getMaxX();
							
							List2<Point2D> tabPoints = new SmartList<>();
							
							// The profile begins with the baseline at the plate's Z, right end
							// first then left end, so that the top points added later left to
							// right close the polygon without crossing.
							if(plateMode != null && plateMode.isUsableInTasdisq()) {
								tabPoints.add(new Point2D.Double(maxX*ZOOM, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*ZOOM/xyRatio));
								tabPoints.add(new Point2D.Double(minX*ZOOM, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()* ZOOM /xyRatio));
							}
							
							if(plateMode != null && plateMode.isUsableInTasplan()) {
								// In the Tasplan form X is also shifted by the plate's X
								// coordinate; in the Tasdisq form it is not.
								tabPoints.add(new Point2D.Double((maxX+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*ZOOM, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*ZOOM/xyRatio));
								tabPoints.add(new Point2D.Double((minX+paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX())*ZOOM, -paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()*ZOOM/xyRatio));
							}
							
							List2<ZoneValue> includedZones = new SmartList<>();
							for (ZoneValue zv : plateCompiledZones)
							{
								// Keeps only the parts of each compiled plate zone that overlap
								// this node zone, as returned by DefaultZoneValue.getIntersection;
								// non-overlapping zones give null and are skipped.
								ZoneValue intersectZv = DefaultZoneValue.getIntersection(zv, node);
								if (intersectZv != null)
								{
									includedZones.add(intersectZv);
								}
							}
							if (includedZones.isEmpty())
							{
								// With no overlap the whole node range gets one zero-thickness
								// piece, so the profile is flat on the baseline.
								final DefaultZoneValue defaultZv = new DefaultZoneValue(minX, maxX, 0, 1);
								defaultZv.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
								includedZones.add(defaultZv);
							}
							else
							{
								// Walking from the end lets an inserted gap piece at i + 1 leave
								// the pairs still to be checked unshifted; pieces [0,2] and [5,6]
								// get [2,5] inserted between them with thickness 0.
								for (int i = includedZones.size()-2 ; i >= 0 ; --i)
								{
									if (includedZones.get(i + 1).getMinX() > includedZones.get(i).getMaxX())
									{
										final DefaultZoneValue missingZoneValue = new DefaultZoneValue(includedZones.get(i).getMaxX(), includedZones.get(i + 1).getMinX(), 0, 1);
										missingZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
										includedZones.add(i + 1, missingZoneValue);
									}
								}
								// Zero-thickness pieces are also added before the first and after
								// the last overlap, so the profile covers exactly minX to maxX.
								if (includedZones.getFirst().getMinX() > minX)
								{
									final DefaultZoneValue missingZoneValue = new DefaultZoneValue(minX, includedZones.getFirst().getMinX(), 0, 1);
									missingZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
									includedZones.add(0, missingZoneValue);
								}
								if (includedZones.getLast().getMaxX() < maxX)
								{
									final DefaultZoneValue missingZoneValue = new DefaultZoneValue(includedZones.getLast().getMaxX(), maxX, 0, 1);
									missingZoneValue.set(ZoneValue.ValueType.EPAISSEUR_ZONE, 0d);
									includedZones.add(missingZoneValue);
								}
							}
							
							for (ZoneValue zv : includedZones)
							{
								// A piece with no thickness value reads as 1 here; the gap pieces
								// set it to 0 explicitly.
								final double zoneThickness = zv.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1d);
								if(plateMode != null && plateMode.isUsableInTasdisq()) {
									tabPoints.add(new Point2D.Double(zv.getMinX()*ZOOM, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + zoneThickness )* ZOOM / xyRatio));
									tabPoints.add(new Point2D.Double(zv.getMaxX()*ZOOM, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + zoneThickness) * ZOOM / xyRatio));
								}
								
								if(plateMode != null && plateMode.isUsableInTasplan()) {
									tabPoints.add(new Point2D.Double((zv.getMinX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * ZOOM, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + zoneThickness) * ZOOM / xyRatio));
									tabPoints.add(new Point2D.Double((zv.getMaxX() + paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()) * ZOOM, -(paintInfo.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + zoneThickness) * ZOOM / xyRatio));	
								}
							}
							
							g2.setPaint(fillColor);
							final DoublePolygon zone2d = new DoublePolygon(tabPoints.toArray(new Point2D[tabPoints.size()]));
							g2.fill(zone2d);
							// Only the selected zone, which is last in the list, is outlined in
							// red.
							if (getSelectedIndex() > -1 && n == zones.size() - 1 && !paintInfo.isNoSelection()) {
								g2.setPaint(selectedColor);
								g2.setStroke(new AdaptiveStroke(2, paintInfo));
								g2.draw(zone2d);
							}
						}
					}
				} catch (final Exception exception) {
					return;
				}
			}
		}
	}
	
	@Override
	public Image getThumbnail(final PaintInfo info) {
		// Outside the Tasplaq module no thumbnail is offered and null is returned.
		if(info.getCurrentModule()!=Tasplaq.getModule()) {
			return null;
		}
		return new Thumbnail() {

			@Override
			protected void drawThumbnail(final Graphics2D g2, final PaintInfo paintInfo) {
				g2.setColor(Color.PINK);
				// A pink square centred at (16, 16) with sides of 8.484.
				final DoublePolygon rectangle = new DoublePolygon(new Point2D[] {new Point2D.Double(20.242, 20.242), 
						new Point2D.Double(20.242, 11.758), 
						new Point2D.Double(11.758, 11.758), 
						new Point2D.Double(11.758, 20.242)});
				g2.fill(rectangle);
			}
		}.render(info);
	}
}
