/*
 * Keeps a conic's center as two observable double properties, each wired in the constructor to
 * mark the current parent modifiable as changed with this geometry. Conics report no vertices:
 * getVertex yields null for any key and getVertexCount yields NONE. moveTo only repositions the
 * center, and its degrees argument has no effect at this level.
 */
package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.VertexCount;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Abstract implementation of the Conic interface
 */
public abstract class AbstractConic extends AbstractGeometry implements Conic {
    /**
     * Initialize the centerX
     */
    protected final InternalDoubleProperty centerX = new DefaultDoubleProperty("centerX", 0);
    /**
     * Initialize the centerY
     */
    protected final InternalDoubleProperty centerY;
    
    /**
     * Protected constructor
     */
    protected AbstractConic() {
        // Listen the centerX modification
        centerX.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        // The listener lambdas read parentModifiable when a change fires, so a parent set later
        // through setParentModifiable still receives the notices.
        centerY = new DefaultDoubleProperty("centerY", 0);
        // Listen the centerY modification
        centerY.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
    }
    
    @Override
    public DoubleProperty centerXProperty() {
        return centerX;
    }
    
    @Override
    public DoubleProperty centerYProperty() {
        return centerY;
    }
    
    @Override
    public VertexCoordinates getVertex(Vertex key) {
        // Same result for every key, matching VertexCount.NONE.
        return null;
    }
    
    @Override
    public VertexCount getVertexCount() {
        return VertexCount.NONE;
    }
    
    @Override
    public void moveTo(double x, double y, double degrees) {
        // Move the center
        centerX.set(x);
        centerY.set(y);
    }
}
