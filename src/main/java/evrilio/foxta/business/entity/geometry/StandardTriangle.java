/*
 * Models a triangle as six independent coordinate properties, one x and one y per vertex, and
 * derives its area, perimeter and validity from them. discretize turns the outline into a closed
 * chain of nodes and edges whose spacing is capped by a maximal edge length taken from the
 * DiscretizationInfo. Every coordinate change is reported to the parent Modifiable. The
 * coordinates are exposed for editing through getProperties and getPropertyPresenters, and are
 * saved and restored through exportToXML and the nested importer, which share the attribute names
 * x1 to y3.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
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
import evrilio.foxta.business.entity.VertexCount;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.Property;

public class StandardTriangle
extends AbstractGeometry
implements Triangle, XMLExportable<StandardTriangle, StandardTriangle.StandardTriangleImporter>
{
        /**
         * Vertex 1's x coordinate. All six coordinates default to 0.0, so a new triangle has three
         * coincident vertices and stays invalid until its vertices are made pairwise distinct.
         */
        private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0.0);

        public
                StandardTriangle()
        {
                // Five of the fields are declared below the constructor, but Java runs all field
                // initializers before the constructor body, so each is already built here. Inside
                // these lambdas `this` is the triangle itself, and parentModifiable is read only
                // when a change happens.
                x1.addModificationListener(type -> parentModifiable.setAsModified(this));
                y1.addModificationListener(type -> parentModifiable.setAsModified(this));
                x2.addModificationListener(type -> parentModifiable.setAsModified(this));
                y2.addModificationListener(type -> parentModifiable.setAsModified(this));
                x3.addModificationListener(type -> parentModifiable.setAsModified(this));
                y3.addModificationListener(type -> parentModifiable.setAsModified(this));
        }

        private final InternalDoubleProperty y1 = new DefaultDoubleProperty("y1", 0.0);
        private final InternalDoubleProperty x2 = new DefaultDoubleProperty("x2", 0.0);
        private final InternalDoubleProperty y2 = new DefaultDoubleProperty("y2", 0.0);
        private final InternalDoubleProperty x3 = new DefaultDoubleProperty("x3", 0.0);
        private final InternalDoubleProperty y3 = new DefaultDoubleProperty("y3", 0.0);

        @Override
        public DoubleProperty x1Property()
        {
                return x1;
        }

        @Override
        public DoubleProperty y1Property()
        {
                return y1;
        }

        @Override
        public DoubleProperty x2Property()
        {
                return x2;
        }

        @Override
        public DoubleProperty y2Property()
        {
                return y2;
        }

        @Override
        public DoubleProperty x3Property()
        {
                return x3;
        }

        @Override
        public DoubleProperty y3Property()
        {
                return y3;
        }

        @Override
        public VertexCoordinates
                getVertex(Vertex vertex)
        {
                // Each returned object reads the current coordinates on every call, so it tracks
                // later edits instead of holding a snapshot.
                if (vertex == Vertex.VERTEX_1)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x1.get();
                                }

                                @Override
                                public double getY()
                                {
                                        return y1.get();
                                }
                        };
                if (vertex == Vertex.VERTEX_2)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x2.get();
                                }

                                @Override
                                public double getY()
                                {
                                        return y2.get();
                                }
                        };
                if (vertex == Vertex.VERTEX_3)
                        return new VertexCoordinates()
                        {
                                @Override
                                public double getX()
                                {
                                        return x3.get();
                                }

                                @Override
                                public double getY()
                                {
                                        return y3.get();
                                }
                        };
                // Any other vertex, including null, yields null.
                return null;
        }

        @Override
        public VertexCount
                getVertexCount()
        {
                return VertexCount.THREE;
        }

        @Override
        public Discretized discretize(DiscretizationInfo discretizationInfo)
        {
                // Starts from a result bound to this triangle; if the checks below fail, it is
                // returned with no nodes or edges added by this method.
                DefaultDiscretized result = new DefaultDiscretized(this);
                // Coordinate differences along edges 1→2, 2→3 and 3→1, in that order, used only
                // for the three edge lengths.
                double xv2mxv1 = x2.get() - x1.get();
                double yv2myv1 = y2.get() - y1.get();
                double xv3mxv2 = x3.get() - x2.get();
                double yv3myv2 = y3.get() - y2.get();
                double xv1mxv3 = x1.get() - x3.get();
                double yv1myv3 = y1.get() - y3.get();
                // Each edge is cut into ceil(length / maximal edge length) equal segments, with
                // the maximal length asked of discretizationInfo once per edge. Example: vertices
                // (0,0), (3,0), (0,4) with maximal length 1 give lengths 3, 5 and 4, so i1=3, i2=5
                // and i3=4.
                int i1 = (int)Math.ceil(Math.sqrt(
                                xv2mxv1 * xv2mxv1 + yv2myv1 * yv2myv1) / discretizationInfo.getMaximalEdgeLength(this));
                int i2 = (int)Math.ceil(Math.sqrt(
                                xv3mxv2 * xv3mxv2 + yv3myv2 * yv3myv2) / discretizationInfo.getMaximalEdgeLength(this));
                int i3 = (int)Math.ceil(Math.sqrt(
                                xv1mxv3 * xv1mxv3 + yv1myv3 * yv1myv3) / discretizationInfo.getMaximalEdgeLength(this));
                // Meshing needs pairwise distinct vertices and at least one segment per edge; a
                // count below 1, as from a non-positive or NaN ratio, skips it.
                if (isValid() && i1 >= 1 && i2 >= 1 && i3 >= 1)
                {
                        // The walk starts at vertex 1, and `node` always holds the last node
                        // added, so each new edge links it to the next one.
                        DefaultNode node = new DefaultNode(x1.get(), y1.get());
                        result.addNode(node);
                        for (int i = 1; i <= i1; ++i)
                        {
                                // Linear interpolation with t = i / i1 running from 1/i1 up to 1.
                                // At t = 1 the point equals vertex 2, which then starts the second
                                // edge without being added twice. For i1 = 3 the nodes fall at t =
                                // 1/3, 2/3 and 1.
                                double logicalAbscissa = i / (double)i1;
                                double x = (1.0 - logicalAbscissa) * x1.get() + logicalAbscissa * x2.get();
                                double y = (1.0 - logicalAbscissa) * y1.get() + logicalAbscissa * y2.get();
                                DefaultNode newNode = new DefaultNode(x, y);
                                result.addNode(newNode).addEdge(
                                        new DefaultEdge(node, newNode));
                                node = newNode;
                        }
                        for (int i = 1; i <= i2; ++i)
                        {
                                // Same scheme for edge 2→3, ending on vertex 3.
                                double logicalAbscissa = i / (double)i2;
                                double x = (1.0 - logicalAbscissa) * x2.get() + logicalAbscissa * x3.get();
                                double y = (1.0 - logicalAbscissa) * y2.get() + logicalAbscissa * y3.get();
                                DefaultNode newNode = new DefaultNode(x, y);
                                result.addNode(newNode).addEdge(
                                        new DefaultEdge(node, newNode));
                                node = newNode;
                        }
                        // The last edge closes back onto the first node, so its final point is not added again
                        for (int i = 1; i < i3; ++i)
                        {
                                // In the example, i3 = 4 adds only t = 1/4, 2/4 and 3/4. The
                                // finished loop has 1 + 3 + 5 + 3 = 12 nodes and 3 + 5 + 3 + 1 =
                                // 12 edges.
                                double logicalAbscissa = i / (double)i3;
                                double x = (1.0 - logicalAbscissa) * x3.get() + logicalAbscissa * x1.get();
                                double y = (1.0 - logicalAbscissa) * y3.get() + logicalAbscissa * y1.get();
                                DefaultNode newNode = new DefaultNode(x, y);
                                result.addNode(newNode).addEdge(
                                        new DefaultEdge(node, newNode));
                                node = newNode;
                        }
                        // Closing edge from the last interior point of edge 3, or from vertex 3
                        // when i3 is 1, back to vertex 1.
                        result.addEdge(new DefaultEdge(node, result.getFirstNode()));
                }
                return result;
        }

        @Override
        public double getArea()
        {
                // Half the absolute cross product of two edge vectors, so the result does not
                // depend on whether the vertices run clockwise. For (0,0), (3,0), (0,4) the
                // bracket is 0·0 − (−3)·4 = 12, giving 6. Collinear vertices give 0.
                return Math.abs(0.5 * (
                                (x1.get() - x3.get()) * (y2.get() - y1.get())
                                - (x1.get() - x2.get()) * (y3.get() - y1.get())));
        }

        @Override
        public double getPerimeter()
        {
                // Sum of the three side lengths, walked 1→2, 2→3, 3→1; for the example above, 3 +
                // 5 + 4 = 12.
                return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get())
                        + Point2D.distance(x2.get(), y2.get(), x3.get(), y3.get())
                        + Point2D.distance(x3.get(), y3.get(), x1.get(), y1.get());
        }

        @Override
        public boolean isValid()
        {
                // Rejects only vertices that coincide exactly. Three distinct collinear points
                // such as (0,0), (1,0), (2,0) pass and have area 0. The comparisons are exact, so
                // vertices that differ only by rounding count as distinct.
                return (x1.get() != x2.get() || y1.get() != y2.get())
                        && (x2.get() != x3.get() || y2.get() != y3.get())
                        && (x3.get() != x1.get() || y3.get() != y1.get());
        }

        @Override
        public Geometry cloneGeometry()
        {
                // Copies the six coordinates into a new triangle through initialize; the parent
                // Modifiable link is not copied.
                StandardTriangle result = new StandardTriangle();
                result.x1.initialize(x1.get());
                result.y1.initialize(y1.get());
                result.x2.initialize(x2.get());
                result.y2.initialize(y2.get());
                result.x3.initialize(x3.get());
                result.y3.initialize(y3.get());
                return result;
        }

        @Override
        public void
                moveTo(double newX, double newY, double newOrientation)
        {
                throw new IllegalStateException("This method is not yet implemented.");
        }

        @Override
        public String getTypeName()
        {
                return Resource.getLabel("triangle");
        }

        @Override
        public Sequence<Property> getProperties()
        {
                // The sequence order x1, y1, x2, y2, x3, y3 matches the attribute order in
                // exportToXML.
                return new SmartList<Property>().add2(x1).add2(y1).add2(x2).add2(y2).add2(x3).add2(y3);
        }

        @Override
        public Map<Property, PropertyPresenter> getPropertyPresenters()
        {
                // Keyed by the property instances. Every coordinate uses the same formatter
                // constant, with Resource keys formed from its name plus "_m" and a "_tooltip"
                // variant.
                Map<Property, PropertyPresenter> result = new HashMap<>();
                result.put(x1, new DoublePropertyPresenter(
                                        x1,
                                        Resource.getLabel("x1_m"),
                                        Resource.getLabel("x1_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(y1, new DoublePropertyPresenter(
                                        y1,
                                        Resource.getLabel("y1_m"),
                                        Resource.getLabel("y1_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(x2, new DoublePropertyPresenter(
                                        x2,
                                        Resource.getLabel("x2_m"),
                                        Resource.getLabel("x2_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(y2, new DoublePropertyPresenter(
                                        y2,
                                        Resource.getLabel("y2_m"),
                                        Resource.getLabel("y2_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(x3, new DoublePropertyPresenter(
                                        x3,
                                        Resource.getLabel("x3_m"),
                                        Resource.getLabel("x3_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
                result.put(y3, new DoublePropertyPresenter(
                                        y3,
                                        Resource.getLabel("y3_m"),
                                        Resource.getLabel("y3_m_tooltip"),
                                        GUIFactory.DECIMAL_FORMATTER_00));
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
                // The type attribute is the simple class name, "StandardTriangle", written
                // alongside the six coordinates.
                result.setAttribute2("type", getClass().getSimpleName());
                result.setAttribute2("x1", x1.get());
                result.setAttribute2("y1", y1.get());
                result.setAttribute2("x2", x2.get());
                result.setAttribute2("y2", y2.get());
                result.setAttribute2("x3", x3.get());
                result.setAttribute2("y3", y3.get());
                return result;
        }

        public static class
                StandardTriangleImporter
        implements XMLImporter<StandardTriangle>
        {
                @Override
                public StandardTriangle
                        importFromXML(SmartElement element, ReferenceContainer referenceContainer)
                throws ReferenceNotFoundException, Exception
                {
                        // The parent link comes from the reference container under
                        // "parentModifiable". Each coordinate is read with the DOUBLE prototype
                        // under the name exportToXML wrote, then cast to Double. No validity check
                        // is made, so an imported triangle may fail isValid.
                        StandardTriangle result = new StandardTriangle();
                        result.parentModifiable = (Modifiable)referenceContainer.getReference("parentModifiable");
                        result.x1.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
                        result.y1.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
                        result.x2.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
                        result.y2.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
                        result.x3.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x3"));
                        result.y3.initialize((Double)element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y3"));
                        return result;
                }
        }
}
