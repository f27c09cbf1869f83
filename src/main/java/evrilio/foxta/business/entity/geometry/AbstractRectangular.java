package evrilio.foxta.business.entity.geometry;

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

/**
 * Abstract implementation of the Rectangular interface
 */
public abstract class AbstractRectangular extends AbstractQuadrangle implements Rectangular {
    /**
     * Initialize the x
     */
    protected final InternalDoubleProperty x = new DefaultDoubleProperty("x", 0);
    /**
     * Initialize the y
     */
    protected final InternalDoubleProperty y;
    /**
     * Initialize the orientation
     */
    protected final InternalDoubleProperty orientation;
    
    /**
     * Protected constructor
     */
    protected AbstractRectangular() {
        // Listen the x modification
        x.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        y = new DefaultDoubleProperty("y", 0);
        // Listen the y modification
        y.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        orientation = new DefaultDoubleProperty("orientation", 0);
        // Listen the orientation modification
        orientation.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
    }
    
    @Override
    public DoubleProperty xProperty() {
        return x;
    }
    
    @Override
    public DoubleProperty yProperty() {
        return y;
    }
    
    @Override
    public DoubleProperty orientationProperty() {
        return orientation;
    }
    
    @Override
    public Discretized discretize(DiscretizationInfo discretizationInfo) {
        // An empty result is returned when the rectangle is invalid or a side has no length.
        DefaultDiscretized discretized = new DefaultDiscretized(this);
        // Get the start (vertex 1) and end (vertex 2) of the first line of the rectangle
        VertexCoordinates startLine1 = getVertex(Vertex.VERTEX_1);
        VertexCoordinates endLine1 = getVertex(Vertex.VERTEX_2);
        // Get the remaining two vertices (vertex 3 and vertex 4)
        VertexCoordinates startColumn1 = getVertex(Vertex.VERTEX_3);
        VertexCoordinates endColumn1 = getVertex(Vertex.VERTEX_4);
        // Calculate line and column vectors
        double lineVectorX = endLine1.getX() - startLine1.getX();
        double lineVectorY = endLine1.getY() - startLine1.getY();
        // Runs from vertex 4 to vertex 1, so its length is the side that the two column loops
        // walk.
        double columnVectorX = startLine1.getX() - endColumn1.getX();
        double columnVectorY = startLine1.getY() - endColumn1.getY();
        // Number of edges along the lines and the columns
        int lineCount = (int) Math.ceil(Math.sqrt(lineVectorX * lineVectorX + lineVectorY * lineVectorY) / discretizationInfo.getMaximalEdgeLength(this));
        int columnCount = (int) Math.ceil(Math.sqrt(columnVectorX * columnVectorX + columnVectorY * columnVectorY) / discretizationInfo.getMaximalEdgeLength(this));
        // Both counts must be at least 1; otherwise the coefficient divisions below would divide
        // by zero.
        if(isValid() && lineCount >= 1 && columnCount >= 1) {
            // Create the first node
            DefaultNode lastNode = new DefaultNode(startLine1.getX(), startLine1.getY());
            discretized.addNode(lastNode);
            // Create the first line
            for(int iLine = 1; iLine <= lineCount; iLine++) {
                // Create a new node
                double coefficient = (double) iLine / lineCount;
                double newNodeX = (1 - coefficient) * startLine1.getX() + coefficient * endLine1.getX();
                double newNodeY = (1 - coefficient) * startLine1.getY() + coefficient * endLine1.getY();
                DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
                // Add the current node and the edge linking it to the previous one
                discretized.addNode(newNode).addEdge(new DefaultEdge(lastNode, newNode));
                lastNode = newNode;
            }
            // Create the last column
            for(int iColumn = 1; iColumn <= columnCount; iColumn++) {
                // Create a new node
                double coefficient = (double) iColumn / columnCount;
                // Walks from vertex 2 to vertex 3, treating the side 2→3 as having the same length
                // as side 4→1.
                double newNodeX = (1 - coefficient) * endLine1.getX() + coefficient * startColumn1.getX();
                double newNodeY = (1 - coefficient) * endLine1.getY() + coefficient * startColumn1.getY();
                DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
                // Add the current node and the edge linking it to the previous one
                discretized.addNode(newNode).addEdge(new DefaultEdge(lastNode, newNode));
                lastNode = newNode;
            }
            // Create the second line
            for(int iLine = 1; iLine <= lineCount; iLine++) {
                // Create a new node
                double coefficient = (double) iLine / lineCount;
                // Walks from vertex 3 to vertex 4, reusing lineCount because opposite sides are
                // equal.
                double newNodeX = (1 - coefficient) * startColumn1.getX() + coefficient * endColumn1.getX();
                double newNodeY = (1 - coefficient) * startColumn1.getY() + coefficient * endColumn1.getY();
                DefaultNode newNode = new DefaultNode(newNodeX, newNodeY);
                // Add the current node and the edge linking it to the previous one
                discretized.addNode(newNode).addEdge(new DefaultEdge(lastNode, newNode));
                lastNode = newNode;
            }
            // Create the first column
            for(int iColumn = 1; iColumn < columnCount; iColumn++) {
                // Create a new node
                double coefficient = (double) iColumn / columnCount;
                double newNodeX = (1 - coefficient) * endColumn1.getX() + coefficient * startLine1.getX();
                double newNodeY = (1 - coefficient) * endColumn1.getY() + coefficient * startLine1.getY();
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
}
