/*
 * Models a ring-shaped band around a centre point, where the band runs from the inherited nominal
 * radius minus half the thickness out to that radius plus half the thickness. It supplies the
 * exact area and perimeter of that band. discretize turns the band into two separate closed
 * polygons, an outer one and an inner one, each scaled so its area matches its circle. Every
 * change to thickness is reported to the inherited parentModifiable. exportToXML writes the four
 * numeric values as attributes, and the nested importer reads them back under the same names.
 */
package evrilio.foxta.business.entity.geometry;

import java.util.HashMap;
import java.util.Map;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardRing extends AbstractCircular implements Ring, XMLExportable<StandardRing, StandardRing.StandardRingImporter>
{
	/**
	 * Full width of the band, centred on the nominal radius: a radius of 1.0 with a thickness of
	 * 0.2 spans radii 0.9 to 1.1.
	 */
	private final InternalDoubleProperty thickness;
	
	/**
	 * Default constructor
	 */
	public StandardRing()
	{
		thickness = new DefaultDoubleProperty("thickness", 0.0);
		
		// Each change to thickness reports this ring to the inherited parentModifiable, which the
		// importer below assigns from the reference container.
		thickness.addModificationListener(type -> parentModifiable.setAsModified(this));
	}
	
	@Override
	public DoubleProperty thicknessProperty()
	{
		return thickness;
	}

	@Override
	public Discretized discretize(DiscretizationInfo discretizationInfo)
	{
		DefaultDiscretized discretized = new DefaultDiscretized(this);
		
		// Each count is the circumference of that boundary divided by the maximal edge length,
		// rounded up: with radius 1.0, thickness 0.2 and a maximal length of 0.5, the outer count
		// is ceil(2π·1.1/0.5) = 14 and the inner count is ceil(2π·0.9/0.5) = 12.
		int numberOfExteriorPolygonEdge = (int) Math.ceil(2.0 * Math.PI * (radius.get() + (thickness.get() / 2.0))
				/ discretizationInfo.getMaximalEdgeLength(this));
		int numberOfInteriorPolygonEdge = (int) Math.ceil(2.0 * Math.PI * (radius.get() - (thickness.get() / 2.0))
				/ discretizationInfo.getMaximalEdgeLength(this));
		
		// Passing isValid means radius > thickness, so the inner radius exceeds thickness/2 and
		// stays positive; fewer than three edges cannot form a polygon.
		if (!isValid() || numberOfExteriorPolygonEdge < 3 || numberOfInteriorPolygonEdge < 3)
		{
			// Empty discretization is returned if shape is inconsistent
			return discretized;
		}
		
		double exteriorExtendedRadius = radius.get() + (thickness.get() / 2.0);
		// An n-gon inscribed in radius R has area (n/2)·R²·sin(2π/n), so its vertex radius is
		// scaled by sqrt(2π/(n·sin(2π/n))) to give area πR²; for n = 4 the factor is sqrt(π/2) ≈
		// 1.2533.
		double exteriorExtensionFactorForConservingArea = Math.sqrt(2.0 * Math.PI * exteriorExtendedRadius * exteriorExtendedRadius
				/ (numberOfExteriorPolygonEdge * Math.sin(2.0 * Math.PI / numberOfExteriorPolygonEdge))) / exteriorExtendedRadius;
		
		// Vertex zero sits at angle 0, straight along +x from the centre, so the loop below starts
		// at index 1.
		DefaultNode lastCreatedNode = new DefaultNode(centerX.get() + (exteriorExtendedRadius * exteriorExtensionFactorForConservingArea), centerY.get());
		discretized.addNode(lastCreatedNode);
		for (int edgeIndex = 1; edgeIndex < numberOfExteriorPolygonEdge; edgeIndex++)
		{
			double vertexAngle = (((double) edgeIndex) / numberOfExteriorPolygonEdge) * 2.0 * Math.PI;
			double newNodeX = centerX.get() + (exteriorExtendedRadius * exteriorExtensionFactorForConservingArea) * Math.cos(vertexAngle);
			double newNodeY = centerY.get() + (exteriorExtendedRadius * exteriorExtensionFactorForConservingArea) * Math.sin(vertexAngle);
			DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
			
			// addNode returns an object that takes addEdge, so each new vertex is linked by an
			// edge to the one before it.
			discretized.addNode(newNode).addEdge(new DefaultEdge(lastCreatedNode, newNode));
			lastCreatedNode = newNode;
		}
		// Closes the outer polygon back to the first node added, which is the outer vertex at
		// angle 0.
		discretized.addEdge(new DefaultEdge(lastCreatedNode, discretized.getFirstNode()));
		
		double interiorExtendedRadius = radius.get() - (thickness.get() / 2.0);
		double interiorExtensionFactorForConservingArea = Math.sqrt(2.0 * Math.PI * interiorExtendedRadius * interiorExtendedRadius
				/ (numberOfInteriorPolygonEdge * Math.sin(2.0 * Math.PI / numberOfInteriorPolygonEdge))) / interiorExtendedRadius;
		
		lastCreatedNode = new DefaultNode(centerX.get() + (interiorExtendedRadius * interiorExtensionFactorForConservingArea), centerY.get());
		discretized.addNode(lastCreatedNode);
		// The first inner node is kept separately because getFirstNode returns the outer polygon's
		// first node.
		DefaultNode firstCreatedNode = lastCreatedNode;
		for (int edgeIndex = 1; edgeIndex < numberOfInteriorPolygonEdge; edgeIndex++)
		{
			double vertexAngle = (((double) edgeIndex) / numberOfInteriorPolygonEdge) * 2.0 * Math.PI;
			double newNodeX = centerX.get() + (interiorExtendedRadius * interiorExtensionFactorForConservingArea) * Math.cos(vertexAngle);
			double newNodeY = centerY.get() + (interiorExtendedRadius * interiorExtensionFactorForConservingArea) * Math.sin(vertexAngle);
			DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
			
			discretized.addNode(newNode).addEdge(new DefaultEdge(lastCreatedNode, newNode));
			lastCreatedNode = newNode;
		}
		// Closes the inner polygon; no edge links it to the outer polygon.
		discretized.addEdge(new DefaultEdge(lastCreatedNode, firstCreatedNode));
		
		return discretized;
	}

	@Override
	public double getArea()
	{
		double exteriorExtendedRadius = radius.get() + (thickness.get() / 2.0);
		double interiorExtendedRadius = radius.get() - (thickness.get() / 2.0);
		
		// Equals 2π·radius·thickness; radius 1.0 and thickness 0.2 give π·(1.21 − 0.81) ≈ 1.2566.
		return Math.PI * ((exteriorExtendedRadius * exteriorExtendedRadius) - (interiorExtendedRadius * interiorExtendedRadius));
	}

	@Override
	public double getPerimeter()
	{
		double exteriorExtendedRadius = radius.get() + (thickness.get() / 2.0);
		double interiorExtendedRadius = radius.get() - (thickness.get() / 2.0);
		
		// Sum of both boundary circles, which simplifies to 4π·radius and does not depend on
		// thickness.
		return 2.0 * Math.PI * (exteriorExtendedRadius + interiorExtendedRadius);
	}

	@Override
	public boolean isValid()
	{
		// Requires positive radius and thickness and radius > thickness; for example, radius 0.1
		// with thickness 0.2 is rejected.
		if (radius.get() > 0.0 && thickness.get() > 0.0 && radius.get() > thickness.get())
		{
			return true;
		}
		else
		{
			// Can't have negative aspects
			return false;
		}
	}
	
	@Override
	public Geometry cloneGeometry()
	{
		// The clone receives only the four numeric values, set through initialize.
		StandardRing clone = new StandardRing();
		
		clone.centerX.initialize(centerX.get());
		clone.centerY.initialize(centerY.get());
		clone.radius.initialize(radius.get());
		clone.thickness.initialize(thickness.get());
		
		return clone;
	}
	
	@Override
	public String getTypeName()
	{
		return Resource.getLabel("anneau");
	}

	@Override
	public Sequence<Property> getProperties()
	{
		// Order shown to callers: centre x, centre y, nominal radius, thickness.
		return new SmartList<Property>().add2(centerX)
				.add2(centerY)
				.add2(radius)
				.add2(thickness);
	}

	@Override
	public Map<Property, PropertyPresenter> getPropertyPresenters()
	{
		Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
		
		propertyPresenters.put(centerX, new DoublePropertyPresenter(centerX, Resource.getLabel("x_centre_m"),
				Resource.getLabel("x_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(centerY, new DoublePropertyPresenter(centerY, Resource.getLabel("y_centre_m"),
				Resource.getLabel("y_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(radius, new DoublePropertyPresenter(radius, Resource.getLabel("rayon_nominal_m"),
				Resource.getLabel("rayon_nominal_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		propertyPresenters.put(thickness, new DoublePropertyPresenter(thickness, Resource.getLabel("epaisseur_m"),
				Resource.getLabel("epaisseur_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
		
		return propertyPresenters;
	}

	@Override
	public void convertFrom(Geometry from)
	{
	}

	@Override
	public SmartElement exportToXML(String elementTagName)
	{
		SmartElement exportedElement = new DefaultSmartElement(elementTagName);
		
		// The simple class name, StandardRing, is written as the type attribute.
		exportedElement.setAttribute2("type", this.getClass().getSimpleName());
		exportedElement.setAttribute2("centerX", centerX.get());
		exportedElement.setAttribute2("centerY", centerY.get());
		exportedElement.setAttribute2("radius", radius.get());
		exportedElement.setAttribute2("thickness", thickness.get());
		
		return exportedElement;
	}

	public static class StandardRingImporter implements XMLImporter<StandardRing>
	{

		@Override
		public StandardRing importFromXML(SmartElement exportedElement, ReferenceContainer preexistingReferenceContainer) throws ReferenceNotFoundException, Exception
		{
			StandardRing ring = new StandardRing();
			
			// The parent is fetched under the key "parentModifiable" and cast to Modifiable; the
			// numeric attributes are then read as doubles using the names exportToXML writes.
			ring.parentModifiable = (Modifiable) preexistingReferenceContainer.getReference("parentModifiable");
			ring.centerX.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));
			ring.centerY.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));
			ring.radius.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
			ring.thickness.initialize(exportedElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "thickness"));
			
			return ring;
		}
	}
}
