/*
 * Models an ellipse from a center, two radii and an orientation in degrees, turns it into a closed
 * polygon for meshing, and writes itself to and reads itself from an XML element. discretize takes
 * its edge count from getPerimeter, which integrates numerically. It then lays the nodes on a
 * scaled ellipse rotated by the orientation. Any property change reaches the parent modifiable
 * through listeners, while cloneGeometry and the importer fill values through initialize.
 */
package evrilio.foxta.business.entity.geometry;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.RombergIntegrator;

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

/**
 * Default implementation of the ellipse interface
 */
public class StandardEllipse extends AbstractConic implements Ellipse, XMLExportable<StandardEllipse, StandardEllipse.StandardEllipseImporter> {
    /**
     * Initialize the majorRadius
     */
    private final InternalDoubleProperty majorRadius = new DefaultDoubleProperty("majorRadius", 0);
    /**
     * Initialize the minorRadius
     */
    private final InternalDoubleProperty minorRadius;
    /**
     * Initialize the orientation
     */
    private final InternalDoubleProperty orientation;

    /**
     * Public constructor
     */
    public StandardEllipse() {
        // Listen the majorRadius modification
        majorRadius.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        // The center listeners come from AbstractConic, and these follow the same pattern, so a
        // change to any of the five properties marks the parent as modified with this ellipse.
        minorRadius = new DefaultDoubleProperty("minorRadius", 0);
        // Listen the minorRadius modification
        minorRadius.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        orientation = new DefaultDoubleProperty("orientation", 0);
        // Listen the orientation modification
        orientation.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
    }

    @Override
    public DoubleProperty majorRadiusProperty() {
        return majorRadius;
    }

    @Override
    public DoubleProperty minorRadiusProperty() {
        return minorRadius;
    }

    @Override
    public DoubleProperty orientationProperty() {
        return orientation;
    }

