/*
 * Models a square from one corner at the inherited x and y, a side length it owns, and the
 * inherited orientation angle in degrees. Its corners, area and perimeter are derived from those
 * values each time they are asked for. Changes to the side are reported to the parent Modifiable
 * through a listener set up in the constructor. The same four values are listed for editing by
 * getProperties and getPropertyPresenters, written as attributes by exportToXML, and read back
 * under the same names by the nested importer, which also takes the parent link from the reference
 * container.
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
import evrilio.property.Property;

public class StandardSquare
extends AbstractRectangular
implements Square, XMLExportable<StandardSquare, StandardSquare.StandardSquareImporter>
{
        /**
         * Side length, starting at 0.0; with that default a new square fails isValid until a
         * positive side is set.
         */
        private final InternalDoubleProperty side = new DefaultDoubleProperty("side", 0.0);

        public
                StandardSquare()
        {
                // Each change of the side marks the parent Modifiable as modified, passing this
                // square as the changed object. The lambda reads parentModifiable only when a
                // change happens, so the link may be assigned after construction, as the importer
                // does.
                side.addModificationListener(
                        type -> parentModifiable.setAsModified(StandardSquare.this));
        }

        @Override
        public DoubleProperty sideProperty()
        {
                return side;
        }

        @Override
        public VertexCoordinates
                getVertex(Vertex vertex)
        {
                // Each branch returns a view that recomputes its coordinates from the current
                // properties on every getX/getY call, so a held result follows later edits. Vertex
                // 1 sits at (x, y). Vertex 2 lies one side along the orientation direction, vertex
                // 4 lies one side along that direction turned a further 90 degrees, and vertex 3
                // is their sum. Example: x=0, y=0, side=2, orientation=90 gives vertex 2 (0, 2),
                // vertex 3 (-2, 2) and vertex 4 (-2, 0), up to rounding of cos 90°.
                if (vertex == Vertex.VERTEX_1)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x.get();
                                }

                                @Override
                                public double getY()
                                {
                                        return y.get();
                                }
                        };
                if (vertex == Vertex.VERTEX_2)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        // Orientation is stored in degrees and converted to
                                        // radians here, as in every other branch.
                                        return x.get() + side.get() * Math.cos(orientation.get() * Math.PI / 180.0);
                                }

                                @Override
                                public double getY()
                                {
                                        return y.get() + side.get() * Math.sin(orientation.get() * Math.PI / 180.0);
                                }
                        };
                if (vertex == Vertex.VERTEX_3)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x.get()
                                                + side.get() * Math.cos(orientation.get() * Math.PI / 180.0)
                                                - side.get() * Math.sin(orientation.get() * Math.PI / 180.0);
                                }

                                @Override
                                public double getY()
                                {
                                        return y.get()
                                                + side.get() * Math.sin(orientation.get() * Math.PI / 180.0)
                                                + side.get() * Math.cos(orientation.get() * Math.PI / 180.0);
                                }
                        };
                if (vertex == Vertex.VERTEX_4)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x.get() - side.get() * Math.sin(orientation.get() * Math.PI / 180.0);
                                }

                                @Override
                                public double getY()
                                {
                                        return y.get() + side.get() * Math.cos(orientation.get() * Math.PI / 180.0);
                                }
                        };
                // Any other vertex, including null, yields null.
                return null;
        }

        @Override
        public double getArea()
        {
                return side.squared();
        }

        @Override
        public double getPerimeter()
        {
                return 4.0 * side.get();
        }

        @Override
        public boolean isValid()
        {
                // Strict test: a zero side (the default) or a negative one makes the square
                // invalid; getVertex, getArea and getPerimeter do not check this themselves.
                return side.get() > 0.0;
        }

        @Override
        public Geometry cloneGeometry()
        {
                // Builds a separate square holding the same four values, set through initialize;
                // the parent Modifiable link is not copied, so the copy keeps whatever a new
                // instance starts with.
                StandardSquare result = new StandardSquare();
                result.orientation.initialize(orientation.get());
                result.side.initialize(side.get());
                result.x.initialize(x.get());
                result.y.initialize(y.get());
                return result;
        }

        @Override
        public void
                moveTo(double newX, double newY, double newOrientation)
        {
                // Writes through set, whereas cloneGeometry and the importer use initialize.
                x.set(newX);
                y.set(newY);
                orientation.set(newOrientation);
        }

        @Override
        public String getTypeName()
        {
                return Resource.getLabel("carre");
        }

        @Override
        public Sequence<Property> getProperties()
        {
                // The sequence fixes the order x, y, side, orientation, which differs from the
                // attribute order in exportToXML (x, y, orientation, side).
                return new SmartList<Property>().add2(x).add2(y).add2(side).add2(orientation);
        }

        @Override
        public Map<Property, PropertyPresenter> getPropertyPresenters()
        {
                // Keyed by the property objects themselves, so callers look up presenters with the
                // instances that getProperties returns. Orientation uses
                // GUIFactory.DECIMAL_FORMATTER_0, while the three lengths share
                // DECIMAL_FORMATTER_00.
                Map<Property, PropertyPresenter> result = new HashMap<>();
                result.put(x, new DoublePropertyPresenter(
                                        x,
                                        Resource.getLabel("x_m"),
                                        Resource.getLabel("x_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(y, new DoublePropertyPresenter(
                                        y,
                                        Resource.getLabel("y_m"),
                                        Resource.getLabel("y_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(side, new DoublePropertyPresenter(
                                        side,
                                        Resource.getLabel("cote2_m"),
                                        Resource.getLabel("cote2_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(orientation, new DoublePropertyPresenter(
                                        orientation,
                                        Resource.getLabel("orientation_deg"),
                                        Resource.getLabel("orientation_deg_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_0));
                return result;
        }

        @Override
        public void convertFrom(Geometry geometry)
        {
        }

        @Override
        public SmartElement exportToXML(String name)
        {
                SmartElement result = new DefaultSmartElement(name);
                // The type attribute holds the simple class name, "StandardSquare", and each of
                // the four values goes under its own attribute name, which the importer must read
                // back unchanged.
                result.setAttribute2("type", getClass().getSimpleName());
                result.setAttribute2("x", x.get());
                result.setAttribute2("y", y.get());
                result.setAttribute2("orientation", orientation.get());
                result.setAttribute2("side", side.get());
                return result;
        }

        public static class
                StandardSquareImporter
        implements XMLImporter<StandardSquare>
        {
                @Override
                public StandardSquare
                        importFromXML(SmartElement element, ReferenceContainer referenceContainer)
                throws ReferenceNotFoundException, Exception
                {
                        // Rebuilds a square from the attributes written by exportToXML. The parent
                        // link is fetched from the reference container under "parentModifiable"
                        // and cast to Modifiable before any value is set. Each attribute is read
                        // with the DOUBLE prototype and cast to Double.
                        StandardSquare result = new StandardSquare();
                        result.parentModifiable = (Modifiable)referenceContainer.getReference("parentModifiable");
                        result.x.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
                        result.y.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
                        result.orientation.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "orientation"));
                        result.side.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "side"));
                        return result;
                }
        }
}
