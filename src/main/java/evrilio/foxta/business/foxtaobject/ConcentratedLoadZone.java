/*
 * Draws concentrated load zones onto a Graphics2D in the 2D top and front views, and builds a
 * thumbnail and a display name that depend on the current plate mode. paint reorders the zone list
 * so the selected zone comes last. It then shifts and rotates the graphics by the current plate's
 * coordinates and orientation, draws every zone, and undoes those transforms in reverse order. In
 * top view each zone becomes a dot, plus a circle or vertical line when the plate mode allows it;
 * in front view each zone gets a dot at the plate's height and an arrow scaled against the largest
 * nodal effort.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

/**
 * A paint zone whose inherited _zones hold the point loads; each zone is placed by its minimum X
 * and Y only.
 */
public class ConcentratedLoadZone extends AbstractPaintZone {
	/**
	 * Used only in front view, to find the thickness under each load so its dot can be lifted to
	 * mid-thickness.
	 */
	private final List2<ZoneValue> plaqueZones;

	/**
	 * The label comes from a resource key and goes to super with the load zones; plaqueZones is
	 * stored as given.
	 */
	public ConcentratedLoadZone(List2<ZoneValue> zones, List2<ZoneValue> plaqueZones) {
		super(Resource.getLabel("zones_chargement_noeuds"), zones);
		this.plaqueZones = plaqueZones;
	}

