/*
 * Represents a groundwater level by two observable double properties: a cotation (default 0) and a
 * volumic weight (default 10), where any change made through either property marks the object
 * modified. paint returns at once when the object is hidden. In a 3D view it hands a flat blue
 * two-triangle mesh at the cotation, measured from the terrain's reference cotation, to the caller
 * through reference; the mesh is sized from the current Tasseldo or Tasneg variant. In other
 * non-top views it draws a level line with four shrinking ticks and a text label. exportToXML
 * writes both values as attributes, and the nested importer reads them back into a fresh instance.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.AbstractFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveFontShape;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.adaptive.ZoomBound;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

public class StandardGroundwater extends AbstractFoxtaObject implements Groundwater,
		XMLExportable<StandardGroundwater, StandardGroundwater.StandardGroundwaterImporter>
{
	/** Groundwater's cotation*/
	private final InternalDoubleProperty cotation = new DefaultDoubleProperty("cotation", 0);
	/** Groundwater's Volumic Weight*/
	private final InternalDoubleProperty volumicWeight;
	
	/**
	 * Resolved once per class and passed to the superclass as the object's name.
	 */
	private static final String GROUNDWATER = Resource.getLabel("nappe");
	
	/**
	 * Creates a Groundwater
	 */
	public StandardGroundwater()
	{
		super(GROUNDWATER);
		cotation.addModificationListener(type -> setAsModified(this));
		// Each property gets a listener in the constructor, so any later change through a property
		// accessor calls setAsModified.
		volumicWeight = new DefaultDoubleProperty("volumicWeight", 10);
		volumicWeight.addModificationListener(type -> setAsModified(this));
	}

	@Override
	public DoubleProperty cotationProperty()
	{
		return cotation;
	}

	@Override
	public DoubleProperty volumicWeightProperty()
	{
		return volumicWeight;
	}
	
	@Override
	public void paint(Graphics2D g2d, O3DReference reference, PaintInfo paintInfo)
	{
		if (!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this)) return;
		if (paintInfo.getViewType().is3D())
		{
			// In 3D nothing is drawn on g2d: the mesh is returned through reference, so a null
			// reference leaves nothing to fill.
			if (reference == null) return;
			if (paintInfo.getCurrentModule() == Tasseldo.getModule())
			{
				// Sentinel bounds: if no calculation point updates them, the check below still
				// sees all four sentinel values and uses a default square of half-width 1.
				double minX = 1000000;
				double maxX = -1000000;
				double minY = 1000000;
				double maxY = -1000000;
				for (int i = 0; i < paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPointCount(); i++)
				{
					CalculationPoint cp = paintInfo.getCurrentVariant(TasseldoVariant.class).calculationPointsProperty().get().getCalculationPoint(i);
					if (cp.getCoordinates().getX() < minX) minX = cp.getCoordinates().getX();
					if (cp.getCoordinates().getX() > maxX) maxX = cp.getCoordinates().getX();
					if (cp.getCoordinates().getY() < minY) minY = cp.getCoordinates().getY();
					if (cp.getCoordinates().getY() > maxY) maxY = cp.getCoordinates().getY();
				}
				double minXp;
				double maxXp;
				double minYp;
				double maxYp;
				if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000)
				{
					minXp = -1;
					maxXp = 1;
					minYp = -1;
					maxYp = 1;
				}
				else
				{
					// The point bounding box is widened by 2 on every side, for example points
					// spanning X from 0 to 5 give minXp -2 and maxXp 7.
					minXp = minX-2;
					maxXp = maxX+2;
					minYp = minY-2;
					maxYp = maxY+2;
				}
				// Makes each axis symmetric about the origin using the larger half-extent: minXp
				// -2 and maxXp 7 become -7 and 7, and the doubling below then gives x1 -14 and x2
				// 14.
				if (maxXp > -minXp) minXp = -maxXp; else maxXp = -minXp;
				if (maxYp > -minYp) minYp = -maxYp; else maxYp = -minYp;
				double x1 = minXp*2;
				double x2 = maxXp*2;
				double y1 = minYp*2;
				double y2 = maxYp*2;
				double diffHaut = 0;
				try
				{
					// The first entry is taken as the top cotation and the last as the bottom; an
					// empty array, a missing terrain or any other exception leaves diffHaut at 0.
					double[] cotations = paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getCotationList();
					double ymax = cotations[0];
					double ymin = cotations[cotations.length-1];
					diffHaut = 1.5*(ymax - ymin);
				}
				catch (Exception e)
				{
					// no usable terrain cotations: no minimum plane size
				}
				// Ensures the full plane width is at least diffHaut: with x2 14 and diffHaut 60,
				// 28 < 60, so the plane becomes -30 to 30.
				if (x2*2 < diffHaut)
				{
					x2 = diffHaut/2;
					x1 = -diffHaut/2;
				}
				if (y2*2 < diffHaut)
				{
					y2 = diffHaut/2;
					y1 = -diffHaut/2;
				}
				// Height relative to the terrain's reference cotation; the mesh uses -z as its
				// vertical coordinate, model Y (negated) as the mesh X axis and model X as the
				// mesh Z axis.
				double z = cotation.get() - paintInfo.getCurrentVariant(TasseldoVariant.class).getTerrain().getReferenceCotation();
				Object3D planCube = new Object3D(2);
				planCube.addTriangle(new SimpleVector(-y1, -z, x1), new SimpleVector(-y1, -z, x2), new SimpleVector(-y2, -z, x1));
				planCube.addTriangle(new SimpleVector(-y1, -z, x2), new SimpleVector(-y2, -z, x1), new SimpleVector(-y2, -z, x2));
				
				planCube.setAdditionalColor(Color.BLUE);
				planCube.setSpecularLighting(false);
				// Culling is off so the single-sided plane shows from above and below.
				planCube.setCulling(false);
				planCube.setDepthBufferWrites(true);
				planCube.setTransparency(0);
				// Links the mesh back to this groundwater object.
				planCube.setUserObject(this);
				
				reference.set(planCube);
			}
			else if (paintInfo.getCurrentModule() == Tasneg.getModule())
			{
				// Unlike the Tasseldo branch, the box is neither made symmetric nor enlarged from
				// terrain cotations, and the default square has half-width 2.
				double minX = 1000000;
				double maxX = -1000000;
				double minY = 1000000;
				double maxY = -1000000;
				// Largest hole diameter over all soil layers; it stays 0 when there are no layers,
				// and each pile point is then used unwidened.
				double largD = 0;
				for (int i = 0; i < paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerCount(); i++)
				{
					if (paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter() > largD)
					{
						largD = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getSoilLayerAt(i).getHoleDiameter();
					}
				}
				for (Point2D cp : paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints())
				{
					// Each pile point is widened by half that diameter: a pile at (0, 0) with
					// diameter 1 gives -0.5 to 0.5, then -2.5 to 2.5 after the margin of 2.
					if (cp.getX()-largD/2 < minX) minX = cp.getX()-largD/2;
					if (cp.getX()+largD/2 > maxX) maxX = cp.getX()+largD/2;
					if (cp.getY()-largD/2 < minY) minY = cp.getY()-largD/2;
					if (cp.getY()+largD/2 > maxY) maxY = cp.getY()+largD/2;
				}
				double minXp;
				double maxXp;
				double minYp;
				double maxYp;
				if (minX == 1000000 && maxX == -1000000 && minY == 1000000 && maxY == -1000000)
				{
					minXp = -2;
					maxXp = 2;
					minYp = -2;
					maxYp = 2;
				}
				else
				{
					minXp = minX-2;
					maxXp = maxX+2;
					minYp = minY-2;
					maxYp = maxY+2;
				}
				double z = cotation.get() - paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
				Object3D planCube = new Object3D(2);
				// Here model Y maps to the mesh X axis without negation.
				planCube.addTriangle(new SimpleVector(minYp, -z, minXp), new SimpleVector(maxYp, -z, minXp), new SimpleVector(minYp, -z, maxXp));
				planCube.addTriangle(new SimpleVector(maxYp, -z, minXp), new SimpleVector(minYp, -z, maxXp), new SimpleVector(maxYp, -z, maxXp));

				planCube.setAdditionalColor(Color.BLUE);
				planCube.setSpecularLighting(false);
				planCube.setCulling(false);
				planCube.setTransparency(0);
				planCube.setUserObject(this);
				
				reference.set(planCube);
			}
		}
		else
		{
			// Top views show nothing; other 2D views draw the level in profile.
			if (paintInfo.getViewType().isTopView()) return;
			
			// Scales metres to drawing units and negates, because Java2D y grows downward:
			// cotation -2 is drawn at y 30.
			double mult = 15;
			
			double zoom = paintInfo.getZoomFactor();
	
			double requestedSize = 10.0;
	
			Shape mainLine = new Line2D.Double(requestedSize*2,
					-cotation.get()*mult,
					240.0,
					-cotation.get()*mult);
	
			// Four short lines centred on x 130 step down 3/zoom each, with half-widths 20, 14, 8
			// and 2 divided by zoom, so the marker keeps its screen size. At zoom 2 the first is
			// 10 wide each side and 1.5 below the main line.
			Shape triangle1 = new Line2D.Double(130.0 - requestedSize*2/zoom,
					-cotation.get()*mult + 3.0/zoom,
					130.0 + requestedSize*2/zoom,
					-cotation.get()*mult + 3.0/zoom);
	
			Shape triangle2 = new Line2D.Double(130.0 - requestedSize*1.4/zoom,
					-cotation.get()*mult + 3.0/zoom*2,
					130.0 + requestedSize*1.4/zoom,
					-cotation.get()*mult + 3.0/zoom*2);
	
			Shape triangle3 = new Line2D.Double(130.0 - requestedSize*0.8/zoom,
					-cotation.get()*mult + 3.0/zoom*3,
					130.0 + requestedSize*0.8/zoom,
					-cotation.get()*mult + 3.0/zoom*3);
	
			Shape triangle4 = new Line2D.Double(130.0 - requestedSize*0.2/zoom,
					-cotation.get()*mult + 3.0/zoom*4,
					130.0 + requestedSize*0.2/zoom,
					-cotation.get()*mult + 3.0/zoom*4);
	
			// The wide white pass is drawn first so the thinner blue pass on top gets a light
			// outline; swapping the order would hide the blue.
			g2d.setPaint(Color.WHITE);
			g2d.setStroke(new AdaptiveStroke(3f, paintInfo));
			g2d.draw(mainLine);
			g2d.draw(triangle1);
			g2d.draw(triangle2);
			g2d.draw(triangle3);
			g2d.draw(triangle4);
	
			g2d.setPaint(Color.BLUE);
			g2d.setStroke(new AdaptiveStroke(1.2f, paintInfo));
			g2d.draw(mainLine);
			g2d.draw(triangle1);
			g2d.draw(triangle2);
			g2d.draw(triangle3);
			g2d.draw(triangle4);
	
			// The label is filled with the blue paint still set above, and its text is the
			// resource label plus the raw cotation in metres.
			g2d.fill(new AdaptiveFontShape(Resource.getLabel("nappe")+" : "+cotation.get()+" m",
					16.67,
					cotation.get(),
					10.0,
					AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,
					g2d,
					paintInfo,
					ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2)));
		}
	}
	
	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo)
	{
		return new SimpleNameProvider();
	}
	
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}
	
	@Override
	public SmartElement exportToXML(String prefix)
	{
		// The attribute names written here must match the names the importer reads.
		SmartElement result = super.exportToXMLImpl(prefix, true);
		result.setAttribute2("cotation", cotation.get());
		result.setAttribute2("volumicWeight", volumicWeight.get());
		return result;
	}
	
	/**
	 * XMLImporter for a StandardGroundwater.
	 * @see evrilio.common.xml.XMLImporter
	 */
	public static class StandardGroundwaterImporter implements XMLImporter<StandardGroundwater>
	{
		@Override
		public StandardGroundwater importFromXML(SmartElement element, ReferenceContainer container) throws ReferenceNotFoundException, Exception
		{
			// A fresh instance starts with the default values, and only the two properties are
			// then loaded from the element's attributes.
			StandardGroundwater result = new StandardGroundwater();
			result.cotation.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
			result.volumicWeight.initialize(element.<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "volumicWeight"));
			return result;
		}
	}

}
