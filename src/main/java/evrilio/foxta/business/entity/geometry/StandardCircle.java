/*
 * Models a circle from a center and a radius, turns it into a closed polygon for meshing, and
 * writes itself to and reads itself from an XML element. discretize relies on getPerimeter to pick
 * the edge count and on isValid to skip a circle with no positive radius. Changes to the center or
 * the radius reach the parent modifiable through listeners set up by the inherited constructors.
 * cloneGeometry and the XML importer fill their values through initialize.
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
import evrilio.property.Property;

/**
 * Default implementation of the circle interface
 */
public class StandardCircle extends AbstractCircular implements Circle, XMLExportable<StandardCircle, StandardCircle.StandardCircleImporter> {
    @Override
    public Discretized discretize(DiscretizationInfo discretizationInfo) {
        // Returned even when nothing is generated, so an invalid or too-coarse circle yields this
        // object with nothing added to it.
        DefaultDiscretized discretized = new DefaultDiscretized(this);
        // Number of edges
        int edgeCount = (int) Math.ceil(getPerimeter() / discretizationInfo.getMaximalEdgeLength(this));
        // The edge count is the perimeter divided by the maximal edge length, rounded up: with r =
        // 1 and a length of 1, 2π ≈ 6.28 gives 7 edges. Fewer than 3 edges cannot close a polygon,
        // so with r = 0.1 and the same length (perimeter ≈ 0.63, one edge) nothing is built.
        if(isValid() && edgeCount >= 3) {
            // Scale factor giving the polygon the same area as the circle
            double circumscribedFactor = Math.sqrt(2 * Math.PI * radius.squared() / (edgeCount * Math.sin(2 * Math.PI / edgeCount))) / radius.get();
            // Create the first node
            DefaultNode lastNode = new DefaultNode(centerX.get() + (radius.get() * circumscribedFactor), centerY.get());
            // The first node is at angle 0, and the closing edge returns to it. For 7 edges the
            // factor is about 1.0715, because a regular 7-gon of that circumradius has area π, so
            // the node lies 1.0715·r from the center.
            discretized.addNode(lastNode);
            // Starting at 1 adds the remaining edgeCount − 1 nodes at angles i·2π/n, each joined
            // to its predecessor; with the closing edge, the polygon has edgeCount nodes and
            // edgeCount edges.
            for(int iEdge = 1; iEdge < edgeCount; iEdge++) {
                // Create a new node
                double angle = (double) iEdge / edgeCount * (2 * Math.PI);
                double newNodeX = centerX.get() + (radius.get() * circumscribedFactor) * Math.cos(angle);
                double newNodeY = centerY.get() + (radius.get() * circumscribedFactor) * Math.sin(angle);
                DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
                // Add the current node and the edge linking it to the previous one
                discretized.addNode(newNode).addEdge(new DefaultEdge(lastNode, newNode));
                lastNode = newNode;
            }
            // Link the last and the first nodes
            discretized.addEdge(new DefaultEdge(lastNode, discretized.getFirstNode()));
        }
        return discretized;
    }
    
    @Override
    public double getArea() {
        // Pi * r^2
        return Math.PI * radius.squared();
    }
    
    @Override
    public double getPerimeter() {
        // 2 * Pi * r
        return 2 * Math.PI * radius.get();
    }
    
    @Override
    public boolean isValid() {
        // Valid only if r > 0
        return radius.get() > 0;
    }
    
    @Override
    public Geometry cloneGeometry() {
        // The clone keeps the default NULL_MODIFIABLE parent from AbstractGeometry until
        // setParentModifiable is called on it.
        StandardCircle clone = new StandardCircle();
        clone.centerX.initialize(centerX.get());
        clone.centerY.initialize(centerY.get());
        clone.radius.initialize(radius.get());
        return clone;
    }
    
    @Override
    public String getTypeName() {
        // Label rond
        return Resource.getLabel("rond");
    }
    
    @Override
    public Sequence<Property> getProperties() {
        // The order is center x, center y, radius; getPropertyPresenters keys its map by these
        // same property objects.
        return new SmartList<Property>().add2(centerX).add2(centerY).add2(radius);
    }
    
    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        Map<Property, PropertyPresenter> map = new HashMap<>();
        map.put(centerX, new DoublePropertyPresenter(centerX, Resource.getLabel("x_centre_m"), Resource.getLabel("x_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(centerY, new DoublePropertyPresenter(centerY, Resource.getLabel("y_centre_m"), Resource.getLabel("y_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(radius, new DoublePropertyPresenter(radius, Resource.getLabel("rayon_m"), Resource.getLabel("rayon_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        return map;
    }
    
    @Override
    public void convertFrom(Geometry geometry) {
    }
    
    @Override
    public SmartElement exportToXML(String name) {
        // The type attribute holds the simple class name, and the attribute names written here are
        // the ones StandardCircleImporter reads, so an exported circle reads back with the same
        // center and radius.
        SmartElement element = new DefaultSmartElement(name);
        // Set the type
        element.setAttribute2("type", getClass().getSimpleName());
        // Save the properties
        element.setAttribute2("centerX", centerX.get());
        element.setAttribute2("centerY", centerY.get());
        element.setAttribute2("radius", radius.get());
        return element;
    }
    
    /**
     * Rebuilds a circle from an element written by exportToXML; the cast fails with
     * ClassCastException if the "parentModifiable" reference is not a Modifiable.
     */
    public static class StandardCircleImporter implements XMLImporter<StandardCircle> {
        @Override
        public StandardCircle importFromXML(SmartElement xmlElement, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            // Create a new instance
            StandardCircle importedCircle = new StandardCircle();
            // Set the parent modifiable
            importedCircle.parentModifiable = (Modifiable) references.getReference("parentModifiable");
            // Import the properties
            importedCircle.centerX.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));
            importedCircle.centerY.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));
            importedCircle.radius.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "radius"));
            return importedCircle;
        }
    }
}
