package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

/**
 * Abstract implementation of the Geometry interface
 */
public abstract class AbstractGeometry implements Geometry {
    /**
     * Reference to a parent object that can be modified (or implement the Modifiable interface).
     */
    protected Modifiable parentModifiable;
    
    /**
     * Protected constructor
     */
    protected AbstractGeometry() {
        // Starts with a placeholder parent, so the modification listeners set up in subclass
        // constructors can fire before a real parent is attached.
        parentModifiable = NULL_MODIFIABLE;
    }
    
    /**
     * Replaces the parent used by every listener and returns this, so calls can be chained.
     */
    @Override
    public Geometry setParentModifiable(Modifiable parentModifiable) {
        // Set the parent modifiable
        this.parentModifiable = parentModifiable;
        return this;
    }
    
    /**
     * Always true: any change to this geometry invalidates result files, whatever the variant.
     */
    @Override
    public boolean shouldRemoveResultFiles(Variant<?> variant) {
        return true;
    }
}
