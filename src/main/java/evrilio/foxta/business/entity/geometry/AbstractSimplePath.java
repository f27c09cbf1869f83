package evrilio.foxta.business.entity.geometry;

import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;

/**
 * Abstract implementation of the SimplePath interface
 */
public abstract class AbstractSimplePath extends AbstractGeometry implements SimplePath {
    /**
     * Initialize the x1
     */
    protected final InternalDoubleProperty x1 = new DefaultDoubleProperty("x1", 0);
    /**
     * Initialize the y1
     */
    protected final InternalDoubleProperty y1;
    /**
     * Initialize the x2
     */
    protected final InternalDoubleProperty x2;
    /**
     * Initialize the y2
     */
    protected final InternalDoubleProperty y2;
    
    /**
     * Protected constructor
     */
    protected AbstractSimplePath() {
        // Listen the x1 modification
        x1.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        y1 = new DefaultDoubleProperty("y1", 0);
        // Listen the y1 modification
        y1.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        x2 = new DefaultDoubleProperty("x2", 0);
        // Listen the x2 modification
        x2.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
        y2 = new DefaultDoubleProperty("y2", 0);
        // Listen the y2 modification
        y2.addModificationListener((modificationType) -> parentModifiable.setAsModified(this));
    }
    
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
    public void moveTo(double x, double y, double degrees) {
        // Translate the (x1, y1) point to the position (x, y)
        double dx = x - x1.get();
        double dy = y - y1.get();
        x1.set(x);
        y1.set(y);
        // Shifts the second point by the displacement of the first point,
        // so the path keeps its length and direction.
        x2.set(x2.get() + dx);
        y2.set(y2.get() + dy);
        // Rotate the (x2, y2) point
        double rx = x2.get() - x1.get();
        double ry = y2.get() - y1.get();
        double rad = degrees * Math.PI / 180;
        x2.set(x1.get() + rx * Math.cos(rad) - ry * Math.sin(rad));
        y2.set(y1.get() + rx * Math.sin(rad) + ry * Math.cos(rad));
    }
}