    @Override
    public Discretized discretize(DiscretizationInfo discretizationInfo) {
        // Nothing is added for an invalid ellipse or for fewer than 3 edges, and this object is
        // still returned.
        DefaultDiscretized discretized = new DefaultDiscretized(this);
        // Number of edges
        int edgeCount = (int) Math.ceil(getPerimeter() / discretizationInfo.getMaximalEdgeLength(this));
        // With a = 2, b = 1 the perimeter is about 9.69, so a maximal edge length of 2 gives
        // ceil(4.84) = 5 edges and passes. A zero radius fails isValid whatever the edge count.
        if (isValid() && edgeCount >= 3) {
            // Calculate the geometric coefficient
            double geometricCoefficient = Math.sqrt(2 * Math.PI * majorRadius.get() * minorRadius.get() / (edgeCount * Math.sin(2 * Math.PI / edgeCount))) / (Math.sqrt(majorRadius.get() * minorRadius.get()));
            // Create the first node
            double firstLocalX = majorRadius.get() * geometricCoefficient;
            // The coefficient k makes the polygon's area equal πab. A regular n-gon on the unit
            // circle has area (n/2)·sin(2π/n), and scaling x by a and y by b multiplies that area
            // by ab. The ab terms cancel, leaving sqrt(2π / (n·sin(2π/n))), about 1.1495 for 5
            // edges. The first node is local (a·k, 0) turned by the orientation, so for a = 2 it
            // lies 2.299 from the center.
            DefaultNode lastNode = new DefaultNode(centerX.get() + firstLocalX * Math.cos(orientation.get() * Math.PI / 180), centerY.get() + firstLocalX * Math.sin(orientation.get() * Math.PI / 180));
            discretized.addNode(lastNode);
            // Nodes 1 to n−1 follow at angles i·2π/n, each linked to the previous node; the edge
            // after the loop closes the ring, giving n nodes and n edges.
            for (int iEdge = 1; iEdge < edgeCount; iEdge++) {
                // Create new local coordinates
                double angle = (double) iEdge / edgeCount * (2 * Math.PI);
                // majorRadius is always laid along the local x axis, even when minorRadius holds
                // the larger value.
                double newNodeLocalX = majorRadius.get() * geometricCoefficient * Math.cos(angle);
                double newNodeLocalY = minorRadius.get() * geometricCoefficient * Math.sin(angle);
                // Create a new node
                double newNodeX = centerX.get() + newNodeLocalX * Math.cos(orientation.get() * Math.PI / 180) - newNodeLocalY * Math.sin(orientation.get() * Math.PI / 180);
                // The orientation is converted from degrees to radians. Local (x, y) becomes
                // (x·cosθ − y·sinθ, x·sinθ + y·cosθ) before the center is added, so with
                // orientation 90 the local x axis points along global y.
                double newNodeY = centerY.get() + newNodeLocalX * Math.sin(orientation.get() * Math.PI / 180) + newNodeLocalY * Math.cos(orientation.get() * Math.PI / 180);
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
        // Pi * a * b (a and b are the major and minor radius)
        return Math.PI * majorRadius.get() * minorRadius.get();
    }

    @Override
    public double getPerimeter() {
        // Use the larger radius as the semi-major axis whatever the order of the radii
        double a = Math.max(majorRadius.get(), minorRadius.get());
        // Taking the larger value as a keeps e in [0, 1), so 1 − e²·sin²x never goes negative
        // inside the square root.
        double b = Math.min(majorRadius.get(), minorRadius.get());
        // Use the elliptic integral to compute the perimeter
        RombergIntegrator romberg = new RombergIntegrator();
        // The integral of sqrt(1 − e²·sin²x) from 0 to π/2 is the complete elliptic integral of
        // the second kind, and the perimeter is 4a times it. Romberg may use up to 1000
        // evaluations; past that, Commons Math throws TooManyEvaluationsException. With a = b the
        // integrand is 1 and the result is 2πa.
        return 4 * a * romberg.integrate(1000, new UnivariateFunction() {
            // Eccentricity
            private final double e = Math.sqrt(a * a - b * b) / a;

            @Override
            public double value(double x) {
                //  sqrt( 1 - e^2*sin(x)^2 )
                double sinX = Math.sin(x);
                return Math.sqrt(1 - e * e * sinX * sinX);
            }
        }, 0.0, Math.PI / 2);
    }

    /**
     * discretize computes the perimeter before this check runs.
     */
    @Override
    public boolean isValid() {
        // Valid only if a and b > 0
        return majorRadius.get() > 0 && minorRadius.get() > 0;
    }

    @Override
    public Geometry cloneGeometry() {
        // The clone keeps the default NULL_MODIFIABLE parent until setParentModifiable is called
        // on it.
        StandardEllipse clone = new StandardEllipse();
        clone.centerX.initialize(centerX.get());
        clone.centerY.initialize(centerY.get());
        clone.majorRadius.initialize(majorRadius.get());
        clone.minorRadius.initialize(minorRadius.get());
        clone.orientation.initialize(orientation.get());
        return clone;
    }

    @Override
    public String getTypeName() {
        // Label ellipse
        return Resource.getLabel("ellipse");
    }

    @Override
    public Sequence<Property> getProperties() {
        // The order is center x, center y, major radius, minor radius, orientation;
        // getPropertyPresenters keys its map by the same objects.
        return new SmartList<Property>().add2(centerX).add2(centerY).add2(majorRadius).add2(minorRadius).add2(orientation);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // Built fresh on each call; orientation uses DECIMAL_FORMATTER_0, while the other four use
        // DECIMAL_FORMATTER_00.
        Map<Property, PropertyPresenter> map = new HashMap<>();
        map.put(centerX, new DoublePropertyPresenter(centerX, Resource.getLabel("x_centre_m"), Resource.getLabel("x_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(centerY, new DoublePropertyPresenter(centerY, Resource.getLabel("y_centre_m"), Resource.getLabel("y_centre_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(majorRadius, new DoublePropertyPresenter(majorRadius, Resource.getLabel("grand_rayon_m"), Resource.getLabel("grand_rayon_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(minorRadius, new DoublePropertyPresenter(minorRadius, Resource.getLabel("petit_rayon_m"), Resource.getLabel("petit_rayon_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00));
        map.put(orientation, new DoublePropertyPresenter(orientation, Resource.getLabel("orientation_deg"), Resource.getLabel("orientation_deg_tooltip"), GUIFactory.DECIMAL_FORMATTER_0));
        return map;
    }

    @Override
    public void convertFrom(Geometry geometry) {
    }

    @Override
    public SmartElement exportToXML(String name) {
        // The type attribute holds the simple class name, and the attribute names match those
        // StandardEllipseImporter reads, so all five values read back unchanged.
        SmartElement element = new DefaultSmartElement(name);
        // Set the type
        element.setAttribute2("type", getClass().getSimpleName());
        // Save the properties
        element.setAttribute2("centerX", centerX.get());
        element.setAttribute2("centerY", centerY.get());
        element.setAttribute2("majorRadius", majorRadius.get());
        element.setAttribute2("minorRadius", minorRadius.get());
        element.setAttribute2("orientation", orientation.get());
        return element;
    }

    /**
     * Rebuilds an ellipse from an exported element; a "parentModifiable" reference that is not a
     * Modifiable throws ClassCastException at the cast.
     */
    public static class StandardEllipseImporter implements XMLImporter<StandardEllipse> {
        @Override
        public StandardEllipse importFromXML(SmartElement xmlElement, ReferenceContainer references) throws ReferenceNotFoundException, Exception {
            // Create a new instance
            StandardEllipse importedEllipse = new StandardEllipse();
            // Set the parent modifiable
            importedEllipse.parentModifiable = (Modifiable) references.getReference("parentModifiable");
            // Import the properties
            importedEllipse.centerX.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerX"));
            importedEllipse.centerY.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "centerY"));
            importedEllipse.majorRadius.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "majorRadius"));
            importedEllipse.minorRadius.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minorRadius"));
            importedEllipse.orientation.initialize(xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
            return importedEllipse;
        }
    }
}
