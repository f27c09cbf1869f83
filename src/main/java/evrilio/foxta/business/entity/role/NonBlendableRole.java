/*
 * Base for roles that refuse blending: isBlendable reports false and appendBlended returns the
 * role itself.
 */
package evrilio.foxta.business.entity.role;

public abstract class NonBlendableRole extends AbstractRole implements Role {

    @Override
    public boolean isBlendable() {
        
        return false;
    }

    @Override
    public Role appendBlended(double factor, final Role role) {
        
        return this;
    }
}
