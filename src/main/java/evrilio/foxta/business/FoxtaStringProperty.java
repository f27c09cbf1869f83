/*
 * A named string property that refuses null and fires a SET modification only when the new string
 * differs from the current one.
 */
package evrilio.foxta.business;

import evrilio.property.AbstractStringProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.ModificationType;

public class FoxtaStringProperty extends AbstractStringProperty implements InternalStringProperty {
    public FoxtaStringProperty(String propertyName) {
        super(propertyName);
    }

    /**
     * This constructor rejects a null initial string only after super has run; the one-argument
     * constructor makes no such check.
     */
    public FoxtaStringProperty(String propertyName, String initialString) {
        super(propertyName, initialString);
        if (initialString == null) {
            throw new IllegalArgumentException("Property \"" + propertyName + "\": Initial string must be not null");
        }
    }

    @Override
    public void set(String newString) {
        if (newString == null) {
            throw new IllegalArgumentException("Property \"" + propertyName + "\": New string must be not null");
        }
        // An equal string is still stored, but no modification is fired for it.
        if (!newString.equals(object)) {
            fireModified(ModificationType.SET);
        }
        this.object = newString;
    }
}
