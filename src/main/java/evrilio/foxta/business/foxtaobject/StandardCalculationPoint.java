/*
 * Models one calculation point as a 3D position plus the serial of the producible set it belongs
 * to, draws it as a small cross in the three real 2D views of the Tasseldo module, and saves and
 * loads itself as XML. Each setter raises the modified flag only when the new value differs from
 * the stored one, while setProducibleSetSerialWithoutNotify never raises it. The name provider
 * adds the point's 1-based position in the current Tasseldo variant's calculation point group. The
 * nested importer rebuilds the position through a Point3D importer chosen by type, then reads the
 * serial back with 0 as the default.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.XmlImporterProvider;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;

public class StandardCalculationPoint extends AbstractFoxtaObject implements CalculationPoint, XMLExportable<StandardCalculationPoint,StandardCalculationPoint.StandardCalculationPointImporter>
{
	/**
	 * Title of calculation point.
	 */
	private static final String CALCULATION_POINT = Resource.getLabel("point_calcul");

	/**
	 * Serial of the producible set this point refers to; StandardCalculationPointGroup treats 0 as
	 * no set when it removes a point.
	 */
	private long producibleSetSerial;
	
	public StandardCalculationPoint(double x, double y, double z)
	{
		super(CALCULATION_POINT, x, y, z, 0.0);
	}

	public StandardCalculationPoint()
	{
		super(CALCULATION_POINT);
	}

	@Override
	public double getX()
	{
		return _coord.getX();
	}

	@Override
	public double getY()
	{
		return _coord.getY();
	}

	@Override
	public double getZ()
	{
		return _coord.getZ();
	}

	@Override
	public void setX(double x)
	{
		// The comparison runs before the assignment, so the flag fires only on a real change;
		// swapping the two lines would compare the new value with itself and never flag.
		if (_coord.getX() != x) setAsModified(this);
		_coord.setX(x);
	}

	@Override
	public void setY(double y)
	{
		if (_coord.getY() != y) setAsModified(this);
		_coord.setY(y);
	}

	@Override
	public void setZ(double z)
	{
		if (_coord.getZ() != z) setAsModified(this);
		_coord.setZ(z);
	}

	@Override
	public void paint(Graphics2D g, O3DReference reference, PaintInfo info)
	{
		// A hidden point is skipped before any drawing state is touched.
		if(!info.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;

		if(info.getViewType().is2D())
		{
			// Model coordinates are multiplied by 15 to get drawing coordinates.
			double scale = 15D;
			double zoomFactor = info.getZoomFactor();
			double z = getZ();
			// A point counts as selected only when the paint info names it as the selected point
			// and selection display is not suppressed.
			boolean isSelect = (info.getSelectedCalculationPoint() == this) && !info.isNoSelection();
			// Only the Tasseldo module draws calculation points; in other modules the 2D views
			// draw nothing here.
			if(info.getCurrentModule() == Tasseldo.getModule())
			{
				if(info.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW)
				{
					// The top view puts X across and Y up; Y is negated because Graphics2D's y
					// axis grows downward.
					g.setPaint(isSelect ? Color.GREEN : Color.BLUE);
					g.setStroke(new AdaptiveStroke(isSelect ? 2.4f : 1.2f, info));
	    			// The half-arm length is divided by the zoom factor, e.g. at zoom 2 an
	    			// unselected cross uses delta 1 and a selected one delta 2.
	    			double delta = isSelect ? 4D / zoomFactor : 2D / zoomFactor;
					// Two diagonals through (15·X, −15·Y) form the X-shaped marker.
					g.draw(new Line2D.Double(scale * getX() + delta, -scale * getY() + delta, scale * getX() - delta, -scale * getY() - delta));
					g.draw(new Line2D.Double(scale * getX() + delta, -scale * getY() - delta, scale * getX() - delta, -scale * getY() + delta));
				}
				else if(info.getViewType() == ViewType.GLOBAL_X_FRONT_REAL_VIEW)
				{
					g.setPaint(isSelect ? Color.GREEN : Color.BLUE);
					g.setStroke(new AdaptiveStroke(isSelect ? 2.4f : 1.2f, info));
	    			double delta = isSelect ? 4D / zoomFactor : 2D / zoomFactor;
					// The X-front view puts Y across and Z up.
					g.draw(new Line2D.Double(scale * getY() + delta, -scale * z + delta, scale * getY() - delta, -scale * z - delta));
					g.draw(new Line2D.Double(scale * getY() + delta, -scale * z - delta, scale * getY() - delta, -scale * z + delta));
				}
				else if(info.getViewType() == ViewType.GLOBAL_Y_FRONT_REAL_VIEW)
				{
					g.setPaint(isSelect ? Color.GREEN : Color.BLUE);
					g.setStroke(new AdaptiveStroke(isSelect ? 2.4f : 1.2f, info));
	    			double delta = isSelect ? 4D / zoomFactor : 2D / zoomFactor;
					// The Y-front view puts X across and Z up.
					g.draw(new Line2D.Double(scale * getX() + delta, -scale * z + delta, scale * getX() - delta, -scale * z - delta));
					g.draw(new Line2D.Double(scale * getX() + delta, -scale * z - delta, scale * getX() - delta, -scale * z + delta));
				}
			}
		}
	}
	
	@Override
	public LabelModel getNameProvider(final PaintInfo info)
	{
		return (new AbstractNameProvider(info)
		{
			/**
			 * {@inheritDoc}
			 */
			@Override
			public String getText()
			{
				if(paintInfo.getCurrentVariant() instanceof TasseldoVariant)
				{
					TasseldoVariant tv = paintInfo.getCurrentVariant(TasseldoVariant.class);
					CalculationPointGroup cpg = tv.calculationPointsProperty().get();
					// The index is -1 when this point is not in the variant's group; the plain
					// name is used then, otherwise index 0 gives "name 1".
					int index = cpg.getIndexOf(StandardCalculationPoint.this);
					if(index > -1)
					{
						return(StandardCalculationPoint.this.getName() + " " + (index+1));
					}
				}
				return (StandardCalculationPoint.this.getName());
			}
		});
	}

	@Override
	public Image getThumbnail(PaintInfo info)
	{
		return null;
	}

	@Override
	public long getProducibleSetSerial()
	{
		return producibleSetSerial;
	}

	/**
	 * Same assignment as setProducibleSetSerial, but the modified flag is never raised.
	 */
	public void setProducibleSetSerialWithoutNotify(long producibleSetSerial)
	{
		this.producibleSetSerial = producibleSetSerial;
	}
	
	@Override
	public void setProducibleSetSerial(long producibleSetSerial)
	{
		if(this.producibleSetSerial != producibleSetSerial)
			setAsModified(this);
		this.producibleSetSerial = producibleSetSerial;
	}

	@Override
	public SmartElement exportToXML(String rootName)
	{
		SmartElement xml = exportToXMLImpl(rootName, true);
		// The base fields come from exportToXMLImpl; the serial attribute added here is what the
		// importer reads back.
		xml.setAttribute2("producibleSetSerial", producibleSetSerial);
		return xml;
	}

	public static class StandardCalculationPointImporter implements XMLImporter<StandardCalculationPoint>
	{
		@Override
		public StandardCalculationPoint importFromXML(SmartElement xml, ReferenceContainer references) throws ReferenceNotFoundException, Exception
		{
			Point3D coord;
			// With no coord child the point is built from a default-constructed DefaultPoint3D.
			if(xml.childExists2("coord"))
			{
				String type;
				// A coord element without a type attribute is imported as a DefaultPoint3D.
				if(xml.getChild2("coord").attributeExists2("type"))
					type = xml.getChild2("coord").getAttributeValue2("type");
				else
					type = DefaultPoint3D.class.getSimpleName();
				XMLImporter<Point3D> importer = XmlImporterProvider.getImporter(type, Point3D.class);
				coord = importer.importFromXML(xml.getChild2("coord"), references);
				// An unknown coordinate type makes the whole point import return null, which the
				// group importer logs and skips.
				if(coord == null)
				{
					Common.getLogger().warn("Unknown type of point 3D found (" + type + ")");
					return null;
				}
			}
			else
				coord = new DefaultPoint3D();
			StandardCalculationPoint point = new StandardCalculationPoint(coord.getX(), coord.getY(), coord.getZ());
			// The field is set directly, so loading does not flag the point as modified; a missing
			// attribute gives 0.
			point.producibleSetSerial = xml.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", 0L);
			return point;
		}
	}
}
