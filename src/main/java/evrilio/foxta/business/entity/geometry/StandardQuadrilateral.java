/*
 * Models a four-corner polygon whose corners are eight separate double properties, all starting at
 * 0.0. The constructor wires each property to flag the inherited parentModifiable as changed.
 * getVertex hands out live views of those properties, and getArea, getPerimeter and isValid
 * recompute from the current values on every call. discretize walks the sides 1→2→3→4→1, splits
 * each side into equal segments no longer than the DiscretizationInfo limit, and chains the nodes
 * and edges into one closed loop. exportToXML writes the eight values as attributes, and the
 * nested importer reads them back under the same names, taking parentModifiable from the
 * ReferenceContainer.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Line2D;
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
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.ModificationType;
import evrilio.property.Property;

public class StandardQuadrilateral extends AbstractQuadrangle implements Quadrilateral, XMLExportable<StandardQuadrilateral, StandardQuadrilateral.StandardQuadrilateralImporter> {

    /**
     * x1 is created at its declaration and the other seven are created in the constructor. All
     * start at 0.0, so a fresh instance has its four vertices at the origin and fails isValid
     * until they are moved apart.
     */
    private final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0.0);
    private final InternalDoubleProperty y1;
    private final InternalDoubleProperty x2;
    private final InternalDoubleProperty y2;
    private final InternalDoubleProperty x3;
    private final InternalDoubleProperty y3;
    private final InternalDoubleProperty x4;
    private final InternalDoubleProperty y4;

    /**
     * Each listener reads parentModifiable when the event fires, not when it is registered. This
     * is why the importer can assign that field after the object is built.
     */
    public StandardQuadrilateral() {
        this.x1.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.y1 = new DefaultDoubleProperty("y1", 0.0);
        this.y1.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.x2 = new DefaultDoubleProperty("x2", 0.0);
        this.x2.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.y2 = new DefaultDoubleProperty("y2", 0.0);
        this.y2.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.x3 = new DefaultDoubleProperty("x3", 0.0);
        this.x3.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.y3 = new DefaultDoubleProperty("y3", 0.0);
        this.y3.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.x4 = new DefaultDoubleProperty("x4", 0.0);
        this.x4.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
        this.y4 = new DefaultDoubleProperty("y4", 0.0);
        this.y4.addModificationListener((final ModificationType mt) -> parentModifiable.setAsModified(StandardQuadrilateral.this));
    }

    /**
     * The eight accessors return the internal property objects themselves, typed as
     * DoubleProperty. Changes made through them therefore act directly on this shape's corners.
     */
    @Override
    public DoubleProperty x1Property() {
        return x1;
    }

    @Override
    public DoubleProperty y1Property() {
        return y1;
    }

    @Override
    public DoubleProperty x2Property() {
        return x2;
    }

    @Override
    public DoubleProperty y2Property() {
        return y2;
    }

    @Override
    public DoubleProperty x3Property() {
        return x3;
    }

    @Override
    public DoubleProperty y3Property() {
        return y3;
    }

    @Override
    public DoubleProperty x4Property() {
        return x4;
    }

    @Override
    public DoubleProperty y4Property() {
        return y4;
    }

    /**
     * Each VertexCoordinates re-reads the properties on every getX/getY call, so it follows later
     * edits instead of holding a snapshot. A new object is built on each call, and any Vertex
     * other than the four constants returns null.
     */
    @Override
    public VertexCoordinates getVertex(final Vertex vertex) {
        if (vertex == Vertex.VERTEX_1) {
            // x1, y1
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return StandardQuadrilateral.this.x1.get();
                }

                @Override
                public double getY() {
                    return StandardQuadrilateral.this.y1.get();
                }
            };
        }

        if (vertex == Vertex.VERTEX_2) {
            // x2, y2
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return StandardQuadrilateral.this.x2.get();
                }

                @Override
                public double getY() {
                    return StandardQuadrilateral.this.y2.get();
                }
            };
        }

        if (vertex == Vertex.VERTEX_3) {
            // x3, y3
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return StandardQuadrilateral.this.x3.get();
                }

                @Override
                public double getY() {
                    return StandardQuadrilateral.this.y3.get();
                }
            };
        }

        if (vertex == Vertex.VERTEX_4) {
            // x4, y4
            return new VertexCoordinates() {
                @Override
                public double getX() {
                    return StandardQuadrilateral.this.x4.get();
                }

                @Override
                public double getY() {
                    return StandardQuadrilateral.this.y4.get();
                }
            };
        }

        return null;
    }

    /**
     * Returns an empty DefaultDiscretized when the shape is invalid or any side gives fewer than
     * one element. Otherwise the node count and the edge count both equal the sum of the four
     * element counts, because the closing edge reuses the first node instead of adding vertex 1
     * again.
     */
    @Override
    public Discretized discretize(final DiscretizationInfo di) {
        // On cree un objet de type Discretized.
        final DefaultDiscretized dis = new DefaultDiscretized(this);

        // On calcule la longueur du cote a discretiser.
        final double deltaX1 = this.x2.get() - this.x1.get();
        // Each delta pair is the vector from vertex k to vertex k+1. The fourth pair wraps from
        // vertex 4 back to vertex 1, so the four lengths are the sides in boundary order.
        final double deltaY1 = this.y2.get() - this.y1.get();
        final double deltaX2 = this.x3.get() - this.x2.get();
        final double deltaY2 = this.y3.get() - this.y2.get();
        final double deltaX3 = this.x4.get() - this.x3.get();
        final double deltaY3 = this.y4.get() - this.y3.get();
        final double deltaX4 = this.x1.get() - this.x4.get();
        final double deltaY4 = this.y1.get() - this.y4.get();
        final double longueur1 = Math.sqrt((deltaX1 * deltaX1) + (deltaY1 * deltaY1));
        final double longueur2 = Math.sqrt((deltaX2 * deltaX2) + (deltaY2 * deltaY2));
        final double longueur3 = Math.sqrt((deltaX3 * deltaX3) + (deltaY3 * deltaY3));
        final double longueur4 = Math.sqrt((deltaX4 * deltaX4) + (deltaY4 * deltaY4));

        // On determine par combien d'elements le cote doit etre discretise.
        int nbElements1 = (int) Math.ceil(longueur1 / di.getMaximalEdgeLength(this));
        int nbElements2 = (int) Math.ceil(longueur2 / di.getMaximalEdgeLength(this));
        int nbElements3 = (int) Math.ceil(longueur3 / di.getMaximalEdgeLength(this));
        int nbElements4 = (int) Math.ceil(longueur4 / di.getMaximalEdgeLength(this));

        // All four counts must be at least 1. Example: a side of length 2.5 with a maximal edge
        // length of 1.0 gives ceil(2.5) = 3 segments of about 0.833 each. getMaximalEdgeLength is
        // queried once per side with this shape as argument.
        if (isValid() && (nbElements1 >= 1) && (nbElements2 >= 1) && (nbElements3 >= 1) && (nbElements4 >= 1)) {
            // On cree le premier noeud, celui correspondant au premier sommet.
            DefaultNode tmp1 = new DefaultNode(this.x1.get(), this.y1.get());
            // The vertex 1 node is added before any other node; the final edge links back to
            // dis.getFirstNode().
            dis.addNode(tmp1);

            // On cree les arcs et noeuds, un arc a la fois.
            double prctX1;
            double prctY1;
            DefaultNode tmp2;

            // Premier arc.
            for (int i = 1; i <= nbElements1; i++) {
                // The x and y fractions are always equal. Step i places the node at fraction i/n
                // along the side, so i = n lands exactly on vertex 2, and that node then starts
                // the second side. Example: with n = 4 the fractions are 0.25, 0.5, 0.75 and 1.0.
                prctX1 = (double) i / nbElements1;
                prctY1 = (double) i / nbElements1;
                tmp2 = new DefaultNode(((1.0 - prctX1) * this.x1.get()) + (prctX1 * this.x2.get()),
                        ((1.0 - prctY1) * this.y1.get()) + (prctY1 * this.y2.get()));
                DefaultEdge arc = new DefaultEdge(tmp1, tmp2);
                // The new node and the edge from the previous node are added in one chained call.
                // tmp1 then advances so that consecutive segments share their endpoint.
                dis.addNode(tmp2).addEdge(arc);
                tmp1 = tmp2;
            }

            // Deuxieme arc.
            double prctX2;
            double prctY2;
            // Starts from tmp1, which the first loop left on vertex 2, and ends with a node
            // exactly on vertex 3.
            for (int i = 1; i <= nbElements2; i++) {
                prctX2 = (double) i / nbElements2;
                prctY2 = (double) i / nbElements2;
                tmp2 = new DefaultNode(((1.0 - prctX2) * this.x2.get()) + (prctX2 * this.x3.get()),
                        ((1.0 - prctY2) * this.y2.get()) + (prctY2 * this.y3.get()));
                final DefaultEdge arc = new DefaultEdge(tmp1, tmp2);
                dis.addNode(tmp2).addEdge(arc);
                tmp1 = tmp2;
            }

            // Troisieme arc.
            double prctX3;
            double prctY3;
            // Continues from the vertex 3 node and ends with a node exactly on vertex 4.
            for (int i = 1; i <= nbElements3; i++) {
                prctX3 = (double) i / nbElements3;
                prctY3 = (double) i / nbElements3;
                tmp2 = new DefaultNode(((1.0 - prctX3) * this.x3.get()) + (prctX3 * this.x4.get()),
                        ((1.0 - prctY3) * this.y3.get()) + (prctY3 * this.y4.get()));
                final DefaultEdge arc = new DefaultEdge(tmp1, tmp2);
                dis.addNode(tmp2).addEdge(arc);
                tmp1 = tmp2;
            }

            // Quatrieme arc.
            double prctX4;
            double prctY4;
            // The strict bound i < nbElements4 never reaches fraction 1.0, which would recreate
            // vertex 1 as a second node. With nbElements4 = 1 the loop runs zero times and tmp1
            // stays on vertex 4.
            for (int i = 1; i < nbElements4; i++) {
                prctX4 = (double) i / nbElements4;
                prctY4 = (double) i / nbElements4;
                tmp2 = new DefaultNode(((1.0 - prctX4) * this.x4.get()) + (prctX4 * this.x1.get()),
                        ((1.0 - prctY4) * this.y4.get()) + (prctY4 * this.y1.get()));
                final DefaultEdge arc = new DefaultEdge(tmp1, tmp2);
                dis.addNode(tmp2).addEdge(arc);
                tmp1 = tmp2;
            }

            // On termine en liant le dernier sommet au premier.
            DefaultEdge arc = new DefaultEdge(tmp1, dis.getFirstNode());
            // This edge goes from the last node of side four (vertex 4 itself when that side has
            // one element) to the first node, which closes the loop.
            dis.addEdge(arc);
        }
        return dis;
    }

    @Override
    public double getArea() {
        // p and q are the diagonals 1–3 and 2–4, and a to d are the sides in order. The area is
        // one quarter of sqrt(4p²q² − (a² − b² + c² − d²)²). Example: the unit square has p = q =
        // √2 and all sides 1, giving 0.25·sqrt(16 − 0) = 1.
        final double p = Point2D.distance(x1.get(), y1.get(), x3.get(), y3.get());
        final double q = Point2D.distance(x2.get(), y2.get(), x4.get(), y4.get());
        final double a = Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get());
        final double b = Point2D.distance(x2.get(), y2.get(), x3.get(), y3.get());
        final double c = Point2D.distance(x3.get(), y3.get(), x4.get(), y4.get());
        final double d = Point2D.distance(x4.get(), y4.get(), x1.get(), y1.get());
        return 0.25 * Math.sqrt(4 * p * p * q * q - Math.pow((a * a - b * b + c * c - d * d), 2));
    }

    @Override
    public double getPerimeter() {
        // Sums the four side lengths in vertex order, including the closing side 4→1. It does not
        // consult isValid.
        return Point2D.distance(x1.get(), y1.get(), x2.get(), y2.get()) + Point2D.distance(x2.get(), y2.get(), x3.get(), y3.get()) + Point2D.distance(x3.get(), y3.get(), x4.get(), y4.get()) + Point2D.distance(x4.get(), y4.get(), x1.get(), y1.get());
    }

    /**
     * The six comparisons require every pair of vertices to differ in at least one coordinate.
     * linesIntersect then tests both pairs of opposite sides (1–2 against 3–4, and 2–3 against
     * 4–1), which rejects a self-crossing vertex order. Example: (0,0), (1,1), (1,0), (0,1) fails
     * because side 1–2 crosses side 3–4. Adjacent sides are not tested against each other, since
     * they always share a vertex.
     */
    @Override
    public boolean isValid() {
        // Les sommets et leurs coordonnees doivent etre differents et les cotes ne doivent pas se croiser.
        return ((this.x1.get() != this.x2.get()) || (this.y1.get() != this.y2.get()))
                && ((this.x1.get() != this.x3.get()) || (this.y1.get() != this.y3.get()))
                && ((this.x1.get() != this.x4.get()) || (this.y1.get() != this.y4.get()))
                && ((this.x2.get() != this.x3.get()) || (this.y2.get() != this.y3.get()))
                && ((this.x2.get() != this.x4.get()) || (this.y2.get() != this.y4.get()))
                && ((this.x3.get() != this.x4.get()) || (this.y3.get() != this.y4.get()))
                && (!(Line2D.linesIntersect(this.x1.get(), this.y1.get(), this.x2.get(), this.y2.get(), this.x3.get(), this.y3.get(), this.x4.get(), this.y4.get()))
                && (!(Line2D.linesIntersect(this.x2.get(), this.y2.get(), this.x3.get(), this.y3.get(), this.x4.get(), this.y4.get(), this.x1.get(), this.y1.get()))));

    }

    @Override
    public Geometry cloneGeometry() {
        // Copies the eight coordinates into a fresh instance through initialize. Unlike the
        // importer, this does not assign parentModifiable on the clone.
        StandardQuadrilateral clone = new StandardQuadrilateral();
        clone.x1.initialize(x1.get());
        clone.y1.initialize(y1.get());
        clone.x2.initialize(x2.get());
        clone.y2.initialize(y2.get());
        clone.x3.initialize(x3.get());
        clone.y3.initialize(y3.get());
        clone.x4.initialize(x4.get());
        clone.y4.initialize(y4.get());
        return clone;
    }

    @Override
    public String getTypeName() {
        return Resource.getLabel("quadrilatere2");
    }

    @Override
    public Sequence<Property> getProperties() {
        // The order x1, y1 through x4, y4 fixes the sequence in which callers receive the
        // properties.
        return new SmartList().add2(x1).add2(y1).add2(x2).add2(y2).add2(x3).add2(y3).add2(x4).add2(y4);
    }

    @Override
    public void moveTo(double destinationX, double destinationY, double destinationOrientation) {
        throw new IllegalStateException("This method is not yet implemented.");
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        // Keys are the property objects themselves. Every coordinate uses DECIMAL_FORMATTER_00 and
        // a label and tooltip looked up from Resource by a key built from its name. Because this
        // is a HashMap, iteration order does not follow getProperties.
        Map<Property, PropertyPresenter> map = new HashMap<>();
        map.put(x1,
                new DoublePropertyPresenter(x1,
                        Resource.getLabel("x1_m"),
                        Resource.getLabel("x1_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(y1,
                new DoublePropertyPresenter(y1,
                        Resource.getLabel("y1_m"),
                        Resource.getLabel("y1_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(x2,
                new DoublePropertyPresenter(x2,
                        Resource.getLabel("x2_m"),
                        Resource.getLabel("x2_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(y2,
                new DoublePropertyPresenter(y2,
                        Resource.getLabel("y2_m"),
                        Resource.getLabel("y2_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(x3,
                new DoublePropertyPresenter(x3,
                        Resource.getLabel("x3_m"),
                        Resource.getLabel("x3_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(y3,
                new DoublePropertyPresenter(y3,
                        Resource.getLabel("y3_m"),
                        Resource.getLabel("y3_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(x4,
                new DoublePropertyPresenter(x4,
                        Resource.getLabel("x4_m"),
                        Resource.getLabel("x4_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        map.put(y4,
                new DoublePropertyPresenter(y4,
                        Resource.getLabel("y4_m"),
                        Resource.getLabel("y4_m_tooltip"),
                        GUIFactory.DECIMAL_FORMATTER_00));
        return map;
    }

    @Override
    public void convertFrom(final Geometry geometry) {
    }

    /**
     * Rebuilds a quadrilateral from an element written by exportToXML. The attribute names must
     * match those used there, and each value is cast to Double before initialize.
     */
    public static class StandardQuadrilateralImporter implements XMLImporter<StandardQuadrilateral> {

        @Override
        public StandardQuadrilateral importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // On cree une nouvelle instance.
            StandardQuadrilateral quadri = new StandardQuadrilateral();

            // Assigns the shared parentModifiable reference, which the coordinate listeners
            // notify, before any coordinate is initialized. Per the signature, getReference may
            // throw ReferenceNotFoundException.
            quadri.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");

            // On initialise les attributs.
            quadri.x1.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1"));
            quadri.y1.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1"));
            quadri.x2.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2"));
            quadri.y2.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2"));
            quadri.x3.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x3"));
            quadri.y3.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y3"));
            quadri.x4.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x4"));
            quadri.y4.initialize((Double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y4"));

            return quadri;
        }
    }

    /**
     * Writes a type attribute holding the simple class name, followed by the eight coordinates
     * under the names the importer reads back.
     */
    @Override
    public SmartElement exportToXML(String identification) {
        // On cree un nouvel object SmartElement deguisant par DefaultSmartElement.
        SmartElement e = new DefaultSmartElement(identification);

        // On ajoute d'abord un attribut indiquant le type d'objet sauvegarde.
        e.setAttribute2("type", this.getClass().getSimpleName());

        // On sauvegarde les attributs.
        e.setAttribute2("x1", x1.get());
        e.setAttribute2("y1", y1.get());
        e.setAttribute2("x2", x2.get());
        e.setAttribute2("y2", y2.get());
        e.setAttribute2("x3", x3.get());
        e.setAttribute2("y3", y3.get());
        e.setAttribute2("x4", x4.get());
        e.setAttribute2("y4", y4.get());

        return e;
    }
}
