/*
 * Self-typed interface for objects that get attached to a parent Modifiable. setParentModifiable
 * returns M, so calls can be chained.
 */
package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;

public interface ModifiableLeaf<M extends ModifiableLeaf<M>> extends ModificationSource {
    /**
     * A do-nothing parent: it ignores modification notices and always answers false about removing
     * result files.
     */
    Modifiable NULL_MODIFIABLE = new Modifiable() {
        @Override
        public void setAsModified(ModificationSource source) {
            // Délibérément vide
        }

        @Override
        public boolean shouldRemoveResultFiles(Variant<?> variant) {
           return false;
        }
    };

    M setParentModifiable(Modifiable parent);
}
