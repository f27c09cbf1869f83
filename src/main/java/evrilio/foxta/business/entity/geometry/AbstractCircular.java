package evrilio.foxta.business.entity.geometry;

import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Abstract implementation of the Circular interface
 */
public abstract class AbstractCircular extends AbstractConic implements Circular {
    /**
     * Initialize the radius
     */
    protected final InternalDoubleProperty radius = new DefaultDoubleProperty("radius", 0);
    
    /**
     * Protected constructor
     */
    protected AbstractCircular() {
        // Listen the radius modification
        radius.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
    }
    
    /**
     * Returns the live property, so writes through it reach the radius listener and mark the
     * parent as modified.
     */
    @Override
    public DoubleProperty radiusProperty() {
        return radius;
    }
}
