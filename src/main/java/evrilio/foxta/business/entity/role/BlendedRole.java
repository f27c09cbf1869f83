/*
 * Generic base for a blended role. It holds the role being weighted, its weight, and the previous
 * link of the blend chain, with BR tying each link to its own concrete blended type. Subclasses
 * read these three fields to compute role × factor + otherRole for each value they expose.
 */
package evrilio.foxta.business.entity.role;

import java.util.Map;

import evrilio.common.Sequence;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.property.DoubleProperty;
import evrilio.property.Property;

public abstract class BlendedRole<R extends Role, BR extends BlendedRole<R, BR>> extends BlendableRole {

    /**
     * This is the role whose current values are scaled when a blended value is read.
     */
    protected final R role;
    /**
     * The weight is applied as given and is not normalized against the other links.
     */
    protected final double factor;
    /**
     * This is the previous link, or null at the end of the chain. Subclasses add its already
     * summed value rather than scaling it again.
     */
    protected final BR otherRole;

    protected BlendedRole(final R role, double factor) {
        
        this.role = role;
        this.factor = factor;
        this.otherRole = null;
    }

    protected BlendedRole(final R role, double factor, final BR otherRole) {
        
        this.role = role;
        this.factor = factor;
        this.otherRole = otherRole;
    }

    public R getRole() {
        
        return role;
    }

    public double getFactor() {
        
        return factor;
    }

    public BR getOtherRole() {
        
        return otherRole;
    }

    @Override
    public boolean isValid() {
        
        return true;
    }

    @Override
    public Role cloneRole() {
        
        return null;
    }

    @Override
    public String getTypeName() {
        
        return null;
    }

    @Override
    public Sequence<Property> getProperties() {
        
        return null;
    }

    @Override
    public Map<Property, PropertyPresenter> getPropertyPresenters() {
        
        return null;
    }

    @Override
    public void convertFrom(final Role role) {
    }

    @Override
    public Role appendBlended(double factor, final Role role) {
        
        // A blended role returns itself here, so appending to it adds no link. Chains grow only
        // through a standalone role's appendBlended, as StandardDistributedLoad does.
        return this;
    }

    @Override
    public DoubleProperty getMoreRelevantBlendedProperty() {
        
        return null;
    }

    @Override
    public SmartElement exportToXML(final String name) {
        
        return null;
    }
}
