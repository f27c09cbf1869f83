/*
 * Holds a named list of distributed loads, hands them out as an array, renders a small two-arrow
 * thumbnail, and reads itself back from XML by importing each charge child through an importer
 * keyed by type name.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardDistributedLoadGroup extends AbstractLoadGroup<DistributedLoad>
		implements
			DistributedLoadGroup,
			XMLExportable<StandardDistributedLoadGroup, StandardDistributedLoadGroup.StandardDistributedLoadGroupImporter> {

	public StandardDistributedLoadGroup(String name, List2<DistributedLoad> charges) {
		super(name, charges);
	}

	public StandardDistributedLoadGroup(String name) {
		super(name);
	}

	/**
	 * The list keeps its stored order, and the method returns true every time.
	 */
	@Override
	protected boolean arrangeListForPaint(List2<DistributedLoad> foxtaObjects, PaintInfo paintInfo) {
		return true;
	}

	public DistributedLoad[] getLoads() {
		// A new array sized to the list is built on each call, so changing the result does not
		// change the group's list.
		return _charges.toArray(new DistributedLoad[_charges.size()]);
	}

	public Image getThumbnail(PaintInfo paintInfo) {

		return new Thumbnail() {
			@Override
			protected void drawThumbnail(Graphics2D g, PaintInfo paintInfo) {

				// Rotating by -90 degrees about (16,16) turns the vertical arrows drawn below into
				// horizontal ones.
				g.transform(AffineTransform.getRotateInstance(-Math.PI / 2, 16, 16));



				Random random = new Random();
				// nextDouble()*20 - 10 lies in [-10, 10), so each tail sits between y=1 and y=21,
				// and the thumbnail changes on every render.
				double pointilles_amplitude_du_haut = random.nextDouble() * 20 - 10;
				double pointilles_amplitude_du_bas = random.nextDouble() * 20 - 10;



				// Two arrows of seven points each run tail, head at y=30, both barbs and back to
				// the tail; the last point of the first arrow connects to the tail of the second.
				Point2D[] points = new Point2D[14];
				points[0] = new Point2D.Double(8, 11 + pointilles_amplitude_du_haut);
				points[1] = new Point2D.Double(8, 30);
				points[2] = new Point2D.Double(4, 28);
				points[3] = new Point2D.Double(8, 30);
				points[4] = new Point2D.Double(12, 28);
				points[5] = new Point2D.Double(8, 30);
				points[6] = new Point2D.Double(8, 11 + pointilles_amplitude_du_haut);
				points[7] = new Point2D.Double(24, 11 + pointilles_amplitude_du_bas);
				points[8] = new Point2D.Double(24, 30);
				points[9] = new Point2D.Double(20, 28);
				points[10] = new Point2D.Double(24, 30);
				points[11] = new Point2D.Double(28, 28);
				points[12] = new Point2D.Double(24, 30);
				points[13] = new Point2D.Double(24, 11 + pointilles_amplitude_du_bas);

				g.setColor(Color.ORANGE);
				g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				for (int i = 1; i < points.length; i++) {
					g.draw(new Line2D.Double(points[i - 1], points[i]));
				}
				// The thin dark pass is drawn over the thick orange one.
				g.setColor(Color.ORANGE.darker().darker());
				g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				for (int i = 1; i < points.length; i++) {
					g.draw(new Line2D.Double(points[i - 1], points[i]));
				}
			}
		}.render(paintInfo);
	}

	public SmartElement exportToXML(String namespace) {
		return exportToXMLImpl(namespace, true);
	}

	public static class StandardDistributedLoadGroupImporter implements XMLImporter<StandardDistributedLoadGroup> {

		public StandardDistributedLoadGroup importFromXML(SmartElement xml, ReferenceContainer _refs)
			throws ReferenceNotFoundException, Exception {

			// Only the name comes from the attributes; the loads are rebuilt from the charge
			// children.
			StandardDistributedLoadGroup cr = new StandardDistributedLoadGroup(xml.getAttributeValue2("nom"));
			AutomaticXMLImporter<DistributedLoad> imp =
					AutomaticXMLImporter.instance(DistributedLoad.class).addHistoricalAssociation("ChargeRepartie",
							StandardDistributedLoad.class);
			DistributedLoad cri;
			SmartElement child;
			String nomFonction;

			for (Iterator<SmartElement> i = xml.getChildren2("charge").iterator(); i.hasNext();) {
				child = (SmartElement) i.next();

				if (child.attributeExists2("type")) {
					nomFonction = child.getAttributeValue2("type");
				}
				else {
					// A charge with no type attribute is read as a StandardDistributedLoad.
					nomFonction = StandardDistributedLoad.class.getSimpleName();
				}

				cri = (DistributedLoad) imp.importFromXML(nomFonction, child, _refs);

				if (cri != null) {
					cr._charges.add(cri);
				}
				else {
					// An unknown type is logged and skipped, so the group still loads with the
					// remaining charges.
					Common.getLogger().warn("Unknown type of distributed load found (" + nomFonction + ")");
				}
			}

			return cr;
		}
	}
}
