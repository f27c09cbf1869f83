/*
 * Models a rectangle anchored at vertex 1, which is the inherited x and y. It extends by width
 * along the inherited orientation angle in degrees, and by height along the direction rotated 90°
 * from it. Only width and height are declared here, and each flags parentModifiable on change.
 * getVertex rotates the corner offsets on every read. Area, perimeter and validity depend only on
 * width and height. exportToXML and the nested importer round-trip the five values by attribute
 * name.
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
import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.ModificationType;
import evrilio.property.Property;

public class StandardRectangle extends AbstractRectangular implements Rectangle, XMLExportable<StandardRectangle, StandardRectangle.StandardRectangleImporter> {

    /**
     * Width and height both start at 0.0, so a new rectangle fails isValid until both are set
     * positive.
     */
    private final InternalDoubleProperty width = new DefaultDoubleProperty("width", 0.0);
    private final InternalDoubleProperty height;

    /**
     * As with the inherited properties, each listener reads parentModifiable when it fires, so the
     * importer can assign that field after construction.
     */
    public StandardRectangle() {
        this.width.addModificationListener((ModificationType mt) -> {
            parentModifiable.setAsModified(StandardRectangle.this);
        });

        this.height = new DefaultDoubleProperty("height", 0.0);
        this.height.addModificationListener((ModificationType mt) -> {
            parentModifiable.setAsModified(StandardRectangle.this);
        });
    }

    @Override
    public DoubleProperty widthProperty() {
        return this.width;
    }

    @Override
    public DoubleProperty heightProperty() {
        return this.height;
    }

    /**
     * Angles are converted from degrees as orientation·π/180. With angle θ, vertex 2 adds (w cos
     * θ, w sin θ), vertex 4 adds (−h sin θ, h cos θ), and vertex 3 adds both. Example: x = y = 0,
     * w = 2, h = 1, θ = 90 gives vertex 2 ≈ (0, 2), vertex 4 ≈ (−1, 0) and vertex 3 ≈ (−1, 2). Any
     * other Vertex returns null.
     */
    @Override
    public VertexCoordinates getVertex(final Vertex vertex) {
        if (vertex == Vertex.VERTEX_1) {
            // x, y
            return new VertexCoordinates() {

                @Override
                public double getX() {
                    return StandardRectangle.this.x.get();
                }

                @Override
                public double getY() {
                    return StandardRectangle.this.y.get();
                }
            };
        }

        if (vertex == Vertex.VERTEX_2) {
            // x + width * cos(orientation), y + width * sin(orientation)
            return new VertexCoordinates() {

                @Override
                public double getX() {
                    return StandardRectangle.this.x.get() + (StandardRectangle.this.width.get() * Math.cos(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }

                @Override
                public double getY() {
                    return StandardRectangle.this.y.get() + (StandardRectangle.this.width.get() * Math.sin(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }
            };
        }

        if (vertex == Vertex.VERTEX_3) {
            // x + width * cos(orientation) - height * sin(orientation), y + width * sin(orientation) + height * cos(orientation)
            return new VertexCoordinates() {

                @Override
                public double getX() {
                    return StandardRectangle.this.x.get() + (StandardRectangle.this.width.get() * Math.cos(StandardRectangle.this.orientation.get() * Math.PI / 180.0)) - (StandardRectangle.this.height.get() * Math.sin(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }

                @Override
                public double getY() {
                    return StandardRectangle.this.y.get() + (StandardRectangle.this.width.get() * Math.sin(StandardRectangle.this.orientation.get() * Math.PI / 180.0)) + (StandardRectangle.this.height.get() * Math.cos(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }
            };
        }

        if (vertex == Vertex.VERTEX_4) {
            // x - height * sin(orientation), y + height * cos(orientation)
            return new VertexCoordinates() {

                @Override
                public double getX() {
                    return StandardRectangle.this.x.get() - (StandardRectangle.this.height.get() * Math.sin(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }

                @Override
                public double getY() {
                    return StandardRectangle.this.y.get() + (StandardRectangle.this.height.get() * Math.cos(StandardRectangle.this.orientation.get() * Math.PI / 180.0));
                }
            };
        }

        return null;
    }

    @Override
    public double getArea() {
        // Rotation does not change the area, so orientation is ignored here.
        return this.width.get() * this.height.get();
    }

    @Override
    public double getPerimeter() {
        return 2.0 * this.width.get() + 2.0 * this.height.get();
    }

    @Override
    public boolean isValid() {
        // Both sides must be strictly positive. Position and orientation are not constrained.
        return (this.width.get() > 0.0) && (this.height.get() > 0.0);
    }

    @Override
    public Geometry cloneGeometry() {
        // Copies all five values, including the three inherited ones, through initialize.
        // parentModifiable is not assigned on the clone.
        StandardRectangle clone = new StandardRectangle();
        clone.height.initialize(height.get());
        clone.orientation.initialize(orientation.get());
        clone.width.initialize(width.get());
        clone.x.initialize(x.get());
        clone.y.initialize(y.get());
        return clone;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("rectangle2");
    }

    @Override
    public Sequence<Property> getProperties() {
        // The order x, y, width, height, orientation fixes the sequence in which callers receive
        // the properties.
        return new SmartList().add2(x).add2(y).add2(width).add2(height).add2(orientation);
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // Orientation uses DECIMAL_FORMATTER_0 and its own label keys. The other four use
        // DECIMAL_FORMATTER_00.
        Map<Property, PropertyPresenter> map = new HashMap<>();
        map.put(x,
                new DoublePropertyPresenter(x,
                        Resource.getLabel("x_m"),
                        Resource.getLabel("x_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(y,
                new DoublePropertyPresenter(y,
                        Resource.getLabel("y_m"),
                        Resource.getLabel("y_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(width,
                new DoublePropertyPresenter(width,
                        Resource.getLabel("largeur_m"),
                        Resource.getLabel("largeur_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(height,
                new DoublePropertyPresenter(height,
                        Resource.getLabel("hauteur_m"),
                        Resource.getLabel("hauteur_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(orientation,
                new DoublePropertyPresenter(orientation,
                        Resource.getLabel("orientation_deg"),
                        Resource.getLabel("orientation_deg_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_0));
        return map;
    }

    @Override
    public void convertFrom(final Geometry geometry) {
    }

    /**
     * Moves vertex 1 to the destination and sets a new angle, leaving width and height unchanged.
     * It uses set, not initialize as in clone and import, so the change goes through the
     * properties' normal update path.
     */
    @Override
    public void moveTo(double destinationX, double destinationY, double destinationOrientation) {
        this.x.set(destinationX);
        this.y.set(destinationY);
        this.orientation.set(destinationOrientation);
    }

    /**
     * Rebuilds a rectangle from an element written by exportToXML, reading the same five attribute
     * names and casting each to Double.
     */
    public static class StandardRectangleImporter implements XMLImporter<StandardRectangle> {

        @Override
        public StandardRectangle importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // On cree une nouvelle instance.
            StandardRectangle rect = new StandardRectangle();

            // Assigns parentModifiable first, so the property listeners have a target for later
            // changes.
            rect.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            // On initialise les attributs.
            rect.x.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
            rect.y.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
            rect.orientation.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
            rect.width.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "width"));
            rect.height.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "height"));

            return rect;
        }
    }

    /**
     * Writes a type attribute holding the simple class name, then position, orientation, width and
     * height under the names the importer reads.
     */
    @Override
    public SmartElement exportToXML(String identification) {
        // On cree un nouvel objet SmartElement deguisant par DefaultSmartElement.
        SmartElement e = new DefaultSmartElement(identification);

        // On ajoute d'abord un attribut indiquant le type d'objet sauvegarde.
        e.setAttribute2("type", this.getClass().getSimpleName());

        // On sauvegarde les attributs.
        e.setAttribute2("x", this.x.get());
        e.setAttribute2("y", this.y.get());
        e.setAttribute2("orientation", this.orientation.get());
        e.setAttribute2("width", this.width.get());
        e.setAttribute2("height", this.height.get());

        return e;
    }
}
