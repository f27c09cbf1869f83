/*
 * Groups LineicLoad objects, hands them out as arrays (either all of them or those passing a
 * Selector), draws a small line thumbnail while the Tasplaq module is current, and rebuilds itself
 * from XML. Export goes through exportToXMLImpl of the parent class. The nested importer creates
 * the group from its "nom" attribute, hands each "charge" child to an AutomaticXMLImporter and
 * appends each load it returns to _charges.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardLineicLoadGroup extends AbstractLoadGroup<LineicLoad> implements LineicLoadGroup, XMLExportable<StandardLineicLoadGroup, StandardLineicLoadGroup.StandardLineicLoadGroupImporter>
{
	public StandardLineicLoadGroup(String name)
	{
		this(name,null);
	}
	public StandardLineicLoadGroup(String name, List2<LineicLoad> chargesLineiques)
	{
		super(name,chargesLineiques);
	}

	@Override
	public LineicLoad[] getFilteredLoads(final Selector<LineicLoad> selector)
	{
		// The filter runs over the list returned by _charges.cloneList(), and the filtered list is
		// then copied into an array sized to its own length.
		List2<LineicLoad> result = Tools.applyFilter(_charges.cloneList(),selector);
		return result.toArray(new LineicLoad[result.size()]);
	}
	@Override
	public int getFilteredLoadCount(final Selector<LineicLoad> selector)
	{
		int res = 0;
		// Counts matches directly over _charges without building a list; an empty group returns 0
		// without ever calling the selector.
		for (LineicLoad l : _charges)
			if(selector.shouldSelect(l))
				res++;
		return res;
	}

	@Override
	protected boolean arrangeListForPaint(List2<LineicLoad> listToArrange, PaintInfo flags)
	{
		// No reordering is done before painting: the list is left as given and true is returned.
		return true;
	}

	// Load

	public LineicLoad[] getLoads()
	{
		return _charges.toArray(new LineicLoad[_charges.size()]);
	}

	public Image getThumbnail(PaintInfo flags)
	{
		// Identity comparison with the Tasplaq module: in any other module no thumbnail is
		// produced and callers get null.
		if(flags.getCurrentModule()!=Tasplaq.getModule())
			return null;

		return new Thumbnail()
		{
			protected void drawThumbnail(Graphics2D g, PaintInfo flags)
			{
				// Half-length of the line, drawn at random from [4, 14) pixels on every render, so
				// the line spans from 8 to almost 28 pixels around the centre (16,16).
				double len = 4+10*new Random().nextDouble();
				g.setStroke(new BasicStroke(3,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
				g.setColor(Color.BLUE.brighter().brighter().brighter().brighter());
				// Orientation comes from comparing the group name with two localized labels: the
				// horizontal label gives a line along y=16, the vertical label a line along x=16,
				// and any other name draws nothing.
				if(StandardLineicLoadGroup.this.getName().equals(Resource.getLabel("chargements_lineiques_horizontaux")))
					g.draw(new Line2D.Double(16-len,16,16+len,16));
				else if(StandardLineicLoadGroup.this.getName().equals(Resource.getLabel("chargements_lineiques_verticaux")))
					g.draw(new Line2D.Double(16,16-len,16,16+len));
			}
		}.render(flags);
	}


	// XMLExportable implementation

	public SmartElement exportToXML(String name)
	{
		return exportToXMLImpl(name,true);
	}

	public static class StandardLineicLoadGroupImporter implements XMLImporter<StandardLineicLoadGroup>
	{
		public StandardLineicLoadGroup importFromXML(SmartElement xml, ReferenceContainer references) throws ReferenceNotFoundException,Exception
		{
			StandardLineicLoadGroup group = new StandardLineicLoadGroup(xml.getAttributeValue2("nom"));

			// Maps the element type name "ChargeLineique" onto StandardLineicLoad so children
			// typed that way import as standard lineic loads.
			AutomaticXMLImporter importer = AutomaticXMLImporter.instance(LineicLoad.class)
					.addHistoricalAssociation("ChargeLineique",StandardLineicLoad.class);

			// Loads
			for (Iterator iterator = xml.getChildren2("charge").iterator(); iterator.hasNext();)
			{
				SmartElement childXML = (SmartElement)iterator.next();
				// A child without a "type" attribute is read as "StandardLineicLoad", the simple
				// class name.
				String type = childXML.attributeExists2("type")
					? childXML.getAttributeValue2("type")
					: StandardLineicLoad.class.getSimpleName();
				LineicLoad load = (LineicLoad)importer.importFromXML(type,childXML,references);

				// An unrecognized type yields null; it is logged and skipped, so the remaining
				// children still load.
				if (load!=null)
					group._charges.add(load);
				else
					Common.getLogger().warn("Unknown type of lineic load found ("+type+")");
			}

			return group;
		}
	}

}
