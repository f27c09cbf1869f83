/*
 * Base for roles that keeps the parent Modifiable which subclasses notify of edits, and by default
 * asks that result files be removed for every variant.
 */
package evrilio.foxta.business.entity.role;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractRole implements Role {

    protected Modifiable parentModifiable = NULL_MODIFIABLE;
    
    @Override
    public Role setParentModifiable(final Modifiable modifiable) {
        
        // Returning this lets the setter be chained right after construction.
        parentModifiable = modifiable;
        return this;
    }

    @Override
    public boolean shouldRemoveResultFiles(final Variant<?> variant) {
        
        return true;
    }
}