	/**
	 * Draws nothing unless the view is 2D and either top or front view. Any translation or
	 * rotation applied here is reversed before returning, but the paint and stroke left on g are
	 * not restored.
	 */
	public void paint(Graphics2D g, O3DReference ref, PaintInfo info) {
		if (!info.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;

		double factorZoom = info.getZoomFactor();
		// The reordering below acts on this returned list, not on _zones itself.
		List2<ZoneValue> zones = _zones.cloneList();

		// Selected should go last
		if (getSelectedIndex() > -1) {
			// Moving the selected zone to the end makes index zones.size() - 1 the selected one,
			// which is how every selection test below recognises it. With four zones and selection
			// 1, the order becomes 0, 2, 3, 1, so the selection is painted over the others.
			zones.add(zones.remove(getSelectedIndex()));
		}

		Color lineColor = Color.RED;
		Paint paint = lineColor;
		// trace is the normal outline; traceEpais, three units wide, replaces it only while
		// drawing the selected zone's circle or line.
		Stroke trace = new AdaptiveStroke(info);
		Stroke traceEpais = new AdaptiveStroke(3, info);
		// Multiplier applied to every model coordinate before drawing.
		double zoom = 15;

		// transparent end of the gradients, and background color of the selection ring
		Color clearColor = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		Color bgColor = GraphicalPanel.BACKGROUND_COLOR;

		g.setPaint(paint);
		g.setStroke(trace);
		if (info.getViewType().is2D() && info.getViewType().isTopView()) {

			// plateMode stays null outside the Tasplaq module; null is treated as needing X and Y
			// translation and rotation, and as Tasplaq-only drawing. The plate is still read from
			// the TasplaqVariant in that case.
			Plate.PlateMode plateMode = null;
			if (info.getCurrentModule() == Tasplaq.getModule())
				plateMode = info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();

			// Moves the origin to the plate position (Y negated, since model Y is drawn at -y *
			// zoom), then rotates by minus the orientation in degrees converted to radians. The
			// matching steps after the loop run in reverse order to restore the transform.
			g.setStroke(new AdaptiveStroke(info));

			// decale
			g.translate(
					((plateMode == null || plateMode.needXTranslation()) ? info.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getCoordinates().getX() * zoom : 0),
					(((plateMode == null || plateMode.needYTranslation()) ? -info.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getCoordinates().getY() * zoom : 0)));

			// tourne
			if ((plateMode == null || plateMode.needRotation())
					&& info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				g.rotate(-info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);

			// The three mode branches are independent ifs, so one zone may be drawn by more than
			// one of them.
			for (int i = 0; i < zones.size(); i++) {
				// Radii are divided by the zoom factor so they keep a fixed size when the view is
				// scaled by that factor. At factor 2, the dot radius is 1.5 drawing units.
				double epaisseurPoint = 3 / info.getZoomFactor();
				double epaisseurCerclePoint = 6 / info.getZoomFactor();
				double epaisseurIntCerclePoint = 4.5 / info.getZoomFactor();

				// Draws one dot at (minX * zoom, -minY * zoom).
				if (plateMode == null || plateMode.isUsableInTasplaq()) {
					// 2D Tasplaq
					Point2D.Double[] points = new Point2D.Double[] { new Point2D.Double(zones.get(i).getMinX(),
							zones.get(i).getMinY()) };

					// Tasplaq
					for (int j = 0; j < points.length; j++) {
						// selection
						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection()) {
							// Red disk of radius 6 units, then a background disk of radius 4.5 on
							// top, then the normal dot of radius 3. The result is a ring around
							// the selected dot. The paint is reset afterwards so the dot stays
							// red.
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurCerclePoint, -points[j]
									.getY()
									* zoom - epaisseurCerclePoint, epaisseurCerclePoint * 2, epaisseurCerclePoint * 2));
							g.setPaint(bgColor);
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurIntCerclePoint, -points[j]
									.getY()
									* zoom - epaisseurIntCerclePoint, epaisseurIntCerclePoint * 2,
									epaisseurIntCerclePoint * 2));
							g.setPaint(paint);
						}

						g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurPoint, -points[j].getY() * zoom
								- epaisseurPoint, epaisseurPoint * 2, epaisseurPoint * 2));
					}
				}

				// Here the dot sits on the X axis (minY is ignored) and a circle centred on the
				// origin passes through it.
				if (plateMode != null && plateMode.isUsableInTasdisq()) {
					// 2D Tasdisq
					Point2D.Double[] points = new Point2D.Double[] { new Point2D.Double(zones.get(i).getMinX(),
							zones.get(i).getMinY()) };
					// Holds the X values already drawn; it is recreated for each zone, so it only
					// filters duplicates within that zone's points array.
					List2<Double> dejaDessines = new SmartList<Double>();

					// selection
					for (int j = 0; j < points.length; j++) {
						// unicité
						if (dejaDessines.contains(points[j].getX()))
							continue;

						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection()) {
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurCerclePoint,
									-epaisseurCerclePoint, epaisseurCerclePoint * 2, epaisseurCerclePoint * 2));
							g.setPaint(bgColor);
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurIntCerclePoint,
									-epaisseurIntCerclePoint, epaisseurIntCerclePoint * 2, epaisseurIntCerclePoint * 2));
							g.setPaint(paint);
						}

						g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurPoint, -epaisseurPoint,
								epaisseurPoint * 2, epaisseurPoint * 2));

						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection())
							g.setStroke(traceEpais);
						// Circle of radius minX * zoom around the origin; minX 2 gives a radius of
						// 30 units.
						g.draw(new Ellipse2D.Double(-points[j].getX() * zoom, -points[j].getX() * zoom,
								2 * points[j].getX() * zoom, 2 * points[j].getX() * zoom));
						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection())
							g.setStroke(trace);
						dejaDessines.add(points[j].getX());
					}
				}

				// Like the Tasdisq branch, but draws a vertical line through the dot instead of a
				// circle.
				if (plateMode != null && plateMode.isUsableInTasplan()) {
					// 2D Tasplan
					Point2D.Double[] points = new Point2D.Double[] { new Point2D.Double(zones.get(i).getMinX(),
							zones.get(i).getMinY()) };
					List2<Double> dejaDessines = new SmartList<Double>();

					// selection
					for (int j = 0; j < points.length; j++) {
						// unicité
						if (dejaDessines.contains(points[j].getX()))
							continue;

						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection()) {
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurCerclePoint,
									-epaisseurCerclePoint, epaisseurCerclePoint * 2, epaisseurCerclePoint * 2));
							g.setPaint(bgColor);
							g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurIntCerclePoint,
									-epaisseurIntCerclePoint, epaisseurIntCerclePoint * 2, epaisseurIntCerclePoint * 2));
							g.setPaint(paint);
						}

						g.fill(new Ellipse2D.Double(points[j].getX() * zoom - epaisseurPoint, -epaisseurPoint,
								epaisseurPoint * 2, epaisseurPoint * 2));

						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection())
							g.setStroke(traceEpais);
						// Solid segment from y -200.01 to 100.01, followed by two gradient
						// segments that each fade from red to clearColor over a further 100 units.
						g.draw(new Line2D.Double(points[j].getX() * zoom, -200.01, points[j].getX() * zoom, +100.01));
						g.setPaint(new GradientPaint(0, -200, lineColor, 0, -300, clearColor));
						g.draw(new Line2D.Double(points[j].getX() * zoom, -200, points[j].getX() * zoom, -300));
						g.setPaint(new GradientPaint(0, 100, lineColor, 0, 200, clearColor));
						g.draw(new Line2D.Double(points[j].getX() * zoom, 100, points[j].getX() * zoom, 200));
						// Restores solid red after the gradients, so the next zone's dots are not
						// drawn with a gradient.
						g.setPaint(paint);
						if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection())
							g.setStroke(trace);
						dejaDessines.add(points[j].getX());
					}
				}
			}

			// detourne
			if ((plateMode == null || plateMode.needRotation())
					&& info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				g.rotate(info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);

			// detranslate
			g.translate(
					((plateMode == null || plateMode.needXTranslation()) ? -info
							.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates()
							.getX()
							* zoom : 0),
					((plateMode == null || plateMode.needYTranslation()) ? info.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getCoordinates().getY() * zoom : 0));

		} else if (info.getViewType().is2D() && info.getViewType().isFrontView()) {
			// elevation 3D
			double taille = ((Automatic2DMesh) info.getCurrentVariant(TasplaqVariant.class).generateAutomaticMesh())
					.getTotalXLength();
			// Vertical model values are divided by this ratio. The arrow sizes below scale with
			// taille, the total X length of the generated mesh.
			double xyRatio = info.getXYRatio();

			// decale Tasplaq
			Plate.PlateMode plateMode = null;
			// Same plate translation and rotation as the top view, reversed in the same way after
			// the loop.
			if (info.getCurrentModule() == Tasplaq.getModule())
				plateMode = info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode();
			g.translate(
					((plateMode == null || plateMode.needXTranslation()) ? info.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getCoordinates().getX() * zoom : 0),
					(((plateMode == null || plateMode.needYTranslation()) ? -info.getCurrentVariant(TasplaqVariant.class)
							.getPlate().getCoordinates().getY() * zoom : 0)));

			// tourne
			if ((plateMode == null || plateMode.needRotation())
					&& info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				g.rotate(-info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);

			// Largest absolute nodal effort over all zones. It starts at Double.MIN_VALUE, the
			// smallest positive double. If every effort is zero, the != 0 test below skips the
			// division.
			double maxEffort = Double.MIN_VALUE;
			for (ZoneValue zone : _zones) {
				if (Math.abs(zone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD)) > maxEffort)
					maxEffort = Math.abs(zone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD));
			}

			// Plaque zones are compiled for 2D before being searched for the thickness under each
			// load.
			ZoneValue[] compiledPlaqueZones = AbstractPaintZone
					.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));

			// Offset of the upward arrows
			double ecartZone = 14 / factorZoom;

			// Tasplaq
			for (int i = 0; i < zones.size(); i++) {
				ZoneValue zone = zones.get(i);
				// Keeps the largest EPAISSEUR_ZONE among compiled zones that contain (minX, 0); it
				// stays 0 when none contains the load.
				double epaisseur = 0;
				for (ZoneValue z : compiledPlaqueZones) {
					if (z.contains(zone.getMinX(), 0) && z.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1) > epaisseur)
						epaisseur = z.get(ZoneValue.ValueType.EPAISSEUR_ZONE, 1);
				}

				// The selected load gets three concentric disks (red radius 6, white 4.5, red 3)
				// at mid-thickness above the plate's Z, divided by xyRatio. Other loads get only
				// the red radius-3 dot.
				if (getSelectedIndex() > -1 && i == zones.size() - 1 && !info.isNoSelection()) {
					// Symbole des charges
					g.setColor(Color.RED);
					g.fill(new Ellipse2D.Double(zoom * zone.getMinX() - 6 / info.getZoomFactor(), -zoom
							* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur / 2)
							/ xyRatio - 6 / info.getZoomFactor(), 12 / info.getZoomFactor(), 12 / info.getZoomFactor()));
					g.setColor(Color.WHITE);
					g.fill(new Ellipse2D.Double(zoom * zone.getMinX() - 4.5 / info.getZoomFactor(), -zoom
							* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur / 2)
							/ xyRatio - 4.5 / info.getZoomFactor(), 9 / info.getZoomFactor(), 9 / info.getZoomFactor()));
					g.setColor(Color.RED);
					g.fill(new Ellipse2D.Double(zoom * zone.getMinX() - 3 / info.getZoomFactor(), -zoom
							* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur / 2)
							/ xyRatio - 3 / info.getZoomFactor(), 6 / info.getZoomFactor(), 6 / info.getZoomFactor()));
				} else {
					// Symbole des charges
					g.setColor(Color.RED);
					g.fill(new Ellipse2D.Double(zoom * zone.getMinX() - 3 / info.getZoomFactor(), -zoom
							* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur / 2)
							/ xyRatio - 3 / info.getZoomFactor(), 6 / info.getZoomFactor(), 6 / info.getZoomFactor()));
				}

				// Fleche d'effort
				if (zone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) != 0) {
					// Length keeps the effort's sign and equals effort / maxEffort * 10 * taille.
					// With effort 5, maxEffort 10 and taille 100, this gives 500.
					double longueur = (zone.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) / maxEffort) * 50 * taille / 5;
					// Polyline order is tail, tip, left barb, tip again, right barb, so one chain
					// of segments draws both the shaft and the head.
					List2<Point2D> points = new SmartList<Point2D>();
					try {
						// Positive effort: the arrow points down, its tip 2 * taille / 5 above the
						// plate's top face (Z plus full thickness). The barbs sit taille further
						// up and 3 * taille / 10 to each side. Negative effort: the arrow points
						// up from below, its tip 2 * taille / 5 + ecartZone under the plate's Z,
						// ignoring thickness.
						if (longueur > 0) {
							// Fleche vers le bas
							points.add(new Point2D.Double(zoom * zone.getMinX(), -2 * taille / 5 - zoom
									* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur)
									/ xyRatio - longueur));
							points.add(new Point2D.Double(zoom * zone.getMinX(), -2 * taille / 5 - zoom
									* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur)
									/ xyRatio));
							points.add(new Point2D.Double(zoom * zone.getMinX() - 3 * taille / (5 * 2), -2 * taille / 5
									- zoom
									* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur)
									/ xyRatio - 5 * taille / 5));
							points.add(new Point2D.Double(zoom * zone.getMinX(), -2 * taille / 5 - zoom
									* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur)
									/ xyRatio));
							points.add(new Point2D.Double(zoom * zone.getMinX() + 3 * taille / (5 * 2), -2 * taille / 5
									- zoom
									* (info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() + epaisseur)
									/ xyRatio - 5 * taille / 5));
						} else {
							// Fleche vers le haut
							points.add(new Point2D.Double(zoom * zone.getMinX(), 2 * taille / 5 - zoom
									* info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio
									- longueur + ecartZone));
							points.add(new Point2D.Double(zoom * zone.getMinX(), 2 * taille / 5 - zoom
									* info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio
									+ ecartZone));
							points.add(new Point2D.Double(zoom * zone.getMinX() - 3 * taille / (5 * 2), 2 * taille / 5
									- zoom
									* info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()
									/ xyRatio + 5 * taille / 5 + ecartZone));
							points.add(new Point2D.Double(zoom * zone.getMinX(), 2 * taille / 5 - zoom
									* info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ() / xyRatio
									+ ecartZone));
							points.add(new Point2D.Double(zoom * zone.getMinX() + 3 * taille / (5 * 2), 2 * taille / 5
									- zoom
									* info.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getZ()
									/ xyRatio + 5 * taille / 5 + ecartZone));
						}
					} catch (IndexOutOfBoundsException e) {
					}

					// Dessin efforts
					g.setPaint(Color.BLACK);
					// A black width-4 pass, then a red width-2 pass over the same segments, gives
					// the arrow a black outline.
					g.setStroke(new AdaptiveStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, info));
					for (int j = 1; j < points.size(); j++) {
						g.draw(new Line2D.Double(points.get(j - 1), points.get(j)));
					}
					// paint is still solid red here.
					g.setPaint(paint);
					g.setStroke(new AdaptiveStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, info));
					for (int j = 1; j < points.size(); j++) {
						g.draw(new Line2D.Double(points.get(j - 1), points.get(j)));
					}
				}
			}

			// detourne
			if ((plateMode == null || plateMode.needRotation())
					&& info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() != 0)
				g.rotate(info.getCurrentVariant(TasplaqVariant.class).getPlate().getOrientation() * Math.PI / 180);

			// detranslate
			g.translate(((plateMode == null || plateMode.needXTranslation()) ? -info
					.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getX()
					* zoom : 0), ((plateMode == null || plateMode.needYTranslation()) ? info
					.getCurrentVariant(TasplaqVariant.class).getPlate().getCoordinates().getY() * zoom : 0));
		}
	}

	@Override
	public Image getThumbnail(final PaintInfo info) {
		// No thumbnail outside the Tasplaq module.
		if (info.getCurrentModule() != Tasplaq.getModule())
			return null;

		return new FoxtaObject.Thumbnail() {
			protected void drawThumbnail(Graphics2D g, PaintInfo info) {
				// The inner info is the one given to render. A red dot centred at (16, 16) is
				// drawn in 3D-capable plate mode; the front view gets a downward arrow instead.
				if (info.getCurrentVariant(TasplaqVariant.class).getPlate().getPlateMode().isUsableInTasplaq3D()) {
					// Tasplaq
					// Symbole des charges
					g.setColor(Color.RED);
					g.fill(new Ellipse2D.Double(13, 13, 6, 6));
				} else if (info.getViewType().isFrontView()) {
					// Elevation du Tasplaq
					Point2D.Double[] points = new Point2D.Double[5];

					// Tige de la fleche
					points[0] = new Point2D.Double(16, 7);
					// The shaft runs from (16, 7) down to the tip at (16, 25); the barbs at (14,
					// 19) and (18, 19) form the head.
					points[1] = new Point2D.Double(16, 25);

					// Pointe de la fleche
					points[2] = new Point2D.Double(14, 19);
					points[3] = new Point2D.Double(16, 25);
					points[4] = new Point2D.Double(18, 19);

					// Dessin de la fleche
					g.setColor(Color.BLACK);
					// Same outline technique as the front-view arrows: black width 2 under red
					// width 1.
					g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++) {
						g.draw(new Line2D.Double(points[i - 1], points[i]));
					}
					g.setColor(Color.RED);
					g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					for (int i = 1; i < points.length; i++) {
						g.draw(new Line2D.Double(points[i - 1], points[i]));
					}
				} else {
					// Any other view falls back to the same red dot.
					g.setColor(Color.RED);
					g.fill(new Ellipse2D.Double(13, 13, 6, 6));
				}
			}
		}.render(info);
	}

	@Override
	public String getName() {
		// Reads the plate mode from the Tasplaq module's current variant, not from any PaintInfo,
		// so the name follows that module's plate even while another module is shown.
		if (Tasplaq.getModule().getCurrentVariant().getPlate().getPlateMode().isUsableInTasplaq3D())
			return super.getName();
		else {
			// Name used when the plate mode is not usable in Tasplaq 3D.
			return Resource.getLabel("charges_lineiques_tasplaq2d");
		}
	}
}
