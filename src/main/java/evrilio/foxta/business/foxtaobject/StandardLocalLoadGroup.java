/*
 * Groups LocalLoad objects, returns them as an array, draws a fixed arrow thumbnail and rebuilds
 * itself from XML. The nested importer creates an empty group from the "nom" attribute. It then
 * passes each "charge" child to an AutomaticXMLImporter, keyed by the child's "type" attribute,
 * and appends each non-null result to _charges.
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

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLocalLoadGroup extends AbstractLoadGroup<LocalLoad> implements LocalLoadGroup, XMLExportable<StandardLocalLoadGroup, StandardLocalLoadGroup.StandardLocalLoadGroupImporter>
{
	public StandardLocalLoadGroup(String name)
	{
		super(name);
	}

	protected boolean arrangeListForPaint(List2<LocalLoad> listToArrange, PaintInfo flags)
	{
		// No reordering is done before painting: the list is left as given and true is returned.
		return true;
	}

	// Loads implementation

	public LocalLoad[] getLoads()
	{
		return _charges.toArray(new LocalLoad[_charges.size()]);
	}

	public Image getThumbnail(PaintInfo flags)
	{
		// Unlike the lineic group, this thumbnail is produced whatever module is current.
		return new Thumbnail()
		{
			protected void drawThumbnail(Graphics2D g, PaintInfo flags)
			{
				// Rotating by -π/2 around the centre (16,16) turns the downward arrow defined
				// below into one pointing right.
				g.transform(AffineTransform.getRotateInstance(-Math.PI/2,16,16));

				// The points trace the shaft from (16,7) to the tip (16,25), then one barb 2
				// pixels left and 6 up, back to the tip, then the other barb; black 2-pixel
				// strokes are overdrawn by 1-pixel red ones.
				Point2D p[] = new Point2D[5];

				p[0] = new Point2D.Double(16,7);
				p[1] = new Point2D.Double(16,25);
				p[2] = new Point2D.Double(14,19);
				p[3] = new Point2D.Double(16,25);
				p[4] = new Point2D.Double(18,19);
				g.setColor(Color.BLACK);
				g.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.length ; i++)
					g.draw(new Line2D.Double(p[i-1],p[i]));
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i=1 ; i<p.length ; i++)
					g.draw(new Line2D.Double(p[i-1],p[i]));
			}
		}.render(flags);
	}

	// XMLExportable implementation

	public SmartElement exportToXML(String name)
	{
		return exportToXMLImpl(name,true);
	}

	public static class StandardLocalLoadGroupImporter implements XMLImporter<StandardLocalLoadGroup>
	{
		public StandardLocalLoadGroup importFromXML(SmartElement xml, ReferenceContainer references) throws ReferenceNotFoundException,Exception
		{
			StandardLocalLoadGroup group = new StandardLocalLoadGroup(xml.getAttributeValue2("nom"));

			// Maps the element type name "ChargePonctuelle" onto StandardLocalLoad.
			AutomaticXMLImporter importer = AutomaticXMLImporter.instance(LocalLoad.class)
					.addHistoricalAssociation("ChargePonctuelle",StandardLocalLoad.class);

			// Loads
			for (Iterator iterator = xml.getChildren2("charge").iterator(); iterator.hasNext();)
			{
				SmartElement childXML = (SmartElement)iterator.next();
				// A child without a "type" attribute is read as "StandardLocalLoad".
				String type = childXML.attributeExists2("type")
					? childXML.getAttributeValue2("type")
					: StandardLocalLoad.class.getSimpleName();

				LocalLoad load = (LocalLoad)importer.importFromXML(type,childXML,references);

				// A null result is logged as an unknown type and skipped, so the other loads still
				// import.
				if (load!=null)
					group._charges.add(load);
				else
					Common.getLogger().warn("Unknown type of local load found ("+type+")");
			}
			return group;
		}
	}
}
